/*
 * Describes one listed book: id and bookType are required, and every other field may be null.
 */
package com.jalroria.app.music.home.bean.score

data class TeacherDemonstrationListItemBean(
    val bookType: Int,
    val id: Int,
    val bookName: String?,
    val author: String?,
    val authorPosition: String?,
    val publishHouse: String?,
    val isDemoVideo: Boolean?,
    val coverPicture: String?,
    val viewCount: Int?
)
