package com.jalroria.app.music.home.bean

import com.jalroria.app.common.bean.ugc.ModuleItemDataBean

/**
 * 模块
 */
data class ModuleItemBean(
    val moduleId :Int,
    val moduleName :String,
    val sort :Int,
    val hasMore :Boolean = false,
    val modules :MutableList<ModuleItemDataBean>?
)
