/*
 * Parses standard MIDI bytes through a MidiFile, sorts the notes into the score's measures, and
 * can write a trimmed or single-hand copy of the loaded events back out as a MIDI file. parse must
 * run first: it fills trackList and allEvents and sets quarterRate, quarterNote and paiPerMin, and
 * every other public method reads that state. The note lists that trackToMeasure uses are shallow
 * clones, so the note objects it rescales are the same ones trackToMeasureForPromote later
 * searches. writeNewMidi picks events through getNeedEvents and getNeedEventsByTime, then
 * serializes them with writeEvents.
 */
package com.jalroria.app.music.score.musicscore.midi

import android.os.Environment
import android.util.SparseArray
import app.common.util.Logger
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiEvent
import com.jalroria.app.music.score.data.midi.MidiFile
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.data.midi.MidiParseData
import com.jalroria.app.music.score.data.midi.MidiTrack
import com.jalroria.app.music.score.musicscore.data.FinalMeasurePartData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.practice.HandMode
import com.jalroria.app.music.score.practice.HandMode.BOTH
import com.jalroria.app.music.score.practice.HandMode.LEFT
import com.jalroria.app.music.score.practice.HandMode.RIGHT
import lib.util.AppUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import kotlin.math.abs
import kotlin.math.roundToInt

class MidiFileParser {

    /**
     * MIDI ticks per score time unit, copied from midiFile by parse. trackToMeasure divides note
     * ticks by it, and getNeedEventsByTime multiplies score times by it to get back to ticks.
     */
    var quarterRate = 0f
    /**
     * Ticks per quarter note, written as the division field of the header that writeNewMidi
     * outputs.
     */
    var quarterNote = 0

    /**
     * Set when parse starts and read only to log how long measure building took.
     */
    private var parseStartTime = 0L

    /**
     * Nothing here assigns it, so single-track output gets format 0.
     */
    private var trackMode: Short = 0
    /**
     * Holds the original tracks. Their note objects are shared with the clones that trackToMeasure
     * rescales.
     */
    private val trackList = ArrayList<MidiTrack>()
    /**
     * One event list per track, with index 0 used as the right hand and index 1 as the left. The
     * temp fields on these shared events are overwritten on each trimmed write.
     */
    private val allEvents = ArrayList<ArrayList<MidiEvent>>()
    //pai/per min
    private var paiPerMin = 60

    companion object {
        val TAG: String = MidiFileParser::class.java.simpleName
    }

    /**
     * Does the low-level byte work: parsing, track length, variable-length encoding and
     * int-to-bytes.
     */
    private val midiFile = MidiFile()

    private fun cloneTrackList(trackList: ArrayList<MidiTrack>): ArrayList<MidiTrack> {
        // Each new track gets a new list holding the same MidiNote objects, so removing notes from
        // a clone leaves trackList complete. Changes made to a note are still seen through both
        // lists. Only quarterTimeRate is carried over from the other track fields.
        val clone = ArrayList<MidiTrack>()
        for (track in trackList) {
            val newTrack = MidiTrack()
            val newMidiNotes = ArrayList<MidiNote>()
            newMidiNotes.addAll(track.midiNoteList)
            newTrack.quarterTimeRate = track.quarterTimeRate
            newTrack.midiNoteList.clear()
            newTrack.midiNoteList.addAll(newMidiNotes)
            clone.add(newTrack)
        }
        return clone
    }

    /**
     * 创建一个速度类型的[MidiEvent]
     * */
    private fun createTempoEvent(): MidiEvent {
        // This is the tempo value of the standard tempo meta event, in microseconds per quarter
        // note. For example, 120 per minute gives 60000000 / 120 = 500000.
        val tempo: Int = 60000000 / paiPerMin
        val midiEvent = MidiEvent()
        midiEvent.deltaTime = 0
        midiEvent.startTime = 0
        midiEvent.hasEventflag = true
        midiEvent.eventFlag = 0xFF.toByte()
        midiEvent.metaevent = 0x51.toByte()
        midiEvent.metalength = 3
        midiEvent.tempo = tempo
        return midiEvent
    }

    /**
     *两只手的midi事件
     * */
    private fun getNeedEvents(
        mode: HandMode,
        startTime: Int,
        endTime: Int,
    ): ArrayList<ArrayList<MidiEvent>>? {
        if (allEvents.isEmpty()) {
            return null
        }
        // Track 0 is used for RIGHT and track 1 for LEFT. BOTH passes the shared lists on as they
        // are, with no tempo event added.
        val size = allEvents.size
        val needEvents = ArrayList<ArrayList<MidiEvent>>()
        when (mode) {
            BOTH -> {
                needEvents.addAll(allEvents)
            }
            RIGHT -> {
                val rightEvents = ArrayList(allEvents[0])
                // The tempo event goes in front with zero delta so a one-track file still sets the
                // speed; it is inserted into a copy, so the list held in allEvents is left as it
                // was.
                rightEvents.add(0, createTempoEvent())
                needEvents.add(rightEvents)
            }
            LEFT -> {
                // When only one track exists, LEFT leaves needEvents empty and the method returns
                // null.
                if (size > 1) {
                    val leftEvents = ArrayList(allEvents[1])
                    leftEvents.add(0, createTempoEvent())
                    needEvents.add(leftEvents)
                }
            }
            else -> {
            }
        }
        if (needEvents.isEmpty()) {
            return null
        }
        // A start and end of 0 both mean the whole file, with no trimming.
        if (startTime == 0 && endTime == 0) {
            return needEvents
        }
        if (startTime > endTime) {
            Logger.e(TAG, "写midi时间错误")
            return null
        }
        return getNeedEventsByTime(needEvents, startTime, endTime)
    }

    private fun getNeedEventsByTime(
        needEvents: ArrayList<ArrayList<MidiEvent>>,
        startTime: Int,
        endTime: Int,
    ): ArrayList<ArrayList<MidiEvent>> {
        val listList = ArrayList<ArrayList<MidiEvent>>(needEvents.size)
        val size = needEvents.size
        var event: MidiEvent?
        for (i in 0 until size) {
            val trackEvents = needEvents[i]
            val list = ArrayList<MidiEvent>(trackEvents.size)
            listList.add(list)
            var add = false
            val iterator = trackEvents.iterator()
            while (iterator.hasNext()) {
                event = iterator.next()
                // The temp fields are reset from the real values first, because the same event
                // objects are reused across calls and an earlier trim would otherwise leak into
                // this one.
                event!!.deltaTimeTemp = event.deltaTime
                event.controlValueTemp = event.controlValue
                // Events before the window are handled by type. Note on and note off events are
                // dropped. Control changes are folded so only the latest value per controller
                // survives. Any other event is kept with zero delta, so its state still applies at
                // the new start.
                if (event.startTimeByXml < startTime) {
                    if (event.eventFlag == 0x90.toByte() || event.eventFlag == 0x80.toByte()) {
                        continue
                    }
                    if (event.eventFlag == 0xB0.toByte()) {
                        event.deltaTimeTemp = 0
                        updateControlChangeEvent(list, event)
                    } else {
                        event.deltaTimeTemp = 0
                        list.add(event)
                    }
                    continue
                }
                // The first event at or after startTime is always kept, even when it lies past
                // endTime. Its delta becomes its tick distance from the window start. For example,
                // startTime 10 with quarterRate 48 gives tick 480, so an event at tick 500 gets
                // delta 20.
                if (!add) {
                    add = true
                    event.deltaTimeTemp = abs(event.startTime - (startTime * quarterRate).roundToInt())
                    list.add(event)
                    continue
                }
                // Later events are kept only up to and including endTime, and their stored deltas
                // are left unchanged.
                if (event.startTimeByXml <= endTime) {
                    list.add(event)
                }
            }
            // When the track goes on past endTime, a copy of its last event is appended with zero
            // delta, note number 0 and the start time of the last kept event. This closes the
            // trimmed track.
            event = trackEvents[trackEvents.size - 1].copy()
            if (endTime < event.startTimeByXml) {
                event.deltaTime = 0
                event.startTime = list[list.size - 1].startTime
                event.notenumber = 0
                list.add(event)
            }
        }
        return listList
    }

    /**
     * midi into musicscore
     */
    private fun trackToMeasure(
        tracks: MutableList<MidiTrack>,
        transData: ArrayList<FinalMeasurePartData>,
        quarterRate: Float,
        repeatInfos: MutableList<RepeatData>,
        normalPlay: Boolean,
    ): SparseArray<MidiMeasureData> {
        val repeatData = SparseArray<MidiMeasureData>()
        val normalData = SparseArray<MidiMeasureData>()
        var start = 0
        var end = 0
        var lastEnd = 0
        var normalIndex = 0

        for (index in 0 until transData.size) {
            // Only the first part of each measure sets the time bounds. lastEnd is the previous
            // measure's end, which is 0 for the first measure.
            val measure = transData[index].measureDataList[0]
            lastEnd = end
            start = measure.startTime
            end = measure.endTime

            val measureDataList: ArrayList<MidiNote> = ArrayList<MidiNote>()
            for (i in 0 until tracks.size) {
                val track = tracks[i]
                val midiNotes = track.midiNoteList
                val each = midiNotes.iterator()
                while (each.hasNext()) {
                    val next = each.next()
                    // Each note is converted from ticks to score units only once, guarded by
                    // isTimeToTick, because the same note objects survive across calls through
                    // trackList. For example, with quarterRate 4.8, ticks 480 and 482 both round
                    // to 100, so the end is bumped to 101 to keep the duration at least 1.
                    if (!next.isTimeToTick) {
                        val start = (next.starttime / quarterRate).roundToInt()
                        var end = (next.endTime / quarterRate).roundToInt()
                        if (end == start) {
                            end += 1
                        }
                        next.starttime = start
                        next.startTimeByTotal = start
                        next.endTime = end
                        next.endTimeByTotal = end
                        next.duration = end - start
                        next.isTimeToTick = true
                    }
                    next.staveFlag = i + 1
                    val noteStartTime = next.starttime
                    // A note belongs to the measure whose half-open range [start, end) contains
                    // its start. It is removed from the clone so later measures skip it. Notes
                    // outside every measure are never collected.
                    if (noteStartTime >= start && noteStartTime < end) {
                        // Note times become relative to the previous measure's end, matching the
                        // startTime of the MidiMeasureData built below.
                        next.starttime = next.starttime - lastEnd
                        next.endTime = next.endTime - lastEnd
                        measureDataList.add(next)
                        each.remove()
                    }
                }
            }
            val measureData = MidiMeasureData(measureDataList, lastEnd, end)
            repeatData.put(index, measureData)
            // repeatData keeps every measure under its score index. normalData keeps only measures
            // that are not repeats, under consecutive indices.
            if (!measure.isRepeat()) {
                normalData.put(normalIndex, measureData)
                normalIndex++
            }
        }

        val span = System.currentTimeMillis() - parseStartTime
        Logger.i(TAG, span.toString())

        if (!normalPlay) {
            return repeatData
        }
        val size = normalData.size()
        var realEndTime = 0
        // For normal play, the kept measures are laid end to end with their lengths unchanged. For
        // example, lengths 100 and 80 become 0..100 and 100..180. Each note's total times are then
        // rebuilt from its measure-relative time.
        for (i in 0 until size) {
            val transMeasureData = normalData.get(i)
            val measureStartTime = transMeasureData.startTime
            val measureEndTime = transMeasureData.endTime
            transMeasureData.startTime = realEndTime
            transMeasureData.endTime = realEndTime + (measureEndTime - measureStartTime)
            transMeasureData.midiMeasureList.forEach {
                it.startTimeByTotal = it.starttime + transMeasureData.startTime
                it.endTimeByTotal = it.endTime + transMeasureData.startTime
            }
            realEndTime = transMeasureData.endTime
        }
        return normalData
    }

    private fun updateControlChangeEvent(list: ArrayList<MidiEvent>, event: MidiEvent) {
        // Only the first event in the list with the same status, channel and controller is
        // updated, by overwriting its temp value. So one event per controller carries the last
        // value seen before the window. If no event matches, the new event is appended.
        for (myEvent in list) {
            if (myEvent.eventFlag == event.eventFlag && myEvent.channel == event.channel && myEvent.controlNum == event.controlNum) {
                myEvent.controlValueTemp = event.controlValue
                return
            }
        }
        list.add(event)
    }

    /**
     *写新的midi
     */
    private fun writeEvents(
        outputStream: FileOutputStream,
        eventsList: ArrayList<ArrayList<MidiEvent>>,
        trackMode: Int,
        quarternote: Int,
        isOriginal: Boolean,
    ) {
        var len = 0
        var value = 0
        var trackbegin: ByteArray? = null
        val buffer = ByteArray(16384)
        //write file header
        val headerhaed = "MThd".toByteArray((StandardCharsets.US_ASCII))
        outputStream.write(headerhaed, 0, headerhaed.size)

        // The header chunk length is always 6: format, track count and division, each 2 bytes,
        // big-endian.
        len = 6
        trackbegin = ByteArray(4)
        midiFile.intToBytes(len, trackbegin, 0)
        outputStream.write(trackbegin, 0, 4)
        //file format
        //MSB first if it is 2 bytes(the first of 2 bytes if it is 4 bytes)
        buffer[0] = (trackMode shr 8).toByte()
        //LSB
        buffer[1] = (trackMode and 0xFF).toByte()
        outputStream.write(buffer, 0, 2)
        //tracks count
        buffer[0] = 0
        // The track count is written as a single low byte.
        buffer[1] = eventsList.size.toByte()
        outputStream.write(buffer, 0, 2)
        //ticks per quarter note
        buffer[0] = (quarternote shr 8).toByte()
        buffer[1] = (quarternote and 0xFF).toByte()
        outputStream.write(buffer, 0, 2)
        //write tracks
        for (trackEvents in eventsList) {
            val trackhead = "MTrk".toByteArray(StandardCharsets.US_ASCII)
            outputStream.write(trackhead, 0, trackhead.size)

            //calculate the track length
            len = midiFile.getTrackLen(trackEvents, isOriginal)
            val tracklen = ByteArray(4)
            midiFile.intToBytes(len, tracklen, 0)
            outputStream.write(tracklen, 0, 4)
            value = 0 //the lens of event
            for (event in trackEvents) {
                // With isOriginal, the trimmed temp values from getNeedEventsByTime are written.
                // Otherwise the stored deltas and controller values are written.
                val deltaTime = if (isOriginal) event.deltaTimeTemp else event.deltaTime
                value = midiFile.varLenToBytes(deltaTime, buffer, 0)
                outputStream.write(buffer, 0, value)
                //write events
                //channel events carry the channel in the status byte
                if (!(
                        event.eventFlag == 0xF0.toByte() || event.eventFlag == 0xF7.toByte() || event.eventFlag == 0xFF.toByte())
                ) {
                    buffer[0] = (event.eventFlag + event.channel).toByte()
                } else {
                    buffer[0] = event.eventFlag
                }
                outputStream.write(buffer, 0, 1)
                if (event.eventFlag == 0x90.toByte()) {
                    buffer[0] = event.notenumber
                    buffer[1] = event.velocity
                    outputStream.write(buffer, 0, 2)
                } else if (event.eventFlag == 0x80.toByte()) {
                    buffer[0] = event.notenumber
                    buffer[1] = event.velocity
                    outputStream.write(buffer, 0, 2)
                } else if (event.eventFlag == 0xA0.toByte()) {
                    buffer[0] = event.notenumber
                    buffer[1] = event.keyPressure // keyPressure
                    outputStream.write(buffer, 0, 2)
                } else if (event.eventFlag == 0xB0.toByte()) {
                    buffer[0] = event.controlNum
                    buffer[1] = if (isOriginal) event.controlValueTemp else event.controlValue
                    outputStream.write(buffer, 0, 2)
                } else if (event.eventFlag == 0xC0.toByte()) {
                    buffer[0] = event.instrument
                    outputStream.write(buffer, 0, 1)
                } else if (event.eventFlag == 0xD0.toByte()) {
                    buffer[0] = event.chanPressure
                    outputStream.write(buffer, 0, 1)
                } else if (event.eventFlag == 0xE0.toByte()) {
                    buffer[0] = (event.pitchBend shr 8).toByte()
                    //LSB
                    buffer[1] = (event.pitchBend and 0xFF).toByte()
                    outputStream.write(buffer, 0, 2)
                } else if (event.eventFlag == 0xF0.toByte()) {
                    // Sysex data is written as a variable-length size followed by the bytes of
                    // value, all staged in the shared 16384-byte buffer.
                    len = midiFile.varLenToBytes(event.metalength, buffer, 0)
                    midiFile.arrayCopy(event.value!!, 0, buffer, len, event.value!!.size)
                    len += event.value!!.size
                    outputStream.write(buffer, 0, len)
                } else if (event.eventFlag == 0xF7.toByte()) {
                    len = midiFile.varLenToBytes(event.metalength, buffer, 0)
                    midiFile.arrayCopy(event.value!!, 0, buffer, len, event.value!!.size)
                    len += event.value!!.size
                    outputStream.write(buffer, 0, len)
                } else if (event.eventFlag == 0xFF.toByte() && event.metaevent == 0x51.toByte()) {
                    buffer[0] = event.metaevent // metatype
                    buffer[1] = 3
                    buffer[2] = (event.tempo shr 16 and 0xFF).toByte()
                    buffer[3] = (event.tempo shr 8 and 0xFF).toByte()
                    buffer[4] = (event.tempo and 0xFF).toByte()
                    outputStream.write(buffer, 0, 5)
                } else if (event.eventFlag == 0xFF.toByte()) {
                    buffer[0] = event.metaevent //metatype
                    len = midiFile.varLenToBytes(event.metalength, buffer, 1)
                    len += 1
                    midiFile.arrayCopy(event.value!!, 0, buffer, len, event.value!!.size)
                    len += event.value!!.size
                    outputStream.write(buffer, 0, len)
                }
            }
        }
        outputStream.close()
    }

    fun parse(
        rawData: ByteArray,
        len: Int,
        measureDataList: ArrayList<FinalMeasurePartData>,
        repeats: MutableList<RepeatData>,
        normalPlay: Boolean,
    ): MidiParseData {
        parseStartTime = System.currentTimeMillis()
        midiFile.parse(rawData, len)
        // Results are appended to the lists, and the lists are not cleared first.
        trackList.addAll(midiFile.trackList)
        allEvents.addAll(midiFile.allEvents)
        //真正需要的midi数据
        val finalTranDatas: MutableList<MidiTrack> = cloneTrackList(this.trackList)
        quarterRate = midiFile.quarterRate
        quarterNote = midiFile.quarterNote
        paiPerMin = midiFile.paiPerMin
        val repeatData = trackToMeasure(
            finalTranDatas,
            measureDataList,
            quarterRate,
            repeats,
            normalPlay,
        )
        // The returned map holds either all measures or only the normal measures, depending on
        // normalPlay.
        return MidiParseData(repeatData, quarterNote, paiPerMin)

    }

    fun trackToMeasureForPromote(clauseDataList: ArrayList<FinalNoteData>): ArrayList<MidiNote> {
        val midiNoteList = ArrayList<MidiNote>()
        //小节转到midi数据(tick)
        if (clauseDataList.isEmpty()) {
            return midiNoteList
        }
        val startNoteData = clauseDataList.first()
        val endNoteData = clauseDataList.last()
        // The range runs from the first note's start to the last note's end in total score time.
        // Only MIDI notes lying wholly inside it are collected. This relies on parse having
        // already converted those shared notes from ticks.
        val startTime = startNoteData.startTimeByTotal
        val endTime = endNoteData.endTimeByTotal
        trackList.forEach { midiTrack ->
            midiTrack.midiNoteList.forEach { midiNote ->
                if (midiNote.startTimeByTotal >= startTime && midiNote.endTimeByTotal <= endTime) {
                    midiNoteList.add(midiNote)
                }
            }
        }
        if (midiNoteList.size > 1) {
            // Notes are gathered track by track, so they are sorted to put them in time order
            // across tracks.
            midiNoteList.sortBy { it.startTimeByTotal }
        }
        return midiNoteList
    }

    /**
     * 根据要求写新的midi
     * @see[HandMode]
     *
     */
    @Throws(FileNotFoundException::class)
    fun writeNewMidi(
        handMode: HandMode = BOTH,
        startTime: Int = 0,
        endTime: Int = 0,
        isOriginal: Boolean,
    ): String? {
        var tempPath: String? = ""
        // External app storage is used when it is mounted; otherwise internal files storage is
        // used. Each call writes to the same temp/tempMidi.mid, replacing the previous output.
        tempPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            AppUtil.applicationContext.getExternalFilesDir(null)?.absolutePath
        } else {
            AppUtil.applicationContext.filesDir.absolutePath
        }
        val midiDir = "$tempPath/temp"
        val dir = File(midiDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val midiPath = "$midiDir/tempMidi.mid"
        val midi = File(midiPath)
        if (midi.exists()) {
            midi.delete()
        }
        //第一个轨道是右手
        val needEvents = getNeedEvents(handMode, startTime, endTime) ?: return null
        if (needEvents.isEmpty()) {
            return null
        }
        // The stream is opened outside the try block, so a FileNotFoundException reaches the
        // caller, as the Throws annotation declares.
        val outputStream = FileOutputStream(midi)
        try {
            writeEvents(
                outputStream = outputStream, eventsList = needEvents,
                trackMode = if (needEvents.size > 1) 1 else trackMode.toInt(), quarternote = quarterNote, isOriginal = isOriginal,
            )
        } catch (e: java.lang.Exception) {
            Logger.i(TAG, "写midi文件失败")
            return null
        } finally {
            outputStream.close()
        }
        return midi.absolutePath
    }

}
