/*
 * Handles bridge calls for score practice: fetching and unpacking a score archive into escaped XML
 * text and Base64 MIDI, handing measure timings and MIDI to ScoreAiManager, and starting or
 * interrupting a recording countdown. execute routes each method name to one private handler, and
 * every handler answers through the same BridgeCallback. downloadScore reuses a local copy whose
 * MD5 matches, or downloads it and then calls unzipAndParseScore on the main thread.
 * startCountDown runs prepareRecording, which checks that resources are ready and that microphone
 * permission is held before startCountdown shows the view. examId and questionId are shared state:
 * error events set them, and every later error report is tagged with them.
 */
package app.bridge2

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import lib.oss.download.DownloadManager
import lib.oss.download.Downloader
import app.activity.tracker.ActivityTracker
import app.activity.tracker.bridge.BridgeCallback
import app.activity.tracker.bridge.BridgeRequest
import app.activity.tracker.BridgeService
import permission.request.PermissionCallback
import permission.request.PermissionHelper
import lib.util.AppUtil.AppContextHolder
import com.jalroria.lib.util.ToastUtil as ToastUtil2
import app.file.FileUtils as ZipUtils
import app.audio.floatview.FloatAudioManager
import app.common.UrlConfig
import app.common.util.FileUtils
import app.common.util.Logger
import app.common.util.SentryReporter
import app.score.guide.ScoreCountdownView
import app.score.guide.ScoreProgressView
import com.jalroria.app.common.config.score.model.ScoreResManager
import com.jalroria.app.music.score.helper.ScoreAiManager
import com.sankuai.waimai.router.annotation.RouterService
import vendor.codec.binary.base64.Base64Utils
import java.io.File
import java.io.FileInputStream
import java.io.IOException

@RouterService
class ScoreBridgeService : BridgeService {
    companion object {
        private val TAG = ScoreBridgeService::class.java.simpleName
    }

    /**
     * Bound to the main looper, so a download finishing on another thread can unpack the score and
     * reply on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the most recent countdown view, so interruptAction can dismiss it; each startCountdown
     * call replaces it.
     */
    var countDownTimer: ScoreCountdownView? = null
    /**
     * Empty until a recordSingErrEvent call stores it, and then reused to tag every later error
     * report from this instance.
     */
    private var examId: String = ""
    private var questionId: String = ""

    /**
     * Dispatches by method name and sends an error for unknown names. removeScore passes
     * the callback to clearScoreRes, which replies with success.
     */
    override fun execute(bridgeRequest: BridgeRequest, callback: BridgeCallback) {
        Logger.debug(TAG, "execute: ${bridgeRequest.method}")
        when (bridgeRequest.method) {
            "startRecord" -> {
                startRecord(bridgeRequest.params, callback)
            }

            "downloadScore" -> {
                downloadScore(bridgeRequest.params, callback)
            }

            "setMeasureData" -> {
                setMeasureData(bridgeRequest.params, callback)
            }

            "removeScore" -> {
                clearScoreRes(bridgeRequest.params, callback)
            }

            "interruptAction" -> {
                interruptAction(bridgeRequest.params, callback)
            }

            "playFinished" -> {
                onPlayFinished(bridgeRequest.params, callback)
            }

            "recordSingErrEvent" -> {
                onRecordSingError(bridgeRequest.params, callback)
            }

            "startCountDown" -> {
                prepareRecording(bridgeRequest.params, callback)
            }

            else ->
                callback.onError("method not supported!")
        }
    }


    /**
     * Replies once, with an error or with the map built by unzipAndParseScore. Floating audio is
     * stopped first, and countingIn is cleared, so a later countdown is not refused as already
     * running.
     */
    private fun downloadScore(params: Map<String, Any?>?, bridgeCallback: BridgeCallback?) {
        FloatAudioManager.stop(AppContextHolder.getContext(), true)
        ScoreAiManager.countingIn = false
        if (params == null) {
            SentryReporter.reportError(examId, questionId, "download_param_exception")
            bridgeCallback?.onError("params must not be empty!")
            return
        }
        val currentActivity = ActivityTracker.getCurrentActivity()
        if (currentActivity != null) {
            val contentView = currentActivity.findViewById<View>(android.R.id.content)
            // Keeps the screen on while the score loads and is used; this method never clears the
            // flag.
            contentView.keepScreenOn = true
        }
        // A missing key becomes "" and so fails the emptiness check below; only String values are
        // tested for emptiness.
        val scoreId = params["scoreId"] ?: ""
        val resUrl = params["resourceUrl"] ?: ""
        val resMD5 = params["resourceMD5"] ?: ""
        val wit = params["wit"] ?: ""
        if (scoreId is String && scoreId.isEmpty()
            || resUrl is String && resUrl.isEmpty()
            || resMD5 is String && resMD5.isEmpty()
            || wit is String && wit.isEmpty()
        ) {
            SentryReporter.reportError(examId, questionId, "download_param_exception")
            bridgeCallback?.onError("params exception!")
            return
        }
        // Drops the leading slash and the first path segment. For example, "/res/scores/a1.zip"
        // gives resPath "res/scores/a1.zip", index 4 and fileName "scores/a1.zip". With no slash,
        // indexOf returns -1, so index is 0 and fileName is the whole path.
        val resPath = (resUrl as String).removePrefix("/")
        val index: Int = resPath.indexOf("/") + 1
        val fileName = resPath.substring(index)
        val dirPath = AppContextHolder.getContext().getExternalFilesDir(null)
        val baseDir = File("$dirPath/")
        val target: File = File(baseDir, fileName)
        // Rejects names such as "../x.zip" whose canonical path resolves outside the app's
        // external files directory.
        if (!isInsideDir(baseDir, target)) {
            SentryReporter.reportError(examId, questionId, "download_param_exception")
            bridgeCallback?.onError("params exception!")
            return
        }
        // A cached file is reused only when its MD5 matches. Otherwise it is deleted and fetched
        // again, so a partial or stale copy is never unpacked.
        if (target.exists()) {
            if (FileUtils.checkMd5(resMD5.toString(), target)) {
                unzipAndParseScore(target, fileName, wit.toString(), bridgeCallback)
                return
            } else target.delete()
        }
        // 下载文件
        val createFilePath: String? = FileUtils.createFile("", fileName, false)
        if (createFilePath == null) {
            bridgeCallback?.onError("create local file failed!")
            return
        }

        // The object key is the full resPath, including the first segment that fileName drops.
        val downloadSession = DownloadManager.getClient(UrlConfig.getImageBaseUrl(true))
        if (downloadSession != null) {
            downloadSession.downloadFile(
                createFilePath,
                UrlConfig.getBucketName(true),
                resPath,
                object : Downloader.DownloadListener {
                    override fun onSuccess() {
                        // The file is opened from the path the download was written to, not from
                        // target, which was built under the external files directory.
                        val target: File = File(createFilePath)
                        mainHandler.post {
                            unzipAndParseScore(target, fileName, wit.toString(), bridgeCallback)
                        }
                    }


                    // Unlike onSuccess, this replies without posting to the main thread.
                    override fun onFailure(code: String, errorMessage: String) {
                        bridgeCallback?.onError("download file failed!")
                        SentryReporter.reportError(examId, questionId, "download_error")
                    }
                })
        } else bridgeCallback?.onError("create local file failed!")
    }

    /**
     * Appending the separator means baseDir itself, or a sibling whose name only starts with the
     * same text, does not count as inside. canonicalPath resolves ".." and symlinks, and any
     * IOException counts as outside.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath
            file.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Unpacks next to the archive, then replies with keys "xml", "mid" and "bpm".
     * extractCoursewareFiles must return at least two paths, with the XML first and the MIDI
     * second.
     */
    private fun unzipAndParseScore(
        target: File,
        fileName: String,
        wit: String,
        bridgeCallback: BridgeCallback?
    ) {
        val targetDir = target.parentFile
        if (targetDir == null || !targetDir.exists()) {
            bridgeCallback?.onError("get local file failed!")
            return
        }
        val dirPath = targetDir.absolutePath
        // The base name is cut at the first dot of the whole relative name. For example,
        // "scores/a1.zip" gives targetName "scores/a1" and the destination ".../zips/scores/a1".
        val dotIndex = fileName.indexOf(".")
        val targetName = fileName.substring(0, dotIndex)
        // 解压到 zips/<文件名> 目录
        val zipDestDir = File("$dirPath/zips/$targetName")
        if (!zipDestDir.exists()) {
            zipDestDir.mkdirs()
        }
        val zipDesDir = zipDestDir.absolutePath
        val extractPaths = ZipUtils.extractCoursewareFiles(target, zipDesDir, wit)
        if (extractPaths == null) {
            SentryReporter.reportError(examId, questionId, "unzip_error")
            bridgeCallback?.onError("extract Zip file fails!")
            return
        } else if (extractPaths.size < 2) {
            SentryReporter.reportError(examId, questionId, "unzip_file_lack")
            bridgeCallback?.onError("Zip file lack xml or mid!")
            return
        }

        val responseMap = HashMap<String, Any>()
        try {
            // 读取xml文件
            val xmlTarget = File(extractPaths[0])
            val inXml = FileInputStream(xmlTarget)
            // Sizes each buffer from available() and reads once, so the whole file is expected in
            // a single read.
            val xml = ByteArray(inXml.available())
            inXml.read(xml)
            inXml.close()
            // Escapes double quotes, LF and CR so the text can be embedded in a quoted string. For
            // example, a"b followed by a newline becomes a\"b\n.
            responseMap["xml"] = String(xml, Charsets.UTF_8)
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
            // 读取midi生成 Base64
            val midiTarget = File(extractPaths[1])
            val inMidi = FileInputStream(midiTarget)
            val mid = ByteArray(inMidi.available())
            inMidi.read(mid)
            inMidi.close()
            val midiBase64String = Base64Utils.encodeToString(mid)
            responseMap["mid"] = midiBase64String
            // The reported tempo is fixed at 60 and does not come from the score files.
            val realBpm = 60
            Logger.info(TAG, "exam sing bpm" + realBpm)
            responseMap["bpm"] = realBpm
            // A MIDI handling failure is only reported; the caller still receives the XML and MIDI
            // as a success.
            try {
                // 将midi数据交给ScoreAiManager
                ScoreAiManager.handleMidiBuffer(mid, extractPaths[1])
            } catch (e: Exception) {
                e.printStackTrace()
                SentryReporter.reportError(examId, questionId, "midi_parse_error")
            }
            Logger.info(TAG, "callback bpm :" + responseMap)
            bridgeCallback?.onSuccess(responseMap)
        } catch (e: IOException) {
            e.printStackTrace()
            SentryReporter.reportError(examId, questionId, "xml_parse_error")
            bridgeCallback?.onError("callback failed!")
            Logger.info(TAG, "callback failed")
        }

    }

    /**
     * Always replies with success, whether or not a countdown was showing.
     */
    private fun interruptAction(params: Map<String, Any?>?, bridgeCallback: BridgeCallback?) {
        countDownTimer?.dismiss()
        ScoreAiManager.handleStop(ScoreAiManager.StopAction.STOP_INTERRUPT)
        bridgeCallback?.onSuccess(null)
    }

    private fun onPlayFinished(params: Map<String, Any?>?, bridgeCallback: BridgeCallback) {
        bridgeCallback.onSuccess(null)
    }


    private fun onRecordSingError(params: Map<String, Any?>?, bridgeCallback: BridgeCallback) {
        if (params == null) {
            SentryReporter.reportError("", "", "record_param_error")
            bridgeCallback.onError("params must not be empty!")
            return
        }
        // Stores the IDs for later reports. These casts require all three values to be present as
        // Strings.
        examId = params["examId"] as String
        questionId = params["questionId"] as String
        val message = params["message"] as String
        SentryReporter.reportError(examId, questionId, message)
        bridgeCallback.onSuccess(null)
    }

    private fun clearScoreRes(params: Map<String, Any?>? = null, bridgeCallback: BridgeCallback? = null) {
        ScoreResManager.clearZipCache()
        bridgeCallback?.onSuccess(null)
    }

    /**
     * scoreId is only validated and is not forwarded. The list must be non-empty, and each element
     * can be any Number; for example, [0.0, 2.5] becomes [0.0f, 2.5f].
     */
    private fun setMeasureData(params: Map<String, Any?>?, bridgeCallback: BridgeCallback) {
        if (params == null) {
            bridgeCallback.onError("params must not be empty!")
            return
        }
        val scoreId = params["scoreId"]
        val measureStartTimes = params["measureStartTimes"] as? ArrayList<Float>
        Logger.info(TAG, "measureStartTimes:$measureStartTimes")
        if ((scoreId is String) && scoreId.isNotEmpty() && (measureStartTimes is ArrayList<*>) && measureStartTimes.isNotEmpty()) {
            // Flutter's codec hands each Dart double over as a Double: the manager keeps Floats.
            ScoreAiManager.setMeasureStartTimes((measureStartTimes as ArrayList<*>).mapTo(ArrayList()) { (it as Number).toFloat() })
            bridgeCallback.onSuccess(null)
        } else bridgeCallback.onError("params error!")
    }

    private fun startRecord(params: Map<String, Any?>?, bridgeCallback: BridgeCallback?) {
    }


    /**
     * Runs only after prepareRecording has confirmed resources and permission. countingIn blocks a
     * second countdown until a download clears it. scoreType must arrive as an Int, and the
     * manager is bound to the activity and set to live mode before the view starts.
     */
    private fun startCountdown(activity: Activity, params: Map<String, Any?>?, bridgeCallback: BridgeCallback?) {
        if (ScoreAiManager.countingIn) {
            bridgeCallback?.onError("countdown now")
            return
        }
        if (params == null) {
            bridgeCallback?.onError("params must not be empty!")
            return
        }
        val scoreType = params["scoreType"]
        if (scoreType !is Int) {
            bridgeCallback?.onError("params type error!")
            return
        }
        Logger.info(TAG, "start countdown scoreType:$scoreType")
        ScoreAiManager.bindActivity(activity)
        ScoreAiManager.startLiveMode()
        countDownTimer = ScoreCountdownView(activity)
        countDownTimer!!.initView()
        countDownTimer!!.startCountdown(scoreType)
        bridgeCallback?.onSuccess(null)
    }

    /**
     * Checks run in a fixed order: current activity, then score resources, then RECORD_AUDIO. Each
     * failure replies with an error, and only when both checks pass does startCountdown run,
     * either directly or from the permission callback.
     */
    private fun prepareRecording(params: Map<String, Any?>?, bridgeCallback: BridgeCallback?) {
        val activity = ActivityTracker.getCurrentActivity()
        if (activity != null) {
            val progressView = ScoreProgressView()
            val resReady = progressView.isResReady
            // When resources are not ready, a progress view is shown and the call fails, so the
            // page must call again once the download finishes.
            if (!resReady) {
                progressView.attach(activity)
                progressView.refreshState()
                bridgeCallback?.onError("score res downloading")
                return
            }
            val recordsPermissions = Manifest.permission.RECORD_AUDIO
            val hasPermissions = PermissionHelper.hasPermissions(activity, recordsPermissions)
            if (!hasPermissions) {
                PermissionHelper.requestPermissions(
                    activity,
                    arrayOf(recordsPermissions),
                    object : PermissionCallback {
                        override fun onDenied(
                            onceDeniedPermissions: MutableList<String>,
                            alwaysDeniedPermissions: MutableList<String>
                        ) {
                            // Any denial, whether once or permanent, shows a toast, opens the app
                            // settings screen and fails the call.
                            ToastUtil2.showToast(activity, "该功能需要使用录音权限")
                            PermissionHelper.openAppSettings(activity)
                            bridgeCallback?.onError("record permission denied")
                        }

                        override fun onGranted(permissions: MutableList<String>) {
                            Logger.info(TAG, "grant permission")
                            startCountdown(activity, params, bridgeCallback)
                        }
                    })
            } else {
                startCountdown(activity, params, bridgeCallback)
            }
        }  else bridgeCallback?.onError("get current activity null")

    }
}
