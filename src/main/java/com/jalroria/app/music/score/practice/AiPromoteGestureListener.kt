/*
 * Implements every gesture callback without acting on it. Each boolean callback returns false, so
 * no gesture is reported as handled, and onLongPress and onShowPress are empty.
 */
package com.jalroria.app.music.score.practice

import android.view.GestureDetector
import android.view.MotionEvent

class AiPromoteGestureListener : GestureDetector.OnGestureListener {

    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {
    }
}
