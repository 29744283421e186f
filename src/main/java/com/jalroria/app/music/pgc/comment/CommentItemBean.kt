/*
 * Holds one comment or reply record; implementing MultiItemEntity lets a multi-type list adapter
 * choose its row layout from itemType.
 */
package com.jalroria.app.music.pgc.comment

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every field has a default, so a no-argument instance is possible; only replyContent, replyCount
 * and itemType are var and can change later.
 */
data class CommentItemBean(
    val id: Int = 0,
    val contentId: Int = 0,
    val referReviewId: Int = 0,
    val replyUserId: Int = 0,
    val replyUserNickName: String = "",
    var replyContent: String = "",
    val createUserId: Int = 0,
    val createUserNickName: String? = null,
    val createUserAvatarUrl: String = "",
    val replyTime: String = "",
    var replyCount: Int = 0,
    val reviewContent: String = "",
    val reviewUserId: Int = 0,
    val reviewUserNickName: String? = null,
    val reviewUserAvatarUrl: String? = null,
    val reviewTime: String = "",
    override var itemType: Int = 0
) : MultiItemEntity
