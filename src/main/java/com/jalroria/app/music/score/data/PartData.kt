/*
 * Named part holding its measures as an immutable list, kept in order.
 */
package com.jalroria.app.music.score.data

data class PartData(
    val name: String,
    val measures: List<MeasureData>
) {
}
