/*
 * A page of play-list items and a flag for whether more pages follow.
 */
package com.jalroria.app.music.pgc

data class PGCDetailPlayListBean(
    val hasMore: Boolean,
    val dataList: MutableList<PlayListItemBean>
)
