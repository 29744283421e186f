/*
 * Pairs a part name with its ordered list of converted measures.
 */
package com.jalroria.app.music.score.musicscore.convert

data class ResultPartData(
    val name: String,
    val measures: List<ResultMeasureData>
)
