/*
 * Carries one converted measure: its notes grouped per staff, time signature, number, width and
 * line-break layout.
 */
package com.jalroria.app.music.score.musicscore.convert

import com.jalroria.app.music.score.data.NoteData
import com.jalroria.app.music.score.data.StaffLayoutFloat
import com.jalroria.app.music.score.data.TimeSignatureData

/**
 * Staves and the layout fields are mutable, and the layout fields start at zero or false until
 * set.
 */
data class ResultMeasureData(
    var staves: List<List<NoteData>>,
    val timeSignature: TimeSignatureData,
    val number: String,
    val width: Double,
    //换行
    var measureIndex: Int = 0, // 小节在整行的索引
    var nextLine: Boolean = false, // 表示这个小节要换行
    var leftMargin: Int = 0, // 小节左边距
    var rightMargin: Int = 0, // 小节右边距
    var systemDistance: Int = 0, // 变线的距离
    var topSystemDistance: Int = 0, // 顶部变线的距离
    //变线
    val staffLayoutFloats:List<StaffLayoutFloat>
)
