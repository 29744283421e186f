package com.jalroria.app.music.home.bean

/**
 * Only id may be left out; like state and both counts are required.
 */
data class HomeUgcItemDataUpdate(
    var id: Int? = null,
    var isLike: Boolean,
    var likeCount: Int,
    var commentCount: Int
)
