package com.jalroria.app.music.home.bean

/**
 * 首页推荐内容
 */
data class HomeRecommendContent(
    val id :Int,
    val name :String,
    val pictureUrl :String,
    val viewCount :Int,
    val starCount :Int,
    val targetUrl :String?
    )
