package com.jalroria.app.music.home.ui.score

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A horizontal row of cards inside the vertical home list. While a finger drags it sideways,
 * isHorizontalScrolling is true, so the page's pull-to-refresh can stay out of the way. The
 * direction is decided once a move passes the touch slop and kept until the finger lifts.
 */
class SeriesBookGroupRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var isHorizontalScrolling = false
        private set

    private var directionDecided = false
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                directionDecided = false
                isHorizontalScrolling = false
            }
            MotionEvent.ACTION_MOVE -> if (!directionDecided) {
                val dx = abs(event.x - downX)
                val dy = abs(event.y - downY)
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (dx > slop || dy > slop) {
                    isHorizontalScrolling = dx >= dy
                    directionDecided = true
                    parent?.requestDisallowInterceptTouchEvent(isHorizontalScrolling)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isHorizontalScrolling = false
        }
        return super.dispatchTouchEvent(event)
    }
}
