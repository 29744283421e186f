/*
 * Every overload ends in show(Context?, String?): the resource-id forms look up the string first,
 * the View form uses the view's context, and showRes and showToast only forward.
 */
package com.jalroria.lib.util

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Short toasts. A null context shows nothing.
 */
object ToastUtil {

    @JvmStatic
    fun show(context: Context?, message: String?) {
        context ?: return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(context: Context?, @StringRes resId: Int) {
        context ?: return
        // Resolving the text here and then showing it through the String overload keeps a single
        // place that builds the toast.
        show(context, context.getString(resId))
    }

    @JvmStatic
    fun show(view: View, message: String?) = show(view.context, message)

    @JvmStatic
    fun showRes(context: Context?, @StringRes resId: Int) = show(context, resId)

    @JvmStatic
    fun showToast(context: Context?, message: String?) = show(context, message)

    @JvmStatic
    fun showToast(context: Context?, @StringRes resId: Int) = show(context, resId)
}
