/*
 * Parses a standard MIDI file from a byte array. parse checks the MThd header and reads the
 * format, track count and ticks per quarter. It then calls readTrack once per MTrk chunk, and each
 * chunk's events go into allEvents and, wrapped in a MidiTrack, into trackList. One MidiFileReader
 * holds the read offset, so the chunks are read strictly in file order. paiPerMin is set only
 * after every track has been read.
 */
package com.jalroria.app.music.score.data.midi

import com.jalroria.app.music.score.data.midi.MidiEvent.Companion.MetaEvent
import com.jalroria.app.music.score.data.midi.MidiEvent.Companion.MetaEventTempo
import com.jalroria.app.music.score.data.midi.MidiEvent.Companion.SysexEvent1
import com.jalroria.app.music.score.data.midi.MidiEvent.Companion.SysexEvent2
import kotlin.math.roundToInt

/**
 * 标准midi文件（MThd头 + MTrk轨道）：解析出每个轨道的事件和音符、每个四分音符的tick数和每分钟拍数
 */
class MidiFile {

    val trackList: MutableList<MidiTrack> = ArrayList()
    /**
     * Raw events per track in file order; index i matches trackList[i].
     */
    val allEvents = ArrayList<ArrayList<MidiEvent>>()
    var trackMode = 0
    var quarterNote = 0        // 每个四分音符的midi tick数
    var quarterRate = 0f       // midi tick 与 xml tick 的比值
    var paiPerMin = 60         // 第一个轨道的第一个速度，没有时为60

    /**
     * @param ticksPerQuarterByXml xml里每个四分音符的tick数，用来算quarterRate；传1时时间保持midi tick
     */
    fun parse(rawData: ByteArray, ticksPerQuarterByXml: Int) {
        val reader = MidiFileReader(rawData)
        if (reader.ReadAscii(4) != "MThd") {
            throw MidiFileException("Doesn't start with MThd", 0)
        }
        if (reader.ReadInt() != 6) {
            throw MidiFileException("Bad MThd header", 4)
        }
        trackMode = reader.ReadShort()
        val ntracks = reader.ReadShort()
        quarterNote = reader.ReadShort()
        // Example: 480 MIDI ticks and 120 XML ticks per quarter give 4.0, so MidiTrack maps MIDI
        // tick 960 to XML tick 240.
        quarterRate = quarterNote.toFloat() / ticksPerQuarterByXml
        for (i in 0 until ntracks) {
            val events = readTrack(reader)
            allEvents.add(events)
            trackList.add(MidiTrack(events, quarterRate))
        }
        val tempo = trackList.firstOrNull()?.tempoList?.firstOrNull() ?: 0
        // Tempo is microseconds per quarter note, so 500000 gives 60000000 / 500000 = 120 per
        // minute; a missing or non-positive tempo gives 60.
        paiPerMin = if (tempo <= 0) 60 else (60000000f / tempo).roundToInt()
    }

    /**
     * 读一个MTrk轨道的全部事件；通道事件可以省略状态字节（running status）
     */
    private fun readTrack(reader: MidiFileReader): ArrayList<MidiEvent> {
        val events = ArrayList<MidiEvent>()
        if (reader.ReadAscii(4) != "MTrk") {
            throw MidiFileException("Bad MTrk header", reader.GetOffset() - 4)
        }
        val trackLen = reader.ReadInt()
        val endOffset = reader.GetOffset() + trackLen
        var status = 0
        var startTime = 0
        while (reader.GetOffset() < endOffset) {
            val event = MidiEvent()
            event.deltaTime = reader.ReadVarlen()
            startTime += event.deltaTime
            event.startTime = startTime
            // Peek returns a signed byte, so a negative value means its top bit is set and a new
            // status byte follows; otherwise the previous status is reused.
            if (reader.Peek() < 0) {
                event.hasEventflag = true
                status = reader.ReadByte().toInt() and 0xFF
            }
            // status is local to this track, so a track that starts with a data byte fails here
            // with status 0.
            if (status < 0x80) {
                throw MidiFileException("Unknown event $status", reader.GetOffset() - 1)
            }
            if (status < 0xF0) {
                // 通道事件：高4位是类型，低4位是通道
                event.eventFlag = (status and 0xF0).toByte()
                event.channel = (status and 0x0F).toByte()
                // Example: status 0x93 is a note on (0x90) on channel 3, followed by the note
                // number and then the velocity.
                when (status and 0xF0) {
                    0x80, 0x90 -> {
                        event.notenumber = reader.ReadByte()
                        event.velocity = reader.ReadByte()
                    }
                    0xA0 -> {
                        event.notenumber = reader.ReadByte()
                        event.keyPressure = reader.ReadByte()
                    }
                    0xB0 -> {
                        event.controlNum = reader.ReadByte()
                        event.controlValue = reader.ReadByte()
                    }
                    0xC0 -> event.instrument = reader.ReadByte()
                    0xD0 -> event.chanPressure = reader.ReadByte()
                    else -> event.pitchBend = reader.ReadShort().toShort()
                }
            } else {
                // Only meta (0xFF) and the two sysex statuses are accepted here, and only a meta
                // event carries a type byte before its length.
                event.eventFlag = status.toByte()
                if (event.eventFlag == MetaEvent) {
                    event.metaevent = reader.ReadByte()
                } else if (event.eventFlag != SysexEvent1 && event.eventFlag != SysexEvent2) {
                    throw MidiFileException("Unknown event $status", reader.GetOffset() - 1)
                }
                event.metalength = reader.ReadVarlen()
                event.value = reader.ReadBytes(event.metalength)
                if (event.eventFlag == MetaEvent && event.metaevent == MetaEventTempo && event.metalength == 3) {
                    val v = event.value!!
                    // The three tempo bytes form a big-endian 24-bit value; 07 A1 20 gives 500000.
                    event.tempo = (v[0].toInt() and 0xFF shl 16) or (v[1].toInt() and 0xFF shl 8) or (v[2].toInt() and 0xFF)
                }
            }
            events.add(event)
        }
        return events
    }
}
