/*
 * Groups an exam tab's banners, columns, students and recommendations; each list may be null,
 * while hasMore is never null.
 */
package com.jalroria.app.music.home.bean

data class TabExam(
    val banners:List<TabExamBanner>?,
    val columns:List<TabExamColumn>?,
    val gradeStudents:List<GradeStudent>?,
    val recommends:List<TabExamRecommendContent>?,
    val hasMore:Boolean,
)
