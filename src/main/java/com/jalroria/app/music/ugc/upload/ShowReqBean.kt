package com.jalroria.app.music.ugc.upload

//short video
data class ShowReqBean(
    val textContent: String,
    val contentUrls: ArrayList<String>,
    val mediaType: Int = 1,/* 1视频 */
    val coverPicture: String = "",/* 封面图*/
    val isPublic: Int = 0,
    val duration: Int = 0, /*视频时间*/
)
