/*
 * Draws three white bars whose heights follow levels, each driven by its own endlessly reversing
 * animator. The animators start when the view is attached and visible, and they are cancelled when
 * it is hidden or detached. Each animation frame writes one level and redraws the view.
 */
package com.jalroria.app.jigou.course.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The "audio playing" mark of the PPT screen: three vertical bars that rise and fall, each with
 * its own phase, while the view is shown. clearLineAnimations stops them.
 */
class AudioAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    /**
     * Fractions of the view height; these start values show until the animators run, which then
     * keep each one between 0.2 and 1.
     */
    private val levels = floatArrayOf(0.3f, 0.6f, 0.9f)
    private val animators = ArrayList<ValueAnimator>()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) startLineAnimations()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE && isAttachedToWindow) startLineAnimations() else clearLineAnimations()
    }

    override fun onDetachedFromWindow() {
        clearLineAnimations()
        super.onDetachedFromWindow()
    }

    private fun startLineAnimations() {
        // Stops a second set of animators from starting when attach and a visibility change both
        // call this.
        if (animators.isNotEmpty()) return
        levels.indices.forEach { index ->
            animators.add(ValueAnimator.ofFloat(0.2f, 1f).apply {
                // Durations of 400, 550 and 700 ms, so the bars drift out of step.
                duration = 400L + index * 150L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    levels[index] = it.animatedValue as Float
                    invalidate()
                }
                start()
            })
        }
    }

    /**
     * Cancels the bar animations; they start again the next time the view is shown.
     */
    fun clearLineAnimations() {
        animators.forEach { it.cancel() }
        animators.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Three bars with gaps as wide as the bars make five equal slots; in a 100 px wide view
        // each bar is 20 px wide and starts at 0, 40 and 80 px.
        val barWidth = width / (levels.size * 2f - 1f)
        levels.forEachIndexed { index, level ->
            val left = index * 2 * barWidth
            canvas.drawRect(left, height * (1f - level), left + barWidth, height.toFloat(), paint)
        }
    }
}
