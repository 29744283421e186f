/*
 * One book group entry, in which only the picture URL may be null.
 */
package com.jalroria.app.music.home.bean.score

data class SeriesBookGroupListItem(
    val id: Int,
    val bookGroupName: String,
    val vPictureUrl: String?,
    val bookNumber: Int
)
