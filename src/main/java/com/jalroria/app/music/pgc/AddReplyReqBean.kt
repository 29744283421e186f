/*
 * Holds a review id, type and reply text; reviewReplyId defaults to zero.
 */
package com.jalroria.app.music.pgc

data class AddReplyReqBean(
    val reviewId: Int,
    val contentType: Int,
    val replyContent: String,
    val reviewReplyId: Int = 0
)
