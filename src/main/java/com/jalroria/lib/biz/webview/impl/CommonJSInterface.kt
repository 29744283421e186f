/*
 * Exposes a set of JavaScript-callable methods to a web page under the module name "base": copying
 * text, launching other apps or an app store, saving base64 or downloaded images to the public
 * Pictures folder, routing, event logging, key lookups and registering or triggering JS event
 * handlers. Each @JavascriptInterface method takes a callbackId and a JSON params string and
 * parses params with Gson into one of the nested data classes. It answers through
 * getWebview().sendResponseToJS with a success or fail JSResponse that carries the same
 * callbackId. Parse exceptions are caught and turned into null, so malformed JSON gets a fail
 * response instead of an exception. The two image-saving methods reply later, from a coroutine on
 * Dispatchers.IO or from a FileDownloader listener, after the JS call has already returned.
 */
package com.jalroria.lib.biz.webview.impl

import android.Manifest
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.Router
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.webkit.JavascriptInterface
import permission.request.PermissionCallback
import permission.request.PermissionHelper
import lib.statistic.StatisticAgent
import lib.util.JsonUtils
import lib.util.AppUtil.AppContextHolder
import app.web.bridge.JsHandlerRegistry
import com.jalroria.lib.statistic.Event
import com.jalroria.lib.storage.kv.StorageManager
import com.jalroria.lib.wvsupport.BaseJSInterface
import com.jalroria.lib.wvsupport.IWebView
import com.jalroria.lib.wvsupport.JSResponse
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 通用的JS接口
 */
class CommonJSInterface(webView: IWebView) : BaseJSInterface(webView) {
    /**
     * The getter always returns "base" and the setter discards any assignment, so the module name
     * cannot be changed.
     */
    override var moduleName: String
        get() = "base"
        set(value) {}

    /**
     * 复制文字到粘贴板
     * @param params [CopyTextPara]
     */
    @JavascriptInterface
    fun copyText(callbackId: String, params: String) {
        // Gson throws on malformed JSON, and catching it as null lets the single check below
        // handle bad JSON, a JSON null and a missing "text" key together.
        val para = try {
            JsonUtils.gson().fromJson(params, CopyTextPara::class.java)
        } catch (e: Exception) {
            null
        }

        if (para?.text == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }


        // The cast assumes the system service returned for CLIPBOARD_SERVICE is a
        // ClipboardManager.
        val clipboards = AppContextHolder.application().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建一个新的文本clip对象
        val clip = ClipData.newPlainText("OcrText", para.text)
        // This replaces whatever is on the clipboard. "OcrText" is only the clip's label, and the
        // copied content is para.text.
        clipboards.setPrimaryClip(clip)

        getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
    }

    data class CopyTextPara constructor(val text: String?)

    data class PhonePara constructor(val number: String?)

    /**
     * 打电话
     * @param number String 电话号码
     */
    @SuppressLint("MissingPermission")
    private fun dial(number: String?) {
        /**
         * ACTION_CALL places the call directly instead of only opening the dialer, so it needs the
         * CALL_PHONE permission that phoneWithPermission requests before calling this.
         */
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$number")
        intent.data = data
        getWebview().context.startActivity(intent)
    }

    /**
     * 是否安装了对应的app
     * @param packageName String
     * @return Boolean
     */
    private fun isAppInstalled(packageName: String): Boolean {
        // The result is true exactly when getPackageInfo finds the package. NameNotFoundException
        // is printed and leaves packageInfo null, which gives false.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = AppContextHolder.application().packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return packageInfo != null
    }

    /**
     * 打开对应的APP
     *
     * @param params {
    "targetUrl": "com.android.package"  // app包名
    }
     */
    @JavascriptInterface
    fun openApp(callbackId: String, params: String) {
        // This uses the same parse-or-null pattern as copyText.
        val para = try {
            JsonUtils.gson().fromJson(params, OpenAppPara::class.java)
        } catch (e: java.lang.Exception) {
            null
        }

        if (para == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        val targetUrl = para.targetUrl
        // TextUtils.isEmpty is true for both null and "", so the targetUrl!! below cannot throw.
        if (TextUtils.isEmpty(targetUrl)) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        // Two conditions must hold: the package is installed, and it has a launch intent. An
        // installed package without a launchable activity gets the same "找不到对应的APP" failure as a
        // missing one.
        if (isAppInstalled(targetUrl!!)) {
            val intent = AppContextHolder.application().packageManager.getLaunchIntentForPackage(targetUrl)
            if (intent == null) {
                getWebview().sendResponseToJS(JSResponse.fail(callbackId, "找不到对应的APP"))
                return
            }
            AppContextHolder.application().startActivity(intent)
            getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
        } else {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "找不到对应的APP"))
        }
    }

    /**
     * targetUrl carries a package name such as "com.android.package", not a URL.
     */
    data class OpenAppPara constructor(val targetUrl: String?)

    /**
     * 尝试打开APP,如果没有安装就去对应的应用市场
     *
     * @param params {
    "appId": "com.android.package"  // app包名
    "downloadUrl": "..."  // 下载网页的url
    }
     */
    @JavascriptInterface
    fun openDownloadApp(callbackId: String, params: String) {

        val para = try {
            JsonUtils.gson().fromJson(params, OpenDownloadAppPara::class.java)
        } catch (e: java.lang.Exception) {
            null
        }

        if (para == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        val appId = para.appId
        if (TextUtils.isEmpty(appId)) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        /**
         * This installed-app path matches openApp: a launch intent or a failure.
         */
        if (isAppInstalled(appId!!)) {
            val intent = AppContextHolder.application().packageManager.getLaunchIntentForPackage(appId)
            if (intent == null) {
                getWebview().sendResponseToJS(JSResponse.fail(callbackId, "找不到对应的APP"))
                return
            }
            AppContextHolder.application().startActivity(intent)
            getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
        } else {
            // 跳转应用市场
            val uri = "market://details?id=$appId"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(uri)
            try {
                getWebview().context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                try {
                    // A null downloadUrl makes Uri.parse throw, and that lands in the catch below
                    // just like an unresolvable URL does.
                    getWebview().context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(para.downloadUrl)))
                } catch (e2: Exception) {
                    getWebview().sendResponseToJS(JSResponse.fail(callbackId, "找不到对应的APP"))
                    return
                }
            }
            // Success means a store or download page was opened, not that the app was installed.
            getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
        }
    }

    data class OpenDownloadAppPara constructor(val appId: String?, val downloadUrl: String?)

    /**
     * 保存base64图片到相册
     * @param callbackId String
     * @param params String json 数据，其中base64StrImage是base64图片数据，例如：data:image/png;base64,iVBORw0KGgoAAAANSU...
     */
    @JavascriptInterface
    fun saveBase64ToPhoto(callbackId: String, params: String) {
        val base64Image = try {
            JsonUtils.gson().fromJson(params, SaveBase64ToPhoto::class.java)
        } catch (e: java.lang.Exception) {
            null
        }

        if (base64Image == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        val base64StrImage = base64Image.base64StrImage
        if (TextUtils.isEmpty(base64StrImage)) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        var base64Str: String? = base64StrImage
        /**
         * For "data:image/png;base64,AAAA" the extension is "png" and only "AAAA" is decoded. For
         * a string without such a header, the whole string is decoded as raw base64 and saved as
         * .jpg.
         */
        var imageExtension = getImageExtension(base64Str!!)
        if (imageExtension == null) {
            imageExtension = "jpg"
        } else {
            // getImageExtension returns non-null only when this split gives exactly two parts, so
            // index 1 exists.
            base64Str = base64Str.split(";base64,")[1]
        }

        /**
         * The millisecond timestamp keeps file names distinct between calls, for example
         * "jalroria-<millis>.png".
         */
        val fileName = "jalroria-" + System.currentTimeMillis() + "." + imageExtension
        val bytes: ByteArray
        try {
            // Decoding runs on the calling thread before any background work, so invalid base64,
            // which makes Base64.decode throw IllegalArgumentException, is reported immediately.
            bytes = Base64.decode(base64Str, Base64.DEFAULT)
        } catch (ignore: Exception) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "bad base64 data"))
            return
        }

        /**
         * The file write runs on the IO dispatcher. async plus await only runs saveBytesToGallery
         * in a child coroutine and waits for its Boolean, and the response is sent from this
         * coroutine.
         */
        GlobalScope.launch(Dispatchers.IO) {
            val result = async {
                saveBytesToGallery(fileName, bytes)
            }

            if (result.await()) {
                getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
            } else {
                getWebview().sendResponseToJS(JSResponse.fail(callbackId, "保存失败"))
            }
        }
    }

    /**
     * 将指定的bytes数据保存到系统相册
     * @param fileName String
     * @param bytes ByteArray
     * @return Boolean 是否成功
     */
    fun saveBytesToGallery(fileName: String, bytes: ByteArray): Boolean {
        // Writes into the Pictures directory under the external storage root and then broadcasts a
        // media scan for the new file. The method returns true only if the write, the close and
        // the broadcast all finish without an exception. A missing directory or a denied write
        // gives false.
        var b = false
        val file = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_PICTURES)
        val saveImage = File(file, fileName) //文件名
        var output: FileOutputStream? = null

        try {
            output = FileOutputStream(saveImage)
            output.write(bytes) //写入IO
            output.close()
            b = true
            AppContextHolder.application().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveImage)))

        } catch (e: Exception) {
            b = false


        } finally {
            // Closing a FileOutputStream that is already closed has no effect. This call matters
            // on the failure path, where the earlier close was never reached.
            output?.close()
        }

        return b
    }

    data class SaveBase64ToPhoto constructor(val base64StrImage: String?)

    /**
     * 通过路由打开url，url中的query参数作为请求参数
     * @param context Context
     * @param targetUrl String
     */
    fun routeUrl(context: Context, targetUrl: String) {
        /**
         * Two forms of the input are kept. url is the percent-decoded string, used for
         * Router.startUri and for cutting off the query. uri is parsed from the raw string, so
         * getQueryParameter decodes each value itself.
         */
        val url = URLDecoder.decode(targetUrl, "UTF-8")
        val uri = Uri.parse(targetUrl)
        val query = uri.query
        /**
         * With no query string, the whole decoded URL is handed to Router.startUri.
         */
        if (query == null || query.isEmpty()) {
            Router.startUri(context, url)
        } else {
            val names = uri.queryParameterNames
            var origin = targetUrl
            if (!targetUrl.startsWith("http") && !targetUrl.startsWith("https")) {
                origin = url.substring(0, url.indexOf('?'))
            }
            val request = DefaultUriRequest(context, origin)
            // queryParameterNames is a set, so a repeated name is added once, with the first value
            // getQueryParameter returns. The example above yields extras id="5" and tab="2".
            for (name in names) {
                request.putExtra(name, uri.getQueryParameter(name))
            }

            request.start()
        }
    }

    /**
     * 获取base64图片的扩展名
     * @param base64Str String base64图片string，比如：data:image/png;base64,iVBORw0KGg...
     * @return String 例如：png
     */
    fun getImageExtension(base64Str: String): String? {
        // Trace: "data:image/png;base64,iVBOR" splits into the head "data:image/png", which splits
        // on "/" into ["data:image", "png"] and gives "png". The result is null when the marker is
        // absent or appears twice, or when the head does not contain exactly one slash.
        var str = ""
        if (base64Str.contains(";base64,")) {
            val arr = base64Str.split(";base64,")
            if (!arr.isEmpty() && arr.size == 2) {
                val head = arr[0] //data:image/png
                val imageTypeArr = head.split("/")
                if (!imageTypeArr.isEmpty() && imageTypeArr.size == 2) {
                    str = imageTypeArr[1]
                } else {
                    return null
                }

            } else {
                return null
            }

        } else {
            return null
        }

        return str
    }

    /**
     * ext is parsed as a generic map by Gson, so its JSON numbers arrive as Double values.
     */
    data class LogPara constructor(val eventId: String?, val eventType: Int?, val ext: Map<String, Any>?)

    /**
     * 网络图片保存到系统相册
     * @param callbackId String
     * @param params String json 数据，其中imageUrl是网络图片url
     */
    @JavascriptInterface
    fun saveNetworkImageToPhoto(callbackId: String, params: String) {
        val para = try {
            JsonUtils.gson().fromJson(params, DownloadNetworkImagePara::class.java)
        } catch (e: java.lang.Exception) {
            null
        }

        if (para == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        val imageUrl = para.imageUrl
        if (TextUtils.isEmpty(imageUrl)) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        /**
         * The name always ends in .png, whatever format the downloaded image has.
         */
        val fileName = "jalroria-" + System.currentTimeMillis() + ".png"

        //获得指定文件对象
        val file = File(AppContextHolder.application().getExternalFilesDir(null).toString() + "/", fileName)
        /**
         * The download goes to the app-specific external files directory, and any file of the same
         * name there is deleted first.
         */
        if (file.exists()) {
            file.delete()
        }
        val downloadFilePath = file.absolutePath


        /**
         * Only completed and error send a response. warn, paused, pending and progress do nothing,
         * so JS hears back once, when the download ends.
         */
        val task = FileDownloader.getImpl().create(imageUrl)
        task.setPath(downloadFilePath)
        task.setListener(object : FileDownloadListener() {
            override fun warn(task: BaseDownloadTask) {

            }

            override fun completed(task: BaseDownloadTask) {
                // 图片已经下载成功,放到系统相册中
                GlobalScope.launch(Dispatchers.IO) {
                    val result = async {
                        copyFileToGallery(downloadFilePath)
                    }

                    // A null path means copyFileToGallery hit an exception.
                    val savedFile = result.await()

                    if (savedFile == null) {
                        getWebview().sendResponseToJS(JSResponse.fail(callbackId, "save image to gallery fail!"))
                    } else {
                        getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
                    }
                }
            }

            override fun error(task: BaseDownloadTask, throwable: Throwable) {
                getWebview().sendResponseToJS(JSResponse.fail(callbackId, "download file failed!"))
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

            }

            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

            }
        })
        /**
         * The download starts only after the path and listener are set, so its outcome reaches the
         * listener above.
         */
        task.start()
    }

    /**
     * 保存网络图片数据对象
     *
     * @property imageUrl String? 网络图片url
     */
    data class DownloadNetworkImagePara constructor(val imageUrl: String?)

    /**
     * 拷贝文件到系统相册
     * @param downloadFilePath String
     * @return String?
     */
    fun copyFileToGallery(downloadFilePath: String): String? {
        /**
         * Copies the downloaded file into the public Pictures directory as
         * "jalroria_<millis>.png", with an underscore unlike the hyphen in the download name. It
         * then broadcasts a media scan. It returns the new absolute path, or null if any step
         * throws. The downloaded source file in the app directory is kept.
         */
        var f: String? = null
        val file = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_PICTURES)
        val newFileFullName = "jalroria_" + System.currentTimeMillis() + ".png"
        val newFile = File(file, newFileFullName) //文件名


        var inChannel: java.nio.channels.FileChannel? = null
        var outChannel: java.nio.channels.FileChannel? = null
        try {
            inChannel = java.io.FileInputStream(java.io.File(downloadFilePath)).channel
            outChannel = java.io.FileOutputStream(newFile).channel

            // 将输入通道的全部数据写入输出通道
            outChannel!!.transferFrom(inChannel, 0, inChannel.size())

            val uri = Uri.fromFile(newFile)
            AppContextHolder.application().sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))

            f = newFile.absolutePath

        } catch (ignored: Exception) {

        } finally {
            // Both channels are closed whether the copy succeeded or not. Either may still be null
            // if opening a stream failed.
            inChannel?.close()
            outChannel?.close()
        }

        return f
    }

    /**
     * This method is not exposed to JS. It requests CALL_PHONE as a single permission group and
     * dials once the permission is granted.
     */
    fun phoneWithPermission(number: String?) {
        val activity = getWebview().context
        PermissionHelper.requestGroups(activity, arrayOf<Array<String>>(arrayOf(Manifest.permission.CALL_PHONE)),
                object : PermissionCallback {
                    override fun onGranted(permissions: List<String>) {
                        // Dialing happens only if CALL_PHONE is among the granted permissions.
                        if (permissions.contains(Manifest.permission.CALL_PHONE)) {
                            dial(number)
                        }
                    }

                    override fun onDenied(onceDeniedPermissions: List<String>, alwaysDeniedPermissions: List<String>) {
                        // If CALL_PHONE was denied once or permanently, the user is sent to this
                        // app's system details page instead of dialing. If the denial list does
                        // not contain CALL_PHONE, the number is dialed anyway.
                        if (onceDeniedPermissions.contains(Manifest.permission.CALL_PHONE)
                                || alwaysDeniedPermissions.contains(Manifest.permission.CALL_PHONE)) {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.fromParts("package", AppContextHolder.application().packageName, null)
                            // NEW_TASK is required because the settings activity is started from
                            // the application context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            try {
                                AppContextHolder.application().startActivity(intent)
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }

                        } else {
                            dial(number)
                        }
                    }
                })
    }

    /**
     * 事件上报
     * @param params String json 数据，其中eventId是事件id,eventType是事件类型,ext是扩展数据
     */
    @JavascriptInterface
    fun log(callbackId: String, params: String) {
        val lg = try {
            JsonUtils.gson().fromJson(params, LogPara::class.java)
        } catch (e: java.lang.Exception) {
            null
        }

        // Both eventId and eventType are required. ext is optional and, when present, is added to
        // the event as parameters.
        if (lg?.eventId == null || lg.eventType == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
            return
        }

        val eventId = lg.eventId
        val eventType = lg.eventType

        val event = Event(eventId, eventType)

        val ext = lg.ext
        if (ext != null) {
            event.addParams(ext)
        }
        // The success reply that follows does not depend on any result from tracking.
        StatisticAgent.track(event)

        getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
    }

    /**
     * 路由
     * @param params String json 数据，其中targetUrl是路由地址
     */
    @JavascriptInterface
    fun route(callbackId: String, params: String) {
        val para = try {
            JsonUtils.gson().fromJson(params, RoutePara::class.java)
        } catch (e: java.lang.Exception) {
            null
        }


        // Gson can leave the Kotlin non-null targetUrl as null when the key is missing, so this
        // check can still be reached.
        if (para == null || para.targetUrl == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "param error"))
            return
        }

        // Success is sent as soon as routeUrl returns. It reports that routing was started, not
        // where it led.
        routeUrl(getWebview().context, para.targetUrl)

        getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
    }

    /**
     * 路由数据对象
     *
     * @property targetUrl String 跳转目标url路由地址
     */
    data class RoutePara constructor(val targetUrl: String)

    /**
     * 从缓存中拿数据
     * @param callbackId String
     * @param params String json 数据，其中type是缓存类型,key是缓存key
     */
    @JavascriptInterface
    fun storageGet(callbackId: String, params: String) {
        val para = try {
            JsonUtils.gson().fromJson(params, StoragePara::class.java)
        } catch (e: java.lang.Exception) {
            null
        }


        if (para == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "param error"))
            return
        }

        /**
         * The lookup uses only para.key. A stored value is turned into a string and converted with
         * JsonUtils.toMap for the reply. A missing key gives "no data".
         */
        val value = StorageManager.getInstance().get(para.key)
        if (value != null) {

            val retVal = JsonUtils.toMap(value.toString())

            getWebview().sendResponseToJS(JSResponse.success(callbackId, retVal))
        } else {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId, "no data"))
        }
    }

    /**
     * 缓存数据对象
     *
     * @property type Int 缓存类型
     * @property key String 缓存key
     */
    data class StoragePara constructor(val type: Int, val key: String)

    /**
     * 注册JS事件
     *
     * @param params String json数据对象，registry是注册类型，0是移除，1是注册；name是事件名字；handle是事件的回调handle函数名
     */
    @JavascriptInterface
    fun registryEvent(callbackId: String, params: String) {
        val registryEvent = try {
            JsonUtils.gson().fromJson(params, RegistryEventPara::class.java)
        } catch (e: java.lang.Exception) {
            null
        }


        /**
         * Fails with no message unless registry is 0 or 1 and name is present. Because registry is
         * an Int, a body without it arrives as 0 and is treated as a removal.
         */
        if (registryEvent == null || (registryEvent.registry != 0 && registryEvent.registry != 1) || registryEvent.name == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId))
            return
        }

        val registry = registryEvent.registry

        if (registry == 1) { // 事件注册

            // Registration also needs handle. A removal passes handle through even when it is
            // null.
            if (registryEvent.handle == null) {
                getWebview().sendResponseToJS(JSResponse.fail(callbackId))
                return
            }

            JsHandlerRegistry.register(getWebview(), registryEvent.name, registryEvent.handle)
        } else {
            // 移除js事件
            JsHandlerRegistry.removeHandler(getWebview(), registryEvent.name, registryEvent.handle)
        }

        getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
    }

    /**
     * handle names the page's JS callback function that is tied to the event name.
     */
    inner class RegistryEventPara(val registry: Int, val name: String?, val handle: String?)

    /**
     * 触发JS事件
     *
     * @param params String json数据对象，name是事件名字（也是触发后回调的handle函数名）；data是回调的data数据对象
     */
    @JavascriptInterface
    fun triggerEvent(callbackId: String, params: String) {
        val triggerEventData = try {
            JsonUtils.gson().fromJson(params, TriggerEventPara::class.java)
        } catch (e: java.lang.Exception) {
            null
        }

        /**
         * Only name is required. data may be null.
         */
        if (triggerEventData?.name == null) {
            getWebview().sendResponseToJS(JSResponse.fail(callbackId))
            return
        }

        val jsHandlerFunName = triggerEventData.name
        val jsHandlerData = triggerEventData.data

        /**
         * Unlike register and removeHandler, this call passes no WebView, only the event name and
         * data.
         */
        JsHandlerRegistry.callHandlers(jsHandlerFunName, jsHandlerData)

        getWebview().sendResponseToJS(JSResponse.success(callbackId, null))
    }

    /**
     * data is a String, so the page must send it as a JSON string. An object in "data" makes Gson
     * throw, and the call fails.
     */
    inner class TriggerEventPara(val name: String?, val data: String?)
}
