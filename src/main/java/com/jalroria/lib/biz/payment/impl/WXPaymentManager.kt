package com.jalroria.lib.biz.payment.impl

import android.content.Context

/**
 * WeChat payment: holds the application context that the WeChat OpenSDK is created with.
 */
object WXPaymentManager {
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
