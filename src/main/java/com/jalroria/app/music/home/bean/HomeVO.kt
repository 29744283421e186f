package com.jalroria.app.music.home.bean

/**
 * Any of the three lists may be null; hasMore is always present.
 */
data class HomeVO(
    val banners :List<HomeBanner>?,
    val columns :List<HomeColumn>?,
    val recommends :List<HomeRecommendContent>?,
    val hasMore :Boolean
)
