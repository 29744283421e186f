package com.jalroria.app.music.home.bean

/**
 * 用户信息
 */
data class UserDetail(
    val nickName:String?,val avatarUrl:String?,val birthday:String?
)
