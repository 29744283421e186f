/*
 * Immutable note or rest with tick timing, duration, stem, default position, pitch and tie flags.
 */
package com.jalroria.app.music.score.data

data class NoteData(
    val isRest: Boolean,
    val tickTimePosition: Int,
    val durationTimeTicks: Int,
    val durationName: Int,
    val stem: Int,
    val positionDefaultX: Double,
    val positionDefaultY: Double,
    val pitchData: PitchData,
    val isTieStart: Boolean,
    val isTieStop: Boolean
) {
}
