package com.jalroria.app.music.score

/***
 * 包含了所有的错误
 */
data class ErrNoteBean(
    var startIndex:Int = 0,
    var endIndex:Int = 0,
    var errorNotes: ArrayList<ErrNoteInfo>? = null,
    var rhythmMeasures: Array<String>? = null,
    var handType: Int = 0
)
