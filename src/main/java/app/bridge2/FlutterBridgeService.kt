/*
 * Answers method calls coming over the Flutter bridge: execute takes a BridgeRequest, picks a
 * handler by its method name, and each handler reads its own keys from the params map and reports
 * back through the BridgeCallback with onSuccess or error. Handlers cover OSS upload, download and
 * URL signing, key-value storage, event tracking, the clipboard, launching another app, saving
 * local, downloaded or PDF-derived images to the public pictures folder, and a generic HTTP
 * passthrough built on the nested ApiService. Slow work runs on IO or library threads and reports
 * later, so a handler may return before its callback fires. The companion keeps a callback table
 * keyed by message name, shared by all instances, which sendMessage drains.
 */
package app.bridge2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.jalroria.lib.biz.network.BizCall
import com.jalroria.lib.storage.kv.StorageManager
import com.sankuai.waimai.router.annotation.RouterService
import app.activity.tracker.bridge.BridgeCallback
import app.activity.tracker.bridge.BridgeRequest
import app.activity.tracker.BridgeService
import app.audio.floatview.FloatAudioManager
import app.common.UrlConfig
import app.common.util.FileUtils
import app.common.util.Logger
import app.common.util.StatisticTracker
import app.pdf.PdfConverter
import app.relogin.LoginExpiredCallback
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import lib.oss.download.DownloadManager
import lib.oss.download.Downloader as OssDownloader
import com.jalroria.lib.upload.core.UploadManagerFactory
import com.jalroria.lib.upload.core.UploadRequest as OssFile
import com.jalroria.lib.upload.core.Uploader as OssUploader
import lib.network.ApiServiceFactory
import lib.util.AppUtil
import lib.util.JsonUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

@RouterService
class FlutterBridgeService: BridgeService {

    /**
     * Log tag for execute and upload messages; the network callback logs under its own literal
     * tag.
     */
    private val tag = "BaseBridgeServicess"

    companion object companion {

        /**
         * Holds one callback per message name for all instances; registering the same key again
         * replaces the earlier callback.
         */
        private val callbacks = HashMap<String, BridgeResultCallback>()

        /**
         * Does nothing when no callback is registered under key; data is passed through unchanged,
         * including null.
         */
        fun dispatchEvent(key: String, data: Any?) {
            callbacks[key]?.accept(data)
        }

        fun registerCallback(key: String, callBack: BridgeResultCallback) {
            callbacks[key] = callBack
        }

        /**
         * sendMessage calls this right after dispatching, so a registered callback receives at
         * most one generic message before it must be registered again.
         */
        fun unregisterCallback(key: String) {
            callbacks.remove(key)
        }
    }

    /**
     * Routes on the exact, case-sensitive method string, so a name such as "UploadImage" falls
     * through to the not-supported error; each handler reports through callback itself, the
     * asynchronous ones only after their work ends.
     */
    override fun execute(bridgeRequest: BridgeRequest, callback: BridgeCallback) {
        Logger.log(tag, "execute: ${bridgeRequest.method}")
        when (bridgeRequest.method) {
            "uploadImage" -> uploadImage(bridgeRequest.params, callback)
            "downloadOssFile" -> downloadOssFile(bridgeRequest.params, callback)
            "storageSet" -> storageSet(bridgeRequest.params, callback)
            "storageGet" -> storageGet(bridgeRequest.params, callback)
            "log" -> logEvent(bridgeRequest.params, callback)
            "copyText" ->copyText(bridgeRequest.params, callback)
            "sendMessage" -> sendMessage(bridgeRequest.params, callback)
            "isPlatformSupport" -> isPlatformSupport(bridgeRequest.params, callback)
            "savePDFToPhoto" -> savePdfToPhoto(bridgeRequest.params, callback)
            "saveNetworkImageToPhoto" -> saveNetworkImageToPhoto(bridgeRequest.params, callback)
            "saveImageToPhoto" -> saveImageToPhoto(bridgeRequest.params, callback)
            "getDomainConfig" -> getDomainConfig(callback)
            "getOssFileUrl" -> getOssFileUrl(bridgeRequest.params, callback)
            "openApp" -> openApp(bridgeRequest.params, callback)
            "networkRequest" -> networkRequest(bridgeRequest.params, callback)
            "collectionUserInfo" -> {
                // Broadcasts only within this process; success is reported at once, without
                // waiting for any receiver.
                Intent("collection_user_info").let {
                    LocalBroadcastManager.getInstance(AppUtil.getApplication()).sendBroadcast(it)
                }
                callback.onSuccess(null)
            }
            else -> callback.error("method not supported!")
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false here; a returned PackageInfo means it is installed.
     */
    fun isPackageInstalled(packageName: String): Boolean {
        val packageInfo: PackageInfo
        try {
            packageInfo = AppUtil.getApplication().packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }
        return  packageInfo != null
    }

    /**
     * Copies the file at path byte for byte into the public Pictures directory under a millisecond
     * timestamp name, then asks the media scanner to index it so gallery apps list it. Returns the
     * new absolute path, or null when any step throws, such as a missing source file. It does
     * blocking I/O, so both callers run it on Dispatchers.IO.
     */
    private fun saveImageToGallery(path: String): String? {
        val storage = Environment.getExternalStorageDirectory()
        val appDir = File(storage.absolutePath + File.separator + Environment.DIRECTORY_PICTURES)
        val fileName = "acme_" + System.currentTimeMillis() + ".png"
        val file = File(appDir, fileName)
        var inChannel : FileChannel ?= null
        var outChannel : FileChannel ?= null
        return try {
            val imageFile = File(path)
            inChannel =  FileInputStream(imageFile).channel
            outChannel =  FileOutputStream(file).channel
            // transferFrom copies from position 0 up to the full source size in one call.
            outChannel!!.transferFrom(inChannel, 0, inChannel!!.size())
            // The scan broadcast is sent only after the copy, so the scanner sees the finished
            // file.
            AppUtil.getApplication().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            file.absolutePath
        } catch (e : Exception) {
            //fail
            null
        }finally {
            // Both channels are closed whether the copy succeeded or not; either may still be null
            // if opening its stream threw.
            inChannel?.close()
            outChannel?.close()
        }
    }

    /**
     * Drops one leading slash, so "/img/a.png" is signed as "img/a.png", then signs it for the
     * private bucket passing 3600 * 24 = 86400 as the validity. A null signing result becomes an
     * empty string.
     */
    private fun getSignedUrl(objectKey: String): String {
        var expectObjectKey = objectKey
        if (expectObjectKey.startsWith("/")) {
            expectObjectKey = expectObjectKey.substring(1)
        }
        var url: String? = ""
        DownloadManager.getSigner(UrlConfig.getResourceBaseUrl()).let {
            url = it.signUrl(UrlConfig.getPrivateBucket(), expectObjectKey, 3600 * 24L)
        }
        return url ?: ""
    }

    /**
     * text must be a String; it goes to the clipboard as plain text under the label "OcrText" and
     * success carries an empty map. Missing text and missing params give the same empty-params
     * error.
     */
    fun copyText(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            val text: Any? = it["text"]
            text?.let {
                if (text is String) {
                    val clipboardManager = AppUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("OcrText", text)
                    clipboardManager.setPrimaryClip(clip)
                    val result = HashMap<String, Any?>()
                    callback.onSuccess(result)
                } else {
                    callback.error("param type error!")
                }
            }?:callback.error("paras must not be empty!")
        }?: callback.error("paras must not be empty!")
    }

    fun networkRequest(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            // path is cast straight to String, so a missing or non-String path throws rather than
            // reporting an error; host, httpMethod, body and header are all optional.
            val baseUrl = it["host"] as String?
            val method = it["path"] as String //not nullable
            val httpMethod = it["httpMethod"] as String?
            val bodyParmas = it["body"] as MutableMap<String, Any?>?
            val header = it["header"] as MutableMap<String, Any?>?

            //当前的接口写法，需要接收一个完整的url而不是只用base、method分开
            val url = if (baseUrl.isNullOrEmpty()) {
                // With no host the API base URL is prefixed, so path "/user/info" becomes
                // getApiBaseUrl() + "/user/info"; a given host is joined the same way with no
                // separator added, so the path must bring its own leading slash.
                UrlConfig.getApiBaseUrl() + method
            } else {
                baseUrl + method
            }
            var call : BizCall<Any?>? =  null
            // Only an httpMethod equal to "get" ignoring case, such as "GET", sends a GET with the
            // body entries as query parameters; null, empty or any other value such as "put" sends
            // a POST whose body is the map serialized to JSON.
            if (!httpMethod.isNullOrEmpty() && httpMethod.equals("get", true)) {
                call = ApiServiceFactory.create(ApiService::class.java).getRequest(url, header?: HashMap(), bodyParmas ?: HashMap())
            }else {
                call = ApiServiceFactory.create(ApiService::class.java)
                    .postRequest(
                        url,
                        header ?: HashMap(),
                        RequestBody.create(
                            MediaType.parse("application/json;charset=utf-8"),
                            JsonUtils.toJson(bodyParmas ?: HashMap<String, Any?>())
                        )
                    )
            }
            // LoginExpiredCallback splits the response into data or an error code and message;
            // only the message reaches Flutter, while the code is just logged.
            call.enqueue(object : LoginExpiredCallback<Any?>() {
                override fun onErrorMessage(errorCode: Int, errorMessage: String) {
                    Logger.log("FlutterNetworkCallback", "dealCommonError: errorCode  $errorCode  errorMessage  $errorMessage")
                    callback.error(errorMessage)
                }
                override fun onData(data: Any?) {
                    Logger.log("FlutterNetworkCallback", "onData: data $data")
                    callback.onSuccess(data)
                }
            })

        } ?: callback.error("paras must not be empty!")
    }

    fun uploadImage(params: Map<String, Any?>?, callback: BridgeCallback) {
        Logger.log(tag, "execute: $params")
        params?.let {
            // All three types are checked up front, so an isPrivateBucket of 1L or "1" is rejected
            // before any file access.
            if (it["imagePathKey"] !is String || it["objectKey"] !is String || it["isPrivateBucket"] !is Int) {
                callback.error("paras error!")
                return
            }
            val objectKey = it["objectKey"] as String // not nullable
            val imagePathKey = it["imagePathKey"] as String //not nullable
            val isPrivateBucket = it["isPrivateBucket"] as Int
            // Empty strings pass the type check, so they are refused separately here.
            if (objectKey.isEmpty() || imagePathKey.isEmpty()) {
                callback.error("parm ossKey or imagePathKey must not be empty!")
                return
            }
            // 0 uploads to the public bucket and 1 to the private one; any other Int, such as 2,
            // passed the type check but is refused here.
            when (isPrivateBucket) {
                0 -> uploadFileToOss(imagePathKey, false, objectKey, callback)
                1 -> uploadFileToOss(imagePathKey, true, objectKey, callback)
                else -> callback.error("Parm isPrivateBucket must be 0 or 1!")
            }
        } ?:callback.error("paras must not be empty!")
    }

    /**
     * 下载oss文件到本地
     */
    fun downloadOssFile(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            // The early returns leave the whole function, so the code after this block only runs
            // with an Int isPrivateBucket and a String objectKey.
            if (it["isPrivateBucket"] !is Int) {
                callback.error("isPrivateBucket type error!")
                return
            }
            if (it["objectKey"] !is String) {
                callback.error("objectKey type error!")
                return
            }
        } ?: run {
            callback.error("paras must not be empty!")
            return
        }
        val objectKey = params!!["objectKey"] as String
        // FileUtils derives the local target path from the object key; a null path stops here
        // before any download client is asked for.
        val localFilePath = FileUtils.createDownloadFile(objectKey)
        if (localFilePath == null) {
            callback.error("create local file failed!")
            return
        }
        // Only exactly 1 selects the private bucket; 0, 2 or any other Int downloads from the
        // public bucket.
        val isPrivate = (params!!["isPrivateBucket"] == 1)
        // The client is chosen by the bucket's image base URL; a null client is reported as an
        // error instead of downloading.
        DownloadManager.getClient(
            UrlConfig.getImageBaseUrl(
                isPrivate
            )
        )?.let {
            it.download(localFilePath,
                UrlConfig.getBucketName(isPrivate),
                objectKey,
                object : OssDownloader.DownloadListener {
                    // Success returns the local path under filePath, so Flutter reads the file
                    // from there.
                    override fun onSuccess() {
                        val result = HashMap<String, Any?>()
                        result["filePath"] = localFilePath
                        callback.onSuccess(result)
                    }

                    // Failure codes and messages are replaced by one fixed error text.
                    override fun onFailure(errorCode: String, errorMessage: String) {
                        callback.error("download file failed!")
                    }
                })
        } ?: callback.error("create local file failed!")
    }

    /**
     * 上传图片到oss指定bucket
     */
    private fun uploadFileToOss(
        imagePath: String,
        isPrivate: Boolean,
        objectKey: String,
        callback: BridgeCallback
    ) {
        val file = File(imagePath)
        // A missing file is reported before any uploader is requested.
        if (!file.exists()) {
            callback.error("Image file does not exist!")
            return
        }
        // Private uploads use the private bucket with the resource base URL as signing host;
        // public ones use the public bucket with the CDN base URL.
        val bucketName = if (isPrivate) UrlConfig.getPrivateBucket() else UrlConfig.getPublicBucket()
        val signHost = if (isPrivate) UrlConfig.getResourceBaseUrl() else UrlConfig.getCdnBaseUrl()
        var ossFile = OssFile(file, bucketName, objectKey)
        UploadManagerFactory.getUploader(signHost)?.upload(ossFile, object : OssUploader.UploadCallback {
            // Success echoes the requested objectKey rather than anything read from the returned
            // request.
            override fun onSuccess(file: OssFile) {
                val result = HashMap<String, Any?>()
                result["objectKey"] = objectKey

                Logger.log(tag, "上传成功: $file")
                callback.onSuccess(result)
            }

            // The error code and message are dropped; Flutter gets one fixed upload-failure text.
            override fun onFailure(file: OssFile, errorCode: String, errorMessage: String) {
                Logger.log(tag, "上传失败: ")
                callback.error("上传失败")
            }
        })
    }

    /**
     * Takes no params and returns three domains: fileDomain from the static base URL, hybridDomain
     * from the hybrid base URL and wechatDomain from the H5 base URL.
     */
    fun getDomainConfig(callback: BridgeCallback) {
        val apiBaseUrl = UrlConfig.getStaticBaseUrl()
        val l5BaseUrl = UrlConfig.getHybridBaseUrl()
        val result = HashMap<String, Any?>()
        result["fileDomain"] = apiBaseUrl
        result["hybridDomain"] = l5BaseUrl
        result["wechatDomain"] = UrlConfig.getH5BaseUrl()
        callback.onSuccess(result)
    }

    fun getOssFileUrl(params: Map<String, Any?>?, callback: BridgeCallback?) {
        params?.let {
            // objectKeys is cast to List<String> without a check, so a missing list throws before
            // anything is launched.
            val objectKeys = it["objectKeys"] as List<String> // not nullable
            // Each key is signed on IO and awaited before the next one starts, so keys are signed
            // one at a time and urls keeps the order of objectKeys; ["a", "/b"] yields the URLs
            // for a and b in that order. Callbacks run on Main.
            GlobalScope.launch(Dispatchers.Main){
                val urls = ArrayList<String>()
                for (objectKey in objectKeys) {
                    val result = async((Dispatchers.IO)) {
                        getSignedUrl(objectKey)
                    }.await()
                    urls.add(result)
                }
                // Only an empty objectKeys list leaves urls empty, since a null signing result
                // still adds an empty string.
                if (urls.isNotEmpty()) {
                    val result = HashMap<String, Any?>()
                    result["urls"] = urls
                    callback?.onSuccess(result)
                } else {
                    callback?.error("sign url size is 0")
                }
            }
        } ?:callback?.error("paras must not be empty!")
    }

    fun storageGet(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            // key is cast to String without a check; a stored null, or nothing stored, answers
            // onSuccess(null) rather than a map holding a null value.
            val key = it["key"] as String //Cannot be null
            val value : Any? = StorageManager.getInstance().get(key)
            value?.let{
                val result = HashMap<String, Any?>()
                result["value"] = value
                callback.onSuccess(result)
            }?:callback.onSuccess(null)
        } ?:callback.error("paras must not be empty!")
    }

    /**
     * Only scene 1 is known: it reports isSupport 1 on API 21 or higher and 0 below, such as 0 on
     * API 19. Another Int such as 2 is reported as unsupported, while a non-Int such as "1" or 1L
     * gets a type error, because the first branch compares with an Int 1.
     */
    fun isPlatformSupport(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            val scene = it["scene"]
            scene?.let{
                when(scene) {
                    1 -> {
                        // 21 is the same minimum API that savePdfToPhoto checks, so scene 1 lets
                        // Flutter learn in advance whether that call can work.
                        val supportVersion = Build.VERSION.SDK_INT >= 21
                        val result = HashMap<String, Any?>()
                        result["isSupport"] = if (supportVersion) 1 else 0
                        callback.onSuccess(result)
                        return
                    }
                    is Int->{
                        callback.error("scene not supported!")
                    }
                    else ->{
                        callback.error("param type error!")
                        return
                    }
                }

            }?: callback.error("param must not be empty!")
        }?:callback.error("paras must not be empty!")

    }

    /**
     * messageName must be a String. The two profile keys share one local refresh broadcast, the
     * audio key stops the floating player, and any other name is handed with params["data"] to the
     * callback registered under it. Success is reported whether or not a receiver or callback
     * existed.
     */
    fun sendMessage(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            if (it["messageName"] !is String) {
                callback.error("paras error!")
                return
            }
            val messageName = it["messageName"] as String
            when(params["messageName"]){
                "BYUpdateAvatarEventKey","BYUpdateUserProfileEventKey" ->{
                    Intent("action_refresh_profile").let {
                        LocalBroadcastManager.getInstance(AppUtil.getApplication()).sendBroadcast(it)
                    }
                }
                "BYOnPaperAudioPlayedEventKey"->{
                    FloatAudioManager.stop(AppUtil.getApplication())
                }
                else->{
                    // Dispatch comes before unregister, so the callback still runs; swapping the
                    // two would drop the message.
                    dispatchEvent(messageName, params["data"])
                    unregisterCallback(messageName)
                }
            }
            callback.onSuccess(null)

        } ?:callback.error("paras must not be empty!")
    }

    fun storageSet(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            // key is cast to String without a check; value may be any type, including null, and is
            // stored as it is through StorageManager.
            val key = it["key"] as String
            val value : Any? = params["value"]
            StorageManager.getInstance().put(key, value)
            callback.onSuccess(null)
        } ?:callback.error("paras must not be empty!")
    }

    fun logEvent(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            // eventId must be a String and eventType an Int, both cast without a check; ext is
            // optional and may be null. Success is reported right after tracking.
            val eventId = it["eventId"] as String
            val eventGroupId = it["eventType"] as Int
            val paramMap = it["ext"] as Map<String, Any?>?
            StatisticTracker.trackEventWithCount(eventId, eventGroupId, paramMap)
            callback.onSuccess(null)
        } ?:callback.error("paras must not be empty!")
    }

    /**
     * targetUrl is used as a package name, not a URL: it must be installed and have a launch
     * intent, and the app is started from the application context. The not-installed and
     * no-launch-intent cases send the same error text.
     */
    fun openApp(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            val targetUrl : Any? = it["targetUrl"]
            targetUrl?.let {
                if (targetUrl is String) {
                    if (isPackageInstalled(targetUrl)) {
                        val mAddress = AppUtil.getApplication().packageManager.getLaunchIntentForPackage(targetUrl)
                        if (mAddress == null) {
                            callback.error("找不到对应的APP")
                            return
                        }
                        AppUtil.getApplication().startActivity(mAddress)
                        val result = HashMap<String, Any?>()
                        callback.onSuccess(result)
                    }else {
                        callback.error("找不到对应的APP")
                    }
                }else {
                    callback.error("param type error!")
                }
            }?:callback.error("paras must not be empty!")
        } ?:callback.error("paras must not be empty!")
    }

    /**
     * The path must be a non-empty String. The copy runs on IO while the result is handled on
     * Main, and success wraps the one gallery path in a single-element imageArray list.
     */
    fun saveImageToPhoto(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            val oldImagePath : Any? = it["imagePath"]
            oldImagePath?.let {
                if (oldImagePath is String) {
                    if (oldImagePath.isNotEmpty()) {
                        GlobalScope.launch(Dispatchers.Main) {
                            val resultPath = async(Dispatchers.IO) {
                                saveImageToGallery(oldImagePath)
                            }.await()
                            if (resultPath == null) {
                                callback.error("save image to gallery fail!")
                            } else {
                                val result = HashMap<String, Any?>()
                                result["imageArray"] = listOf(resultPath)
                                callback.onSuccess(result)
                            }
                        }
                    } else {
                        callback.error("param must not be empty!")
                    }
                }else {
                    callback.error("param type error!")
                }
            }?:callback.error("paras must not be empty!")
        } ?:callback.error("paras must not be empty!")
    }

    /**
     * Downloads imageUrl into the app's external files directory under a millisecond timestamp
     * name, then copies it into the public Pictures directory with saveImageToGallery. Unlike
     * saveImageToPhoto, success carries null rather than the gallery path.
     */
    fun saveNetworkImageToPhoto(params: Map<String, Any?>?, callback: BridgeCallback) {
        params?.let {
            val imageUrl = it["imageUrl"]
            if (imageUrl !is String) {
                callback.error("imageUrl type error!")
                return
            }
            val fileName = "acme-" + System.currentTimeMillis() + ".png"
            val fileFolder = AppUtil.getApplication().getExternalFilesDir(null)
            val file = File("$fileFolder/", fileName)
            // A file already there under the same name is removed first, so the download writes a
            // fresh file.
            if (file.exists()) {
                file.delete()
            }
            val filePath = file.absolutePath
            if (filePath == null) {
                callback.error("create local file failed!")
                return
            }
            // The task only runs at task.start(), after the path and listener are set, so no event
            // can arrive before the listener exists.
            val task = FileDownloader.getImpl().create(imageUrl)
            task.setPath(filePath)
            task.setListener(object : FileDownloadListener() {
                // progress, paused, pending and warn do nothing; only completed and error reach
                // the bridge callback.
                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                override fun completed(task: BaseDownloadTask) {
                    // The copy is moved to IO and the callback to Main; the downloaded file in the
                    // app directory is left in place after copying.
                    GlobalScope.launch(Dispatchers.Main) {
                        val resultPath = async(Dispatchers.IO) {
                            saveImageToGallery(filePath)
                        }.await()
                        if (resultPath == null) {
                            callback.error("save image to gallery fail!")
                        } else {
                            callback.onSuccess(null)
                        }
                    }
                }

                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    // Any download error gets one fixed message; the Throwable is not passed on.
                    callback.error("download file failed!")
                }

                override fun warn(task: BaseDownloadTask) {

                }

            })
            task.start()
        } ?:callback.error("paras must not be empty!")
    }

    fun savePdfToPhoto(params: Map<String, Any?>?, callback: BridgeCallback?) {
        // The API check runs before params are read, so below API 21 even empty params get the
        // version error.
        if (Build.VERSION.SDK_INT < 21) {
            callback?.error("system version is not supported!")
            return
        }
        params?.let {
            val pdfPath = it["filePath"]
            pdfPath?.let {
                if (pdfPath is String) {
                    if (pdfPath.isNotEmpty()) {
                        GlobalScope.launch(Dispatchers.Main){
                            // async without a dispatcher inherits Dispatchers.Main from launch, so
                            // the conversion runs in the Main context.
                            val pdfResult = async {
                                PdfConverter.companion.convertPdfToImages(pdfPath)
                            }.await()
                            // Result code 0 returns pdfResult.path as imageArray; codes 1 and 2
                            // have their own messages, and any other code gets a generic
                            // save-failure message.
                            when(pdfResult.code){
                                0 ->{
                                    val result = HashMap<String, Any?>()
                                    result["imageArray"] = pdfResult.path
                                    callback?.onSuccess(result)
                                }
                                1 ->{
                                    callback?.error("文件格式错误")
                                }
                                2 ->{
                                    callback?.error("文件不存在，请检查")
                                }
                                else ->{
                                    callback?.error("保存失败")
                                }
                            }
                        }
                    } else {
                        callback?.error("param must not be empty!")
                    }
                }else {
                    callback?.error("param type error!")
                }
            }?:callback?.error("paras must not be empty!")
        } ?:callback?.error("paras must not be empty!")
    }

    interface ApiService {
        @GET
        fun getRequest(
            @Url apiUrl: String,
            @HeaderMap headers: MutableMap<String, Any?>?,
            @QueryMap queryMap: MutableMap<String, Any?>?
        ): BizCall<Any?>

        @POST
        fun postRequest(
            @Url apiUrl: String,
            @HeaderMap headers: MutableMap<String, Any?>?,
            @Body body: RequestBody?
        ): BizCall<Any?>
    }
}
