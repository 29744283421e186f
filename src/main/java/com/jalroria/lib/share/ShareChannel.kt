package com.jalroria.lib.share

import android.content.Context

/**
 * 一个分享渠道的实现：把 info 分享出去，结果交给 callback
 */
interface ShareChannel {
    fun share(context: Context?, info: ShareInfo, callback: ShareCallback?)
}
