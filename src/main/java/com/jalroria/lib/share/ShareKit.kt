/*
 * Both share paths end in shareTo, which asks a factory for the channel of info.code and reports
 * code -1 if the factory is null or returns no channel. The instance path uses config.factory, and
 * the companion path uses the static channelFactory. The panel shows one entry for each configured
 * channel that has a matching ShareInfo, in the config's channel order.
 */
package com.jalroria.lib.share

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.jalroria.app.music.R

/**
 * 分享入口。[share] 打开分享面板，列出 config 中有内容的渠道，用户选中后交给该渠道的实现；
 * 关闭面板算作取消。单个渠道直接分享用 [ShareKit.share]（伴生对象），实现来自 [channelFactory]。
 */
class ShareKit(val config: ShareConfig) {

    fun share(context: Context, list: List<ShareInfo>, callback: ShareCallback?) {
        // Example: channels [WX_SESSION, QQ, SMS] with infos for QQ, WX_SESSION and WEIBO give the
        // entries WX_SESSION, QQ; a second info with the same code is never used.
        val entries = config.channels.mapNotNull { code -> list.firstOrNull { it.code == code } }
        if (entries.isEmpty()) {
            // An empty list reports nothing at all.
            list.firstOrNull()?.let { callback?.onFailure(it, ShareFailReason(-1, "no channel to share to", null)) }
            return
        }
        // Tapping an item also dismisses the dialog, so without this flag a chosen share would
        // also be reported as cancelled.
        var chosen = false
        AlertDialog.Builder(context)
            .setTitle(R.string.share_to)
            .setItems(entries.map { context.getString(labelOf(it.code)) }.toTypedArray()) { _, which ->
                chosen = true
                shareTo(context, entries[which], config.factory, callback)
            }
            .setOnDismissListener {
                if (!chosen) {
                    callback?.onFailure(entries[0], ShareFailReason(-2, context.getString(R.string.txt_share_cancelled), null))
                }
            }
            .show()
    }

    companion object {
        /** 单渠道分享所用的渠道实现，应用启动时设置 */
        @JvmStatic
        var channelFactory: ChannelFactory? = null

        @JvmStatic
        fun create(config: ShareConfig): ShareKit = ShareKit(config)

        /** 直接分享到 info.code 所指的渠道 */
        @JvmStatic
        fun share(context: Context, info: ShareInfo, callback: ShareCallback?) {
            shareTo(context, info, channelFactory, callback)
        }

        private fun shareTo(context: Context, info: ShareInfo, factory: ChannelFactory?, callback: ShareCallback?) {
            val channel = factory?.createChannel(info.code)
            if (channel == null) {
                callback?.onFailure(info, ShareFailReason(-1, "channel ${info.code} not supported", null))
            } else {
                channel.share(context, info, callback)
            }
        }

        private fun labelOf(code: ChannelCode): Int = when (code) {
            ChannelCode.WX_SESSION -> R.string.channel_wx_session
            ChannelCode.WX_TIMELINE -> R.string.channel_wx_timeline
            ChannelCode.QQ -> R.string.channel_qq_friend
            ChannelCode.WEIBO -> R.string.channel_weibo
            ChannelCode.SMS -> R.string.channel_sms
            ChannelCode.NONE -> R.string.share_to
        }
    }
}
