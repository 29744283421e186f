/*
 * Pairs a possibly null list of comments with a hasMore flag.
 */
package com.jalroria.app.music.pgc.comment

data class CommentListBean(
    val hasMore: Boolean,
    val dataList: MutableList<CommentItemBean>?
)
