/*
 * Holds one page of courses and whether more follow, and the course list itself may be null.
 */
package com.jalroria.app.music.home.bean

data class CourseDataList(
    val hasMore: Boolean,
    val dataList: List<CourseItem>?
)
