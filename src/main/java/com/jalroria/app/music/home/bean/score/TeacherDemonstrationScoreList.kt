/*
 * Pairs a mutable list of demonstration items with a hasMore flag.
 */
package com.jalroria.app.music.home.bean.score

data class TeacherDemonstrationScoreList(
    val hasMore: Boolean,
    val dataList: MutableList<TeacherDemonstrationListItemBean>
)
