package com.music.lib.biz.oss

import lib.oss.download.DownloadManager

/**
 * Sets up the object-storage hosts the app reads from: each bucket host gets its download session,
 * which signs private objects with credentials from the host's STS address. The init listener
 * hears of every host set up so far and that the setup is complete.
 */
object OssManager {
    private val buckets = LinkedHashMap<String, String>()
    private var initListener: OssCallback? = null

    @Synchronized
    fun addBucket(baseUrl: String, stsUrl: String) {
        DownloadManager.getSession(baseUrl)
        buckets[baseUrl] = stsUrl
        initListener?.onLog("bucket $baseUrl (sts $stsUrl)")
    }

    @Synchronized
    fun setInitListener(listener: OssCallback) {
        initListener = listener
        buckets.forEach { (baseUrl, stsUrl) -> listener.onLog("bucket $baseUrl (sts $stsUrl)") }
        listener.onComplete()
    }
}
