/*
 * Immutable value pairing a barline type with its horizontal alignment; equality compares both
 * fields.
 */
package com.jalroria.app.music.score.data

data class BarlineData(
    val barlineType: BarlineType,
    val location: HorizontalAlignment
)
