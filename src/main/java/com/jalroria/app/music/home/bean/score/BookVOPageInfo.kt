package com.jalroria.app.music.home.bean.score

import com.jalroria.app.music.home.bean.Book

/**
 * 曲谱列表
 */
data class BookVOPageInfo(val hasMore:Boolean,val dataList:List<Book>)
