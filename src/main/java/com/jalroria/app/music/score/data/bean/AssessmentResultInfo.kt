package com.jalroria.app.music.score.data.bean

//评测结果组装对象
data class AssessmentResultInfo(var step: Int,
                                var compare: List<CompareInfo>) : ScoreBaseBean
