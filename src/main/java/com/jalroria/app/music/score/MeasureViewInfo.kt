package com.jalroria.app.music.score

/**
 * 小节视图在曲谱页上的大小和位置（像素）
 */
data class MeasureViewInfo(
    val width: Int,
    val height: Int,
    val x: Int,
    val y: Int
)
