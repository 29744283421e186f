/*
 * Plays practice videos in a GSY video player view that adds a second start square (img_start) and
 * a cover image over the video. Playback starts through playWithCache, which installs a new proxy
 * cache server on the process-wide ProxyCacheManager, sets up the URL and starts 500 ms later. The
 * base player drives its UI through the changeUiTo* hooks, and each override here also sets
 * img_start's visibility. The cover is hidden once the video surface appears, and on completion it
 * comes back showing a frame from the cached file before the optional listener is told.
 */
package com.jalroria.app.music.score.practice

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import android.widget.ImageView

import app.music.score.practice.result.FileNameExtractor
import app.music.score.support.LayoutIds
import app.music.score.support.ResourceIds
import app.music.score.support.ViewIds
import app.music.score.support.ScoreUtilsKt.getAppSubDir
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import com.danikula.videocache.HttpProxyCacheServer
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.cache.ProxyCacheUserAgentHeadersInjector

import kotlinx.android.synthetic.main.view_score_ai_video_layout.view.*

import java.io.File

class AiPracticeMediaPlayer(
    context: Context,
    attrs: AttributeSet?
) : StandardGSYVideoPlayer(context, attrs) {

    /**
     * Set again by each playWithCache call; onAutoCompletion calls the listener only while this is
     * true.
     */
    private var autoNext = false
    /**
     * Stays null until setPlayerListener is called, so a completed video then notifies no one.
     */
    private var playerListener: PlayerListener? = null

    constructor(context: Context) : this(context, null)

    init {
        //设置播放视频开始暂停键的样式
        mStartButton.setBackgroundResource(ResourceIds.common_selector_video_play_small)
        //方块按钮点击事件设置，相当于点击播放键
        img_start.setOnClickListener {
            // Delegates to the base start button so both controls share one play/pause path, then
            // removes the cover entirely (GONE, not INVISIBLE).
            mStartButton.callOnClick()
            val cover = findViewById<ImageView>(ViewIds.img_cover)
            cover.visibility = View.GONE
        }
    }

    /**
     * The base class inflates this layout, so it must contain img_start and the view with id
     * img_cover that the code below looks up.
     */
    override fun getLayoutId(): Int {
        return LayoutIds.view_score_ai_video_layout
    }

    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        // With the TEXTURE render type the cover is left up here and only cleared in
        // onSurfaceUpdated, when a frame has actually been drawn.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            val cover = findViewById<ImageView>(ViewIds.img_cover)
            if (cover.visibility == View.VISIBLE) {
                cover.visibility = View.INVISIBLE
            }
        }
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)
        val cover = findViewById<ImageView>(ViewIds.img_cover)
        if (cover.visibility == View.VISIBLE) {
            cover.visibility = View.INVISIBLE
        }
    }

    override fun updateStartImage() {
        // Both buttons are selected only in the playing state and unselected in every other state,
        // including buffering and pause.
        mStartButton.isSelected = mCurrentState == CURRENT_STATE_PLAYING
        img_start.isSelected = mCurrentState == CURRENT_STATE_PLAYING
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        img_start.visibility = View.VISIBLE
    }


    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
        img_start.visibility = View.INVISIBLE
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        img_start.visibility = View.VISIBLE
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
        img_start.visibility = View.INVISIBLE
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        img_start.visibility = View.VISIBLE
    }

    /**
     * Unlike the other Clear hooks this keeps img_start visible, so while paused the square stays
     * on screen when the other controls are cleared.
     */
    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
        img_start.visibility = View.VISIBLE
    }

    /**
     * Showing img_start is the only change made on error, which leaves the square available for
     * another click.
     */
    override fun changeUiToError() {
        // 不调用父类实现
        img_start.visibility = View.VISIBLE
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        img_start.visibility = View.VISIBLE
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
        img_start.visibility = View.INVISIBLE
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        // 显示进度条
        setViewShowState(mBottomContainer, View.VISIBLE)
        img_start.visibility = View.VISIBLE
    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()
        img_start.visibility = View.INVISIBLE
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        img_start.visibility = View.VISIBLE
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        img_start.visibility = View.INVISIBLE
    }

    override fun onAutoCompletion() {
        val cover = findViewById<ImageView>(ViewIds.img_cover)
        cover.visibility = View.VISIBLE
        // Uses the frame at 1 second (1000 * 1000 microseconds) of the current video's cached file
        // as the cover.
        mCachePath?.let {
            // Uses the same FileNameExtractor that playWithCache gives the proxy as its file-name
            // generator, so the name looked up here follows the proxy's naming of the cached file.
            val file = File(it, FileNameExtractor().fileName(mOriginUrl))
            if (file.exists()) {
                // 使用当前视频的缓存文件作为封面
                Glide.with(this).apply {
                    setDefaultRequestOptions(RequestOptions().frame(1000 * 1000L))
                    load(file).into(cover)
                }
            }
        }

        // The listener is called before the base completion handling runs.
        if (autoNext) {
            playerListener?.onCompleted()
        }
        super.onAutoCompletion()
    }

    override fun clickStartIcon() {
        super.clickStartIcon()
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setPlayerListener(listener: PlayerListener) {
        playerListener = listener
    }

    interface PlayerListener {
        fun onCompleted()
    }

    fun getVideoCacheFile(url: String): File? {
        var temp = url
        if (temp.contains("?")) {
            val endIndex = temp.indexOf("?")
            temp = temp.substring(0, endIndex)
        }
        val startIndex = temp.lastIndexOf("/") + 1
        val fileName = temp.substring(startIndex)
        if (!fileName.endsWith(".mp4")) {
            return null
        }
        val parent = getAppSubDir(context, "video/ai")
        return File(parent)
    }

    /**
     * 播放带缓存的视频，并设置播放完成时是否回调监听器
     */
    fun playWithCache(url: String, title: String?, autoNext: Boolean) {
        this.autoNext = autoNext
        val mCacheFile: File? = getVideoCacheFile(url)
        // A new proxy is built on each call and set on the shared ProxyCacheManager instance, so
        // it replaces any proxy installed earlier.
        val proxy: HttpProxyCacheServer.Builder = HttpProxyCacheServer.Builder(context)
        proxy.cacheDirectory(mCacheFile)
        proxy.fileNameGenerator(FileNameExtractor())
        proxy.headerInjector(ProxyCacheUserAgentHeadersInjector())
        ProxyCacheManager.instance().setProxy(proxy.build())
        // Caching is requested only when getVideoCacheFile returned a directory, meaning the URL
        // names an .mp4 file.
        this.setUp(url, mCacheFile != null, mCacheFile, title)
        postDelayed(Runnable {
            startPlayLogic()
        }, 500)
    }


}
