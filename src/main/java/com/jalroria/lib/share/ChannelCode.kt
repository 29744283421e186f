/*
 * Codes skip 4 and 5, so a channel's value is not its ordinal; convert numbers with fromValue.
 */
package com.jalroria.lib.share

/**
 * 分享渠道，value 为服务端与 H5 使用的渠道编号
 */
enum class ChannelCode(val value: Int) {
    NONE(0),
    WX_SESSION(1),
    WX_TIMELINE(2),
    WEIBO(3),
    QQ(6),
    SMS(7);

    companion object {
        /** 未知编号为 NONE */
        @JvmStatic
        fun fromValue(value: Int): ChannelCode = values().firstOrNull { it.value == value } ?: NONE
    }
}
