package com.jalroria.app.music.score.musicscore.midi

import com.jalroria.app.music.score.data.midi.MidiFileException
import com.jalroria.app.music.score.musicscore.data.Coordinator
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalMeasurePartData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The score's MIDI parse: a standard MIDI file (tempo, running status, note-off as velocity 0)
 * becomes per-measure notes in XML ticks with the file's tempo.
 */
@RunWith(RobolectricTestRunner::class)
class MidiFileTempTest {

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

    /** Two 2/4 measures in XML ticks (24 per quarter). */
    private fun measures() = arrayListOf(
        FinalMeasurePartData(arrayListOf(FinalMeasureData(Coordinator(), startTime = 0, endTime = 48))),
        FinalMeasurePartData(arrayListOf(FinalMeasureData(Coordinator(), startTime = 48, endTime = 96)))
    )

    @Test
    fun notesLandInTheirMeasuresInXmlTicks() {
        val data = MidiFileTemp().parse(midi, 24, measures(), emptyList(), false)

        assertEquals(120, data.paiPerMinute)
        assertEquals(480, data.midiTicksPerQuarter)
        val measures = data.midiMeasureDataSparseArray
        assertEquals(2, measures.size())

        val first = measures.get(0).midiMeasureList.single()
        assertEquals(60, first.notenumber)
        assertEquals(0, first.starttime)
        assertEquals(24, first.duration)
        assertEquals(1, first.staveFlag)

        val second = measures.get(1)
        assertEquals(48, second.startTime)
        assertEquals(96, second.endTime)
        val note = second.midiMeasureList.single()
        assertEquals(64, note.notenumber)
        assertEquals(0, note.starttime)
        assertEquals(48, note.startTimeByTotal)
        assertEquals(72, note.endTimeByTotal)
    }

    /** 480 MIDI ticks against 100 XML ticks a quarter: the ratio 4.8 keeps its fraction. */
    @Test
    fun fractionalTickRatioPlacesNotes() {
        val measure = arrayListOf(FinalMeasurePartData(arrayListOf(FinalMeasureData(Coordinator(), startTime = 0, endTime = 400))))
        val notes = MidiFileTemp().parse(midi, 100, measure, emptyList(), false).midiMeasureDataSparseArray.get(0).midiMeasureList
        assertEquals(listOf(0, 200), notes.map { it.starttime })
        assertEquals(listOf(100, 100), notes.map { it.duration })
    }

    /** The file ends inside the tempo event: the reader reports it instead of reading past the end. */
    @Test(expected = MidiFileException::class)
    fun truncatedFileIsRejected() {
        MidiFileTemp().parse(midi.copyOf(27), 24, measures(), emptyList(), false)
    }
}
