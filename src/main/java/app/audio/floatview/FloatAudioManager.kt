/*
 * Keeps one process-wide floating audio badge and the now-playing state it shows. The companion
 * object holds the cover URL, content and album ids, the playing and rotation flags and the single
 * inflated view, and its setters are plain field writes. Callers set that state before calling
 * show, so that the cover and the tap target match. show removes any earlier badge, inflates a
 * fresh one, adds it to the activity's content frame, loads the cover and starts the animations
 * unless rotation is disabled. A tap opens the content detail route with the current ids and
 * records a statistics event, while stop clears the playing flag, removes the badge and can also
 * stop the player service.
 */
package app.audio.floatview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import lib.util.AppUtil
import app.common.R
import app.common.dp2px
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.service.status.ServiceStatus
import app.activity.tracker.ActivityTracker
import app.common.util.StatisticTracker
import com.jalroria.app.common.service.audio.AudioPlayerService
import com.jalroria.app.common.ui.audio.SymbleImageView

class FloatAudioManager {

    /**
     * 悬浮窗控制，各种控制放在这里面统一管理
     */
    companion object {

        /**
         * 音频当前播放相关参数
         */
        private var coverUrl: String? = null
        /**
         * Both ids stay 0 until set, and a tap still sends them to the route as the string "0".
         */
        private var contentId: Int = 0
        private var albumId: Int = 0

        private var isAudioPlaying: Boolean = false

        /**
         * 是否禁用旋转动画
         */
        private var isRotationDisabled: Boolean = false

        /**
         * 悬浮窗对象
         */
        private var floatView: View? = null

        /**
         * A play the list player left to the float view (its page was gone); the next prepared
         * track is then held at its end instead of playing.
         */
        private var pendingPlay: Boolean = false

        fun isPendingPlay(): Boolean {
            return pendingPlay
        }

        fun setPendingPlay(pendingPlay: Boolean) {
            this.pendingPlay = pendingPlay
        }

        /** Shows the float view on the activity in front, if there is one. */
        fun showFloatView() {
            // With no tracked activity nothing is shown; the content root is taken as a
            // FrameLayout to match show's parameter.
            ActivityTracker.getCurrentActivity()?.let {
                show(it, it.findViewById(android.R.id.content))
            }
        }

        fun getAlbumId(): Int {
            return albumId
        }

        fun getContentId(): Int {
            return contentId
        }

        fun getCoverUrl(): String? {
            return coverUrl
        }

        fun isAudioPlaying(): Boolean {
            return isAudioPlaying
        }

        fun isRotationDisabled(): Boolean {
            return isRotationDisabled
        }

        fun setAlbumId(albumId: Int) {
            this.albumId = albumId
        }

        fun setContentId(contentId: Int) {
            this.contentId = contentId
        }

        fun setCoverUrl(coverUrl: String?) {
            this.coverUrl = coverUrl
        }

        fun setAudioPlaying(audioPlaying: Boolean) {
            isAudioPlaying = audioPlaying
        }

        fun setRotationDisabled(rotationDisabled: Boolean) {
            isRotationDisabled = rotationDisabled
        }

        /**
         * 创建或获取悬浮窗
         */
        fun createFloatView(context: Activity): View? {
            // A view is inflated only when none is cached; show nulls the cache first, so each
            // show builds a new view whose click listener holds the new activity.
            if (floatView == null) {
                // The view is inflated with a null root, so its layout params are set by hand
                // below.
                floatView = LayoutInflater.from(context).inflate(R.layout.common_view_audio_float_layout, null)
                // The badge is a 100dp square pinned bottom-right, 70dp above the bottom edge and
                // 20dp from the right edge.
                val params = FrameLayout.LayoutParams(dp2px(context, 100F), dp2px(context, 100F))
                params.gravity = Gravity.BOTTOM or Gravity.RIGHT
                params.bottomMargin = dp2px(context, 70F)
                params.rightMargin = dp2px(context, 20F)
                floatView!!.layoutParams = params
                floatView!!.apply {
                    val imgView = findViewById<FrameLayout>(R.id.fl_img)
                    imgView.setOnClickListener(FloatClickListener(context))
                }
            }
            return floatView
        }

        fun loadCover(url: String?) {
            // Does nothing while no badge exists, so call it after createFloatView, as show does.
            floatView?.let {
                // Glide is bound to the application context, so the load does not follow an
                // activity's lifecycle; a null URL becomes an empty string and the placeholder
                // stays.
                com.bumptech.glide.Glide.with(AppUtil.getApplication())
                    .load(url ?: "")
                    .circleCrop()
                    .placeholder(R.drawable.common_ic_circle_placeholder)
                    .into(it.findViewById<ImageView>(R.id.img_cover))
                val imgView = it.findViewById<FrameLayout>(R.id.fl_img)
                // Any earlier spin is cleared first, so reloading with rotation disabled leaves
                // the cover still.
                imgView.clearAnimation()

                if (!isRotationDisabled()) {
                    // The cover turns around its own centre (0.5, 0.5 relative to itself), one
                    // full turn every 10 seconds.
                    val animation = RotateAnimation(0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f)
                    /*
                    LinearInterpolator为匀速效果，Accelerateinterpolator为加速效果(任务，开始时慢，中间加速)
                    DecelerateIninterpolator为减速效果（任务，开始时快，然后减速）
                    Anticipateinterpolator开始的时候向后然后向前甩
                    AnticipateOvershootInterpolator开始的时候向后然后向前甩一定值后返回最后的值
                    OvershootInterpolator向前甩一定值后再回到原来位置
                    */
                    animation.interpolator = LinearInterpolator()
                    //整个动画过程所需的时间（毫秒）
                    animation.duration = 10000
                    // 定义动画次数:当前设置为无限
                    animation.repeatCount = Animation.INFINITE
                    //设置是否应用动画结束之后的状态
                    animation.fillAfter = true
                    //设置动画延迟执行的时间
                    animation.startOffset = 10

                    // Set as the view's animation; clearAnimation in stopAnimation or in the next
                    // loadCover removes it.
                    imgView.animation = animation
                }
            }
        }

        /**
         * The ids are read when the click happens, not when the listener is made, so later setter
         * calls change where a tap goes.
         */
        class FloatClickListener(private val mContext: Activity) : View.OnClickListener {
            override fun onClick(v: View?) {
                val request = DefaultUriRequest(mContext, "jalroria-music://pgc/contentDetail")
                request.putExtra("contentId", getContentId().toString())
                request.putExtra("albumId", getAlbumId().toString())
                UriNavigator.dispatch(request)
                // Uses the default event name, with both ids always included.
                trackEvent(contentId = getContentId(), albumId = getAlbumId())
            }
        }

        fun show(activity: Activity, parent: FrameLayout) {
            // The old badge must leave its parent first, because a view can have only one parent
            // and addView would otherwise throw.
            clearFloatView()
            createFloatView(activity)?.let {
                parent.addView(it)
                loadCover(getCoverUrl())
                // Reads the field directly, which gives the same value as isRotationDisabled().
                if (!isRotationDisabled) {
                    it.findViewById<SymbleImageView>(R.id.symble_img0).scheduleAnimation()
                    it.findViewById<SymbleImageView>(R.id.symble_img1).scheduleAnimation()
                    it.findViewById<SymbleImageView>(R.id.symble_img2).scheduleAnimation()
                }
            }
        }

        fun clearFloatView() {
            // Animations are stopped while floatView still points at the view, before it is
            // detached and dropped.
            stopAnimation()
            floatView?.let {
                val parent = it.parent
                parent?.let { p ->
                    p as FrameLayout
                    p.removeView(it)
                }
            }
            // The cache is reset even when no view existed, so the next createFloatView inflates a
            // new one.
            floatView = null
        }

        @JvmOverloads
        fun stop(context: Context, stopService: Boolean = true) {
            // The flag is cleared and the badge removed in every case; passing stopService = false
            // only takes the UI down. @JvmOverloads gives Java callers a one-argument form.
            setAudioPlaying(false)
            clearFloatView()
            // The service is stopped only when ServiceStatus reports the player as running.
            if (stopService && ServiceStatus.isAudioPlayerRunning()) {
                context.stopService(Intent(context, AudioPlayerService::class.java))
            }
        }

        fun trackEvent(name: String = "pgc_content_audio_float_clicked",
            albumId: Int? = null,
            contentId: Int? = null) {
            // Only non-null ids become keys, so a caller that passes nothing sends an event with
            // an empty map.
            val map = HashMap<String, Any>()
            albumId?.let { map["album_id"] = it }
            contentId?.let { map["content_id"] = it }
            StatisticTracker.trackEventWithParams(name, map)
        }

        fun stopAnimation() {
            // Does nothing when no badge is showing.
            floatView?.let {
                it.findViewById<SymbleImageView>(R.id.symble_img0).stopAnimation()
                it.findViewById<SymbleImageView>(R.id.symble_img1).stopAnimation()
                it.findViewById<SymbleImageView>(R.id.symble_img2).stopAnimation()
                val imgView = it.findViewById<FrameLayout>(R.id.fl_img)
                imgView.clearAnimation()
            }
        }
    }
}
