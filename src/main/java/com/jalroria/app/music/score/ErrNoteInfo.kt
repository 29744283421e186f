/*
 * Locates one error note by part, measure, tick, staff and pitch.
 */
package com.jalroria.app.music.score

data class ErrNoteInfo(
    var partIndex:Int,
    var measureIndex: Int,
    var tickTimePosition: Int,
    var pitch: String,
    var staffIndex:Int
)
