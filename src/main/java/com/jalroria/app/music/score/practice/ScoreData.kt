/*
 * Holds a score's display and resource details.
 */
package com.jalroria.app.music.score.practice

/**
 * The picture array and the three resource strings default to null. Data-class equality compares
 * the array by reference, not by content.
 */
data class ScoreData(
    val id: Int,
    val musicScoreTitle: String,
    val musicScorePictures: Array<String>? = null,
    val isFavorited: Boolean,
    val aiPracticePayUrl: String,
    val isDemoVideo: Boolean,
    val bookId: Int,
    val scoreResource: String? = null,
    val scoreResourceMd5: String? = null,
    val wit: String? = null
)
