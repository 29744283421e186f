/*
 * Wraps a list of notes for a voice, the same shape as staff data.
 */
package com.jalroria.app.music.score.data

data class VoiceData(
    val notes: List<NoteData>
)
