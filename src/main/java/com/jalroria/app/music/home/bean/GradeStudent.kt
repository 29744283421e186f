/*
 * Immutable record linking a grade student and an exam order to an activity, its two status codes,
 * its session URL and hall address, and its exam items.
 */
package com.jalroria.app.music.home.bean

/**
 * itemList is nullable, so readers must handle a missing list as well as an empty one.
 */
data class GradeStudent(
    val examOrderId: Int,
    val gradeStudentId: Int,
    val gradeStudentName: String,
    val formalPhoto: String,
    val activityId: Int,
    val activityName: String,
    val activityStatus: Int,
    val activityShowStatus: Int,
    val examSessionUrl: String,
    val examHallShortAddress: String,
    val itemList: List<ExamItem>?
)
