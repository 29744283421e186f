/*
 * Holds the home module items and optional share info; the list is typed as mutable, so holders
 * can change it in place.
 */
package com.jalroria.app.music.home.bean

import com.jalroria.app.common.share.ShareInfoBean

data class HomeDataBean(
    val dataList: MutableList<ModuleItemBean>,
    val shareInfo: ShareInfoBean?
)
