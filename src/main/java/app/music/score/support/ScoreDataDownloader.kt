/*
 * Downloads a set of score files from object storage into the app's external files directory and
 * reports once all of them are done. startDownloads lists one DownloadItem per path and then
 * starts each. Every success marks its item done and calls finishIfReady, which passes the whole
 * list to the listener only when every item is done. Each error is forwarded to the listener
 * separately.
 */
package app.music.score.support

import android.util.Log
import app.common.UrlConfig
import com.jalroria.lib.biz.oss.BizType
import lib.oss.download.DownloadManager
import lib.oss.download.helper.DownloadHelper
import lib.oss.download.Downloader.DownloadListener
import lib.util.AppUtil.AppContextHolder
import java.io.File

class ScoreDataDownloader(
    private val paths: Array<String>,
    private var listener: ScoreCallback?
) {

    val downloads = ArrayList<DownloadItem>()

    /**
     * Synchronized on this downloader, so completions check the list one at a time.
     */
    @Synchronized
    fun finishIfReady() {
        var downloadFinish = true
        for (item in downloads) {
            downloadFinish = downloadFinish && item.done
        }
        if (downloadFinish) {
            listener?.onSuccess(downloads)
        }
    }

    fun startDownloads() {
        downloads.clear()
        for (path in paths) {
            downloads.add(DownloadItem(path))
        }
        // Every item is listed before any starts: a download that finished before its item was
        // listed found the list short (or empty) and reported success without it.
        downloads.forEach { it.startDownload() }
    }

    inner class DownloadItem(
        private val url: String
    ) {
        var localPath = ""

        var done = false

        fun startDownload() {
            // Takes the text after the first slash: "/scores/a.pdf" gives "scores/a.pdf" and
            // "x/b.pdf" gives "b.pdf". A url with no slash is used whole, because indexOf returns
            // -1.
            val filename = url.substring(url.indexOf("/") + 1)
            val pdfDir = "${AppContextHolder.context.getExternalFilesDir(null)}/"
            val file = File(pdfDir, filename)
            // Replaces any earlier copy with an empty file and creates the subdirectories that the
            // filename implies.
            if (file.exists()) {
                file.delete()
            }
            file.parentFile?.mkdirs()
            file.createNewFile()
            localPath = file.absolutePath
            // The object key has no leading slash
            val objectKey = if (url.startsWith("/")) {
                url.substring(1)
            } else {
                url
            }
            val session = DownloadManager.getSession(UrlConfig.getResourceBaseUrl())
            session?.let {
                DownloadHelper.download(
                    session,
                    localPath,
                    UrlConfig.getBucketNameFor(BizType.SCORE),
                    objectKey,
                    object : DownloadListener {
                        override fun onError(code: String, errorMessage: String) {
                            Log.e("ScoreDataDownload", code + ":" + errorMessage)
                            // An error leaves done false, so this batch never reports success.
                            listener?.onError(code + ":" + errorMessage)
                        }

                        override fun onSuccess() {
                            // Set before the check so this item counts as finished.
                            done = true
                            finishIfReady()
                        }
                    })
            }
        }
    }
}
