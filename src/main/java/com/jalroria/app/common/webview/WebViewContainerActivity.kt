/*
 * Hosts a web page in a BridgeWebView and gives the page's JavaScript native features through the
 * "ui" module. These cover the nav bar and back handling, pull-to-refresh, picking and uploading
 * images and videos, the status bar height, closing with a result, and a docked audio player. Each
 * JS call carries a callbackId, and the answer goes back to the page under that id. Some answers
 * come later: after onActivityResult, or after a background upload thread posts to the main
 * looper. pickedLocalPaths links picking to uploading, since only paths that came back from a
 * picker may be uploaded. callbackStack and videoCallbackId hold callback ids while a picker
 * screen is open.
 */
package com.jalroria.app.common.webview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.jalroria.app.common.ui.BYPtrHeaderView
import com.jalroria.app.common.webview.bridge.bean.ClassWarePara
import com.jalroria.app.common.webview.bridge.bean.PickImagesPara
import com.jalroria.app.common.webview.bridge.bean.PickVideoPara
import com.jalroria.app.common.webview.bridge.bean.PullRefreshPara
import com.jalroria.app.common.webview.bridge.bean.SetNavBarPara
import com.jalroria.app.common.webview.bridge.bean.StatusBarHeight
import com.jalroria.app.common.webview.bridge.bean.UploadImagesPara
import com.jalroria.app.common.webview.bridge.bean.UploadVideoPara
import com.jalroria.app.jigou.ui.media.AudioPlayerView
import com.jalroria.app.jigou.ui.media.JGMediaPlayer
import com.jalroria.lib.biz.app.framework.BaseActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.jalroria.lib.biz.picture.isIncludeUnqualified
import com.jalroria.lib.biz.webview.impl.CommonJSInterface
import com.jalroria.lib.wvsupport.BaseJSInterface
import com.jalroria.lib.wvsupport.BridgeConfig
import com.jalroria.lib.wvsupport.BridgeWebView
import com.jalroria.lib.wvsupport.JSResponse
import com.core.app.common.R
import app.common.UrlConfig
import app.audio.floatview.FloatAudioManager
import app.webjs.AuthJSInterface
import app.webjs.ShareJSInterface
import app.webjs.UserJsInterface
import app.relogin.LoginExpiredObserver
import app.common.optString
import app.router.UriNavigator
import app.common.util.BitmapEncoder
import app.common.util.FileUtils
import app.common.util.ImageEngines
import app.common.util.Logger
import app.common.util.UserHelper
import app.common.util.VideoProcessor.Companion as VideoProcessor
import com.jalroria.lib.upload.core.UploadManagerFactory as DownloadManager
import com.jalroria.lib.upload.core.UploadRequest
import app.web.bridge.JsHandlerRegistry
import com.core.lib.service.web.bridge.impl.BridgeJSInterface
import lib.util.JsonUtils
import lib.util.AppUtil.AppContextHolder
import lib.utils.DisplayUtils
import com.jalroria.lib.util.ToastUtil
import com.sankuai.waimai.router.common.DefaultUriRequest
import io.microshow.rxffmpeg.RxFFmpegInvoke
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.io.File
import java.util.Collections
import java.util.Stack

/**
 * H5 容器 Activity
 */
class WebViewContainerActivity : BaseActivity() {
    /**
     * Assigned in initWebView. onCreate can finish before that when no url is given, so onDestroy
     * checks isInitialized before using it.
     */
    lateinit var webView: BridgeWebView
    /**
     * Set only by the page through pullRefresh. checkCanDoRefresh also needs scrollAtTop, so a
     * drag starts a refresh only when both are true.
     */
    private var pullRefreshEnabled = false;
    /**
     * Bound in initViews. It holds the page's fullscreen video view while one is shown and is GONE
     * otherwise.
     */
    private var videoContainer: FrameLayout? = null
    /**
     * Non-null exactly while the page's fullscreen view is attached. onShowCustomView uses it to
     * turn down a second fullscreen request.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private val tag = WebViewContainerActivity::class.java.simpleName

    /**
     * Returns showNavBar. onCreate sets it to false before super.onCreate when the url has
     * noheader=1, so any check made during the base class's setup already sees the hidden state.
     */
    override fun isNavBarVisible(): Boolean {
        return showNavBar
    }

    /**
     * initWebView appends this to the WebView's default user agent. The leading space keeps it
     * apart from the existing string. It carries this app's version name from AppContextHolder.
     */
    private fun userAgentSuffix(): String {
        return " ExampleApp/${AppContextHolder.getVersionName(this)}"
    }


    /**
     * Set from isH5Back by setNavBar. When it is "1", onBackPressed passes every back press to the
     * page's onPageBack handler. Any other value uses WebView history and then closes the
     * activity.
     */
    private var h5BackMode = "0"
    private var url: String? = null
    private var showNavBar = true
    /**
     * Kept current by the WebView scroll listener and true only at scrollY 0. Pull-to-refresh
     * cannot start once the page has scrolled down, even by one pixel.
     */
    private var scrollAtTop = true
    /**
     * Name of the JS handler that onRefreshBegin calls. An empty string means no handler is
     * registered, and the refresh header is closed at once.
     */
    private var pullRefreshHandle = ""
    /**
     * A single slot: each pickVideo call overwrites it. The video result in onActivityResult
     * always answers the most recent pickVideo call.
     */
    var videoCallbackId = "";
    /**
     * pickImages pushes an image-pick callback id here, and a successful image result (request
     * code 123) pops it. A result therefore answers the most recently opened image picker.
     */
    private val callbackStack = Stack<String>()
    // 用户通过选择器选中的本地文件路径，仅这些文件可被上传
    private val pickedLocalPaths: MutableSet<String?> = Collections.synchronizedSet(HashSet<String?>())
    /**
     * Created on first use. showAudioPlayer hands it to the AudioPlayerView and releases it before
     * each new track, onStop pauses it, and onDestroy releases it.
     */
    private val mediaPlayer: JGMediaPlayer by lazy { JGMediaPlayer(this) }
    private val webViewModel: WebViewModel by lazy { ViewModelProvider(this).get(WebViewModel::class.java) }
    /**
     * The classware id last requested by showAudioPlayer. A repeat call with the same id while the
     * player is visible does nothing, so the current track keeps playing.
     */
    private var currentClasswareId: String? = ""
    /**
     * Handles two request codes, and only when the result is RESULT_OK. 111 comes from
     * openVideoPicker and 123 from the image-pick route started in pickImages. Cancelled pickers
     * send nothing back to the page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //单个视频选择
                111 -> {
                    if (intent != null) {
                        // openVideoPicker allows only one video, so only the first entry of the
                        // returned list is used.
                        val selectList = PictureSelector.obtainMultipleResult(intent)
                        if (selectList.isEmpty()) {
                            ToastUtil.show(this, "选择视频不存在，请重新选择")
                            return;
                        }
                        val videoPath = selectList[0].realPath
                        if (videoPath.isNullOrEmpty()) {
                            ToastUtil.show(this, "选择视频不存在，请重新选择")
                            return;
                        }
                        Logger.info("video path", videoPath)
                        // Records the path before answering the page. A later uploadVideo call
                        // with this path as videoId then passes the pickedLocalPaths check.
                        pickedLocalPaths.add(videoPath)
                        // Grabs a frame from the local video and base64-encodes it, giving the
                        // page a cover preview without uploading anything. The videoId sent back
                        // is the local path itself.
                        val base64 = BitmapEncoder.toBase64(VideoProcessor.captureFrame(videoPath))
                        val corverImgBase64= base64
                        Logger.debug(tag, "onActivityResult: base64  " + corverImgBase64)
                        sendResponse(
                            JSResponse.success(
                                videoCallbackId,
                                mapOf("videoId" to videoPath, "corverImgBase64" to corverImgBase64)
                            )
                        )
                    }
                }
                //图片选择
                123 -> {
                    if (intent != null) {
                        // The image picker returns its paths as a serializable list under
                        // "returnImagePathList". Any other type is ignored and sends no response.
                        val data = intent.getSerializableExtra("returnImagePathList")
                        Logger.debug(tag, "onActivityResult: data $data")
                        if (data is List<*>) {
                            val dataList = ArrayList<Map<String, String?>>()
                            // Entries that are not Strings are skipped. Each path is recorded as
                            // picked, and sent back as localId together with its base64 content.
                            // uploadImages later expects these localIds.
                            data.forEach { imgPath ->
                                if (imgPath is String) {
                                    pickedLocalPaths.add(imgPath)
                                    //base64
                                    val imageString = FileUtils.fileToBase64(imgPath)
                                    val imgBase64 = imageString
                                    dataList.add(mapOf("imgBase64" to imgBase64, "localId" to imgPath))
                                }
                            }
                            // Pops the callback id pushed by the pickImages call that opened this
                            // picker.
                            val pop = callbackStack.pop()
                            if (pop != null) {
                                sendResponse(JSResponse.success(pop, dataList))
                            }
                        }
                    }


                }
            }


        }

    }

    /**
     * Shared by the hardware back key, the nav bar back button and the JS goBack call. In mode "1"
     * only the page is told; otherwise history is walked back before the activity is closed.
     */
    override fun onBackPressed() {
        if (h5BackMode == "1") {
            webView.callJSHandler("onPageBack")
        } else {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }


    /**
     * Switches the window flags with orientation. Portrait forces non-fullscreen and landscape
     * forces fullscreen, so a rotated fullscreen video also hides the status bar. Other
     * orientation values change nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            //竖屏
            Configuration.ORIENTATION_PORTRAIT -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            //横屏
            Configuration.ORIENTATION_LANDSCAPE -> {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            else -> {

            }
        }
    }

    /**
     * Order matters here. The url must be read before super.onCreate so showNavBar is settled. The
     * layout must be set before initViews and initWebView look up views. The WebView must exist
     * before the refresh and scroll listeners use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        url = optString("url")
        if (url.isNullOrEmpty()) {
            // Android requires super.onCreate even when the activity closes right away. Calling
            // finish() inside onCreate sends it straight to onDestroy without onResume.
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        if (url!!.contains("noheader=1")){
            showNavBar=false
        }
        super.onCreate(savedInstanceState)

        // This runs on the same path as the noheader check above. The check is repeated after the
        // layout exists so the nav bar view can also be hidden.
        setContentView(R.layout.activity_webview_container)
        initViews()
        initWebView()
        if(url!!.contains("noheader=1")){

            findViewById<ConstraintLayout>(R.id.nav_bar).visibility=View.GONE
        }
        // Uses one BYPtrHeaderView as both the refresh header and a UI handler, so it receives
        // pull and refresh state changes.
        val header = BYPtrHeaderView(this)
        // Horizontal drags inside the page are not treated as pulls, so sideways swipes in page
        // content do not pull the header down.
        findViewById<PtrFrameLayout>(R.id.pfl_webview).disableWhenHorizontalMove(true)
        findViewById<PtrFrameLayout>(R.id.pfl_webview).addPtrUIHandler(header)
        findViewById<PtrFrameLayout>(R.id.pfl_webview).headerView = header
        findViewById<PtrFrameLayout>(R.id.pfl_webview).setPtrHandler(object : PtrHandler {
            // With no registered handle, the refresh is closed at once. Otherwise the page's
            // handler is called, and the refresh stays open until the page calls hideRefresh.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                //下拉刷新回调
                if (pullRefreshHandle == "") {
                    findViewById<PtrFrameLayout>(R.id.pfl_webview).refreshComplete()
                } else {
                    webView.callJSHandler(pullRefreshHandle)
                }
            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?,
                content: View?,
                header: View?
            ): Boolean {
                // Both must hold. For example, a registered refresh with the page scrolled to
                // y=300 returns false.
                return pullRefreshEnabled && scrollAtTop
            }

        })
        webView.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                scrollAtTop = scrollY == 0
            }

        })


    }

    /**
     * Removes this WebView's handlers from JsHandlerRegistry, but only if initWebView ran. An
     * early finish in onCreate leaves webView uninitialized.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::webView.isInitialized) {
            JsHandlerRegistry.unregister(webView)
        }
        //释放资源
        mediaPlayer?.release()
    }

    /**
     * Tells the page through onPageActive each time the activity returns to the foreground,
     * including the first resume after onCreate.
     */
    override fun onResume() {
        super.onResume()
        webView.callJSHandler("onPageActive")
    }

    /**
     * When the audio player is showing, it stores the playback position in the view, pauses the
     * player and marks the view as not playing. The view then shows a paused state at the same
     * spot when the user comes back.
     */
    override fun onStop() {
        super.onStop()
        if (mediaPlayer != null) {
            if (findViewById<AudioPlayerView>(R.id.audioView).visibility == View.VISIBLE) {
                //正在显示播放器时
                findViewById<com.jalroria.app.jigou.ui.media.AudioPlayerView>(R.id.audioView).currentPosition =
                    mediaPlayer.getCurrentPositionWhenPlaying()
                mediaPlayer.onVideoPause()
                findViewById<AudioPlayerView>(R.id.audioView).setPlaying(false)

            }
        }
    }

    /**
     * Needs setContentView to have run first. The container stays empty until onShowCustomView
     * adds the page's fullscreen view.
     */
    private fun initViews() {
        videoContainer = findViewById(R.id.fl_video)

    }

    /**
     * The bridge interfaces and WebChromeClient are set up before loadUrl, so the first page load
     * can already call them.
     */
    private fun initWebView() {
        webView = findViewById(R.id.wv)

        // 添加 JS 接口
        BridgeConfig.INSTANCE.clearJsInterface()
        // BridgeConfig is reached through a shared INSTANCE. It is cleared first so that only the
        // six interfaces below are registered for this page.
        BridgeConfig.INSTANCE.addJsInterface(
            CommonJSInterface(webView),
            UserJsInterface(webView),
            UiJSInterface(),
            BridgeJSInterface(webView),
            ShareJSInterface(webView),
            AuthJSInterface(webView)
        )
        
        // The WebView may read local files, but pages loaded from file URLs may not read other
        // files or other origins. On API 21 and up, http content inside https pages is blocked.
        webView.settings.run {
            userAgentString += userAgentSuffix()
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }


        // Handles the page's own fullscreen requests, such as HTML5 video: the video is moved into
        // videoContainer and the orientation is unlocked.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onHideCustomView() {
                super.onHideCustomView()
                // Nothing is shown, so there is nothing to undo. This also avoids calling
                // setNavBarVisible and locking portrait twice.
                if (customView == null) return

                customView?.visibility = View.GONE
                videoContainer?.removeView(customView)
                customView = null
                videoContainer?.visibility = View.GONE

                // The callback belongs to the WebView. An exception from it is logged so that the
                // orientation and nav bar restore below still runs.
                try {
                    customViewCallback?.onCustomViewHidden()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // 恢复竖屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                setNavBarVisible(true)
            }

            // Only one fullscreen view at a time. A second request is declined by calling its
            // callback at once, and the view already shown stays.
            override fun onShowCustomView(view: View, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                if (customView != null) {
                    callback?.onCustomViewHidden()
                    return
                }

                customView = view
                customView?.visibility = View.VISIBLE
                customViewCallback = callback
                videoContainer?.addView(customView)
                videoContainer?.visibility = View.VISIBLE
                videoContainer?.bringToFront()

                // 跟随传感器方向
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                // Hides the nav bar and removes the status bar padding from the root content, so
                // the video fills the screen.
                setNavBarVisible(false)
            }
        }

        // Goes through onBackPressed, so the h5BackMode setting also applies to the on-screen back
        // button.
        findViewById<View>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

        // url is non-null here because onCreate finished early on a null or empty url.
        loadUrl(url!!)
    }

    private fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    /**
     * Opens a one-video gallery with the camera off. The result comes back to onActivityResult
     * under request code 111. pickVideo supplies the limits or its defaults (maxSize 1000,
     * maxDuration 10000, minDuration 100), and they are passed to the picker as they stand.
     */
    private fun openVideoPicker(
        maxSize: Int,
        maxDuration: Int,
        minDuration: Int,
    ) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .imageEngine(ImageEngines.createImageEngine())
            .isMaxSelectEnabledMask(true)
            .maxSelectNum(1)
            .maxVideoSelectNum(1)
            .videoMinSecond(minDuration.toInt())
            .videoMaxSecond(maxDuration.toInt())
            .queryMaxFileSize(maxSize.toFloat())
            .isIncludeUnqualified(true)
            .selectionMode(1)
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(false)// 未选择视频时点击按钮是否可以返回
            .setRequestedOrientation(-1)
            .isPreviewVideo(true)
            .isCamera(false)
            .isAndroidQTransform(false)
            .forResult(111)
    }


    /**
     * A null title is ignored, so the previous title stays.
     */
    private fun setTitle(title: String?) {
        if (title != null) {
            val titleView = findViewById<TextView>(R.id.tv_title)
            titleView.text = title
        }

    }

    /**
     * All success responses go through here. Failure responses call sendResponseToJS directly.
     */
    private fun <T> sendResponse(response: JSResponse<T>) {
        webView.sendResponseToJS(response)
    }


    /**
     * Changes only the top padding of the root content's first child. It is the status bar height
     * when the bar is visible and 0 when hidden, so fullscreen content can reach the top edge.
     */
    private fun setNavBarVisible(visible: Boolean) {

        findViewById<ConstraintLayout>(R.id.nav_bar).visibility =
            if (visible) View.VISIBLE else View.GONE

        findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.let {
            it.setPadding(
                it.paddingLeft,
                if (visible) {
                    // 状态栏高度
                    DisplayUtils.getStatusBarHeight(this)
                } else {
                    0
                },
                it.paddingRight,
                it.paddingBottom
            )
        }
    }

    /**
     * UI 相关 JS 接口
     */
    inner class UiJSInterface : BaseJSInterface(webView) {
        /**
         * The UiJSInterface module name is fixed to "ui", and assignments to it are ignored. Its
         * methods are called on a WebView background thread, which is why UI work below is posted
         * to the main thread.
         */
        override var moduleName: String
            get() = "ui"
            set(value) {}

        @JavascriptInterface
        fun goBack(callbackId: String) {
            // Answers before going back. onBackPressed is posted to the UI thread because this
            // method runs on the bridge thread.
            sendResponse(JSResponse.success(callbackId, null))
            webView.post {
                onBackPressed()
            }
        }

        @JavascriptInterface
        fun setNavBar(callbackId: String, params: String) {
            // Bad JSON gives null. The page still gets a success response, but the nav bar is left
            // unchanged.
            val setNavBarPara = try {
                JsonUtils.gson.fromJson(params, SetNavBarPara::class.java)
            } catch (e: Exception) {
                null
            }
            webView.post {
                // 设置标题
                if (setNavBarPara != null) {
                    //设置返回方式
                    h5BackMode = setNavBarPara.isH5Back
                    setTitle(setNavBarPara.title)
                    // 设置可见性
                    setNavBarVisible(setNavBarPara.visibility == 1)
                }
            }
            sendResponse(JSResponse.success(callbackId, null))
        }

        @JavascriptInterface
        fun pickImages(callbackId: String, params: String) {
            val pickImagesPara = try {
                JsonUtils.gson.fromJson(params, PickImagesPara::class.java)
            } catch (e: Exception) {
                null
            }
            // Only unreadable JSON is rejected. Missing fields fall back to maxCount 1, needCrop 1
            // and cropType 0.
            if (pickImagesPara == null) {
                webview.sendResponseToJS(JSResponse.fail(callbackId))
                return
            }
            //选择图片
            val maxCount = pickImagesPara?.maxCount ?: 1
            val needCrop = pickImagesPara?.needCrop ?: 1
            val cropType = pickImagesPara?.cropType ?: 0
            val needWaterMark = pickImagesPara?.maxCount
            // Pushed before navigating, so the id is on the stack when onActivityResult pops it.
            callbackStack.push(callbackId)
            //打开图片选择界面

            val request = DefaultUriRequest(webView.context, "jalroria-music://base/imagePick")
            request.putExtra(
                "maxCount",
                maxCount
            )
            request.putExtra(
                "needCrop",
                needCrop
            )
            request.putExtra(
                "cropType",
                cropType
            )
            // Starts the route for a result. Code 123 is the branch in onActivityResult that
            // builds the image list and answers this callbackId.
            request.activityRequestCode(123)
            UriNavigator.dispatch(request)

        }

        @JavascriptInterface
        fun uploadImages(callbackId: String, params: String) {
            //上图图片
            val uploadImagesPara = try {
                JsonUtils.gson.fromJson(params, UploadImagesPara::class.java)
            } catch (e: Exception) {
                null
            }
            Logger.debug(tag, "uploadImages: uploadImagesPara  $uploadImagesPara")

            // Requires localIds, ossPaths and handle. If any is missing, the method returns
            // without sending any response to the page.
            if (uploadImagesPara == null || uploadImagesPara?.localIds.isNullOrEmpty() || uploadImagesPara?.ossPaths.isNullOrEmpty() || uploadImagesPara?.handle == null
            ) {
                return
            }
            // The loop runs over localIds by index and reads ossPaths at the same index. ossPaths
            // must have at least as many entries as localIds.
            val engine = uploadImagesPara.localIds.size
            val isPrivate = uploadImagesPara.isPrivateBucket == 1

            val uploadImageRunnable = ImageUploadTask(engine, uploadImagesPara, isPrivate, callbackId)
            // Uploads block, so they run on a new thread. The result is posted back to the main
            // looper when all are done.
            Thread(uploadImageRunnable).start()
        }

        /**
         * Uploads images one after another and sends all resulting object URLs in a single
         * response.
         */
        inner class ImageUploadTask(
            private val engine: Int,
            private val uploadImagesPara: UploadImagesPara,
            private val isPrivate: Boolean,
            private val callbackId: String
        ) : Runnable {

            override fun run() {
                //上传
                val ossPaths = ArrayList<String>()
                (0 until engine).forEach { i ->
                    val localId = uploadImagesPara.localIds!![i]
                    val ossPath = uploadImagesPara.ossPaths!![i]
                    // Skips paths that no picker returned and files that no longer exist. A
                    // skipped image adds no entry, so the result can be shorter than localIds.
                    // Example: with 3 localIds where the second was never picked, the page gets 2
                    // URLs, for the first and third.
                    if (!pickedLocalPaths.contains(localId)) {
                        return@forEach
                    }
                    val file = File(localId)
                    if (!file.exists()) {
                        return@forEach
                    }
                    // Private uploads go to the private bucket through the resource base URL.
                    // Public uploads go to the public bucket through the CDN base URL.
                    val bucket = if (isPrivate) UrlConfig.getPrivateBucket() else
                        UrlConfig.getPublicBucket()
                    val baseUrl = if (isPrivate) UrlConfig.getResourceBaseUrl() else
                        UrlConfig.getCdnBaseUrl()
                    val request = UploadRequest(file, bucket, ossPath)
                    val exists = request.file.exists()
                    Logger.debug(tag, "uploadImages: exists  $exists")

                    // If there is no uploader for this base URL, or the upload fails, the image is
                    // left out of the result without an error.
                    val downloader = DownloadManager.getUploader(baseUrl)
                    val ossTask =
                        downloader?.upload(request, ImageUploadProgressListener())
                    if (ossTask != null && ossTask.isSuccess()) {
                        val objectUrl = request.objectUrl
                        if (objectUrl != null) {
                            ossPaths.add(objectUrl)
                        }
                    }
                }
                //回调通知H5
                val handler = Handler(Looper.getMainLooper())
                // sendResponse touches the WebView, so the result goes through a Handler on the
                // main looper instead of being sent from the worker thread.
                handler.post( PostImagesResultTask(ossPaths))

            }

            inner class PostImagesResultTask(private val ossPaths: ArrayList<String>):Runnable{
                override fun run() {
                    sendResponse(
                        JSResponse.success(
                            callbackId,
                            ossPaths
                        )
                    )

                }

            }
            /**
             * Image upload progress is only logged. The page's handle gets no progress calls for
             * images.
             */
            inner class ImageUploadProgressListener : OSSProgressCallback<PutObjectRequest> {
                override fun onProgress(
                    request: PutObjectRequest?,
                    currentSize: Long,
                    totalSize: Long
                ) {
                    Logger.debug(tag, "onProgress: currentSize  $currentSize  totalSize  $totalSize ")

                }

            }
        }


        /**
         * Stores the callback id before opening the picker. The result arrives in onActivityResult
         * under code 111.
         */
        @JavascriptInterface
        fun pickVideo(callbackId: String, params: String) {
            val pickVideoPara = try {
                JsonUtils.gson.fromJson(params, PickVideoPara::class.java)
            } catch (e: Exception) {
                null
            }
            videoCallbackId = callbackId;
            if (pickVideoPara == null) {
                webview.sendResponseToJS(JSResponse.fail(callbackId))
            }
            Logger.debug(tag, "pickVideo: pickVideoPara  $pickVideoPara")
            // Fields missing from the parsed parameters take these defaults. type is read but is
            // not passed to the picker.
            val type = pickVideoPara?.type ?: 1
            val maxSize = pickVideoPara?.maxSize ?: 1000
            val maxDuration = pickVideoPara?.maxDuration ?: 10000
            val minDuration = pickVideoPara?.minDuration ?: 100
            //选择视频
            openVideoPicker(maxSize, maxDuration, minDuration)

        }


        /**
         * videoId is the local path returned by pickVideo and must be in pickedLocalPaths.
         * videoPath is the remote object path. handle receives the upload progress. Any failed
         * check returns without a response.
         */
        @JavascriptInterface
        fun uploadVideo(callbackId: String, params: String) {
            //上传视频
            Logger.debug(tag, "uploadVideo: params $params")
            val uploadVideoPara = try {
                JsonUtils.gson.fromJson(params, UploadVideoPara::class.java)
            } catch (e: Exception) {
                null
            }
            Logger.debug(tag, "uploadImages: uploadImagesPara  $uploadVideoPara")
            if (uploadVideoPara == null || uploadVideoPara.videoId == null || uploadVideoPara.videoPath == null || uploadVideoPara.handle == null
            ) {
                return
            }
            if (!pickedLocalPaths.contains(uploadVideoPara.videoId)) {
                return
            }
            val isPrivate = (uploadVideoPara.isPrivateBucket == 1)
            //上传
            val videoId = uploadVideoPara.videoId
            val videoPath = uploadVideoPara.videoPath
            val videoFile = File(videoId)
            val handle = uploadVideoPara.handle!!
            val bucket = if (isPrivate){
                UrlConfig.getPrivateBucket()
                }else {
                UrlConfig.getPublicBucket()
                    }
            val baseUrl = if (isPrivate) UrlConfig.getResourceBaseUrl() else
                UrlConfig.getCdnBaseUrl()
            //获取视频压缩值
            val compress = uploadVideoPara.compress
            // Only 1, 2 or 3 turn on compression. For example, compress=2 gives 1000K, while null,
            // 0 or 5 upload the original file unchanged.
            val isCompress = compress != null && compress <= 3 && compress > 0;
            if(!isCompress){
                //不处理
                val request2 = UploadRequest(videoFile, bucket, videoPath)
                startVideoUpload(baseUrl, request2, handle, callbackId)
            }else{
                //进行压缩
                var bitRate = when(compress){
                    1->{
                        "1500K"

                    }
                    2->{
                        "1000K"
                    }
                    else->{
                        "700K"
                    }
                }
                //生成压缩路径
                val mediaStorageDir =File( AppContextHolder.getContext().getExternalFilesDir(null)?.absolutePath,"/video")
                if(!mediaStorageDir.exists()){
                    mediaStorageDir.mkdirs()
                }
                // Named from the user id and the current milliseconds, for example
                // "42_1700000000000.mp4", so each compression writes a new file.
                val name=   UserHelper.getUserId().toString()+"_"+ System.currentTimeMillis()+".mp4"
                val outFile = File("$mediaStorageDir/",name )
                //压缩
                val time = System.currentTimeMillis()
                // Compression is asynchronous. onFinish uploads the compressed file to the same
                // videoPath. onError sends a failure on the UI thread. onCancel only frees the
                // processor, and the page gets no response.
                VideoProcessor.compressVideoWithBitrate(videoFile.absolutePath,outFile.absolutePath,bitRate,object :RxFFmpegInvoke.IFFmpegListener{
                    override fun onFinish() {
                        val time2 = System.currentTimeMillis()
                        Logger.info("Service compress",(time2-time).toString())
                        val request2 = UploadRequest(outFile, bucket, videoPath)
                        val exists = request2.file.exists()
                        Logger.debug(tag, "uploadImages: exists  $exists")

                        startVideoUpload(baseUrl, request2, handle, callbackId)
                    }

                    override fun onProgress(progress: Int, progressTime: Long) {
                        Logger.info("Service compress",progress.toString())
                    }

                    override fun onCancel() {
                        Logger.info(" compress","cancel")
                        VideoProcessor.release()
                    }

                    override fun onError(message: String?) {
                        Logger.info("Service compress",message.toString())
                        webView.post {
                            webView.sendResponseToJS(JSResponse.fail(callbackId))
                        }
                    }

                })

            }
        }

        /**
         * Runs the upload on a new thread because the uploader call blocks until it is done.
         */
        private fun startVideoUpload(
            baseUrl: String,
            request2: UploadRequest,
            handle: String,
            callbackId: String
        ) {
            val runnableVideo = VideoUploadTask(baseUrl, request2, handle, callbackId);
            Thread(runnableVideo).start()
        }

        /**
         * Uploads one video. The success or failure response is posted to the main looper, and
         * progress goes to the page's handle.
         */
        inner class VideoUploadTask(
            private val baseUrl: String,
            private val request: UploadRequest,
            private val handle: String,
            private val callbackId: String
        ) : Runnable {

            override fun run() {
                val downloader = DownloadManager.getUploader(baseUrl)
                val ossTask = downloader?.upload(request, VideoUploadProgressListener())
                if (ossTask != null && ossTask.isSuccess()) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(PostVideoResultTask())

                } else {
                    Handler(Looper.getMainLooper()).post {
                        webView.sendResponseToJS(JSResponse.fail(callbackId))
                    }
                }

            }

            /**
             * Sends back the object URL of the upload request, which is read after the upload has
             * finished.
             */
            inner class PostVideoResultTask: Runnable {
                override fun run() {
                    sendResponse(
                        JSResponse.success(
                            callbackId,
                            mapOf("videoPath" to request.objectUrl)
                        )
                    )
                }

            }

            /**
             * Runs on the upload thread. It passes progress to the page as a fraction between 0
             * and 1: for example, 512 of 2048 bytes gives 0.25. The division is floating-point, so
             * a totalSize of 0 gives NaN or Infinity rather than an exception.
             */
            inner class VideoUploadProgressListener : OSSProgressCallback<PutObjectRequest> {
                override fun onProgress(
                    request: PutObjectRequest,
                    currentSize: Long,
                    totalSize: Long
                ) {
                    Logger.debug(
                        tag,
                        "onProgress: currentSize  $currentSize  totalSize  $totalSize "
                    )
                    webView.callJSHandler(handle, (currentSize * 1.0 / totalSize).toDouble())

                }

            }
        }


        /**
         * 下拉刷新
         */
        @JavascriptInterface
        fun pullRefresh(callbackId: String, params: String) {
            // Registers or clears the page's refresh handler. registry 1 enables pull-to-refresh
            // with the given handle, and any other value disables it and clears the handle.
            Logger.debug("TAG", "pullRefresh: callbackId $callbackId  params $params")
            val pullParams = try {
                JsonUtils.gson.fromJson(params, PullRefreshPara::class.java)
            } catch (e: Exception) {
                null
            }
            if (pullParams != null) {
                if (pullParams.registry == 1) {
                    pullRefreshEnabled = true
                    pullRefreshHandle = pullParams.handle
                } else {
                    pullRefreshEnabled = false
                    pullRefreshHandle = ""
                }
                sendResponse(JSResponse.success(callbackId, null))

            } else {
                webview.sendResponseToJS(JSResponse.fail(callbackId))
            }
        }

        /**
         *  隐藏刷新
         */
        @JavascriptInterface
        fun hideRefresh(callbackId: String) {
            // Closes the refresh started in onRefreshBegin. No response is sent to callbackId.
            Logger.debug("TAG", "hideRefresh: callbackId $callbackId  ")

            runOnUiThread {
                findViewById<PtrFrameLayout>(R.id.pfl_webview).refreshComplete();
            }
        }

        @JavascriptInterface
        fun getStatusBarHeight(callbackId: String) {
            //状态栏高度
            val statusBarHeight = DisplayUtils.getStatusBarHeight();
            val statusBarHeightResult = StatusBarHeight(statusBarHeight)
            sendResponse(
                JSResponse.success(
                    callbackId,
                    statusBarHeightResult
                )
            )
        }

        /**
         * 关闭 当前
         * 当进行关闭当前时，如果用户传递了参数，则默认为 返回结果
         */
        @JavascriptInterface
        fun closeWindow(callbackId: String, params: String) {
            // Answers the page before the activity closes. Each parsed entry becomes an Intent
            // extra and is also copied into a map stored under "_flutter_result_". Values are cast
            // with as String?, so they must be strings.
            sendResponse(JSResponse.success(callbackId, null))
            val paramsMap = JsonUtils.fromJsonMap(params)
            if (paramsMap != null) {
                val intent = Intent();
                val result = HashMap<String?, String?>();
                paramsMap.forEach { (key, value) ->
                    intent.putExtra(key as String?, value as String?)
                    result[key] = value
                }
                intent.putExtra("_flutter_result_", result)
                setResult(Activity.RESULT_OK, intent)
            } else {
                // 没有参数
                setResult(Activity.RESULT_OK)
            }
            finish()
        }

        /**
         * 播放音频
         */
        @JavascriptInterface
        fun showAudioPlayer(callbackId: String, params: String) {
            // The page gets success even when the JSON is unreadable. A bad parameter is only
            // reported to the user as a toast.
            val audioParam = try {
                JsonUtils.gson.fromJson(params, ClassWarePara::class.java)
            } catch (e: Exception) {
                null
            }
            //回调
            sendResponse(JSResponse.success(callbackId, null))
            runOnUiThread {
                if (audioParam == null) {
                    ToastUtil.show(this@WebViewContainerActivity, "参数错误")
                    return@runOnUiThread
                }
                //显示小窗口
                val context = AppContextHolder.getContext()
                // Stops the floating audio player first, so the two players do not play at the
                // same time.
                FloatAudioManager.stop(context, true)
                // 获取播放地址
                val classwareId = audioParam.classwareId
                val navBarHeight = audioParam.bottom
                // The same classware that is already showing is not fetched again, so playback is
                // not restarted.
                if (classwareId == currentClasswareId && findViewById<AudioPlayerView>(R.id.audioView).visibility == View.VISIBLE) return@runOnUiThread
                findViewById<AudioPlayerView>(R.id.audioView).visibility = View.GONE

                currentClasswareId = classwareId
                // The observer is tied to this activity's lifecycle, so data arriving after
                // destroy is not delivered.
                webViewModel.fetchCoursewareData(audioParam.classwareId)
                    .observe(this@WebViewContainerActivity, object : LoginExpiredObserver<WebViewModel.CoursewareDataBean>() {
                        override fun onErrorMessage(code: Int, msg: String?) {
                            super.onErrorMessage(code, msg)

                        }

                        // Plays only the first of classwareUrls. The player is moved up by the
                        // page's bottom value, the view is reset, and the shared mediaPlayer is
                        // released before setUp loads the new URL.
                        override fun onData(bean: WebViewModel.CoursewareDataBean?) {
                            val classwareName = bean?.classwareName ?: ""
                            Logger.info(tag, classwareName)
                            if (bean != null && !bean.classwareUrls.isNullOrEmpty()) {
                                val cover = bean.coverPicture
                                val url = bean.classwareUrls[0]
                                val title = bean.classwareName
                                findViewById<AudioPlayerView>(R.id.audioView).visibility = View.VISIBLE
                                val layoutParams =
                                    findViewById<com.jalroria.app.jigou.ui.media.AudioPlayerView>(R.id.audioView).layoutParams as ConstraintLayout.LayoutParams
                                layoutParams.bottomMargin = navBarHeight
                                findViewById<com.jalroria.app.jigou.ui.media.AudioPlayerView>(R.id.audioView).layoutParams =
                                    layoutParams
                                //重置视图，主要是播放状态
                                findViewById<AudioPlayerView>(R.id.audioView).resetView()
                                findViewById<AudioPlayerView>(R.id.audioView).setTitle(title ?: "")
                                findViewById<AudioPlayerView>(R.id.audioView).setCover(cover)
                                //释放播放器
                                mediaPlayer.release()
                                //播放器初始化
                                findViewById<AudioPlayerView>(R.id.audioView).setPlayer(mediaPlayer)
                                mediaPlayer.setUp(url, true, "")
                            } else {
                                // A missing bean or an empty URL list goes through the same error
                                // path as a failed request.
                                onErrorMessage(-1, "未获取到播放数据")
                            }
                        }
                    })
            }

        }


    }


}
