package com.jalroria.app.music.ugc.video

/**
 *  desc   : 小视频列表分页数据
 */
data class LittleShowBean(
    val hasMore: Boolean,
    val dataList: MutableList<LittleShowItem>
)
