/*
 * Pairs one playable video URL with its integer type code.
 */
package com.jalroria.app.music.score.video

data class UrlRes(val playUrl:String,val type:Int)
