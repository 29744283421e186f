/*
 * Nullable module item list plus a hasMore flag, false unless given.
 */
package com.jalroria.app.common.bean.ugc

data class HomeParadiseDataBean(
    val hasMore: Boolean = false,
    val dataList: List<ModuleItemDataBean>?
)
