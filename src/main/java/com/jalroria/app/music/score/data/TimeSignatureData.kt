/*
 * Pairs a beat count with a beat type, as a time signature does.
 */
package com.jalroria.app.music.score.data

data class TimeSignatureData(
    val beats: Int,
    val beatType: Int
)
