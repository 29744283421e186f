/*
 * Groups a score's layout, parts, systems and repeats with its ticks-per-quarter resolution.
 */
package com.jalroria.app.music.score.data

data class ScoreData(
    val layout: LayoutData,
    val parts: List<PartData>,
    val ticksPerQuarter: Int,
    val systems: List<SystemData>,
    val repeats: List<RepeatData>
)
