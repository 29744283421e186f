package com.jalroria.app.music.home.bean.score

/**
 * 乐谱的筛选
 */
data class BookRequestBean(val artType:Int,val contentType:Int,val startIndex:Int,val limit:Int)
