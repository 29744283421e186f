/*
 * Pitch fields are vars, so changing them changes equals and hashCode.
 */
package com.jalroria.app.music.score.data

data class PitchData(
    var step: Int,
    var alter: Int,
    var octave: Int
) {
}
