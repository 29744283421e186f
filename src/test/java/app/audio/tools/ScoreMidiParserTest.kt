package app.audio.tools

import com.jalroria.lib.storage.kv.StorageManager
import com.jalroria.lib.storage.kv.StorageSetting
import com.jalroria.lib.storage.kv.impl.mmkv.MMKVStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The score MIDI that the AI exam follows: a standard MIDI file (tempo, running status, note-off
 * as velocity 0) gives the first track's notes, their times in seconds and the beat count at the
 * exam tempo.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreMidiParserTest {

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    /** Format 0, 480 ticks per quarter, 120 bpm: C4 at 0..480, E4 at 960..1440. */
    private val midi: ByteArray = run {
        val track = bytes(
            0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20,
            0x00, 0x90, 0x3C, 0x40,
            0x83, 0x60, 0x3C, 0x00,
            0x83, 0x60, 0x40, 0x50,
            0x83, 0x60, 0x80, 0x40, 0x00,
            0x00, 0xFF, 0x2F, 0x00
        )
        bytes(0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0,
            0x4D, 0x54, 0x72, 0x6B, 0, 0, 0, track.size) + track
    }

    @Test
    fun notesTimesAndBeatsComeFromTheFile() {
        val context = RuntimeEnvironment.getApplication()
        MMKVStorage.init(context)
        StorageManager.init(context, StorageSetting.Builder().apply {
            setContext(context)
            setStorage(MMKVStorage())
        }.build())

        val parser = ScoreMidiParser()
        parser.parse2(midi, 1)

        assertEquals(120, parser.getPaiPerMin2())
        assertEquals(480, parser.getQuarterNote2())
        val notes = parser.getMidiNotes()
        assertEquals(listOf(60, 64), notes.map { it.notenumber })
        assertEquals(listOf(0, 960), notes.map { it.starttime })
        assertEquals(listOf(480, 1440), notes.map { it.endTime })
        // At 60 bpm a quarter note lasts one second, so tick 960 (two quarters) is at 2 s.
        assertEquals(2f, parser.ticksToSecondsRaw(960), 0.001f)
        // The exam tempo defaults to 45 bpm: the last note ends at 3 quarters = 4 s, which is 3 beats.
        assertEquals(4f, parser.getTotalDuration(), 0.001f)
        assertEquals(3, parser.getTotalBeats())
    }
}
