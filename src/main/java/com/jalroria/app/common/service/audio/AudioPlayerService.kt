/*
 * A started and bound Android service that owns one BYPrivateListAudioPlayer and keeps a
 * foreground notification with a custom RemoteViews layout. onCreate builds the binder and player.
 * onStartCommand stores the album and content ids in FloatAudioManager, builds the remote views
 * and notification, then calls startForeground. Bound clients receive PlayerBinder, whose methods
 * forward to the service and from there to the player. Each play-start callback rewrites the
 * notification text and click target and reposts it. remoteView and notification are only created
 * in onStartCommand, so playback must not start before the service has been started.
 */
package com.jalroria.app.common.service.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import app.common.SharedValue
import app.audio.floatview.FloatAudioManager
import lib.network.ApiServiceFactory
import com.jalroria.app.common.R
import com.jalroria.app.common.ui.audio.BYListAudioPlayer
import com.jalroria.app.common.ui.audio.BYPrivateAudioFile
import com.jalroria.app.common.ui.audio.BYPrivateListAudioPlayer
import com.jalroria.lib.biz.network.BizCall
import androidx.core.app.NotificationCompat
import com.shuyu.gsyvideoplayer.GSYVideoManager
import retrofit2.http.GET
import retrofit2.http.Query

class AudioPlayerService : Service() {
    companion object {
        /**
         * Also used as the log tag by PgcDetailCallback.
         */
        val TAG: String = AudioPlayerService::class.java.simpleName
    }
    /**
     * Created in initPlayer from onCreate, so it exists before any bind or start call reaches it.
     */
    private lateinit var audioPlayer: BYPrivateListAudioPlayer
    private lateinit var binder: PlayerBinder
    /**
     * Assigned in buildRemoteViews and replaced on every onStartCommand; the play-start listener
     * writes into whichever instance is current.
     */
    private lateinit var remoteView: RemoteViews
    private var notificationTitle: String = ""
    private var notification: Notification? = null
    /**
     * Stays 0 until updateNotification derives it; startForeground and the listener's notify share
     * this id so they target the same notification.
     */
    private var notificationId: Int = 0
    /**
     * Shared by buildRemoteViews and the listener, each overwriting it with a fresh Intent for the
     * same activity.
     */
    private var intent: Intent?=null

    override fun onBind(intent: Intent?): IBinder {
        // Missing extras default to 0, so a bind without extras resets both FloatAudioManager ids
        // to 0.
        val contentId = intent?.getIntExtra("content_id", 0)?:0
        val albumId = intent?.getIntExtra("album_id", 0)?:0
        FloatAudioManager.setAlbumId(albumId)
        FloatAudioManager.setContentId(contentId)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        binder = PlayerBinder(this)
        // 初始化播放器
        initPlayer()
    }

    private fun initPlayer() {
        audioPlayer = BYPrivateListAudioPlayer(this)
        audioPlayer.setReleaseWhenLossAudio(false)
        val instance = GSYVideoManager.instance()
        // Applies to the shared GSYVideoManager instance, not only to this player.
        instance.setNeedMute(false)
        audioPlayer.setPlayerListener(object : BYListAudioPlayer.AudioPlayerListener {
            override fun onPlayStart(
                albumId: Int,
                contentId: Int,
                coverUrl: String?,
                title: String?,
                isPause: Boolean
            ) {
                // The detail request is only sent when the callback reports isPause as true; its
                // result is only logged.
                if (isPause){
                    requestDetail(albumId, contentId)
                }
                // Ids are stored first because the intent extras below read them back from
                // FloatAudioManager.
                FloatAudioManager.setContentId(contentId)
                FloatAudioManager.setAlbumId(albumId)
                FloatAudioManager.setCoverUrl(coverUrl)
                // A null title is rendered by the string template as the text "null".
                remoteView.setTextViewText(
                    R.id.tv_noti,
                    "正在播放：$title"
                )
                val componentName =
                    ComponentName("com.jalroria.app.music", "com.jalroria.app.music.pgc.PGCDetailActivity")
                intent = Intent()
                intent!!.component = componentName
                intent!!.putExtra(
                    "contentId",
                    FloatAudioManager.getContentId().toString() + ""
                )
                intent!!.putExtra("albumId", FloatAudioManager.getAlbumId().toString() + "")
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent as
                // buildRemoteViews, so the newest extras replace the earlier ones.
                val pendingIntent =
                    PendingIntent.getActivity(this@AudioPlayerService, 0, intent!!, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                remoteView.setOnClickPendingIntent(R.id.ll_noti, pendingIntent)
                // Reposting under the same id replaces the foreground notification instead of
                // adding a second one.
                obtainNotificationManager().notify(notificationId, notification)
            }
        })
    }

    private fun requestDetail(
        albumId: Int,
        contentId: Int,
    ) {
        val createService = ApiServiceFactory.create(
            DetailApi::class.java
        )
        // contentId goes out as singleId and albumId as collectionId; the call is enqueued, so it
        // runs without blocking the callback.
        createService.getSingleDetail(contentId, albumId).enqueue(
            PgcDetailCallback()
        )
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Defers to the default, which returns false, so onRebind is not requested for later
        // binds.
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        // Players are released and the progress timer stopped before the foreground notification
        // is removed and the service is torn down.
        GSYVideoManager.releaseAllVideos()
        audioPlayer.cancelProgressTimer()
        stopForeground(true)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val contentId = intent?.getIntExtra("content_id", 0)?:0
        val albumId = intent?.getIntExtra("album_id", 0)?:0
        val coverUrl = intent?.getStringExtra("cover_url")
        // Falls back to a fixed title when no "title" extra is given; this is read by
        // buildRemoteViews, so it must be set first.
        notificationTitle = "正在播放：${intent?.getStringExtra("title")?:"示例音频"}"
        FloatAudioManager.setAlbumId(albumId)
        FloatAudioManager.setContentId(contentId)

        // Must run before updateNotification, because buildNotification hands remoteView to the
        // builder.
        buildRemoteViews()
        updateNotification()
        //开启通知
        notification?.let {
            // startForeground is only reached when a notification was built, which
            // updateNotification always does.
            startForeground(notificationId, it)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun updateNotification(): Notification? {
        // Channels exist only from Android O; on older versions the same notification is built
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "AudioPlayerService", "AudioPlayerService",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.setShowBadge(false)
            obtainNotificationManager().createNotificationChannel(notificationChannel)
            notification = buildNotification()
        }else{
            notification = buildNotification()
        }
        // The id is derived from SharedValue after each build, e.g. a value of 5 gives id 6, and
        // the same id is then used by startForeground and notify.
        notificationId = SharedValue.getValue() + 1
        return notification
    }

    private fun buildRemoteViews() {
        val componentName =
            ComponentName("com.jalroria.app.music", "com.jalroria.app.music.pgc.PGCDetailActivity")
        intent = Intent()
        intent!!.component = componentName
        intent!!.putExtra("contentId", FloatAudioManager.getContentId().toString() + "")
        intent!!.putExtra("albumId", FloatAudioManager.getAlbumId().toString() + "")
        val pendingIntent =
            PendingIntent.getActivity(
                this,
                0,
                intent!!,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        // A new RemoteViews instance is created on each call, replacing the previous one.
        remoteView = RemoteViews(packageName, R.layout.common_view_audio_notification_layout)
        // 指定布局初始化数据 - 通用音频
        remoteView.setImageViewResource(
            R.id.img_noti,
            R.drawable.common_ic_notification_logo
        )
        remoteView.setTextViewText(R.id.tv_noti, notificationTitle)
        // Clicking the root layout opens the detail activity with the ids stored at build time.
        remoteView.setOnClickPendingIntent(R.id.ll_noti, pendingIntent)
    }

    private fun buildNotification(): Notification {
        //新建 NotificationCompat 对象
        val builder = NotificationCompat.Builder(
            this,
            "AudioPlayerService"
        )
        //添加状态栏的 Icon
        builder.setSmallIcon(R.drawable.common_ic_notification_logo)
        //添加状态栏的 标题
        builder.setTicker("正在播放")
        // The custom layout supplies the whole notification content instead of the standard title
        // and text.
        builder.setContent(remoteView)

        return builder.build()
    }

    private fun obtainNotificationManager(): NotificationManager {
        return getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    //播放暂停
    fun pausePlayback() {
        audioPlayer.pause()
    }

    fun cancelProgress() {
        audioPlayer.cancelProgressTimer()
    }

    fun pauseAndComplete() {
        // Pauses first, then signals completion to the player.
        audioPlayer.pause()
        audioPlayer.onAutoCompletion()
    }

    //播放
    fun startPlayback() {
        audioPlayer.play()
    }
    //获取总时长
    fun getDuration():Int{
        return audioPlayer.duration
    }

    //播放下一首
    fun playNextTrack() {
        audioPlayer.playNext()
    }

    //播放上一首
    fun playPrevTrack() {
        audioPlayer.playPrev()
    }

    fun seekTo(position: Long) {
        audioPlayer.seekTo(position)
    }

    //播放指定位置
    fun playAtIndex(index: Int, switch: Boolean) {
        audioPlayer.playAtIndex(index, switch)
    }

    // 更新播放列表
    fun updatePlayList(resAudioList: List<BYPrivateAudioFile>, index: Int) {
        audioPlayer.updatePlayList(resAudioList, index)
    }

    // 设置播放模式
    fun setPlayMode(playMode: BYListAudioPlayer.PlayMode) {
        audioPlayer.setPlayMode(playMode)
    }

    //添加 UI 变化监听器
    fun setUiChangeListener(listener: BYListAudioPlayer.UIChangeListener?) {
        audioPlayer.setUIChangeListener(listener)
    }

    /**
     * Holds a direct reference to the service and forwards each call one to one, so clients must
     * be in the same process to cast and use it.
     */
    class PlayerBinder(private val service: AudioPlayerService) : Binder() {
        fun cancelProgress() {
            service.cancelProgress()
        }

        fun pauseAndComplete() {
            service.pauseAndComplete()
        }

        fun getDuration(): Int {
            return service.getDuration()
        }

        fun pausePlayback() {
            service.pausePlayback()
        }

        //播放
        fun startPlayback() {
            service.startPlayback()
        }

        //播放下一首
        fun playNextTrack() {
            service.playNextTrack()
        }

        //播放上一首
        fun playPrevTrack() {
            service.playPrevTrack()
        }

        fun seekTo(position: Long) {
            service.seekTo(position)
        }

        //播放指定位置
        fun playAtIndex(index: Int, switch: Boolean) {
            service.playAtIndex(index, switch)
        }

        // 设置播放模式
        fun setPlayMode(playMode: BYListAudioPlayer.PlayMode) {
            service.setPlayMode(playMode)
        }

        //添加 UI 变化监听器
        fun setUiChangeListener(listener: BYListAudioPlayer.UIChangeListener?) {
            service.setUiChangeListener(listener)
        }

        // 更新播放列表
        fun updatePlayList(resAudioList: List<BYPrivateAudioFile>, index: Int) {
            service.updatePlayList(resAudioList, index)
        }
    }

    /**
     * Retrofit interface created through ApiServiceFactory; requestDetail enqueues the returned
     * BizCall with a PgcDetailCallback.
     */
    interface DetailApi {
        @GET("single/detail")
        fun getSingleDetail(
            @Query("singleId") singleId: Int,
            @Query("collectionId") collectionId: Int
        ): BizCall<Any>
    }

}
