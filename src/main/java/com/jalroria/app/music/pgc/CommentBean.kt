/*
 * Holds one comment; only replyCount is mutable, ids default to zero, and nickname and avatar may
 * be null.
 */
package com.jalroria.app.music.pgc

data class CommentBean(
    val id: Int = 0,
    val contentId: Int = 0,
    var replyCount: Int = 0,
    val reviewContent: String,
    val reviewUserId: Int,
    val reviewUserNickName: String?,
    val reviewUserAvatarUrl: String?,
    val reviewTime: String
)
