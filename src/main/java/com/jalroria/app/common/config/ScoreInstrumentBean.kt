/*
 * Instrument file entry with URL, type and MD5; isPublic defaults to 1.
 */
package com.jalroria.app.common.config

data class ScoreInstrumentBean (
    val isPublic:Int = 1,
    val fileUrl:String,
    val type:Int,
    val md5:String
)
