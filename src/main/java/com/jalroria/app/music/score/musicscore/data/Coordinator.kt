/*
 * Mutable start and end x/y positions bounding a drawn element.
 */
package com.jalroria.app.music.score.musicscore.data

data class Coordinator (
    var startx:Float = 0F,
    var starty:Float = 0F,
    var endx:Float = 0F,
    var endy:Float = 0F)
