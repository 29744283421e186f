/*
 * Pairs a content id and type with review text; all required.
 */
package com.jalroria.app.music.pgc

data class AddCommentReqBean(
    val contentId: Int,
    val contentType: Int,
    val reviewContent: String
)
