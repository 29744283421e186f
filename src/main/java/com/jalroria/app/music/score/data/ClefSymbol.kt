package com.jalroria.app.music.score.data

/**
 * 谱号符号（MusicXML clef sign）
 */
enum class ClefSymbol {
    G, F, C, PERCUSSION, TAB, JIANPU, NONE
}
