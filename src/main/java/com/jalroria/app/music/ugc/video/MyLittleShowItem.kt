/*
 * Holds one show's content, author and counts; isStar, isPublic, starCount and reviewCount are
 * mutable, and only showId and userId are non-null strings.
 */
package com.jalroria.app.music.ugc.video

data class MyLittleShowItem(
    val textContent: String?,
    val contentUrl: String?,
    val coverPicture: String?,
    val showId: String,
    val createTime: String?,
    var isStar: Boolean,
    var isPublic: Boolean,
    val favoriteCount: Int,
    val userId: String,
    val userNickName: String?,
    val userAvatarUrl: String?,
    var starCount: Int,
    var reviewCount: Int?,
    val viewCount: Int
)
