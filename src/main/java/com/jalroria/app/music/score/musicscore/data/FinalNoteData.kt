/*
 * Holds one note of a parsed score and also drives a timed highlight on the note's view through a
 * main-thread Handler. start() converts the note's start tick to a delay with getBeatDurationMs
 * and posts message 0; that message calls the listener, highlights the view, then posts message 1
 * to clear the highlight after the note's length. pause() drops pending messages and keeps the
 * remaining delay, and resume() uses the sign of that remainder either to repost the start or to
 * re-highlight for the time left. clear() and release() cancel messages and drop the listener;
 * playAnim() floats and fades a tip image, and setCoordinator sizes and places the view.
 */
package com.jalroria.app.music.score.musicscore.data

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.common.dp2px
import app.music.score.support.ResourceIds
import app.music.score.support.ScoreUtilsKt.getBeatDurationMs
import app.music.score.core.support.mode.ModeState
import com.jalroria.app.music.score.NoteViewInfo
import com.jalroria.app.music.score.musicscore.ScoreSymbolView
import androidx.core.content.ContextCompat

/**
 * clone() passes the same references for coordinator, view, symbol views and pitch data, so copies
 * share those objects; the private timer state below is not carried over.
 */
data class FinalNoteData(
    var coordinator: Coordinator,//开始到结束的坐标
    var startTime: Int = 0,
    val duration: Int = 0,
    var isRest:  Boolean = false, // 是否是休止符
    val pitchData: FinalPitchData? = null,
    var staffFlag: Int = 0, //音符左右手标识
    var staffFlagForIOS: Int = 0, //给IOS 计算指法的标识 0左手 1 右手； 左右手切换状态取反
    val durationName: Int = 0, //写乐符四分音符。。。
    val stem: Int = 0, //音符上下属性
    val isTieStart:Boolean= false,    // 是否是tie开始音符
    val isTieStop:Boolean= false,    // 是否是tie结束符符
    var landCoordinator: Coordinator? = null,//全屏开始到结束的坐标
    var view: View? = null,
    var verSymbolView: ScoreSymbolView? = null,
    var verSymbolViewInfo: NoteViewInfo? = null,
    var horSymbolViewInfo: NoteViewInfo? = null,
    var showSymbolView: Boolean = false,
    var noteStr: String = "",
    var isRight: Boolean = false,
    var measureIndex: Int = 0,//在measure中的位置
    var partIndex: Int = 0,//在part中的位置
    var isSelect: Boolean = false,
    var isAi: Boolean = false,//是否是Ai编曲的数据
    var followErrCount: Int = 0,//跟弹错弹次数
    var followTipsView: View ? = null,
    var startTimeByTotal: Int = 0,//以四分音符作为最小单位计算的一整首歌曲开始的tick
    var endTimeByTotal: Int = 0,//以四分音符作为最小单位计算的一整首歌曲结束的tick
    var clauseStartTime : Int = 0 //分句的时候使用
) : Cloneable {

    // 关闭左右手音符的高亮背景
    private var mCloseLeftHand = false

    /**
     * Each hand flag only suppresses the background drawable in noteHighLight; the note is still
     * marked selected.
     */
    private var mCloseRightHand = false


    /**
     * Highlight length in ms, computed only when message 0 runs; resume() relies on it once the
     * start has passed.
     */
    private var mDuration = 0L
    /**
     * Milliseconds until the highlight starts; pause() reduces it by the elapsed time, so it goes
     * negative once the note has started.
     */
    private var mDelayTime = 0L
    private var mBpm = 0
    private var mTicksPerQuarter = 0
    private var mTimerStartTime = 0L
    private var highLightRemainTime = 0L

    private var noteListener: NoteListener? = null

    /**
     * Message 0 starts the note, 2 re-highlights after a resume inside the note, and 1 clears it;
     * with no view, every message is ignored.
     */
    private val mTimer = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val v = view ?: return
            when (msg.what) {
                0 -> {
                    noteListener?.onStart()
                    mDuration = getBeatDurationMs(duration, mTicksPerQuarter, mBpm)
                    noteHighLight(v)
                    // The clear is posted 5 ms short of the note length.
                    sendEmptyMessageDelayed(1, mDuration - 5)
                }
                2 -> {
                    noteHighLight(v)
                    sendEmptyMessageDelayed(1, highLightRemainTime - 5)
                }
                1 -> {
                    v.background = null
                    isSelect = false
                }
                else -> {
                }
            }

        }
    }

    /**
     * Full screen uses landCoordinator as is and skips positioning when it is null; half screen
     * pads the box. Example: startx 100, endx 120, not AI gives 98 to 133; stem 1 moves the top up
     * 50 and the bottom up 20.
     */
    private fun noteHighLight(v: View) {
        isSelect = true
        if (ModeState.isFullScreen()) {
            landCoordinator?.run {
                setCoordinator(v, startx, endx, starty, endy)
            }

        } else {
            //半屏位置微调
            setCoordinator(
                v,
                coordinator.startx - if (isAi) 4 else 2,
                coordinator.endx + if (isAi) (if (durationName == 1) 27 else 20) else 13
                , if (stem == 1) coordinator.starty - 50 else coordinator.starty - 15 ,
                if (stem == 1) coordinator.endy - 20 else coordinator.endy + 15
            )
        }
        when {
            // staffFlag 1 uses the right-hand drawable and 2 the left-hand one; any other value
            // keeps the current background.
            staffFlag == 1 -> v.background = if (mCloseRightHand) null else ContextCompat.getDrawable(v.context,  ResourceIds.score_shape_music_score_note_right_bg)
            staffFlag == 2 -> v.background = if (mCloseLeftHand) null else ContextCompat.getDrawable(v.context,  ResourceIds.score_shape_music_score_note_left_bg)
        }
    }

    /**
     * 关闭左手音符的高亮背景
     */
    fun closeLeftHand(close:Boolean){
        mCloseLeftHand = close
    }

    /**
     * 关闭右手音符的高亮背景
     */
    fun closeRightHand(close:Boolean){
        mCloseRightHand = close
    }

    fun setNoteErrorSymbolVisible(visible: Int) {
        verSymbolView?.setVisible(visible)
    }

    /**
     * Reads GONE when there is no symbol view; the JvmName keeps the generated setter from
     * clashing with setNoteErrorSymbolVisible on the JVM.
     */
    var noteErrorSymbolVisible: Int
        get() = verSymbolView?.getVisible() ?: View.GONE
        @JvmName("applyNoteErrorSymbolVisible") set(visible) = setNoteErrorSymbolVisible(visible)

    public override fun clone(): FinalNoteData {
        return FinalNoteData(
            coordinator,
            startTime,
            duration,
            isRest,
            pitchData,
            staffFlag,
            staffFlagForIOS,
            durationName,
            stem,
            isTieStart,
            isTieStop,
            landCoordinator,
            view,
            verSymbolView,
            verSymbolViewInfo,
            horSymbolViewInfo,
            showSymbolView,
            noteStr,
            isRight,
            measureIndex,
            partIndex,
            isSelect,
            isAi,
            followErrCount,
            followTipsView,
            startTimeByTotal,
            endTimeByTotal,
            clauseStartTime
        )
    }

    /**
     * A clause start measures the delay from clauseStartTime instead of startTime; the timestamp
     * is what pause() subtracts from.
     */
    fun start(ticksPerQuarter: Int, bpm: Int, isClauseStart: Boolean = false) {
        mDelayTime = getBeatDurationMs(if (isClauseStart)clauseStartTime else startTime, ticksPerQuarter, bpm)
        mTimerStartTime = System.currentTimeMillis()
        mTicksPerQuarter = ticksPerQuarter
        mBpm = bpm
        mTimer.sendEmptyMessageDelayed(0, mDelayTime)
    }

    fun setNoteListener(listener: NoteListener) {
        this.noteListener = listener
    }

    fun pause() {
        mTimer.removeCallbacksAndMessages(null)
        // Example: a 1000 ms delay paused after 1500 ms leaves -500, meaning the note is 500 ms
        // into its highlight.
        mDelayTime -= (System.currentTimeMillis() - mTimerStartTime)
    }

    fun resume() {
        // The highlight is removed first; message 0 or 2 redraws it if the note is still due or
        // sounding.
        view?.background = null
        mTimerStartTime = System.currentTimeMillis()
        when {
            mDelayTime >= 0 -> mTimer.sendEmptyMessageDelayed(0, mDelayTime)
            else -> {
                // Example: mDuration 800 and mDelayTime -500 leave 300 ms, so message 2 highlights
                // and clears after 295 ms.
                highLightRemainTime = mDuration + mDelayTime
                highLightRemainTime.let {
                    if (it > 0) {
                        // The return leaves resume() entirely: fewer than 20 ms left is not
                        // redrawn, and zero or less means the note already ended.
                        if (it < 20) return
                        mTimer.sendEmptyMessageDelayed(2, 0)
                    }
                }
            }
        }
    }

    /**
     * Only the visual state is reset; pending timer messages still fire.
     */
    fun reset() {
        view?.background = null
        isSelect = false
    }

    fun select() {
        view?.run(this::noteHighLight)
    }

    /**
     * 清空回调
     */
    fun clear() {
        // Unlike release(), the view reference is kept and its background cleared.
        reset()
        mTimer.removeCallbacksAndMessages(null)
        noteListener = null
    }

    /**
     * 释放view
     */
    fun release() {
        // The background is not cleared here, only the references are dropped.
        mTimer.removeCallbacksAndMessages(null)
        view = null
        noteListener = null
    }


    interface NoteListener {
        fun onStart()
    }

    /**
     * 飘光闪示以达到错弹提示效果
     */
    fun playAnim() {
        view?.run {
            // The view must be a FrameLayout whose first child is an ImageView, otherwise the
            // casts throw.
            val followTipsImageView = (this as FrameLayout).getChildAt(0) as ImageView
            followTipsImageView.visibility = View.VISIBLE
            val animSet = AnimatorSet()
            val startY = followTipsImageView.y
            //向上抬起
            val upAnim = ObjectAnimator.ofFloat(
                followTipsImageView, "translationY",
                startY, startY - dp2px(context, 10f)
            )
            upAnim.interpolator = DecelerateInterpolator()
            //控件向上飘出效果
            val endY = startY - dp2px(context, 10f)
            //移动高度培养飘出效果
            val translationYAnim = ObjectAnimator.ofFloat(
                followTipsImageView, "translationY",
                endY, endY - dp2px(context, 30f)
            )
            translationYAnim.interpolator = AccelerateInterpolator()
            val alphaAnim = ObjectAnimator.ofFloat(followTipsImageView, "alpha", 1f, 0f)
            // The lift runs first, then the rise and fade play together; the set's 300 ms duration
            // applies to each child animation.
            animSet.play(translationYAnim).with(alphaAnim).after(upAnim)
            animSet.duration = 300L
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {

                }

                override fun onAnimationEnd(p0: Animator) {
                    followTipsImageView.visibility = View.GONE
                    followTipsImageView.translationY =
                        followTipsImageView.y + dp2px(followTipsImageView.context, 40f)
                    // Alpha is restored so the next call starts fully visible; removing listeners
                    // stops them stacking on the same set.
                    followTipsImageView.alpha = 1f
                    animSet.removeAllListeners()
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationStart(p0: Animator) {

                }

            })
            animSet.start()
        }

    }
}

/**
 * 设置控件宽高和位置 根据坐标位置设置
 * @param view 音符view
 * @param startX 音符在曲谱中开始的x坐标
 * @param endX 音符在曲谱中结束的x坐标
 * @param startY 音符在曲谱中开始的y坐标
 * @param endY 音符在曲谱中结束的y坐标
 */
private fun setCoordinator(view: View, startX: Float, endX: Float, startY: Float, endY: Float) {
    // Width and height are half the coordinate span passed through dp2px, e.g. a span of 40
    // becomes dp2px(20), while x and y take the raw start coordinates.
    val width = dp2px(view.context, (endX - startX) / 2)
    val height = dp2px(view.context, (endY - startY) / 2)
    val layoutParams = view.layoutParams
    layoutParams.width = width
    layoutParams.height = height
    view.x = startX
    view.y = startY
    view.layoutParams = layoutParams
}
