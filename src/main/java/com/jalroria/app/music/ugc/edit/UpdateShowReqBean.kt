/*
 * Request fields for a show update; isPublic defaults to 1 when omitted.
 */
package com.jalroria.app.music.ugc.edit

data class UpdateShowReqBean(
    val id: Int,
    val textContent: String,
    val isPublic: Int = 1
)
