/*
 * Immutable record of one score-practice result, bundling its scores with score data and
 * error-note records.
 */
package com.jalroria.app.music.score.practice

import com.jalroria.app.music.score.ErrNoteBean

/**
 * The plural practiceJsonResultModels defaults to null and may be omitted, while the single
 * practiceJsonResultModel has no default and must be given.
 */
data class ScorePracticeResultBean(
    val id:Int,
    val practiceType:Int,
    val duration:String,//时长
    val starCount:Int,//星星
    val practiceScore:Int,//得分
    val intonationScore:Int,//音准得分
    val rhythmScore:Int,//节奏得分
    val integrityScore:Int,//完整性得分
    val fluencyScore:Int,//流畅性得分
    val forceScore:Int,//力度得分
    val scoreData: ScoreData,
    val practiceJsonResultModel: ErrNoteBean,
    val practiceJsonResultModels: ArrayList<ErrNoteBean>? = null
)
