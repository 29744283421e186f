/*
 * Immutable pair of artType and bookType integer codes, compared by value through data-class
 * equality.
 */
package com.jalroria.app.music.home.bean.score

data class BookGroupListRequestBean(val artType:Int,val bookType:Int)
