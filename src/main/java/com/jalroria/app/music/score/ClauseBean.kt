/*
 * Holds one practice clause: a fixed title and start measure, a start tick and end position that
 * can change, and hand-mode settings defaulting to BOTH.
 */
package com.jalroria.app.music.score

import com.jalroria.app.music.score.practice.HandMode

/**
 * All three per-hand practiced flags start false.
 */
data class ClauseBean(
    val title: String,
    val startMeasure: Int,
    var startTick: Int,
    var endMeasure: Int,
    var endTick: Int,
    var isComplex: Int = 0,//1复杂 0简单
    var isHandSelectable: Boolean = true,//是否可切换手型模式
    var isShowHand: Boolean = false,//是否展示手型按钮
    var handMode: HandMode = HandMode.BOTH,
    var isLeftPracticed: Boolean = false,
    var isBothPracticed: Boolean = false,
    var isRightPracticed: Boolean = false,
)
