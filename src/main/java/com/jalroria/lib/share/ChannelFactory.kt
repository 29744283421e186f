/*
 * ShareKit calls createChannel once for every share it starts.
 */
package com.jalroria.lib.share

/**
 * 按渠道给出分享实现；不支持的渠道为 null
 */
interface ChannelFactory {
    fun createChannel(code: ChannelCode): ShareChannel?
}
