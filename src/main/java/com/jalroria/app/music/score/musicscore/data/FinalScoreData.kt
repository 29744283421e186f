/*
 * Top-level container for a parsed score: measure lists grouped per part, repeat markers, the MIDI
 * parse result, tick resolution and beat totals, with beatType defaulting to 4.
 */
package com.jalroria.app.music.score.musicscore.data

import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiParseData

data class FinalScoreData (
    val measurePartDataList:ArrayList<FinalMeasurePartData> = ArrayList(),//这些数据都是按照musicPart来放的
    var ticksPerQuarter:Int = 0,
    var midiParseData: MidiParseData? = null,
    val repeats: ArrayList<RepeatData> = ArrayList(),
    var beatType:Int = 4,
    var beats:Int = 0//整首谱子拍数总值
){
}
