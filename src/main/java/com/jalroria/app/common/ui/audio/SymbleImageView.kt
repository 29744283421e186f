/*
 * Flies an image along a quadratic Bezier curve in repeating 6000 ms runs, showing it when a run
 * starts and hiding it when the run ends. The two-argument constructor reads the image and start
 * delay from XML attributes and fixes the curve points before building the animator.
 * scheduleAnimation starts the first run. Each frame writes the curve point to x and y, and the
 * end listener chains the next run, parking it in loopHeldForDetach while the view is off-window.
 */
package com.jalroria.app.common.ui.audio

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.jalroria.app.common.R
import app.common.dp2px

class SymbleImageView : AppCompatImageView {
    private var delay=0
    private var drawable: Drawable? = null
    private var animator: ValueAnimator? = null
    private var currentPoint: Point? = null
    /**
     * Set when a run ends off-window; onAttachedToWindow consumes it to resume the loop once.
     */
    private var loopHeldForDetach = false
    lateinit var startPoint:Point
    lateinit var endPoint:Point
    lateinit var controlPoint: Point

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        val t=context.obtainStyledAttributes(attrs, R.styleable.SymbleImageView)
        drawable=t.getDrawable(R.styleable.SymbleImageView_symble_src)
        delay=t.getInt(R.styleable.SymbleImageView_symble_delay,200)
        t.recycle()

        setImageDrawable(drawable)
        // These points are read once by setupAnimation, so reassigning these fields afterwards
        // leaves the animator's curve unchanged.
        startPoint= Point(dp2px(context,44f),dp2px(context,80f))
        endPoint= Point(dp2px(context,74f),dp2px(context,20f))
        controlPoint= Point(dp2px(context,0f),dp2px(context,10f))
        setupAnimation()
    }

    fun stopAnimation() {
        // Listeners are removed before cancel because cancelling ends the animation and would
        // otherwise reach onAnimationEnd and schedule another run; clearing the flag also keeps a
        // later attach from resuming.
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        loopHeldForDetach = false
        animator?.cancel()
        visibility = View.INVISIBLE
    }

    fun setupAnimation() {
        animator = ValueAnimator.ofObject(BezierEvaluator(controlPoint), startPoint, endPoint).apply {
            addUpdateListener { animation ->
                currentPoint = animation.animatedValue as Point
                val xPosition = currentPoint?.x ?: 0
                val yPosition = currentPoint?.y ?: 0
                x = xPosition.toFloat()
                y = yPosition.toFloat()
            }
            interpolator = AccelerateDecelerateInterpolator()
            duration = 6000
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    visibility = View.VISIBLE
                }

                // Each run ends hidden and restarts after 2000 ms, looping until stopAnimation
                // or until the view is detached; reattaching resumes the loop.
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.INVISIBLE
                    // When detached, the next run is not started here; the flag defers it to
                    // onAttachedToWindow.
                    if (!isAttachedToWindow) {
                        loopHeldForDetach = true
                        return
                    }
                    // The same animator is reused, so this delay persists for every later start,
                    // including one from scheduleAnimation.
                    animator?.startDelay = 2000
                    animator?.start()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loopHeldForDetach) {
            loopHeldForDetach = false
            animator?.startDelay = 2000
            animator?.start()
        }
    }

    fun scheduleAnimation() { // 添加延迟
        postDelayed(Runnable {  animator?.start() }, delay.toLong()) // 延迟
    }

    // Quadratic Bezier curve from start to end, bent towards the control point
    inner class BezierEvaluator(private val point: Point) : TypeEvaluator<Point> {
        override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
            // The weights (1-f)², 2f(1-f) and f² sum to 1. At f = 0.5, start (44,80), control
            // (0,10) and end (74,20) give x = 11 + 0 + 18.5 = 29.5 and y = 20 + 5 + 5 = 30,
            // truncated by toInt to (29, 30).
            val t1 = 1 - fraction
            val startXWeight = t1 * t1
            val controlXWeight = 2 * fraction * t1
            val endXWeight = fraction * fraction
            val x = (startXWeight * startValue.x + controlXWeight * point.x + endXWeight * endValue.x).toInt()

            val startYWeight = t1 * t1
            val controlYWeight = 2 * fraction * t1
            val endYWeight = fraction * fraction
            val y = (startYWeight * startValue.y + controlYWeight * point.y + endYWeight * endValue.y).toInt()

            return Point(x, y)
        }
    }

}
