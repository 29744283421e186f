/*
 * Named column entry with a picture URL and a target URL that may be null.
 */
package com.jalroria.app.music.home.bean

data class HomeColumn(
    val name: String,
    val pictureUrl: String,
    val targetUrl: String?
)
