/*
 * Holds score-related settings in StorageManager key-value storage behind properties, and manages
 * a resumable download of a single model file. downloadStatus and downloadPercent live only in
 * memory, while the model URL, public flag, MD5 and expected size are persisted. The expected
 * order is: saveModelConfig stores the target, isModelValid checks the local file against it and
 * deletes stale or complete-but-corrupt files, and startDownload resumes from whatever length
 * remains on disk. Other properties clamp non-positive values to defaults, and
 * saveDefaultInstruments seeds the list that ScoreInstrumentResManager reads.
 */
package com.jalroria.app.common.config.score.model

import android.os.Environment
import cn.hutool.crypto.digest.MD5
import com.alibaba.sdk.android.oss.model.Range
import com.jalroria.app.common.config.AiTutorialVideoBean
import com.jalroria.app.common.config.ScoreInstrumentBean
import com.jalroria.lib.storage.kv.StorageManager
import app.common.UrlConfig
import app.file.FileUtils
import lib.oss.download.Downloader
import lib.oss.download.DownloadManager
import lib.util.AppUtil
import java.io.File

object ScoreResManager {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance: ScoreResManager = this

    private const val KEY_DOWNLOAD_SIZE: String = "score_model_download_size"
    private const val KEY_MD5: String = "score_model_md5"

    private const val KEY_EXAM_SING_BPM: String = "score_exam_sing_bpm"
    private const val KEY_TUTORIAL_VIDEO_URL: String = "score_ai_tutorial_video_url"
    private const val KEY_TUTORIAL_VIDEOS: String = "score_ai_tutorial_videos"
    private const val KEY_COUNTDOWN: String = "score_countdown"

    private const val KEY_MODEL_URL: String = "score_model_download_url"
    private const val KEY_INSTRUMENT: String = "score_model_instrument"
    private const val KEY_MODEL_IS_PUBLIC: String = "score_model_is_public"

    /**
     * Held in memory only, so it starts as INITIAL in each process; the progress listener and the
     * helper methods below change it.
     */
    var downloadStatus: DownloadStatus = DownloadStatus.INITIAL
    var downloadPercent: Int = 0
        private set
    /**
     * The persisted size of the model download; 0 means unknown, and isModelValid uses it to
     * decide whether a file is too long or complete.
     */
    var downloadSize: Long
        get() {
            return StorageManager.getInstance().get(KEY_DOWNLOAD_SIZE, 0L)
        }
        private set(value) {
            StorageManager.getInstance().put(KEY_DOWNLOAD_SIZE, value)
        }

    var instruments: ArrayList<ScoreInstrumentBean>
        get() {
            return StorageManager.getInstance().get(KEY_INSTRUMENT, ArrayList<ScoreInstrumentBean>())
        }
        set(value) {
            StorageManager.getInstance().put(KEY_INSTRUMENT, value)
        }

    var modelDownloadUrl: String
        get() {
            return StorageManager.getInstance().get(KEY_MODEL_URL, "")
        }
        private set(value) {
            StorageManager.getInstance().put(KEY_MODEL_URL, value)
        }

    /**
     * Defaults to 1; startDownload treats only 0 as the flag passed to UrlConfig for the endpoint
     * and bucket.
     */
    var modelIsPublic: Int
        get() {
            return StorageManager.getInstance().get(KEY_MODEL_IS_PUBLIC, 1)
        }
        set(value) {
            StorageManager.getInstance().put(KEY_MODEL_IS_PUBLIC, value)
        }

    /**
     * md5
     */
    var modelMd5
        get() = StorageManager.getInstance().get(KEY_MD5, "")
        private set(value) { StorageManager.getInstance().put(KEY_MD5, value) }

    var countdown: Int
        get() = StorageManager.getInstance().get(KEY_COUNTDOWN, 3)
        set(value) { StorageManager.getInstance().put(KEY_COUNTDOWN, if(value <=0 ) 3 else value ) }

    val modelFilePath: String
        get() {
            // Picks the same storage root as the instrument audio directory, and creates the model
            // subdirectory on every read.
            val externalPath = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                AppUtil.applicationContext.getExternalFilesDir(null)?.absolutePath
            } else {
                AppUtil.applicationContext.filesDir.absolutePath
            }

            val audioPath = "${externalPath}/model"
            val dir = File(audioPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return "$audioPath/piano-model.tflite"
        }

    var aiTutorialVideos: ArrayList<AiTutorialVideoBean>
        get() {
            return StorageManager.getInstance().get(KEY_TUTORIAL_VIDEOS, ArrayList<AiTutorialVideoBean>())
        }
        set(value) {
            StorageManager.getInstance().put(KEY_TUTORIAL_VIDEOS, value)
        }

    var aiTutorialVideoUrl
        get() = StorageManager.getInstance().get(KEY_TUTORIAL_VIDEO_URL, "")
        set(value) { StorageManager.getInstance().put(KEY_TUTORIAL_VIDEO_URL, value) }

    var examSingBpm
        get() = StorageManager.getInstance().get(KEY_EXAM_SING_BPM, 45)
        set(value) { StorageManager.getInstance().put(KEY_EXAM_SING_BPM, if(value<=0) 45 else value ) }

    enum class DownloadStatus {
        INITIAL, DOWNLOADING, SUCCESS, FAIL
    }

    /**
     * range.begin is the number of bytes already on disk, so progress covers the whole file and
     * not just this request.
     */
    private class DownloadProgressListener(private val range: Range): Downloader.DownloadListener {
        override fun onProgress(current: Long, total: Long) {
            // The total is recorded only when none is known, so a resumed download keeps the size
            // stored earlier.
            if (downloadSize == 0L) {
                downloadSize = total
            }
            // For example, begin 600, current 200, total 400 gives (800 * 100) / 1000 = 80; the
            // arithmetic stays in Long before toInt.
            val progress = (range.begin + current) * 100 / (range.begin + total)
            downloadPercent = progress.toInt()
        }

        override fun onFailure(code: String, errorMessage: String) {
            downloadStatus = DownloadStatus.FAIL
        }

        override fun onSuccess() {
            downloadStatus = DownloadStatus.SUCCESS
        }
    }

    fun changeState(status: DownloadStatus) {
        downloadStatus = status
    }

    fun markDownloadFailed() {
        downloadStatus = DownloadStatus.FAIL
    }

    fun saveModelConfig(downloadUrl: String, isPublic: Int, md5: String) {
        modelDownloadUrl = downloadUrl
        modelIsPublic = isPublic
        modelMd5 = md5
    }

    fun clearZipCache() {
        // Removes the "zips" directory under the external files directory, if there is one.
        val zipPath = "${AppUtil.applicationContext.getExternalFilesDir(null)}/zips"
        val zipDir = File(zipPath)
        if (!zipDir.exists()) {
            return
        }
        FileUtils.deleteDirectory(zipDir.absolutePath)
    }

    fun startDownload(downloadUrl: String, isPublic: Int) {
        // 下载到本地文件
        val downloadPath = modelFilePath
        val file = File(downloadPath)

        // 文件不存在或为空时，重置已记录的下载大小
        if (!file.exists() || file.length() == 0L) {
            // Without a usable file, any recorded size is stale and is cleared so the next
            // progress callback records a fresh total.
            downloadSize = 0L
        }

        // Resumes from the current file length; the -1 end leaves the range open to the end of the
        // object.
        val range = Range(if (file.exists()) file.length() else 0L, -1L)

        downloadStatus = DownloadStatus.DOWNLOADING

        // 以'/'开头，去掉首个字符
        val url = if (downloadUrl.startsWith("/")) {
            downloadUrl.substring(1)
        } else {
            downloadUrl
        }
        val endpoint = UrlConfig.getImageBaseUrl(isPublic == 0)
        // 开始下载
        val downloader =
            DownloadManager.getDownloader(endpoint)

        // If no downloader exists for the endpoint, the status is set to FAIL at once; otherwise
        // DownloadProgressListener updates it.
        downloader?.download(downloadPath, UrlConfig.getBucketName(isPublic == 0), url,DownloadProgressListener(range), range)
            ?: markDownloadFailed()
    }

    /**
     * Returns true only when the file exists, its URL matches the saved one, its length does not
     * exceed the recorded size, and its MD5 matches; along the way it may delete the file and
     * reset the size.
     */
    fun isModelValid(modelUrl: String): Boolean {
        val downloadPath = modelFilePath
        val file = File(downloadPath)
        val downloadUrl = modelDownloadUrl
        if (file.exists()) {
            val length = file.length()
            // 预期已下载的长度大于期望下载的文件长度
            // url发生了变化
            if (modelUrl != downloadUrl || length > downloadSize) {
                file.delete()
                downloadSize = 0
                return false
            }
            // 校验md5
            val md5 = modelMd5
            // On a digest mismatch a partial file is kept, so startDownload resumes from its current
            // length. A complete file that mismatches is deleted so it is downloaded afresh.
            if (MD5.create().digestHex(file) == md5) {
                // 文件存在了，且校验md5匹配
                downloadStatus = DownloadStatus.SUCCESS
                return true
            }
            // For example, with a recorded size of 1000, a 1000-byte file with the wrong digest is
            // deleted, while a 600-byte file is kept for resuming.
            if (length == downloadSize) {
                file.delete()
                downloadSize = 0
            }

        } else {
            // With no file on disk, the size is cleared so the next download records it again.
            downloadSize = 0
        }
        return false
    }

    /**
     * Replaces the stored instrument list with these eight fixed entries;
     * ScoreInstrumentResManager copies this list only while its own cache is empty.
     */
    fun saveDefaultInstruments() {
        instruments = arrayListOf<ScoreInstrumentBean>().apply {
            add(ScoreInstrumentBean(1, "score/audioResource/xiaotiqin-2.zip", 2, "7b6180498a08c11ca247a543c78c7dd7"))
            add(ScoreInstrumentBean(1, "score/audioResource/danhuangguan-2.zip", 6, "103389dd6d5af817664080af3a2acf9f"))
            add(ScoreInstrumentBean(1, "score/audioResource/changdi-2.zip", 7, "2b7f949363e01cbd3bf5a34b51e6977a"))
            add(ScoreInstrumentBean(1, "score/audioResource/xiaohao-2.zip", 16, "630c62bf223331693cc31daedf159c85"))
            add(ScoreInstrumentBean(1, "score/audioResource/zhongtiqin-2.zip", 27, "d7a7e35064c309f867a2d5b8d7e933b4"))
            add(ScoreInstrumentBean(1, "score/audioResource/datiqin-2.zip", 28, "b7a329d9aa49b9d9beedf4662035bfdd"))
            add(ScoreInstrumentBean(1, "score/audioResource/sax-2.zip", 5, "aa22bdef1c745501abd72d5191542287"))
            add(ScoreInstrumentBean(1, "score/audioResource/yuanhao-2.zip", 21, "65c39d56cf2e8b5358ea5e51a2d98bf0"))
        }
    }
}
