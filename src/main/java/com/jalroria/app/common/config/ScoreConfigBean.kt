/*
 * Score settings: AI model URL and MD5, instrument files, tutorial videos, countdown and BPM.
 */
package com.jalroria.app.common.config

data class ScoreConfigBean (
    val aiModelDownloadUrl:String,
    val aiModelMD5:String,
    val isPublic:Int = 1,
    val aiTutorialVideoUrl:String?,
    val instrumentFiles:ArrayList<ScoreInstrumentBean>?,
    val aiTutorialVideoes:ArrayList<AiTutorialVideoBean>?,
    //读秒
    val scoreCountdown:Int = 3,
    val singBpm:Int = 45
)
