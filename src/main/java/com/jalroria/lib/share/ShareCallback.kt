/*
 * When the panel is cancelled, onFailure gets the panel's first entry, not a chosen one.
 */
package com.jalroria.lib.share

/**
 * 分享结果
 */
interface ShareCallback {
    fun onSuccess(info: ShareInfo)

    fun onFailure(info: ShareInfo, failReason: ShareFailReason)
}
