package com.jalroria.app.music.home.bean

/**
 * 分页请求体
 */
data class PageRequestBean(
    val startIndex :Int,
    val limit :Int,
)
