package com.music.lib.channel.getui

import android.content.Context
import com.getui.gs.ias.core.GsConfig
import com.music.lib.channel.Channel

/**
 * Channels of the Getui SDKs: its growth (install statistics) SDK and its push SDK, which reports
 * the install channel.
 */
object GetuiChannelFactory {
    fun createChannel(context: Context, debug: Boolean): Channel =
        Channel("getui", context.applicationContext, GsConfig.getInstallChannel(), debug)

    fun createPushChannel(context: Context, installChannel: String): Channel =
        Channel("getui_push", context.applicationContext, installChannel, false)
}
