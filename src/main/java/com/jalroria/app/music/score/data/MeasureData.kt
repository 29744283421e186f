/*
 * Holds one measure's notes per staff, time signature, number, width and floats.
 */
package com.jalroria.app.music.score.data

data class MeasureData(
    val staves: List<List<NoteData>>,
    val timeSignature: TimeSignatureData,
    val number: String,
    val width: Double,
    val staffLayoutFloats: List<StaffLayoutFloat>
) {
}
