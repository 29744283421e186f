/*
 * Converts dp and sp to whole pixels, and reads screen and status bar sizes from a context's
 * resources. Each form without a context takes the application from AppUtil, so it throws
 * IllegalStateException before AppContextHolder.init has run.
 */
package lib.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import lib.util.AppUtil

/**
 * Screen sizes and dp/sp to pixel conversions. The forms without a context use the application.
 */
object DisplayUtils {

    /**
     * Adding 0.5 before truncating rounds positive sizes to the nearest pixel: 1.3 dp at density
     * 1.5 is 1.95, plus 0.5 is 2.45, giving 2 px.
     */
    @JvmStatic
    fun dp2px(dp: Float, context: Context): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics) + 0.5f).toInt()

    /**
     * Same rounding, but sp also follows the user's font size setting, through the scaled density.
     */
    @JvmStatic
    fun sp2px(sp: Float, context: Context): Int =
        (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics) + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = dp2px(dp, context)

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp.toFloat(), AppUtil.getContext())

    @JvmStatic
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenWidth(): Int = screenWidth(AppUtil.getContext())

    @JvmStatic
    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidth(context: Context): Int = screenWidth(context)

    @JvmStatic
    fun getScreenWidth(view: View): Int = screenWidth(view.context)

    @JvmStatic
    fun getScreenHeight(context: Context): Int = screenHeight(context)

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun getStatusBarHeight(): Int = getStatusBarHeight(AppUtil.getContext())

    @JvmStatic
    fun statusBarHeight(activity: Activity): Int = getStatusBarHeight(activity)

    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun getDeviceModel(context: Context): String = Build.MODEL
}
