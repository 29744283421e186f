/*
 * Holds one content entry's text, image links, target link and type ids, where any field may be
 * null.
 */
package com.jalroria.app.music.home.bean

data class Content(
    val id: Int?,
    val title: String?,
    val subTitle: String?,
    val pictureUrl: String?,
    val iconUrl: String?,
    val targetUrl: String?,
    val contentType: Int?,
    val contentId: Int?,
    val eventId: String?
)
