/*
 * Holds one page of books and a flag saying whether more pages follow.
 */
package com.jalroria.app.music.home.bean

data class BookListVO(
    val hasMore: Boolean,
    val dataList: List<Book>
)
