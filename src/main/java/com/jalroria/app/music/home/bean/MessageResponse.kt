package com.jalroria.app.music.home.bean

/**
 *没有读取的信息
 */
data class MessageResponse(
    val count :Int
)
