/*
 * Immutable banner record that pairs an id and a picture URL with a non-null target URL.
 */
package com.jalroria.app.music.home.bean

data class HomeBanner(
    val id: Int,
    val pictureUrl: String,
    val targetUrl: String,
)
