/*
 * Carries one practice session's results for a request: score and book ids, practice type,
 * duration, star count, overall score, five sub-scores and an optional list of ErrNoteBean
 * entries. Only practiceType must always be given; every other field has a default.
 */
package com.jalroria.app.music.score

import java.util.ArrayList

data class PracticeResultReqBean(
        val scoreId: Int = 0,
        val practiceType: Int,
        val duration: Int = 0,    //演奏时长
        val starCount: Int = 0,   //星数
        val practiceScore: Int = 0,  //综合评分 分制
        val bookId: Int = 0,
        val practiceJsonResultModels: ArrayList<ErrNoteBean>? = null,
        val intonationScore: Int = 0,   //音准
        val rhythmScore: Int = 0,       //节奏
        val integrityScore: Int = 0,    //完整
        val fluencyScore: Int = 0,      //流畅度
        val forceScore: Int = 0         //力度
)
