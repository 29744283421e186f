package com.jalroria.app.music.ugc.video

import java.util.ArrayList

/**
 *  desc   : 小视频条目
 */
data class LittleShowItem(
    val id: Int,
    val userId: Int,
    val userNickName: String?,
    val userAvatarUrl: String?,
    val textContent: String?,
    val contentUrls: ArrayList<String>?,
    val coverPicture: String?,
    var starCount: Int,
    val favoriteCount: Int,
    var reviewCount: Int,
    val viewCount: Int,
    val createTime: String?,
    var isStar: Int,
    var isPublic: Int
)
