/*
 * Implements every GestureDetector.OnGestureListener callback as a no-op. Each Boolean callback
 * returns false, so no gesture is ever reported as consumed.
 */
package com.jalroria.app.music.score.practice

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * 默认的单点事件监听器
 */
class DefaultGestureListener : GestureDetector.OnGestureListener {

    override fun onDown(p0: MotionEvent?): Boolean = false

    override fun onShowPress(p0: MotionEvent?) {}

    override fun onSingleTapUp(p0: MotionEvent?): Boolean = false

    override fun onScroll(
        p0: MotionEvent?,
        p1: MotionEvent?,
        p2: Float,
        p3: Float
    ): Boolean = false

    override fun onLongPress(p0: MotionEvent?) {}

    override fun onFling(
        p0: MotionEvent?,
        p1: MotionEvent?,
        p2: Float,
        p3: Float
    ): Boolean = false
}
