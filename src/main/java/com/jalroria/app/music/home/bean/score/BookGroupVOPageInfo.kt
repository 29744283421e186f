/*
 * Pairs a list of SeriesBookGroupListItem entries with a hasMore flag, shaped like the other page
 * holders.
 */
package com.jalroria.app.music.home.bean.score

data class BookGroupVOPageInfo(val hasMore: Boolean, val dataList: List<SeriesBookGroupListItem>)
