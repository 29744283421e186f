/*
 * Pairs a numeric bookType code with a name string; ArtTypeBooks holds a nullable list of these.
 */
package com.jalroria.app.music.home.bean.score

data class BookTypeItem(val bookType:Int,val bookTypeName:String)
