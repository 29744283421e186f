/*
 * ShareKit shows a channel only if the share call also passes a ShareInfo with that code;
 * defaultChannels leaves out NONE.
 */
package com.jalroria.lib.share

import com.jalroria.lib.share.style.ShareStyle

/**
 * 分享面板的设置：可选的渠道（按此顺序列出）、样式和渠道实现
 */
class ShareConfig(val channels: List<ChannelCode>, val style: ShareStyle, val factory: ChannelFactory) {
    companion object {
        @JvmStatic
        fun defaultChannels(): List<ChannelCode> =
            listOf(ChannelCode.WX_SESSION, ChannelCode.WX_TIMELINE, ChannelCode.QQ, ChannelCode.WEIBO, ChannelCode.SMS)
    }
}
