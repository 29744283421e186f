/*
 * Turns one track's events into notes. A note on with a velocity above zero opens a MidiNote. A
 * later note off, or a note on with velocity zero, closes the first open note that has the same
 * channel and note number. Tempo meta events are collected in order. Note times stay in MIDI
 * ticks; only each event's startTimeByXml is converted.
 */
package com.jalroria.app.music.score.data.midi

import kotlin.math.roundToInt

/**
 * 一个轨道的音符（按开始时间排列，时间为midi tick）和速度变化
 */
class MidiTrack() {

    var midiNoteList = ArrayList<MidiNote>()

    /** midi tick 与 xml tick 的比值 */
    var quarterTimeRate = 0f

    /** 轨道里的速度事件，每个四分音符的微秒数 */
    val tempoList = ArrayList<Int>()

    constructor(quarterRate: Float) : this() {
        quarterTimeRate = quarterRate
    }

    /**
     * 由轨道事件生成音符：note on 开始一个音符，同通道同音高的 note off（或力度为0的 note on）结束它
     */
    constructor(events: ArrayList<MidiEvent>, quarterRate: Float) : this(quarterRate) {
        val openNotes = ArrayList<MidiNote>()
        for (event in events) {
            if (quarterRate > 0) {
                // Example: with quarterRate 4.0, start tick 962 becomes round(240.5) = 241 XML
                // ticks.
                event.startTimeByXml = (event.startTime / quarterRate).roundToInt()
            }
            val isNoteOn = event.eventFlag == MidiEvent.EventNoteOn
            if (isNoteOn && event.velocity > 0) {
                val note = MidiNote(
                    starttime = event.startTime,
                    channel = event.channel.toInt(),
                    notenumber = event.notenumber.toInt(),
                    velocity = event.velocity.toInt(),
                    endTime = event.startTime
                )
                addNote(note)
                openNotes.add(note)
            } else if (isNoteOn || event.eventFlag == MidiEvent.EventNoteOff) {
                val note = openNotes.firstOrNull {
                    it.channel == event.channel.toInt() && it.notenumber == event.notenumber.toInt()
                } ?: continue
                openNotes.remove(note)
                note.noteOff(event.startTime)
                note.duration = note.endTime - note.starttime
            } else if (event.eventFlag == MidiEvent.MetaEvent && event.metaevent == MidiEvent.MetaEventTempo) {
                tempoList.add(event.tempo)
            }
        }
    }

    fun addNote(note: MidiNote) {
        midiNoteList.add(note)
    }
}
