/*
 * Wraps one string in a value type whose equality and hashing follow that string.
 */
package com.jalroria.app.music.score.data

data class InstrumentData(
    val string: String
)
