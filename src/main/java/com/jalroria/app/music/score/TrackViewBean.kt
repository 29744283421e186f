package com.jalroria.app.music.score

import android.view.View

/**
 * 练习时一个小节的一条轨道高亮视图；staff 1 为右手，2 为左手
 */
data class TrackViewBean(
    val view: View,
    val staff: Int,
    val measureIndex: Int
)
