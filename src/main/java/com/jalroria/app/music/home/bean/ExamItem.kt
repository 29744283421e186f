/*
 * Immutable record of one exam item, with its session day, its start and end times as Long values,
 * and its room name.
 */
package com.jalroria.app.music.home.bean

data class ExamItem(
    val id: Int,
    val itemDesc: String,
    val sessionDay: String,
    val sessionStartTime: Long,
    val sessionEndTime: Long,
    val examRoomName: String
)
