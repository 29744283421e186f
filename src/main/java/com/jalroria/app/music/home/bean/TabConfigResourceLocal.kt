/*
 * Describes a tab by its index, id, title, code, remote picture URLs and local picture file paths,
 * all non-null.
 */
package com.jalroria.app.music.home.bean

data class TabConfigResourceLocal(
    val tabIndexNo:Int,
    val tabId:Int,
    val tabTitle:String,
    val pictureUrl:String,
    val code:String,
    val pictureSelectedUrl:String,
    val pictureLocalFilePath:String,
    val pictureSelectedLocalFilePath:String
)
