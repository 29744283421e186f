/*
 * Plays one media URL in a fullscreen player with a speed picker, then hands the playback position
 * and speed back to the caller. onCreate reads the URL and title from the launching intent, builds
 * the layout's player, starts playback and opens a fullscreen window. The speed list and click
 * listener are set on the player that window returns. Back, whether pressed or sent by the
 * player's back-from-fullscreen listener, leaves fullscreen, sets an OK result and finishes.
 */
package com.jalroria.lib.biz.mediaplayer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

import com.jalroria.lib.util.ToastUtil
import com.shuyu.gsyvideoplayer.GSYVideoManager
import timber.log.Timber

open class FullScreenSingleMediaPlayerActivity : GSYBaseActivityDetail<BYSingleMediaPlayer>() {

    lateinit var videoView: BYSingleMediaPlayer

    var mediaUrl: String? = null
    var title = ""

    /**
     * Intent extra keys: the first two are read in onCreate, and the last two are written into the
     * result in onBackPressed.
     */
    companion object {
        const val PARA_MEDIA_URL = "para_media_url"
        const val PARA_MEDIA_TITLE = "para_media_title"
        const val PARA_CURRENT_POSITION = "para_current_position"
        const val PARA_CURRENT_SPEED = "para_current_speed"
    }

    override fun clickForFullScreen() {
    }

    /**
     * 是否启动旋转横屏，true表示启动
     */
    override fun getDetailOrientationRotateAuto(): Boolean {
        return true
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        val imageView = ImageView(this)
        // Reads mediaUrl and title, so both must be set before initVideoBuilderMode runs.
        return GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setUrl(mediaUrl)
            .setCacheWithPlay(true)
            .setVideoTitle(title)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            // 时间比例系数seek
            .setSeekRatio(1f)
    }

    override fun getGSYVideoPlayer(): BYSingleMediaPlayer = videoView

    /**
     * Open, so subclasses can change the choices; the third entry, 1x, matches the 1.0f default
     * passed to setSpeedUpInfoList.
     */
    open fun getSpeedUpInfoList(): MutableList<SpeedInfo> {

        val speedInfoList = mutableListOf<SpeedInfo>()
        speedInfoList.add(SpeedInfo("0.5x", 0.5f))
        speedInfoList.add(SpeedInfo("0.75x", 0.75f))
        speedInfoList.add(SpeedInfo("1x", 1.0f))
        speedInfoList.add(SpeedInfo("1.25x", 1.25f))
        speedInfoList.add(SpeedInfo("1.5x", 1.5f))
        speedInfoList.add(SpeedInfo("2x", 2.0f))

        return speedInfoList


    }

    /**
     * Does not call super; it leaves the fullscreen window, then stores videoView's current player
     * position and speed in a RESULT_OK result before finishing.
     */
    override fun onBackPressed() {
        orientationUtils?.apply {
            releaseListener()
        }
        GSYVideoManager.backFromWindowFull(this)

        Intent().apply {
            putExtra(PARA_CURRENT_POSITION, videoView.currentPlayer.currentPositionWhenPlaying)
            putExtra(PARA_CURRENT_SPEED, videoView.currentPlayer.speed)
            setResult(Activity.RESULT_OK, this)
        }
        finish()


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_player)


        // A missing extra falls back to a built-in default address, so the empty-URL toast below
        // fires only for an extra that is present but empty.
        mediaUrl = intent.getStringExtra(PARA_MEDIA_URL)
            ?: "https://media-bucket.example/01%20%E5%88%9D%E8%AF%86%E9%92%A2%E7%90%B4%20%E6%80%BB%E5%90%88%E6%88%90_1_9dXQkb5qJb.mp4"


        videoView = findViewById(R.id.media_player)



        title = intent.getStringExtra(PARA_MEDIA_TITLE) ?: ""


        if (mediaUrl.isNullOrEmpty()) {
            ToastUtil.show(this, R.string.text_error_empty_media_url)
        }

        // Must come after mediaUrl, title and videoView are assigned, because the builder reads
        // the first two and getGSYVideoPlayer returns the lateinit videoView.
        initVideoBuilderMode()


        //设置返回键
        videoView.setBackFromFullScreenListener {
            onBackPressed()

        }

        videoView.startPlayLogic()


        orientationUtils.resolveByClick()

        // The fullscreen window has its own player; the cast throws if that player is not a
        // BYSingleMediaPlayer.
        val player =
            videoView.startWindowFullscreen(
                this,
                true,
                true
            ) as BYSingleMediaPlayer

        //监听事件，用于一些点击控件响应效果的实现
        player.setOnExtraUIClickedListener(object : ExtraUIClickListener {
            override fun onSpeedUpClick(view: View?, selectedIndex: Int, data: SpeedInfo) {
                showFullOtherInfo({ _, _, orientationUtilsNew, newPlayerView ->

                    //保持新旧状态一致
                    newPlayerView.currentPlayer.itemSelectedPosition = selectedIndex
                    data.speedValue.let {
                        Timber.d("----mediaSpeed: $it")
                        //播放速度调整更新
                        newPlayerView.currentPlayer.setSpeedPlaying(it, true)
                        Timber.d("after setting, mediaSpeed: ${newPlayerView.currentPlayer.speed}")
                        ToastUtil.show(
                            newPlayerView.context,
                            "${newPlayerView.context.getString(R.string.text_5_setting_speedup)} -> ${it}x"
                        )
                    }

                })
            }
        })
        // 为点击全屏的UI设置，功能按键
        player.setSpeedUpInfoList(getSpeedUpInfoList(), 1.0f)


    }


    override fun onDestroy() {
        super.onDestroy()
        videoView.release()
    }

}
