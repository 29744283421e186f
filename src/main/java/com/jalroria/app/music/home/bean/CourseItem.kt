/*
 * Immutable course record in which only targetUrl may be null and every other field is required.
 */
package com.jalroria.app.music.home.bean

data class CourseItem(
    val courseId: Int,
    val courseName: String,
    val recommendation: String,
    val classCount: Int,
    val isBought: Boolean,
    val coverPicture: String,
    val targetUrl: String?
)
