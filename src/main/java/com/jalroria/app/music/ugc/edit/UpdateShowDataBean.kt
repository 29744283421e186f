/*
 * Holds the show fields that EditShowActivity parses from its JSON extra.
 */
package com.jalroria.app.music.ugc.edit

data class UpdateShowDataBean(
    val showId: String,
    val isPublic: Boolean,
    val textContent: String,
    val contentUrl: String,
    val coverPicture: String
)
