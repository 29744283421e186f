/*
 * Immutable value holding one staves string; equality compares only that string.
 */
package com.jalroria.app.music.score.data

data class NoteAttachmentData(
    val staves: String
) {

}
