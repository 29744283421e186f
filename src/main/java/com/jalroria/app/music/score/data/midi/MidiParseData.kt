package com.jalroria.app.music.score.data.midi

import android.util.SparseArray

// 乐谱数据
data class MidiParseData(
    val midiMeasureDataSparseArray: SparseArray<MidiMeasureData>,
    val midiTicksPerQuarter: Int,   // 每个四分音符的最小刻度，16代表一个四分音符分成16个刻度
    val paiPerMinute: Int
)
