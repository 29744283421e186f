package com.music.lib.biz.oss

/**
 * Told what the object-storage setup does, and when it is done.
 */
interface OssCallback {
    fun onLog(msg: String)

    fun onComplete()
}
