/*
 * ShareKit sends code -1 when no channel can share and -2 when the panel is cancelled.
 */
package com.jalroria.lib.share

/**
 * 分享失败的原因：渠道给出的错误码、说明和异常
 */
class ShareFailReason(val code: Int, val message: String, val throwable: Throwable?) {
    override fun toString(): String = "ShareFailReason(code=$code, message=$message, throwable=$throwable)"
}
