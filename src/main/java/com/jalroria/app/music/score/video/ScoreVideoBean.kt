/*
 * Holds one score video's data: title, performer details, favourite flag, type codes, playable
 * URLs and optional sharing info.
 */
package com.jalroria.app.music.score.video

import com.jalroria.app.common.share.ShareInfoBean

data class ScoreVideoBean(
    val musicScoreTitle:String,
    val performer: String,
    val position: String,
    val performerImg: String,
    val isFavorite: Boolean,
    val musicType: Int,
    val defaultType: Int?,
    val dataList: List<UrlRes>?,
    val shareInfo: ShareInfoBean?
)
