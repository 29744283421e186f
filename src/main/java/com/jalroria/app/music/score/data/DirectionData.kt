/*
 * Wraps a single staves string in a value type with generated equality, hashing and copy.
 */
package com.jalroria.app.music.score.data

data class DirectionData(
    val staves: String
)
