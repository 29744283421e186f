package lib.oss.download.helper

import lib.oss.download.Downloader

object DownloadHelper {

    /** Downloads the object [objectKey] of [bucket] through [downloader] to [localPath]. */
    @JvmStatic
    fun download(downloader: Downloader, localPath: String, bucket: String, objectKey: String,
                 listener: Downloader.DownloadListener) = downloader.download(localPath, bucket, objectKey, listener)
}
