/*
 * Four vertical anchor choices, including the text baseline.
 */
package com.jalroria.app.music.score.data

/**
 * 垂直对齐
 */
enum class VerticalAlignment {
    TOP, MIDDLE, BOTTOM, BASELINE
}
