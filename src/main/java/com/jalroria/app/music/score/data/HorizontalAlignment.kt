/*
 * Three horizontal anchor choices for placing a score element.
 */
package com.jalroria.app.music.score.data

/**
 * 水平对齐
 */
enum class HorizontalAlignment {
    LEFT, CENTER, RIGHT
}
