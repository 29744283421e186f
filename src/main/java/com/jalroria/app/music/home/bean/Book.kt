/*
 * Describes one book: its cover, names, publisher, demo and collected flags, and optional tags.
 * The companion holds four bookType codes, from 1 to 4.
 */
package com.jalroria.app.music.home.bean

data class Book(
    val bookType: Int,
    val id: Int,
    val coverPicture: String,
    val bookName: String,
    val author: String,
    val publishHouse: String,
    val isDemoVideo: Boolean,
    val isCollected: Boolean,
    val tags: List<String>?
) {
    companion object {
        const val TYPE_TEXT_BOOK = 1
        const val TYPE_TEST = 2
        const val TYPE_POPULARITY = 3
        const val TYPE_CLASSIC = 4//经典曲谱
    }
}
