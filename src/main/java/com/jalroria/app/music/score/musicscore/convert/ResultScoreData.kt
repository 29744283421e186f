/*
 * Top-level converted score: page layout, parts, repeats, ticks per quarter note and top system
 * distance, all read-only.
 */
package com.jalroria.app.music.score.musicscore.convert

import com.jalroria.app.music.score.data.LayoutData
import com.jalroria.app.music.score.data.RepeatData

data class ResultScoreData(
    val layout: LayoutData,
    val parts: List<ResultPartData>,
    val repeats: List<RepeatData>,
    val ticksPerQuarter: Int,
    val topSystemDistance: Int
)
