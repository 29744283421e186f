/*
 * Wraps the GSY standard player for a full-screen score video with its own start button and
 * performer panel. playVideo clears the cache, decides from the URL whether to cache, then starts
 * playback. Each changeUiTo* override lets the base class set its state UI first, then sets
 * img_start and rl_performer; performerName, stored by setPerformerInfo, decides whether the panel
 * shows. On completion a cover frame from the cached file is shown and progress resets; the
 * surface callbacks hide that cover once rendering starts, and release clears the cache.
 */
package com.jalroria.app.music.score.video

import android.content.Context
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import androidx.core.view.isVisible
import app.common.UrlConfig
import com.jalroria.app.music.score.R
import app.music.score.support.ScoreUtilsKt.getAppSubDir
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.view_score_video_layout.*
import java.io.File

class ScoreFullScreenMediaPlayer : StandardGSYVideoPlayer {

    /**
     * Optional; only changeUiToPlayingClear and clickStartIcon call it.
     */
    private var listener: PlayerListener? = null
    /**
     * Kept so later UI-state changes know whether to show the panel: null or empty gives GONE in
     * every show state.
     */
    private var performerName: String? = null

    constructor(context: Context) : this(context, null)

    /**
     * Views from the layout are touched after the base constructor has run; a tap on img_start is
     * routed to the base start button, so both buttons start playback the same way.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        mStartButton.setBackgroundResource(R.drawable.common_selector_video_play_small)

        img_start.setOnClickListener {
            mStartButton.callOnClick()
            // Hides the completion cover and the cl_video overlay that onAutoCompletion showed.
            img_cover.visibility = View.GONE
            cl_video.visibility = View.GONE
        }
    }

    //清除缓存
    fun clearCache() {
        // Deletes each entry directly in mCachePath; a null path, a null listing or an empty
        // listing does nothing.
        mCachePath?.listFiles()?.apply {
            if (isEmpty()) return
            forEach {
                it.delete()
            }
        }
    }

    //获取视频的缓存目录，非 mp4 链接不缓存
    fun getCacheFile(url: String): File? {
        var path = url

        //去掉链接中的参数
        if (path.contains("?")) {
            val indexQM = path.indexOf("?")
            path = path.substring(0, indexQM)
        }

        //返回 null 时直接播放网络链接
        val startIndex = path.lastIndexOf("/") + 1
        val name = path.substring(startIndex)
        // The check is case-sensitive, so a name ending in ".MP4" returns null and is played
        // without caching.
        if (!name.endsWith(".mp4")) {
            return null
        }

        // The same app sub-directory is returned for every mp4 URL.
        val filePath = getAppSubDir(context, "video/score")

        return File(filePath)
    }

    override fun changeUiToClear() {
        super.changeUiToClear()
        img_start.visibility = View.INVISIBLE
        rl_performer.visibility = View.INVISIBLE
    }

    override fun changeUiToCompleteClear() {
        super.changeUiToCompleteClear()
        img_start.visibility = View.INVISIBLE
        rl_performer.visibility = View.INVISIBLE
    }

    override fun changeUiToCompleteShow() {
        super.changeUiToCompleteShow()
        img_start.visibility = View.VISIBLE
        rl_performer.visibility =
            if (performerName.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun changeUiToError() {
        super.changeUiToError()
        img_start.visibility = View.VISIBLE
    }

    override fun changeUiToNormal() {
        super.changeUiToNormal()
        // Unlike the other states, normal state forces the bottom bar visible.
        setViewShowState(mBottomContainer, VISIBLE)
        img_start.visibility = View.VISIBLE
        rl_performer.visibility =
            if (performerName.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun changeUiToPauseClear() {
        super.changeUiToPauseClear()
        img_start.visibility = View.VISIBLE
        rl_performer.visibility = View.INVISIBLE
    }

    override fun changeUiToPauseShow() {
        super.changeUiToPauseShow()
        img_start.visibility = View.VISIBLE
        rl_performer.visibility =
            if (performerName.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear()
        img_start.visibility = View.INVISIBLE
        rl_performer.visibility = View.INVISIBLE
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        img_start.visibility = View.VISIBLE
        rl_performer.visibility =
            if (performerName.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun changeUiToPlayingClear() {
        super.changeUiToPlayingClear()
        img_start.visibility = View.INVISIBLE
        rl_performer.visibility = View.INVISIBLE
        // This is the only state change that notifies the listener.
        listener?.onPlayingHidden()
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        img_start.visibility = View.VISIBLE
        rl_performer.visibility =
            if (performerName.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear()
        img_start.visibility = View.INVISIBLE
        rl_performer.visibility = View.INVISIBLE
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        img_start.visibility = View.VISIBLE
        rl_performer.visibility =
            if (performerName.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun clickStartIcon() {
        super.clickStartIcon()
        listener?.onStartClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.view_score_video_layout
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
        img_start.visibility = View.INVISIBLE
        rl_performer.visibility = View.INVISIBLE
    }

    fun hideControls() {
        // Hides the bars and the performer panel outside the base state handling; img_start is
        // left as it is.
        setViewShowState(mBottomContainer, INVISIBLE)
        setViewShowState(mTopContainer, INVISIBLE)
        rl_performer.visibility = View.INVISIBLE
    }

    override fun onAutoCompletion() {
        // The cover is shown before super runs, and afterwards progress, time text and overlay are
        // reset for a replay.
        img_cover.visibility = View.VISIBLE
        //用缓存视频中的画面作为封面
        mCachePath?.let {
            val cacheLists = it.listFiles()
            // Takes the first listed file; listFiles gives no order, so with several files any one
            // may be used.
            if (cacheLists.isNotEmpty()) {
                val file = cacheLists[0]
                Glide.with(this@ScoreFullScreenMediaPlayer)
                    .setDefaultRequestOptions(
                        RequestOptions().frame(
                            1000000L
                        )
                    )
                    .load(file)
                    .into(img_cover)
            }
        }
        super.onAutoCompletion()
        progress.progress = 0
        // The time label is reset by hand to match the progress bar set to 0.
        current.text = "00:00"
        cl_video.visibility = View.VISIBLE
    }

    override fun onSurfaceAvailable(surface: Surface?) {
        super.onSurfaceAvailable(surface)
        // With a non-texture render type, the cover is hidden as soon as the surface exists; with
        // texture rendering it waits for onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (img_cover.isVisible) {
                img_cover.visibility = View.INVISIBLE
            }
        }
    }

    override fun onSurfaceUpdated(surface: Surface?) {
        super.onSurfaceUpdated(surface)

        if (img_cover.isVisible) {
            img_cover.visibility = View.INVISIBLE
        }
    }

    override fun release() {
        super.release()
        // The cache is cleared after the base release, so cached files do not outlive the player.
        clearCache()
    }

    fun setPerformerInfo(performer: String?, title: String?, performerImg: String?) {
        performerName = performer
        // The panel is hidden and no text is set; the show states then keep it GONE.
        if (performer.isNullOrEmpty()) {
            rl_performer.visibility = View.GONE
        } else {
            tv_performer_name.text = performer

            tv_performer_title.text = title

            if (performerImg.isNullOrEmpty()) {
                img_performer_avatar.visibility = View.GONE
            } else {
                // The image value goes through UrlConfig.getStaticUrl and is loaded cropped to a
                // circle.
                Glide.with(this).load(UrlConfig.getStaticUrl(performerImg)).circleCrop()
                    .into(img_performer_avatar)
            }
        }
    }

    fun playVideo(url: String, title: String) {
        // Clearing first removes the previous video's files; a non-null cacheFile turns caching on
        // in setUp.
        clearCache()

        val cacheFile = getCacheFile(url)
        setUp(url, cacheFile != null, cacheFile, title)

        startPlayLogic()
    }

    fun setPlayerListener(listener: PlayerListener) {
        this.listener = listener
    }

    fun setTypeData(type: Int?) {
        // Only a type other than 1, including null, sets the top label and hides the hand-switch
        // views; type 1 keeps the layout's own views.
        if (type == null || type != 1) {
            tv_video_top.text = "正视角"
            tv_switch_hand.visibility = View.INVISIBLE
            tv_hand_left.visibility = View.INVISIBLE
            tv_hand_right.visibility = View.INVISIBLE
            tv_hand_double.visibility = View.INVISIBLE
        }
    }

    override fun updateStartImage() {
        // Both buttons are selected only while playing, so their selectors show the same icon.
        mStartButton.isSelected = mCurrentState == CURRENT_STATE_PLAYING
        img_start.isSelected = mCurrentState == CURRENT_STATE_PLAYING
    }

    /**
     * Callbacks for the hosting screen, set through setPlayerListener.
     */
    interface PlayerListener {
        fun onPlayingHidden()
        fun onStartClick()
    }

    // The view lookup the Kotlin Android Extensions plugin generated for this class; the score
    // video screen reads the player's views through it.
    fun `_$_findCachedViewById`(id: Int): View? = findViewById(id)
}
