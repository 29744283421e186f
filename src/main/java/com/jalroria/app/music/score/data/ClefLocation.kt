/*
 * Three positions a clef change can occupy inside one measure.
 */
package com.jalroria.app.music.score.data

/**
 * 谱号在小节里的位置：开头、中间或结尾
 */
enum class ClefLocation {
    START, MIDDLE, END
}
