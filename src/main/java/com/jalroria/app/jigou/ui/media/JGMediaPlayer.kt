/*
 * A GSYVideoView that drives a custom controller bar and reports playback to a
 * MediaPlayerListener. setUp resolves the address on a background executor, signing relative paths
 * through object storage, then on the main thread hands the result to the library setup and starts
 * preparing. While playing or paused, a self-reposting main-thread task refreshes the seek bar,
 * buffer bar and time labels every 50 ms. The normal and error states, completion and detaching
 * cancel it, and isSeekTouch freezes refreshes while the user drags.
 */
package com.jalroria.app.jigou.ui.media

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge

import kotlinx.android.synthetic.main.b_c_view_media_player_layout.view.*

import shared.base.app.core.R
import app.common.UrlConfig
import app.common.util.Logger
import app.common.util.TimeFormat

import lib.oss.download.DownloadManager
import task.scheduler.UnzipTaskBase
import com.jalroria.lib.task.manager.TaskManager

import kotlin.math.roundToInt

class JGMediaPlayer(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GSYVideoView(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        const val PROGRESS_UPDATE_INTERVAL = 50L
    }

    val TAG = JGMediaPlayer::class.java.simpleName

    interface MediaPlayerListener {
        fun onProgressUpdate(progress: Int, duration: String, position: String)
        fun onVideoClick()
        fun onSpeedClick()
        fun onComplete()
        fun onError(errMsg: String)
        fun onPause()
        fun onPrepare()
        fun onPrepared()
    }

    var mediaPlayerListener: MediaPlayerListener? = null

    /**
     * Bound to the main looper, so the progress task and the work posted from buffering updates
     * and ResolveUrlTask run on the UI thread.
     */
    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    private fun removeProgressTimer() {
        mainHandler.removeCallbacks(progressTask)
    }

    /**
     * Reposts itself after every run whatever the state, so the chain ends only through
     * removeProgressTimer; states other than playing and paused just skip the refresh.
     */
    private val progressTask: Runnable = object : Runnable {
        override fun run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setCurrentAndProgress(false)
            }
            mainHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL)
        }
    }

    override fun getGSYVideoManager(): GSYVideoViewBridge {
        GSYVideoManager.instance().initContext(context.applicationContext)
        return GSYVideoManager.instance()
    }

    /**
     * Only user drags change the time label; the estimate is duration * progress / 100, e.g.
     * duration 200000 at progress 25 shows 50000, and no seek happens until onStopTrackingTouch.
     */
    private fun seekProgressText(fromUser: Boolean, progress: Int) {
        if (fromUser) {
            //拖动中显示虚拟当前时长 不跳动视频
            val totalDuration = duration
            val position = totalDuration * progress / 100
            videoController.setCurrent(TimeFormat.formatDuration(position.toLong()))
        }
    }

    /**
     * Derives a 0-100 percentage by rounding position * 100 / duration, e.g. position 30000 of
     * 120000 gives 25.
     */
    private fun setCurrentAndProgress(isFull: Boolean) {
        val position = currentPositionWhenPlaying

        // Substitutes 1 for a zero duration to avoid dividing by zero; the time labels below still
        // format the real duration.
        val duration = if (duration == 0) 1 else duration

        val progress = (position * 100.0f / duration).roundToInt()

        if (isSeekTouch) {//拖动的时候不会影响seek跳动
            return
        }

        // A zero percentage reaches the bar only when isFull is true, as onPrepared passes, so a
        // timer tick that rounds to 0 leaves the bar as it is.
        if (progress != 0 || isFull) {
            videoController.setPlayProgress(progress)
        }

        // Clamps the buffered percentage: zero or negative becomes 0 and anything above 95 becomes
        // 100, e.g. 96 shows a full buffer bar while 50 stays 50.
        val secProgress = gsyVideoManager.bufferedPercentage.run {
            if (this <= 0) 0
            else this.run {
                if (this > 95) 100 else this
            }
        }

        setSecProgress(secProgress)

        val currentTime: String = TimeFormat.formatDuration(this.duration.toLong())

        val totalTime: String = TimeFormat.formatDuration(position.toLong())

        // The controller gets the formatted full duration as its duration label and the position
        // as its current label, and the listener receives the same two strings in that order.
        videoController.setDuration(currentTime)
        videoController.setCurrent(totalTime)
        mediaPlayerListener?.onProgressUpdate(progress, currentTime, totalTime)
    }

    private fun setSecProgress(progress: Int) {
        videoController.setBufferProgress(progress)
    }

    private fun startProgressTimer() {
        removeProgressTimer() // 确保移除之前的任务
        mainHandler.postDelayed(progressTask, PROGRESS_UPDATE_INTERVAL)
    }

    override fun getLayoutId(): Int {
        return R.layout.b_c_view_media_player_layout
    }

    /**
     * True from a buffering update below 95 until the next one at or above 95, so the loading view
     * and listener calls are not repeated on every update.
     */
    private var isBuffering = false
    private var isSeekTouch = false

    fun hideLoadingView(isHide: Boolean) {
        if (isHide) {
            videoLoading.stopLoading()
        } else {
            videoLoading.startLoading()
        }
    }

    fun hideController(hide: Boolean) {
        videoController.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun updateSpeed(speed: Float) {
        videoController.setSpeedText("${speed}X")
        setSpeed(speed)
    }

    override fun init(context: Context?) {
        super.init(context)
        setOnClickListener { mediaPlayerListener?.onVideoClick() }
        videoLoading.setOnClickListener { mediaPlayerListener?.onVideoClick() }

        // Play button: pauses when playing, resumes through the manager when paused, and starts a
        // fresh preparation from the normal, completed or error states; clicks in any other state
        // do nothing.
        videoController.findViewById<ImageView>(R.id.imgPlay).setOnClickListener {
            when (this.mCurrentState) {
                CURRENT_STATE_PLAYING -> {
                    videoController.setPlaying(false)
                    this.onVideoPause()
                    this.setStateAndUi(CURRENT_STATE_PAUSE)
                }

                CURRENT_STATE_PAUSE -> {
                    getGSYVideoManager().start()
                    this.setStateAndUi(CURRENT_STATE_PLAYING)
                }

                CURRENT_STATE_NORMAL,
                CURRENT_STATE_AUTO_COMPLETE,
                CURRENT_STATE_ERROR -> {
                    mediaPlayerListener?.onPrepare()
                    startPlayLogic()
                }
            }
        }
        videoController.findViewById<TextView>(R.id.tvSpeed).setOnClickListener {
            mediaPlayerListener?.onSpeedClick()
        }
        videoController.findViewById<SeekBar>(R.id.sbVideo).setOnSeekBarChangeListener(this)
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        removeProgressTimer()
        findViewById<TextView>(R.id.tvCurrent)
            .setText(TimeFormat.formatDuration(duration.toLong()))
        getGSYVideoManager().stop()
        mediaPlayerListener?.onComplete()
    }

    override fun onBufferingUpdate(percent: Int) {
        // Buffer bar changes are posted to the main thread and ignored before preparation or for a
        // zero percentage.
        mainHandler.post(object : Runnable {
            override fun run() {
                if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING
                    && percent > 0) {
                    mBufferPoint = percent
                    setSecProgress(percent)
                }
            }
        })

        // Unlike the posted block, these run on the calling thread; the first update under 95
        // enters buffering, showing the loading view and sending onPrepare.
        if (!isBuffering && percent < 95) { //percent是变换的
            hideLoadingView(false)
            videoController.setPlaying(false)
            isBuffering = true
            mediaPlayerListener?.onPrepare()
        }

        // Reaching 95 leaves buffering once, hiding the loading view and sending onPrepared.
        if (isBuffering && percent >= 95) {
            hideLoadingView(true)
            videoController.setPlaying(true)
            isBuffering = false
            mediaPlayerListener?.onPrepared()
        }
    }

    fun hideSpeedBtn() {
        videoController.hideSpeed()
    }

    override fun onError(what: Int, extra: Int) {
        super.onError(what, extra)
        Logger.error(TAG, "error：$what:$extra")
        // This one what/extra pair is reported as a missing resource; every other pair gets the
        // generic playback error message.
        if (what == -10000 && extra == 0) {
            mediaPlayerListener?.onError("资源文件缺失")
        } else {
            mediaPlayerListener?.onError("播放错误")
        }
    }

    override fun onPrepared() {
        // Runs before super.onPrepared with isFull true, so a 0 percentage still resets the bar
        // for the new video.
        setCurrentAndProgress(true)
        super.onPrepared()
        mediaPlayerListener?.onPrepared()
        hideLoadingView(true)
        videoController.setPlaying(true)
        startProgressTimer()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekProgressText(fromUser, progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeekTouch = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val zoomProgress = seekBar?.progress ?: 0

        // Releasing at 100 or more while playing finishes playback instead of seeking; at 100 or
        // more in any other state nothing happens apart from clearing isSeekTouch.
        if (zoomProgress >= 100) {
            if (mCurrentState == CURRENT_STATE_PLAYING)
                onAutoCompletion()
        } else {
            if (gsyVideoManager != null) {
                val totalDuration = duration
                val position = totalDuration * zoomProgress / 100

                getGSYVideoManager()?.seekTo(position.toLong())
            }
        }
        isSeekTouch = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching cancels the timer, so reattaching restarts it while playback is playing or
        // paused.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            startProgressTimer()
        }
    }

    override fun onDetachedFromWindow() {
        removeProgressTimer()
        super.onDetachedFromWindow()
    }

    override fun backFromFull(context: Context?): Boolean {
        return false
    }

    override fun setSmallVideoTextureView() {

    }

    override fun onBackFullscreen() {

    }

    override fun releaseVideos() {
        GSYVideoManager.releaseAllVideos()
    }

    override fun setStateAndUi(state: Int) {
        mCurrentState = state
        // && binds tighter than ||, so NORMAL resets mHadPrepared only when isCurrentMediaListener
        // holds, while AUTO_COMPLETE and ERROR always reset it.
        if (state == CURRENT_STATE_NORMAL && isCurrentMediaListener || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR) {
            mHadPrepared = false
        }

        when (state) {
            CURRENT_STATE_NORMAL -> {
                removeProgressTimer()
                videoController.setPlaying(false)
            }

            CURRENT_STATE_PREPAREING -> {
                videoController.setPlaying(false)
            }

            CURRENT_STATE_PLAYING -> {
                videoController.setPlaying(true)
            }

            CURRENT_STATE_PAUSE -> {
                videoController.setPlaying(false)
                mediaPlayerListener?.onPause()
            }

            CURRENT_STATE_AUTO_COMPLETE -> {
                videoController.setPlaying(false)
            }

            CURRENT_STATE_ERROR -> {
                removeProgressTimer()
                videoController.setPlaying(false)
            }
        }
    }

    override fun startPlayLogic() {
        hideLoadingView(false)
        prepareVideo()
    }

    /**
     * Runs on the executor to turn url into a playable address, then posts setup and playback back
     * onto the main handler.
     */
    inner class ResolveUrlTask(
        private val url: String,
        private val cacheWithPlay: Boolean,
        private val title: String?
    ) : UnzipTaskBase() {
        override fun runTask() {
            // Addresses starting with http are used as given; others lose one leading slash, e.g.
            // /course/a.mp4 becomes course/a.mp4, and are signed by the storage client with 86400
            // as the expiry argument.
            val playingUrl = if (url.startsWith("http")) url else {
                val relativePath = if (url.startsWith("/")) {
                    url.substring(1)
                } else url
                val storage = DownloadManager.getStorage(UrlConfig.getResourceBaseUrl())!!
                val bucketName = UrlConfig.getBucketName(true)
                storage.getObjectUrl(
                    bucketName, relativePath, 24 * 60 * 60L
                )
            }

            mainHandler.postDelayed(
                object : Runnable {
                    override fun run() {
                        // This four-argument call resolves to the library's setUp overload, not
                        // the three-argument override below, so it does not start another resolve
                        // task.
                        setUp(playingUrl, cacheWithPlay, null, title)
                        startPlayLogic()
                    }
                }, 500L
            )
        }
    }

    override fun setUp(
        url: String,
        cacheWithPlay: Boolean,
        title: String?
    ): Boolean {
        // Returns true at once; the player is configured only later, when ResolveUrlTask posts
        // back, so callers can't rely on setup having happened on return.
        TaskManager.getExecutor(3)!!.execute(
            ResolveUrlTask(
                url, cacheWithPlay, title
            ),
        )
        return true
    }
}
