/*
 * Holds a repeat span as two integers, start and end, compared by value.
 */
package com.jalroria.app.music.score.data

data class RepeatData(
    val start: Int,
    val end: Int
)
