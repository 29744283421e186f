/*
 * Names a column with a picture URL; only its target URL may be null.
 */
package com.jalroria.app.music.home.bean

data class TabExamColumn(
    val name:String,
    val pictureUrl:String,
    val targetUrl:String?

)
