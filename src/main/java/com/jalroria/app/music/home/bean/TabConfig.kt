/*
 * Holds one tab's id, title, picture URLs and code, each nullable.
 */
package com.jalroria.app.music.home.bean

data class TabConfig(
    val tabId:Int?,
    val tabTitle:String?,
    val pictureUrl:String?,
    val pictureLightUrl:String?,
    val code:String?

)
