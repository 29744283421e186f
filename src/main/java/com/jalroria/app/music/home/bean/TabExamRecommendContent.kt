/*
 * Holds one recommended item's titles, picture, view and star counts, Long duration and optional
 * target URL.
 */
package com.jalroria.app.music.home.bean

data class TabExamRecommendContent(
val id:Int,
val title:String,
val subTitle:String,
val pictureUrl:String,
val viewCount:Int,
val starCount:Int,
val duration:Long,
val targetUrl:String?,

)
