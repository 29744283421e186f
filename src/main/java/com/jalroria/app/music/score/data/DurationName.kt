/*
 * Note value names, ordered from the longest, MAXIMA, down to the shortest.
 */
package com.jalroria.app.music.score.data

/**
 * 音符时值名称（MusicXML note type）
 */
enum class DurationName {
    MAXIMA, LONG, BREVE, WHOLE, HALF, QUARTER, EIGHTH, SIXTEENTH, THIRTY_SECOND, SIXTY_FOURTH, ONE_HUNDRED_TWENTY_EIGHTH, TWO_HUNDRED_FIFTY_SIXTH
}
