/*
 * Holds a system's measure index with its integer margins and distances.
 */
package com.jalroria.app.music.score.data

data class SystemData(
    val measureIndex: Int,
    val rightMargin: Int,
    val leftMargin: Int,
    val systemDistance: Int,
    val topSystemDistance: Int
)
