package com.jalroria.app.music.score

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer

import lib.utils.DisplayUtils as ScreenUtils
import app.common.util.Logger
import com.jalroria.app.common.share.DefaultShareHandler
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.musicscore.data.FinalScoreData
import com.jalroria.app.music.score.widget.ScoreHorizontalScrollView
import com.jalroria.lib.share.ShareCallback
import com.jalroria.lib.share.ShareChannel
import com.jalroria.lib.share.ShareFailReason
import com.jalroria.lib.share.ShareHandler
import com.jalroria.lib.share.ShareHandlerFactory
import com.jalroria.lib.share.ShareInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ScoreActivityHorizontalScrollView : AppCompatActivity() {



    //每页曲谱上的覆盖布局
    private val absoluteLayouts = arrayListOf<AbsoluteLayout>()

    private var countdownPending = false
    private var playStartTime: Long = 0L
    private var scrollAreaHeight: Int = 0

    object NoOpScrollListener : NestedScrollView.OnScrollChangeListener {
        override fun onScrollChange(
            nestedScrollView: NestedScrollView, scrollX: Int, scrollY: Int,
            oldScrollX: Int, oldScrollY: Int,
        ) {
        }
    }

    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * Every channel gets a new DefaultShareHandler; code is not read.
     */
    class CodecFactory : ShareHandlerFactory {
        override fun create(code: ShareChannel): ShareHandler {
            return DefaultShareHandler()
        }
    }

    class ShareResultLogger : ShareCallback {
        override fun onFail(info: ShareInfo, failReason: ShareFailReason) {
            Logger.debug("share", "share fail: $failReason")
        }

        override fun onSuccess(info: ShareInfo) {
            Logger.debug("share", "share success: $info")
        }
    }

    //播放状态
    private enum class PlayState {
        ScoreStateIdle, ScoreStatePlaying, ScoreStatePaused
    }

    private var playState = PlayState.ScoreStateIdle

    /**
     * Index of the next measure the handler plays; it is advanced after each measure is started.
     */
    private var currentMeasure: Int = 1
    private var playingBpm = 60f
    private var remainingNoteTime = 0L
    /**
     * Ticks per quarter note; with playingBpm it turns measure tick spans into milliseconds.
     */
    private var ticksPerQuarter: Int = 768
    private var currentMeasureDataList = arrayListOf<FinalMeasureData>()
    private var allNotes: ArrayList<FinalNoteData> = arrayListOf()
    private var isLeftHandClosed = false
    private var isRightHandClosed = false

    //按小节索引的小节数据
    private var measuresByPart: ArrayList<List<FinalMeasureData>> = ArrayList()
    //获取分谱的总小节
    private var measurePartCount = 0

    //按小节索引的音符
    private var noteDataSparseArray: SparseArray<List<FinalNoteData>> = SparseArray()

    //独立的节拍器
    private var metronomePlayer: MetronomePlayer = MetronomePlayer()

    //播放计时
    private var playbackHandler = PlaybackHandler(this)

    //当前是否在页面上
    private var onCurrentPage = false
    private var pageIndex: Int = 0


    private fun applyBpm() {
    }

    private fun parseScore(imageWidth: Int, imageHeight: Int, scoreStrings: Array<String>) {
    }

    private fun scrollToView(v: View) {
    }

    private fun startPlayback() {
    }

    private fun completePlayback() {
    }

    private fun syncPageToMeasure(currentMeasure: Int) {
    }


    //循环播放计时功能
    class PlaybackHandler(private val scoreView: ScoreActivityHorizontalScrollView) :
        Handler() {
        /**
         * what 0 plays the current measure and reschedules itself, 1 resumes after
         * remainingNoteTime, 2 reapplies the bpm.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //播放控制
                0 -> {
                    //定时切换音符
                    scoreView.applyBpm()
                    //播放计时
                    scoreView.playStartTime = System.currentTimeMillis()
                    //一个曲子播放完成
                    if (scoreView.currentMeasure == scoreView.measurePartCount) {
                        // Checked before measuresByPart is indexed, so the loop ends when
                        // currentMeasure reaches measurePartCount.
                        scoreView.completePlayback()
                        return
                    }

                    // Measure 0 starts the metronome with that measure's notes, and measure 1
                    // starts it plainly; later measures leave it running.
                    if (scoreView.currentMeasure == 0) {
                        scoreView.metronomePlayer.startFirstMeasure(scoreView.noteDataSparseArray.get(0), scoreView.ticksPerQuarter, scoreView.playingBpm)
                    } else if (scoreView.currentMeasure == 1) {
                        scoreView.metronomePlayer.start()
                    }
                    scoreView.currentMeasureDataList.clear()
                    scoreView.currentMeasureDataList.addAll(scoreView.measuresByPart[scoreView.currentMeasure])
                    // Every measure list must hold at least one entry; the first one drives
                    // scrolling and timing.
                    val measureData = scoreView.currentMeasureDataList[0]
                    //移动滚动条
                    if (scoreView.isHorizontalScore()) {
                        scoreView.syncPageToMeasure(scoreView.currentMeasure)
                    } else {
                        scoreView.scrollToView(measureData.view)
                    }
                    // Duration of this measure in milliseconds, from its tick span at the current
                    // ticksPerQuarter and playingBpm.
                    scoreView.remainingNoteTime = ScoreTimeUtils.ticksToMillis(
                        measureData.endTime - measureData.startTime,
                        scoreView.ticksPerQuarter,
                        scoreView.playingBpm
                    )
                    // Chains the next measure after this one's duration; the chain runs until
                    // completePlayback or removeCallbacksAndMessages.
                    sendEmptyMessageDelayed(
                        0,
                        scoreView.remainingNoteTime
                    )
                    // Fires 30 ms before the next measure, so a bpm change is applied before it
                    // starts.
                    sendEmptyMessageDelayed(
                        2,
                        scoreView.remainingNoteTime - 30
                    )
                    scoreView.allNotes.clear()
                    // noteDataSparseArray needs an entry for every measure played; a missing one
                    // gives null here.
                    scoreView.allNotes.addAll(scoreView.noteDataSparseArray.get(scoreView.currentMeasure))
                    scoreView.allNotes.forEach {
                        // Hand mute flags are set before start, so a toggle takes effect from the
                        // next measure played.
                        it.closeRightHand(scoreView.isRightHandClosed)
                        it.closeLeftHand(scoreView.isLeftHandClosed)
                        it.start(
                            scoreView.ticksPerQuarter,
                            scoreView.playingBpm
                        )
                    }
                    // Advanced last, so the queued what 0 plays the following measure.
                    scoreView.currentMeasure++
                }
                //循环控制
                1 -> {
                    // Restarts timing and waits the stored remainingNoteTime; currentMeasure is
                    // not advanced here.
                    scoreView.playStartTime = System.currentTimeMillis()
                    sendEmptyMessageDelayed(
                        0,
                        scoreView.remainingNoteTime
                    )
                }
                //bpm刷新
                2 -> {
                    scoreView.applyBpm()
                }
            }
        }
    }

    /**
     * Always false, so every branch below takes the vertical NestedScrollView path.
     */
    private fun isHorizontalScore(): Boolean {
        return false
    }

    /**
     * index holds the measure that MeasureClickListener passes in.
     */
    abstract class ThrottledClickListener(val index: Int) {
        abstract fun onIndexedClick(measure: Int, view: View)
    }

    //每小节点击功能
    class MeasureClickListener(
        pageIndex: Int, measure: Int,
        score: FinalScoreData,
        private val scoreView: ScoreActivityHorizontalScrollView
        ) : ThrottledClickListener(measure) {

        override fun onIndexedClick(measure: Int, view: View) {
            scoreView.countdownPending = true
            //清空已经弹起来的音符 && 更新cursor
            scoreView.findViewById<PianoKeysMidiView>(R.id.piano).clearAndUpdateCurrentMeasure(measure)
            scoreView.metronomePlayer.release()
            //清空已经弹奏的音符，或者取消弹奏的音符
            scoreView.allNotes.forEach { it.clear() }
            //停止playbackHandler，并删除所有消息
            scoreView.playbackHandler.removeCallbacksAndMessages(null)
            //重置第几小节
            scoreView.currentMeasure = measure
            // Playback restarts only if it was playing; otherwise the jump just sets the next
            // start measure.
            if (scoreView.playState == ScoreActivityHorizontalScrollView.PlayState.ScoreStatePlaying) {
                scoreView.startPlayback()
            }
        }
    }

    //把返回的图片添加到容器
    class ScoreImagesObserver<T>(
        private val scoreStrings: Array<String>,
        private val scoreView: ScoreActivityHorizontalScrollView
        ) : Observer<ArrayList<String>>
    {
        override fun onChanged(t: ArrayList<String>) {
            // An empty list shows the error and adds no pages.
            if (t.size == 0) {
                scoreView.showError("曲谱资源解析失败")
                return
            }
            // Shared by each ImageView and overlay: full width, height taken from content.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
             if (scoreView.isHorizontalScore()) {
                scoreView.findViewById<NestedScrollView>(R.id.svContainer).visibility =
                    View.GONE
                scoreView.findViewById<ScoreHorizontalScrollView>(R.id.hsvContainer).visibility =
                    View.VISIBLE
                scoreView.findViewById<ScoreHorizontalScrollView>(R.id.hsvContainer)
                    .setScrollListener(object : ScoreHorizontalScrollView.ScrollListener {
                        override fun onScrollIdle(isIdle: Boolean) {
                            // While the pager moves, onCurrentPage tracks whether its shown page
                            // equals pageIndex.
                            if (!isIdle) {
                                scoreView.onCurrentPage =
                                    scoreView.pageIndex == scoreView.findViewById<ScoreHorizontalScrollView>(
                                        R.id.hsvContainer
                                    ).currentPage
                            }
                        }
                    })
            } else {
                scoreView.findViewById<NestedScrollView>(R.id.svContainer).visibility =
                    View.VISIBLE
                scoreView.findViewById<ScoreHorizontalScrollView>(R.id.hsvContainer).visibility =
                    View.GONE
            }
            // One screen-wide FrameLayout per image, with the ImageView under an AbsoluteLayout
            // overlay; absoluteLayouts keeps the order of t.
            t.forEachIndexed { position, url ->
                val fl = FrameLayout(scoreView)
                fl.layoutParams =
                    LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(scoreView), FrameLayout.LayoutParams.WRAP_CONTENT)
                if (scoreView.isHorizontalScore()) {
                    scoreView.findViewById<LinearLayout>(R.id.ll_img_h).addView(fl)
                } else {
                    scoreView.findViewById<LinearLayout>(R.id.ll_img).addView(fl)
                }
                val imageView = ImageView(scoreView)
                imageView.layoutParams = layoutParams
                Glide.with(scoreView).load(url).priority(Priority.IMMEDIATE)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            scoreView.showError("曲谱资源解析失败")
                            // Returning false lets Glide still run its normal failure handling on
                            // the target.
                            return false
                        }

                        override fun onResourceReady(
                            drawable: Drawable?, model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            if (drawable != null) {
                                var intrinsicWidth = drawable.intrinsicWidth
                                var intrinsicHeight = drawable.intrinsicHeight
                                if (scoreView.isHorizontalScore()) {
                                    // Taller images are scaled to the scroll area height, keeping
                                    // aspect ratio: 2000x3000 into 1500 high gives width 1000.
                                    if (intrinsicHeight > scoreView.scrollAreaHeight) {
                                        val width = ((scoreView.scrollAreaHeight.toFloat() / intrinsicHeight) * intrinsicWidth).toInt()
                                        // Only the first page's displayed size is passed to
                                        // parseScore.
                                        if (position == 0) {
                                            scoreView.parseScore(width, scoreView.scrollAreaHeight, scoreStrings)
                                        }
                                        val layoutParams = FrameLayout.LayoutParams(width, scoreView.scrollAreaHeight)
                                        imageView.layoutParams = layoutParams
                                    } else {
                                        if (position == 0) {
                                            scoreView.parseScore(intrinsicWidth, intrinsicHeight, scoreStrings)
                                        }
                                    }
                                } else {
                                    if (position == 0) {
                                        scoreView.parseScore(intrinsicWidth, intrinsicHeight, scoreStrings)
                                    }
                                }
                            } else {
                                scoreView.showError("曲谱资源解析失败")
                            }
                            // Returning false lets Glide still set the drawable on imageView.
                            return false
                        }
                    }).into(imageView)
                // The image is added before the overlay, so the overlay draws on top.
                fl.addView(imageView)
                val absoluteLayout = AbsoluteLayout(scoreView)
                absoluteLayout.layoutParams = layoutParams
                fl.addView(absoluteLayout)
                scoreView.absoluteLayouts.add(absoluteLayout)
            }
        }
    }

    fun showError(e:String){}


}
