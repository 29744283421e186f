/*
 * Immutable value wrapping a single staves string, compared by that string.
 */
package com.jalroria.app.music.score.data

data class PrintData(
    val staves: String
) {

}
