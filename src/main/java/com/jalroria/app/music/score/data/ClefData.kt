/*
 * Holds a clef symbol with its line, octave change, tick time position and location as one
 * comparable value.
 */
package com.jalroria.app.music.score.data

data class ClefData(
    val symbol: ClefSymbol,
    val line: Int,
    val octaveChange: Int,
    val tickTimePosition: Int,
    val location: ClefLocation
)
