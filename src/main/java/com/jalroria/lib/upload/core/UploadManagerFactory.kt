/*
 * Uploaders are cached by the exact baseUrl string; synchronization makes concurrent callers share
 * one Uploader per string.
 */
package com.jalroria.lib.upload.core

/**
 * One Uploader per storage host.
 */
object UploadManagerFactory {
    private val uploaders = HashMap<String, Uploader>()

    @JvmStatic
    @Synchronized
    fun getUploader(baseUrl: String): Uploader? = uploaders.getOrPut(baseUrl) { Uploader(baseUrl) }
}
