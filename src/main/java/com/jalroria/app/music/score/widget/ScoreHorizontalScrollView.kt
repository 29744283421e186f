/*
 * Turns a horizontal scroll view into a paged viewer. After measuring, the left edge of each
 * visible child of its one inner container is stored as a page position, and every page change
 * smooth-scrolls to one of those positions. The page index changes only through the scroll
 * methods, which tell the listener when it does. On release or cancel, a long enough swipe moves
 * one page and a short one snaps back.
 */
package com.jalroria.app.music.score.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.HorizontalScrollView

class ScoreHorizontalScrollView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView()
    }

    /**
     * Display width in pixels, set by initView; the swipe threshold in onTouchEvent is a quarter
     * of it.
     */
    private var screenWidth = 0

    private val pointList = arrayListOf<Int>()

    // Collects the left offset of every laid-out page once
    fun computePoints() {
        // Once filled, the list is never rebuilt; while it is still empty, each measure pass tries
        // again.
        if (pointList.size > 0) {
            return
        }
        // Expects the first child to be a ViewGroup holding the pages, or the cast throws.
        // Zero-width children are skipped, so page numbers can differ from child indices.
        val viewGroup = getChildAt(0) as ViewGroup
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view.width > 0) {
                pointList.add(viewGroup.getChildAt(i).left)
            }
        }
    }

    fun initView() {
        val appContext = context.applicationContext
        screenWidth = appContext.resources.displayMetrics.widthPixels
        isSmoothScrollingEnabled = true
    }


    var currentPage = 0
        private set
    private var downX = 0F

    private var scrollListener: ScrollListener? = null

    fun setScrollListener(listener: ScrollListener) {
        this.scrollListener = listener
    }

    fun scrollToCurrent(fromUser: Boolean) {
        smoothScrollTo(pointList[currentPage], 0)
    }


    fun scrollToNext(fromUser: Boolean) {
        if (currentPage < pointList.size - 1) {
            currentPage++
            smoothScrollTo(pointList[currentPage], 0)
            scrollListener?.onPageChanged(fromUser)
        }
    }

    // Jumps straight to the given page when it exists and is not the current one
    fun scrollToPage(fromUser: Boolean, page: Int) {
        if (page in pointList.indices && page != currentPage) {
            currentPage = page
            smoothScrollTo(pointList[currentPage], 0)
            scrollListener?.onPageChanged(fromUser)
        }
    }

    fun scrollToPrevious(fromUser: Boolean) {
        if (currentPage > 0) {
            currentPage--
            smoothScrollTo(pointList[currentPage], 0)
            scrollListener?.onPageChanged(fromUser)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        computePoints()
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (pointList.size == 0) {
            return super.onTouchEvent(ev)
        }
        ev?.let {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = it.x
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // Swipes longer than a quarter of the screen switch the page
                    val distance: Float = it.x - downX
                    // Integer division: on a 1080 px wide screen the threshold is 270, so a move
                    // from x=600 to x=200 (distance -400) goes to the next page, while a 100 px
                    // drag snaps back.
                    if (Math.abs(distance) > (screenWidth / 4)) {
                        if (distance > 0) {
                            scrollToPrevious(false)
                        } else {
                            scrollToNext(false)
                        }
                    } else {
                        scrollToCurrent(false)
                    }
                    downX = 0F
                    // Returning without calling super keeps the base class's own release handling,
                    // such as flinging, from running, so the snap decides the final position.
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (downX == 0F) {
                        downX = it.x
                    }
                }
                else -> {

                }
            }
        }
        return super.onTouchEvent(ev)
    }

    interface ScrollListener {
        fun onPageChanged(fromUser: Boolean)
    }

}
