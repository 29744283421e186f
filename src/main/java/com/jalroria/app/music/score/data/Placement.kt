/*
 * Two sides of the staff an element can be drawn on.
 */
package com.jalroria.app.music.score.data

/**
 * 放在谱表上方或下方
 */
enum class Placement {
    ABOVE, BELOW
}
