/*
 * Bundles a duration's name, dots, tick length and tie flag with its time-modification actual and
 * normal counts, normal type and dots.
 */
package com.jalroria.app.music.score.data

data class DurationData(
    val durationName: DurationName,
    val durationDots: Int,
    val durationTimeTicks: Int,
    val isTied: Boolean,
    val timeModificationActualNotes: Int,
    val timeModificationNormalNotes: Int,
    val timeModificationNormalType: DurationName,
    val timeModificationNormalTypeDots: Int
)
