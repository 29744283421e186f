/*
 * Wraps one lazily created MidiFile. parse2 fills it from raw bytes, and the other methods read
 * its first track's notes and timing to turn ticks into seconds and beats, so parse2 must run
 * before them.
 */
package app.audio.tools

import com.jalroria.app.common.config.score.model.ScoreResManager
import app.common.util.Logger
import com.jalroria.app.music.score.data.midi.MidiFile
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.data.midi.MidiTrack
import kotlin.math.roundToInt

//曲谱(midi)解析器
class ScoreMidiParser {

    private val TAG = ScoreMidiParser::class.java.simpleName
    private val midiFile by lazy { MidiFile() }


    fun ticksToSeconds(tick: Int): Float {
        val quarter_note = getQuarterNote2()
        val ppm = getPaiPerMin2()
        val goalBpm = ScoreResManager.instance.examSingBpm
        val ratio = ppm / goalBpm.toFloat()
        // paiPerMin cancels out, leaving 60 * tick / (quarterNote * examSingBpm). For example,
        // tick 960 with quarterNote 480 and bpm 120 gives 1.0 s.
        val startTime = 60 / ppm.toFloat() * tick / quarter_note * ratio
        Logger.log(TAG,"midi  note startTime:$startTime")
        return startTime
    }

    fun ticksToSecondsRaw(tick: Int): Float {
        val quarter_note = getQuarterNote2()
        val ppm = getPaiPerMin2()
        // Fixed at 60 bpm, so one quarter note always maps to one second.
        val goalBpm = 60
        val ratio = ppm / goalBpm.toFloat()
        val startTime =  60 / ppm.toFloat() * tick / quarter_note * ratio

        Logger.log(TAG,"midi  note startTime:$startTime")

        return startTime
    }

    fun getPaiPerMin2(): Int {
        return midiFile.paiPerMin
    }

    fun getMidiNotes(): ArrayList<MidiNote> {
        val trackList: MutableList<MidiTrack>? = midiFile.trackList
        if (!trackList.isNullOrEmpty()) {
            return trackList[0].midiNoteList
        }
        return arrayListOf()
    }

    fun getTotalBeats(): Int {
        // The bpm cancels, so this is the last note's endTime divided by quarterNote, rounded;
        // endTime 7680 with quarterNote 480 gives 16.
        return (getTotalDuration() / (60f / ScoreResManager.instance.examSingBpm)).roundToInt()
    }

    fun getTotalDuration(): Float {
        val midiNotes = getMidiNotes()
        if (midiNotes.isEmpty()) return 0f
        // Takes the last note in list order as the end of the piece.
        val totalTime = ticksToSeconds(midiNotes.last().endTime)
        Logger.log(TAG,"midi  total time:" + totalTime)
        return totalTime
    }

    fun getQuarterNote2(): Int {
        return midiFile.quarterNote
    }

    fun parse2(rawData: ByteArray, size: Int) {
        midiFile.parse(rawData, size)
    }
}
