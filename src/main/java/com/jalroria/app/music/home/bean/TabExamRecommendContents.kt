/*
 * Pairs a list of TabExamRecommendContent entries with a hasMore flag as one immutable value.
 */
package com.jalroria.app.music.home.bean

data class TabExamRecommendContents(
    val hasMore: Boolean,
    val dataList: List<TabExamRecommendContent>
)
