/*
 * Wraps the list of notes for a staff, with value-based equality.
 */
package com.jalroria.app.music.score.data

data class StaffData(
    val notes: List<NoteData>
)
