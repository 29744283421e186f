package com.jalroria.lib.biz.mediaplayer

/**
 * Keep each label in step with its value, e.g. "1.5x" with 1.5f.
 */
data class SpeedInfo(val speedText: String, val speedValue: Float) {
    // 期望提供一个speedText进行文本显示，同时在内部有speedValue，用于直接设置速度
}
