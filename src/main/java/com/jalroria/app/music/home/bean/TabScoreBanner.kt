/*
 * Immutable banner record with an integer id and two non-null URL strings.
 */
package com.jalroria.app.music.home.bean

data class TabScoreBanner(
    val id:Int,val pictureUrl:String,val targetUrl:String
)
