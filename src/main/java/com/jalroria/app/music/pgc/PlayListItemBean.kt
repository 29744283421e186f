/*
 * Describes one play-list entry; orderNum is its only mutable field and starts at zero unless
 * given.
 */
package com.jalroria.app.music.pgc

data class PlayListItemBean(
    val id: Int,
    val singleTitle: String,
    val isLock: Boolean, //加锁标志
    val sort: Int,
    val mediaType: Int,
    val playUrls: List<String>,
    val targetUrl: String,
    val coverPicture: String?,
    var orderNum: Int = 0 //播放的顺序数
)
