/*
 * Immutable value holding three video URLs and a metronome string.
 */
package com.jalroria.app.music.score

data class ScoreVideoItem(
    val bothVideoUrl: String,
    val leftVideoUrl: String,
    val rightVideoUrl: String,
    val videoMetronome: String,

    )
