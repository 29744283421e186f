/*
 * Holds a note's pixel size, position and image scaling rate.
 */
package com.jalroria.app.music.score

data class NoteViewInfo(
        var width: Int,
        var height: Int,
        var x: Int,
        var y: Int,
        var imgRate: Float = 1f           //原图的压缩比例
)
