/*
 * A share callback that only logs results under the "share" tag: failures with their reason,
 * successes with the share info's string form.
 */
package com.jalroria.app.music.pgc

import com.jalroria.lib.share.ShareInfo
import app.common.util.Logger
import com.jalroria.lib.share.ShareCallback
import com.jalroria.lib.share.ShareFailReason

class ShareResultLogger : ShareCallback {
    override fun onFailure(info: ShareInfo, failReason: ShareFailReason) {
        Logger.info("share", "share fail: $failReason")
    }

    override fun onSuccess(info: ShareInfo) {
        Logger.info("share", "share success: $info")
    }
}
