/*
 * Lists the line styles a barline between measures can take.
 */
package com.jalroria.app.music.score.data

/**
 * 小节线样式（MusicXML bar-style）
 */
enum class BarlineType {
    REGULAR, DOTTED, DASHED, HEAVY, LIGHT_LIGHT, LIGHT_HEAVY, HEAVY_LIGHT, HEAVY_HEAVY, TICK, SHORT, NONE
}
