/*
 * Wraps a mutable list of series book group entries.
 */
package com.jalroria.app.music.home.bean.score

data class SeriesBookGroupList(
    val dataList: MutableList<SeriesBookGroupListItem>
) {
}
