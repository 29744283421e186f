package com.jalroria.app.music.home.bean

import com.jalroria.app.common.service.user.ProfileInfo

/**
 * 首页主播个人信息和数据
 */
data class HostProfile(
    val user: ProfileInfo?,
    val modules: List<Module>?,
)
