package com.jalroria.app.music.score

/**
 * Describe:通用收藏功能-请求Bean
 */
data class AddCollectReqBean(
    val contentId: Int,
    val contentType: Int,
    val viewType: Int? = null,
    val contentParentId: Int? = null,
)
