/*
 * Logs each share outcome under the "share" tag: the failure reason on failure, or the share info
 * on success. It takes no other action.
 */
package com.jalroria.app.music.score

import app.common.util.Logger
import com.jalroria.lib.share.ShareFailReason as FailReason
import com.jalroria.lib.share.ShareCallback
import com.jalroria.lib.share.ShareInfo

/**
 * 分享回调
 */
class ShareResultLogger : ShareCallback {
    override fun onFailure(info: ShareInfo, failReason: FailReason) {
        Logger.log("share", "share fail: $failReason")
    }

    override fun onSuccess(info: ShareInfo) {
        Logger.log("share", "share success: $info")
    }
}
