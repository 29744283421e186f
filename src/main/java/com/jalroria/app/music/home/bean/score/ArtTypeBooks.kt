package com.jalroria.app.music.home.bean.score

/**
 * 曲谱类型的页签
 */
data class ArtTypeBooks(val artType:Int,val bookTypes:List<BookTypeItem>?)
