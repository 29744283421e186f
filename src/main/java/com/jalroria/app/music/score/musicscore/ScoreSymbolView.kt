/*
 * Base view for one score symbol: a dot image and a line, inflated from the layout a subclass
 * returns from `layoutRes`, which must contain `img_dot` and `v_line`. The one- and two-argument
 * constructors run `initView`, which reads the screen density, inflates that layout and adds it as
 * a child. Only the three-argument constructor skips it, and then `line`, `dot` and the update
 * methods must not be used. The update methods then restyle the dot by `measureType` in
 * density-scaled sizes.
 */
package com.jalroria.app.music.score.musicscore

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.music.score.support.R
import kotlin.math.roundToInt

abstract class ScoreSymbolView : RelativeLayout {

  constructor(context: Context) : this(context, null)

  /**
   * The only constructor that calls `initView`; the one-argument constructor reaches it by
   * delegation.
   */
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0){
    initView(context)
  }

  constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

  lateinit var line: View
  protected lateinit var dot: ImageView
  open var screenDensity: Float = 0f
  private var view: View? = null

  open fun initView(context: Context) {
    //获取当前的屏幕密度
    screenDensity = resources.displayMetrics.density
    // Inflated without a parent and then added as this view's single child, so visibility changes
    // act on that child.
    view = LayoutInflater.from(context).inflate(layoutRes(), null)
    dot = view!!.findViewById(R.id.img_dot)
    line = view!!.findViewById(R.id.v_line)
    addView(view)
  }


  abstract fun layoutRes(): Int

  fun setLineHeight(height: Int) {
    val layoutParams = line.layoutParams
    layoutParams.height = height
    line.layoutParams = layoutParams
  }

  fun setVisible(visibility: Int) {
    view?.visibility = visibility
  }

  /**
   * Reports 0 (`View.VISIBLE`) before `initView` has inflated the child.
   */
  fun getVisible() =view?.visibility ?:0

  /**
   * Size in pixels is dp × density × scale: type 2 gives a 5×5 dot rotated 5°, type 1 a 7×6 dot
   * with the line hidden, any other a 5×5 dot; density 3 and scale 1.2 give 5×3×1.2 = 18 px. The
   * rotation and hidden line are not undone by other branches.
   */
  fun updateParams(measureType: Int, scale: Float = 1.0f,  collapse: Boolean= true) {
    val dotParams = dot.layoutParams
    val lineParams = line.layoutParams
    when (measureType) {
      2 -> {
        dot.setImageResource(R.drawable.ic_score_symbol_red1)
        dot.rotation = 5f
        dotParams.width = (5 * screenDensity * scale).roundToInt()
        dotParams.height = (5 * screenDensity *scale).roundToInt()
      }
      1 -> {
        dot.setImageResource(R.drawable.ic_score_symbol_red2)
        line.visibility = View.GONE
        dotParams.width = (7 * screenDensity *scale).roundToInt()
        dotParams.height = (6 * screenDensity * scale).roundToInt()
      }
      else -> {
        dot.setImageResource(R.drawable.ic_score_symbol_red0)
        dotParams.width = (5 * screenDensity *scale).roundToInt()
        dotParams.height = (5 * screenDensity *scale).roundToInt()
      }
    }
    dot.layoutParams = dotParams
    line.layoutParams = lineParams
  }
  /**
   * Same branches, but `scale` is ignored and the sizes are fixed at 8×8, 12×8 and 8×8 dp; density
   * 2.75 gives 8×2.75 = 22 px.
   */
  fun updateParamsForAi(measureType: Int, scale: Float = 1.0f, collapse: Boolean= true) {
    val dotParams = dot.layoutParams
    val lineParams = line.layoutParams
    when (measureType) {
      2 -> {
        dot.setImageResource(R.drawable.ic_score_symbol_red1)
        dot.rotation = 5f
        dotParams.width = (8 * screenDensity).roundToInt()
        dotParams.height = (8 * screenDensity).roundToInt()
      }
      1 -> {
        dot.setImageResource(R.drawable.ic_score_symbol_red2)
        line.visibility = View.GONE
        dotParams.width = (12 * screenDensity).roundToInt()
        dotParams.height = (8 * screenDensity).roundToInt()
      }
      else -> {
        dot.setImageResource(R.drawable.ic_score_symbol_red0)
        dotParams.width = (8 * screenDensity).roundToInt()
        dotParams.height = (8 * screenDensity).roundToInt()
      }
    }
    dot.layoutParams = dotParams
    line.layoutParams = lineParams
  }

}
