/*
 * Downloads an instrument resource archive from object storage to a local file, then extracts it
 * on a background executor and reports each phase to a StatusListener. download stores the
 * listener and starts the transfer, and the success callback calls unzip, so the status moves from
 * DOWNLOADING to DOWNLOAD_SUCCESS or DOWNLOAD_FAIL, then to UNZIPING and finally to UNZIP_SUCCESS
 * or UNZIP_FAIL. getStatus and getUnzipDir read the latest state, and unzipDir stays empty until
 * an extraction succeeds.
 */
package app.score.instrument

import app.common.UrlConfig
import com.jalroria.app.common.config.score.instrument.ScoreInstrumentResManager
import lib.oss.download.DownloadManager
import lib.oss.download.helper.DownloadHelper
import lib.oss.download.Downloader.DownloadListener
import task.scheduler.UnzipTaskBase
import com.jalroria.lib.task.manager.TaskManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile

class InstrumentResLoader {
    private var listener: ScoreInstrumentResManager.StatusListener? = null
    private var status = ScoreInstrumentResManager.InstrumentResStatus.INITIAL
    private var unzipDir = ""

    fun download(
        resType: Int,
        downloadUrl: String,
        mode: Int,
        filePath: String,
        listener: ScoreInstrumentResManager.StatusListener?
    ) {
        // Mode 0 selects the public base URL and bucket, and any other value selects the
        // non-public ones.
        val isPublic = mode == 0

        this.listener = listener
        this.status = ScoreInstrumentResManager.InstrumentResStatus.DOWNLOADING
        // A leading slash is removed from the object key, so "/inst/piano.zip" becomes
        // "inst/piano.zip".
        var downloadKey = downloadUrl
        if (downloadKey.startsWith("/")) {
            downloadKey = downloadKey.substring(1)
        }

        // If no session is returned, no download starts and no callback fires, so the status stays
        // DOWNLOADING.
        val session = DownloadManager.getSession(UrlConfig.getImageBaseUrl(isPublic))
        session?.let {
            DownloadHelper.download(it, filePath, UrlConfig.getBucketName(isPublic), downloadKey,
                object : DownloadListener {
                    override fun onProgress(done: Long, total: Long) {
                    }

                    override fun onFailure(code: String, errorMessage: String) {
                        status = ScoreInstrumentResManager.InstrumentResStatus.DOWNLOAD_FAIL
                        this@InstrumentResLoader.listener?.onReadyStatus(
                            ScoreInstrumentResManager.InstrumentResStatus.DOWNLOAD_FAIL)
                    }

                    override fun onSuccess() {
                        status = ScoreInstrumentResManager.InstrumentResStatus.DOWNLOAD_SUCCESS
                        this@InstrumentResLoader.listener?.onReadyStatus(
                            ScoreInstrumentResManager.InstrumentResStatus.DOWNLOAD_SUCCESS)
                        // Extraction starts only after the listener has been told about
                        // DOWNLOAD_SUCCESS.
                        unzip(filePath)
                    }
                })
        }
    }

    fun getStatus(): ScoreInstrumentResManager.InstrumentResStatus {
        return status
    }

    fun getUnzipDir(): String {
        return unzipDir
    }

    // Extracts the downloaded archive on a background executor.
    private fun unzip(path: String) {
        this.status = ScoreInstrumentResManager.InstrumentResStatus.UNZIPING
        this.listener?.onReadyStatus(this.status)

        // The name after the last "/" is the key for the saved file count, so
        // "/data/res/piano.zip" gives "piano.zip". With no "/", idx is -1 and the whole path is
        // used.
        val idx: Int = path.lastIndexOf("/")
        val fileName = path.substring(idx + 1)

        // If no executor is returned, extraction never runs and the status stays UNZIPING.
        val executor = TaskManager.getExecutor(4)

        executor?.execute(object : UnzipTaskBase() {
            override fun run() {
                // This local value shadows the field, which is assigned only after every entry has
                // been written.
                val unzipDir = ScoreInstrumentResManager.getUnzipDir(path)

                System.currentTimeMillis()
                var fos: FileOutputStream? = null
                var inputStream: InputStream? = null
                // Counts every entry read from the archive, and the total is saved under fileName
                // on success.
                var fileCount = 0
                var zipFile: ZipFile? = null
                try {
                    zipFile = ZipFile(path)
                    val basePath = File(unzipDir).canonicalPath + File.separator
                    val entries = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        fileCount += 1
                        val entry = entries.nextElement()

                        inputStream = zipFile.getInputStream(entry)

                        val entryFileName: String = entry.name
                        val targetFile = File(unzipDir, entryFileName)
                        // basePath ends with a separator, so an entry must resolve strictly inside
                        // unzipDir. Names such as "../x" or a sibling like "unzipDirX/y" fail this
                        // check and abort the whole extraction with UNZIP_FAIL.
                        if (!targetFile.canonicalPath.startsWith(basePath)) {
                            throw IOException("Entry is outside the target directory: $entryFileName")
                        }

                        fos = FileOutputStream(targetFile)
                        val buffer = ByteArray(2048)
                        var bytes = inputStream.read(buffer)
                        while (bytes != -1) {
                            fos.write(buffer, 0, bytes)
                            bytes = inputStream.read(buffer)
                        }
                        // Both streams are closed and cleared after each entry, so the finally
                        // block closes only streams left open by an exception.
                        fos.close()
                        fos = null
                        inputStream.close()
                        inputStream = null
                    }

                    status = ScoreInstrumentResManager.InstrumentResStatus.UNZIP_SUCCESS
                    listener?.onReadyStatus(ScoreInstrumentResManager.InstrumentResStatus.UNZIP_SUCCESS, unzipDir)
                    // The field is set after the listener callback, so getUnzipDir called inside
                    // that callback still returns the earlier value.
                    this@InstrumentResLoader.unzipDir = unzipDir
                    ScoreInstrumentResManager.saveFileCount(fileName, fileCount)
                } catch (e: Exception) {
                    status = ScoreInstrumentResManager.InstrumentResStatus.UNZIP_FAIL
                    listener?.onReadyStatus(ScoreInstrumentResManager.InstrumentResStatus.UNZIP_FAIL)
                    e.printStackTrace()
                } finally {
                    try {
                        fos?.close()
                        inputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        zipFile?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

}
