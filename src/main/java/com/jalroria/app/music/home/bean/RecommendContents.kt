package com.jalroria.app.music.home.bean

/**
 * 推荐内容数据
 */
data class RecommendContents(
    val hasMore :Boolean,
   val dataList :List<HomeRecommendContent>
)
