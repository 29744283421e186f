/*
 * Wraps a non-null list of TabConfig entries whose own fields are nullable.
 */
package com.jalroria.app.music.home.bean

data class TabConfigResponse  constructor(
    val dataList:List<TabConfig>
)
