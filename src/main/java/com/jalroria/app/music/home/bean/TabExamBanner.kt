/*
 * Pairs a banner's id and picture URL with a non-null target URL.
 */
package com.jalroria.app.music.home.bean

data class TabExamBanner(
    val id:Int,
    val pictureUrl:String,
    val targetUrl:String,

)
