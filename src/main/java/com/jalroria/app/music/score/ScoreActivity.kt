/*
 * Shows a score as page images with tappable overlays and plays it back group by group on a piano
 * keyboard view with a metronome. onCreate wires the controls, sets up the piano sound player and
 * requests the score detail. ScoreImagesObserver then loads the pictures, and its first page
 * triggers parseScoreResource. onScoreParsed builds one overlay per measure and note and files
 * them by part index into measuresByPart and notesByPart. Playback runs on PlaybackHandler
 * messages: each message 0 plays the group at currentMeasure, schedules the next one after that
 * group's length and advances currentMeasure, while playState and remainingNoteTime carry pause
 * and resume.
 */
package com.jalroria.app.music.score

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.audio.tools.ScoreLayoutHelper
import app.music.score.support.ScoreUtilsKt.getBeatDurationMs
import app.music.score.support.SoundPlayer
import com.jalroria.app.common.config.score.instrument.ScoreInstrumentResManager
import com.jalroria.app.common.config.score.sound.SoundPoolManager
import com.jalroria.app.music.home.bean.ArtType
import com.jalroria.app.music.home.ui.score.TabScoreFragment
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.musicscore.data.FinalScoreData
import com.jalroria.app.music.score.widget.IndicatorSeekBar
import com.jalroria.app.music.score.widget.ScoreHorizontalScrollView
import com.jalroria.lib.biz.network.BizResponse
import com.jalroria.lib.biz.network.DefaultObserver
import com.jalroria.lib.storage.kv.StorageManager
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.common.optString
import lib.utils.DisplayUtils
import app.audio.tools.ScoreGuide
import app.common.util.GuideBase
import app.common.util.Logger
import app.file.FileUtils
import app.common.util.UserHelper
import app.router.UriNavigator
import mobile.common.app.base.net.monitor.NetworkMonitor
import app.ui.LoadingDialog
import mobile.common.app.module.score.R
import app.music.score.support.ScoreViewModel
import permission.request.PermissionHelper
import com.jalroria.lib.share.ShareKit as ShareHelper
import com.jalroria.lib.share.ShareConfig as ShareRequest
import com.jalroria.lib.share.ShareInfo
import com.jalroria.lib.share.ShareFailReason
import com.jalroria.lib.share.ShareCallback as ShareResultListener
import com.jalroria.lib.share.ChannelCode as ShareChannel
import com.jalroria.lib.share.ChannelFactory as ShareHandlerFactory
import com.jalroria.lib.share.ShareChannel as ShareHandler
import com.jalroria.lib.share.style.ShareStyle
import app.share2.ShareManager as DefaultShareHandler
import com.jalroria.lib.util.ToastUtil as ToastUtils
import kotlin.math.abs
import mxlib.MxLib
import kotlin.math.roundToInt

/**
 * Receives parser callbacks (onUnzipping, onParseFailed, onScoreParsed), the instrument resource
 * status (onReadyStatus) and sound-set completion (onComplete); the last two move their work to
 * the main thread with runOnUiThread because they touch views and the fields the handlers read.
 */
class ScoreActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener,
    ScoreInstrumentResManager.StatusListener, SoundPoolManager.LoadListener {

    /**
     * The companion initialiser runs when the class is initialised, before any instance exists, so
     * the library is loaded by the time parseScoreResource creates a parser.
     */
    companion object {
        init {
            // Runs once, the first time the class is initialised (the score library; on the JVM
            // its stand-in in stubs/mxlib).
            MxLib.loadLibrary()
        }
    }

    /**
     * Parsed from the intent's string extra in onCreate; when the extra is missing it stays 0 and
     * loading still goes ahead with 0 after a toast.
     */
    private var scoreId: Int = 0
    /**
     * Optional; stays 0 when absent and is passed with scoreId to the detail, collect and share
     * calls.
     */
    private var bookId: Int = 0
    /**
     * 100 marks a screen opened through the video switch route; the tv_switch listener then just
     * finishes instead of opening another one.
     */
    private var flag: Int = 0
    private var horizontalScore: Boolean = false

    private lateinit var scoreViewModel: ScoreViewModel
    private var pageIndex: Int = 0
    /**
     * Key of the group in measuresByPart that the next message 0 plays; it runs from 0 up to
     * measurePartCount, the value at which playback completes. completePlayback resets it to 0 and
     * a measure double-tap sets it directly.
     */
    private var currentMeasure: Int = 0
    /**
     * Number of entries in the parsed measurePartDataList, which is also the number of playback
     * steps and of keys in measuresByPart and notesByPart.
     */
    private var measurePartCount: Int = 0
    private var ticksPerQuarter: Int = 0
    private lateinit var soundPlayer: SoundPlayer
    private lateinit var metronomePlayer: MetronomePlayer
    /** The art type chosen on the score tab; the piano (1) plays until another's sounds are loaded. */
    private var instrumentType = ArtType.TYPE_PIANO

    /**
     * Set by a measure double-tap. While true, a play tap in paused or complete state calls
     * startPlayback, which continues from the tapped group, instead of resuming or replaying;
     * startPlayback and a play tap in normal state clear it.
     */
    private var countdownPending = false
    private var leftHandClosed = false
    private var rightHandClosed = false
    /**
     * Wall-clock time at which the current step, or its resumed remainder, began; pausePlayback
     * subtracts the time since then from remainingNoteTime.
     */
    private var playStartTime: Long = 0.toLong()
    /**
     * Milliseconds left in the current step. Example: a 2000 ms step paused 500 ms in leaves 1500,
     * and resumePlayback waits those 1500 ms before the next step.
     */
    private var remainingNoteTime: Long = 0.toLong()
    /**
     * Status bar height plus 44 dp, set in onCreate.
     */
    private var scrollTopOffset: Int = 0
    /**
     * Y of the last ACTION_DOWN on the scroll view, reset to 0 on up or cancel; drag distance is
     * measured from it.
     */
    private var touchStartY = 0f
    /**
     * Set once the detail request returns a bean; waitHandler keeps the loading dialog up until
     * this is true and the network is connected.
     */
    private var dataLoaded = false

    /**
     * Key i holds the measures of the i-th entry of measurePartDataList in order; a playback step
     * reads element 0 of the list for its length and its scroll target.
     */
    private val measuresByPart = SparseArray<List<FinalMeasureData>>()
    private val allMeasures = ArrayList<FinalMeasureData>()
    /**
     * Key i holds every note of the measures under the same key in measuresByPart, in order; a
     * step starts all of them at once.
     */
    private val notesByPart = SparseArray<List<FinalNoteData>>()
    /**
     * Notes of the step now sounding. Each message 0 refills it, and pause, resume, the hand
     * switches and a measure double-tap act on it.
     */
    private val allNotes = ArrayList<FinalNoteData>()
    /**
     * Reused buffer for the step's measures, cleared and refilled by each message 0.
     */
    private var currentMeasureDataList = arrayListOf<FinalMeasureData>()

    /**
     * Tempo chosen on the beat slider. It takes effect only when applyBpm copies it into
     * playingBpm, which happens at each step and 30 ms before a step ends.
     */
    private var bpm = 60
    /**
     * Tempo used for step lengths and note timing.
     */
    private var playingBpm = 60
    /**
     * Tempo read from the MIDI data in onScoreParsed; the reset button returns the slider to it.
     */
    private var defaultBpm = 60
    /**
     * Countdown length before a first play; the play tap sets it back to 5000 and countdownHandler
     * takes off 1000 per tick.
     */
    private var countdownMillis: Long = 5000
    /**
     * Slider value from 0 to 100, also used as a metronome volume multiplier of value / 100.
     */
    private var volumePercent = 86
    private var selectedBeat: Int = 60
    /**
     * Position k matches commonBpmViews[k], because bindCommonBpmButtons adds the views in this
     * same order; changing one order without the other highlights the wrong button.
     */
    private val commonBpmValues = arrayOf(30, 40, 66, 80, 96, 112, 126, 132)
    private val commonBpmViews = ArrayList<TextView>()
    private var scoreTitle = ""
    /**
     * True while commonBpmClickListener sets the beat slider, so the slider's listener returns at
     * once.
     */
    private var programmaticChange = false

    /**
     * Play button state; the play tap, pausePlayback, resumePlayback, the start methods and
     * completePlayback move it.
     */
    private var playState = ScorePlayState.ScoreStateNormal
    /**
     * One overlay layout per page image, filled by ScoreImagesObserver; onScoreParsed places each
     * measure's overlays in the layout at that measure's pageIndex.
     */
    private var pageLayouts = ArrayList<AbsoluteLayout>()
    private var onCurrentPage = true
    private var scoreDataParser: ScoreDataParser? = null
    /**
     * Folder the score was unpacked to, set in onUnzipping.
     */
    private var zipPath: String? = null

    /**
     * The score resource and the pictures are needed; otherwise no images are loaded and only a
     * toast is shown. The picture observer is attached before getScoreImgs so the result is not missed.
     */
    fun applyScoreDetail(bean: ScoreDetailBean) {
        scoreTitle = bean.musicScoreTitle
        // The collect button's selected state mirrors the server's favourite flag, and the collect
        // click reads it to choose between adding and cancelling.
        findViewById<AppCompatImageButton>(R.id.img_btn_collect).isSelected = bean.isFavorited
        // tv_switch is selected only when a demo video exists; its click acts only in that case,
        // and the colour below marks it as active.
        findViewById<TextView>(R.id.tv_switch).isSelected = bean.isDemoVideo
        findViewById<TextView>(R.id.tv_switch).setTextColor(
            ContextCompat.getColor(this, if (findViewById<TextView>(R.id.tv_switch).isSelected) R.color.scoreColorLeftKeyHighLight else R.color.scoreColor8E8E93)
        )

        val pictures = bean.musicScorePictures
        if (!bean.scoreResource.isNullOrEmpty() && !pictures.isNullOrEmpty()) {
            scoreViewModel.imageUrls.observe(this, ScoreImagesObserver(bean, this))
            scoreViewModel.getScoreImgs(pictures)
        } else {
            showToast("曲谱资源解析失败")
        }
    }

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
     * Gives the share kit the same default handler for every channel code.
     */
    class CodecFactory : ShareHandlerFactory {
        override fun createChannel(code: ShareChannel): ShareHandler {
            return DefaultShareHandler()
        }
    }

    //循环播放计时功能
    class PlaybackHandler(private val scoreView: ScoreActivity) :
        Handler() {
        /**
         * Three message kinds drive playback: 0 plays the step at currentMeasure and schedules the
         * next, 1 restarts the timer for what is left of a paused step, and 2 applies a tempo
         * change just before a step ends. All run on the thread that built the activity, since the
         * no-argument Handler constructor binds to the creating thread's looper.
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
                        // currentMeasure equals measurePartCount after the last step: with 3
                        // groups, steps run for 0, 1 and 2, and the fourth message 0 completes
                        // playback without scheduling more.
                        scoreView.completePlayback()
                        return
                    }

                    // Step 0 starts the metronome with the first group's notes and step 1 starts
                    // it running; later steps leave it alone, and startPlayback starts it when
                    // playback continues from a later group.
                    if (scoreView.currentMeasure == 0) {
                        scoreView.metronomePlayer.startFirstMeasure(scoreView.notesByPart.get(0), scoreView.ticksPerQuarter, scoreView.playingBpm)
                    } else if (scoreView.currentMeasure == 1) {
                        scoreView.metronomePlayer.start()
                    }
                    scoreView.currentMeasureDataList.clear()
                    scoreView.currentMeasureDataList.addAll(scoreView.measuresByPart[scoreView.currentMeasure])
                    // Only the first measure of the group is used for scrolling and for the step
                    // length.
                    val measureData = scoreView.currentMeasureDataList[0]
                    //移动滚动条
                    if (scoreView.isHorizontalScore()) {
                        scoreView.syncPageToMeasure(scoreView.currentMeasure)
                    } else {
                        scoreView.scrollToView(measureData.view)
                    }
                    // The step length comes from the first measure's tick span (endTime -
                    // startTime), turned into milliseconds by getBeatDurationMs using
                    // ticksPerQuarter and playingBpm.
                    scoreView.remainingNoteTime = getBeatDurationMs(
                        measureData.endTime - measureData.startTime,
                        scoreView.ticksPerQuarter,
                        scoreView.playingBpm
                    )
                    sendEmptyMessageDelayed(
                        0,
                        scoreView.remainingNoteTime
                    )
                    // Message 2 lands 30 ms before the next step, so a tempo change reaches the
                    // keyboard and metronome just ahead of it; a step shorter than 30 ms gives a
                    // negative delay, which Handler treats as zero.
                    sendEmptyMessageDelayed(
                        2,
                        scoreView.remainingNoteTime - 30
                    )
                    scoreView.allNotes.clear()
                    // notesByPart needs an entry for every measure played; a missing one
                    // gives null here.
                    scoreView.allNotes.addAll(scoreView.notesByPart.get(scoreView.currentMeasure))
                    // The current hand switches are applied before each note starts, so a switch
                    // changed during an earlier step carries over to the new one.
                    scoreView.allNotes.forEach {
                        it.closeRightHand(scoreView.rightHandClosed)
                        it.closeLeftHand(scoreView.leftHandClosed)
                        it.start(
                            scoreView.ticksPerQuarter,
                            scoreView.playingBpm
                        )
                    }
                    scoreView.currentMeasure++
                }
                //循环控制
                1 -> {
                    // Resets the start time so a second pause subtracts only the time since this
                    // resume, then waits out remainingNoteTime before the next step.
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
     * Fixed to false, so playback follows the score through scrollToView.
     */
    private fun isHorizontalScore(): Boolean {
        return false
    }

    private val playbackHandler = PlaybackHandler(this)
    /**
     * Counts down the seconds before a first play. Message 0 shows the starting number and falls
     * through to schedule message 1, and each message 1 takes off one second and schedules itself
     * again until zero. Example: from 5000 it shows 5, 4, 3, 2, 1 a second apart and starts
     * playback 5 s after the tap.
     */
    private val countdownHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    with (findViewById<TextView>(R.id.tv_countdown)) {
                        visibility = View.VISIBLE
                        text = (countdownMillis / 1000).toString()
                    }
                }
                1 -> {
                    countdownMillis -= 1000
                    if (countdownMillis == 0L) {
                        findViewById<TextView>(R.id.tv_countdown).visibility = View.GONE
                        // Drops any stray tick before playback starts; the return skips the
                        // re-schedule below.
                        removeCallbacksAndMessages(null)
                        startPlaybackFromStart()
                        return
                    } else {
                        findViewById<TextView>(R.id.tv_countdown).text = (countdownMillis / 1000).toString()
                    }
                }
            }
            sendEmptyMessageDelayed(1, 1000)
        }
    }
    /**
     * Polls every 200 ms until the network is connected and the detail has loaded, then closes the
     * loading dialog that loadScoreDetail leaves open while offline.
     */
    private val waitHandler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            if (NetworkMonitor.getInstance().isConnected && dataLoaded) {
                LoadingDialog.dismissDialog()
                removeCallbacksAndMessages(null)
            } else {
                sendEmptyMessageDelayed(0, 200)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score_horizontal_scroll_view)

        // Integer.parseInt throws NumberFormatException on a non-numeric value.
        optString("scoreId")?.let {
            scoreId = Integer.parseInt(it)
        } ?: showToast("参数异常")
        optString("bookId")?.let {
            bookId = Integer.parseInt(it)
        }

        flag = intent.getIntExtra("flag", 0)
        scrollTopOffset = DisplayUtils.getStatusBarHeight(this) + DisplayUtils.dpToPx(44f, this)
        scoreViewModel = ViewModelProvider(this).get(ScoreViewModel::class.java)

        // initSoundPlayers must run before prepareInstrument, because onComplete replaces
        // soundPlayer and calls setPlayer on metronomePlayer. startCountdown starts only the
        // loading-dialog poll, not the play countdown.
        checkStoragePermission()
        setupListeners()
        initSoundPlayers()
        prepareInstrument()
        observeCollectState()
        loadScoreDetail(scoreId)
        startCountdown()
    }

    /**
     * Without write permission, the app's settings page is opened and a toast asks for the
     * permission; the screen keeps loading either way.
     */
    private fun checkStoragePermission() {
        if (!PermissionHelper.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.fromParts("package", packageName, null)
            try {
                // A device without that settings screen throws, and the catch lets onCreate go on.
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            showToast("该应用需要使用您的存储权限")
        }
    }

    private fun setupListeners() {
        // Cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<NestedScrollView>(R.id.svContainer).setSmoothScrollingEnabled(true)

        findViewById<AppCompatImageButton>(R.id.img_btn_back).setOnClickListener {
            finish()
        }

        findViewById<AppCompatImageButton>(R.id.img_btn_collect).setOnClickListener {
            if (UserHelper.isLoggedIn()) {
                // The button state is not flipped here; it flips only when resultLiveData reports
                // code 200.
                if (findViewById<AppCompatImageButton>(R.id.img_btn_collect).isSelected) {
                    scoreViewModel.cancelCollect(scoreId, bookId, 12)
                } else {
                    scoreViewModel.addCollect(scoreId, bookId, 12)
                }
            } else {
                UriNavigator.openUri(this, "jalroria-music://user/login")
            }
            // Read after the request is sent but before its response flips the button, so selected
            // = 1 means an add was asked for; it is reported even when the user was sent to log in
            // instead.
            val favAction = if (findViewById<AppCompatImageButton>(R.id.img_btn_collect).isSelected) 0 else 1
            scoreViewModel.reportEvent("score_detail_favourite_clicked", scoreId = scoreId, selected = favAction)
        }

        findViewById<AppCompatImageButton>(R.id.img_btn_share).setOnClickListener {
            shareScore()
            scoreViewModel.reportEvent("score_detail_share_clicked", scoreId = scoreId)
        }

        findViewById<TextView>(R.id.tv_play).setOnClickListener {
            // A first tap while the metronome panel is open only closes it, and a tap during the
            // countdown is ignored so the countdown cannot be started twice.
            if (findViewById<View>(R.id.layout_metronome).visibility == View.VISIBLE) {
                findViewById<View>(R.id.layout_metronome).visibility = View.GONE
                return@setOnClickListener
            }
            if (findViewById<TextView>(R.id.tv_countdown).visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            when (playState) {
                ScorePlayState.ScoreStateNormal -> {
                    if (countdownPending) {
                        countdownPending = false
                    }
                    countdownMillis = 5000
                    // Playback starts when the countdown reaches zero, through
                    // startPlaybackFromStart.
                    countdownHandler.sendEmptyMessageDelayed(0, 0)
                }
                ScorePlayState.ScoreStatePlaying -> pausePlayback()
                ScorePlayState.ScoreStatePause -> {
                    if (countdownPending) {
                        startPlayback()
                    } else {
                        resumePlayback()
                    }
                }
                ScorePlayState.ScoreStateComplete -> {
                    if (countdownPending) {
                        startPlayback()
                    } else {
                        startPlaybackFromStart()
                    }
                }
            }
        }

        // Both hands start selected, meaning on; a hand counts as closed when its switch is not
        // selected.
        findViewById<TextView>(R.id.tv_left_hand).isSelected = true
        findViewById<TextView>(R.id.tv_left_hand).setOnClickListener {
            if (findViewById<View>(R.id.layout_metronome).visibility == View.VISIBLE) {
                findViewById<View>(R.id.layout_metronome).visibility = View.GONE
                findViewById<View>(R.id.v_mask).visibility = View.GONE
                return@setOnClickListener
            }
            findViewById<TextView>(R.id.tv_left_hand).isSelected = !findViewById<TextView>(R.id.tv_left_hand).isSelected
            leftHandClosed = !findViewById<TextView>(R.id.tv_left_hand).isSelected
            findViewById<TextView>(R.id.tv_left_hand).setTextColor(
                ContextCompat.getColor(this, if (leftHandClosed) R.color.scoreColor8E8E93 else R.color.scoreColorLeftKeyHighLight)
            )
            // The flag reaches the keyboard view and the notes of the current step at once; later
            // steps pick it up in message 0.
            findViewById<PianoKeysMidiView>(R.id.piano).closeLeftHand(leftHandClosed)
            closeHandsOnNotes()
            // type is 1 when the hand was turned on.
            scoreViewModel.reportEvent(
                "score_detail_handside_clicked",
                scoreId = scoreId,
                type = if (findViewById<TextView>(R.id.tv_left_hand).isSelected) 1 else 0
            )
        }

        findViewById<TextView>(R.id.tv_right_hand).isSelected = true
        findViewById<TextView>(R.id.tv_right_hand).setOnClickListener {
            if (findViewById<View>(R.id.layout_metronome).visibility == View.VISIBLE) {
                findViewById<View>(R.id.layout_metronome).visibility = View.GONE
                findViewById<View>(R.id.v_mask).visibility = View.GONE
                return@setOnClickListener
            }
            findViewById<TextView>(R.id.tv_right_hand).isSelected = !findViewById<TextView>(R.id.tv_right_hand).isSelected
            rightHandClosed = !findViewById<TextView>(R.id.tv_right_hand).isSelected
            findViewById<TextView>(R.id.tv_right_hand).setTextColor(
                ContextCompat.getColor(this, if (rightHandClosed) R.color.scoreColor8E8E93 else R.color.scoreColorRightKeyHighLight)
            )
            findViewById<PianoKeysMidiView>(R.id.piano).closeRightHand(rightHandClosed)
            closeHandsOnNotes()
            scoreViewModel.reportEvent(
                "score_detail_handside_clicked",
                scoreId = scoreId,
                type = if (findViewById<TextView>(R.id.tv_right_hand).isSelected) 1 else 0
            )
        }

        findViewById<TextView>(R.id.tv_metronome).setOnClickListener {
            // Shows or hides the metronome panel together with the mask behind it.
            if (findViewById<View>(R.id.layout_metronome).visibility == View.GONE) {
                findViewById<View>(R.id.layout_metronome).visibility = View.VISIBLE
                findViewById<View>(R.id.v_mask).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.layout_metronome).visibility = View.GONE
                findViewById<View>(R.id.v_mask).visibility = View.GONE
            }
            scoreViewModel.reportEvent("score_detail_metronome_clicked", scoreId = scoreId)
        }

        // A tap on the mask outside the panel closes the panel.
        findViewById<View>(R.id.v_mask).setOnClickListener {
            findViewById<View>(R.id.layout_metronome).visibility = View.GONE
            findViewById<View>(R.id.v_mask).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_switch).setOnClickListener {
            if (findViewById<View>(R.id.layout_metronome).visibility == View.VISIBLE) {
                findViewById<View>(R.id.layout_metronome).visibility = View.GONE
                findViewById<View>(R.id.v_mask).visibility = View.GONE
                return@setOnClickListener
            }
            // Acts only when a demo video exists. A screen opened with flag 100 just finishes; any
            // other opens the play-detail route with flag 100, with CLEAR_TOP so an existing
            // instance is reused.
            if (findViewById<TextView>(R.id.tv_switch).isSelected) {
                if (flag == 100) {
                    finish()
                    return@setOnClickListener
                }
                val request = DefaultUriRequest(this, "jalroria-music://score/scorePlayDetail")
                request.putExtra("scoreId", scoreId.toString())
                request.putExtra("bookId", bookId.toString())
                request.putExtra("flag", 100)
                request.setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                UriNavigator.dispatch(request)
            }
            scoreViewModel.reportEvent("score_detail_video_clicked", scoreId = scoreId)
        }

        // Hiding the locate button lets scrollToView follow the playing measure again.
        findViewById<ImageView>(R.id.img_location).setOnClickListener {
            findViewById<ImageView>(R.id.img_location).visibility = View.GONE
        }

        findViewById<NestedScrollView>(R.id.svContainer).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> touchStartY = 0f
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = event.y
                    Logger.log("ScoreActivity downY", touchStartY.toString())
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveY = event.y - touchStartY
                    Logger.log("ScoreActivity deltaY", moveY.toString())
                    // A single-finger drag of more than 300 px during playback shows the locate
                    // button; while it is visible, scrollToView leaves the scroll position alone
                    // so the user's own scroll is kept.
                    if (playState == ScorePlayState.ScoreStatePlaying && abs(moveY) > 300
                        && event.pointerCount == 1) {
                        findViewById<ImageView>(R.id.img_location).visibility = View.VISIBLE
                    }
                }
            }
            // The listener returns whatever the activity's onTouchEvent returns; when that is
            // false, the scroll view still handles the gesture itself.
            dispatchTouchToSuper(event)
        }

        findViewById<NestedScrollView>(R.id.svContainer).setOnScrollChangeListener { _: NestedScrollView, _, _, _, _ -> }

        findViewById<ImageView>(R.id.img_mute).setOnClickListener {
            // onComplete applies the mute again to a newly created player, so muting survives an
            // instrument switch.
            findViewById<ImageView>(R.id.img_mute).isSelected = !findViewById<ImageView>(R.id.img_mute).isSelected
            if (findViewById<ImageView>(R.id.img_mute).isSelected) {
                // Unmuting calls restoreVolume rather than restoring a saved level.
                soundPlayer.setVolume(0f)
            } else {
                soundPlayer.restoreVolume()
            }
            val muteAction = if (findViewById<ImageView>(R.id.img_mute).isSelected) 1 else 0
            scoreViewModel.reportEvent("score_detail_mute_clicked", scoreId = scoreId, selected = muteAction)
        }

        findViewById<TextView>(R.id.tv_metronome).isSelected = true
        setupMetronomeControls()

        horizontalScore = StorageManager.getInstance().get<Boolean>("score_horizontal", false)
    }

    private fun setupMetronomeControls() {
        // An empty click listener makes the panel consume taps inside it instead of passing them
        // to views behind it.
        findViewById<View>(R.id.layout_metronome).setOnClickListener { }

        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            findViewById<View>(R.id.layout_metronome).visibility = View.GONE
            findViewById<View>(R.id.v_mask).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.img_metronome_mute).setOnClickListener {
            // Sets the volume slider to 0 or 86; the slider's listener then updates the metronome
            // volume and the mute icon.
            findViewById<ImageView>(R.id.img_metronome_mute).isSelected =
                !findViewById<ImageView>(R.id.img_metronome_mute).isSelected
            findViewById<IndicatorSeekBar>(R.id.sb_volume).setProgress(
                if (findViewById<ImageView>(R.id.img_metronome_mute).isSelected) 0 else 86
            )
        }

        findViewById<ImageView>(R.id.img_metronome_reset).setOnClickListener {
            // Setting the slider makes its listener copy the value into bpm and selectedBeat.
            bpm = defaultBpm
            findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(bpm)
        }

        findViewById<ImageView>(R.id.img_volume_decrease).setOnClickListener {
            val seekBar = findViewById<IndicatorSeekBar>(R.id.sb_volume)
            seekBar.setProgress(seekBar.progress - 1)
        }

        findViewById<ImageView>(R.id.img_volume_increase).setOnClickListener {
            val seekBar = findViewById<IndicatorSeekBar>(R.id.sb_volume)
            seekBar.setProgress(seekBar.progress + 1)
        }

        val volumeIndicatorParams = findViewById<TextView>(R.id.tv_indicator_volume).layoutParams as ConstraintLayout.LayoutParams
        findViewById<IndicatorSeekBar>(R.id.sb_volume).setIndicatorSeekBarChangeListener(object : IndicatorSeekBar.IndicatorSeekBarChangeListener {
            override fun onIndicatorMoved(seekBar: SeekBar?, progress: Int, thumbX: Float) {
                // Progress is a percentage: 86 gives the metronome a multiplier of 0.86. The mute
                // icon shows muted exactly at 0.
                volumePercent = progress
                val multiplier = volumePercent.toFloat() / 100
                Logger.log("ScoreActivity", multiplier.toString())
                metronomePlayer.updateVolume(multiplier)
                findViewById<ImageView>(R.id.img_metronome_mute).isSelected = progress == 0
                findViewById<TextView>(R.id.tv_indicator_volume).text = progress.toString()
                // The number label is placed at the thumb's x plus 50 dp.
                volumeIndicatorParams.leftMargin = (
                    thumbX + DisplayUtils.dpToPx(50f, this@ScoreActivity)
                ).toInt()
                findViewById<TextView>(R.id.tv_indicator_volume).layoutParams = volumeIndicatorParams
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                findViewById<TextView>(R.id.tv_indicator_volume).visibility = View.VISIBLE
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                findViewById<TextView>(R.id.tv_indicator_volume).visibility = View.GONE
                scoreViewModel.reportEvent(
                    "score_detail_volume_clicked",
                    seekBar?.progress ?: 0
                )
            }
        })

        findViewById<ImageView>(R.id.img_beat_decrease).setOnClickListener {
            val seekBar = findViewById<IndicatorSeekBar>(R.id.sb_beat)
            seekBar.setProgress(seekBar.progress - 1)
        }

        findViewById<ImageView>(R.id.img_beat_increase).setOnClickListener {
            val seekBar = findViewById<IndicatorSeekBar>(R.id.sb_beat)
            seekBar.setProgress(seekBar.progress + 1)
        }

        val beatIndicatorParams = findViewById<TextView>(R.id.tv_indicator_beat).layoutParams as ConstraintLayout.LayoutParams
        findViewById<IndicatorSeekBar>(R.id.sb_beat).setIndicatorSeekBarChangeListener(object : IndicatorSeekBar.IndicatorSeekBarChangeListener {
            override fun onIndicatorMoved(seekBar: SeekBar?, progress: Int, thumbX: Float) {
                if (programmaticChange) return
                // Values under 10 are pushed back to 10, and the bar's progress is read back below
                // rather than the argument, so the tempo follows the corrected value.
                if (progress < 10) {
                    findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(10)
                }
                selectedBeat = findViewById<IndicatorSeekBar>(R.id.sb_beat).progress
                // Only bpm changes here; the playing tempo follows at the next applyBpm.
                bpm = selectedBeat
                // A value in the common list highlights its button; any other value clears all of
                // them.
                if (commonBpmValues.contains(selectedBeat)) {
                    val commonIndex = commonBpmValues.indexOf(selectedBeat)
                    commonBpmViews[commonIndex].isSelected = true
                    commonBpmViews[commonIndex].setTextColor(
                        ContextCompat.getColor(this@ScoreActivity, R.color.white)
                    )
                } else {
                    resetBpmButtons()
                }
                findViewById<TextView>(R.id.tv_indicator_beat).text = progress.toString()
                beatIndicatorParams.leftMargin = (
                    thumbX + DisplayUtils.dpToPx(50f, this@ScoreActivity)
                ).toInt()
                findViewById<TextView>(R.id.tv_indicator_beat).layoutParams = beatIndicatorParams
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                findViewById<TextView>(R.id.tv_indicator_beat).visibility = View.VISIBLE
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                findViewById<TextView>(R.id.tv_indicator_beat).visibility = View.GONE
                scoreViewModel.reportEvent(
                    "score_detail_beat_clicked",
                    seekBar?.progress ?: 0
                )
            }
        })

        bindCommonBpmButtons()
    }

    /**
     * Every button shares commonBpmClickListener, which tells them apart by comparing the clicked
     * view with each one.
     */
    private fun bindCommonBpmButtons() {
        commonBpmViews.add(findViewById(R.id.tv_common_30))
        findViewById<TextView>(R.id.tv_common_30).setOnClickListener(commonBpmClickListener)
        commonBpmViews.add(findViewById(R.id.tv_common_40))
        findViewById<TextView>(R.id.tv_common_40).setOnClickListener(commonBpmClickListener)
        commonBpmViews.add(findViewById(R.id.tv_common_66))
        findViewById<TextView>(R.id.tv_common_66).setOnClickListener(commonBpmClickListener)
        commonBpmViews.add(findViewById(R.id.tv_common_80))
        findViewById<TextView>(R.id.tv_common_80).setOnClickListener(commonBpmClickListener)
        commonBpmViews.add(findViewById(R.id.tv_common_96))
        findViewById<TextView>(R.id.tv_common_96).setOnClickListener(commonBpmClickListener)
        commonBpmViews.add(findViewById(R.id.tv_common_112))
        findViewById<TextView>(R.id.tv_common_112).setOnClickListener(commonBpmClickListener)
        commonBpmViews.add(findViewById(R.id.tv_common_126))
        findViewById<TextView>(R.id.tv_common_126).setOnClickListener(commonBpmClickListener)
        commonBpmViews.add(findViewById(R.id.tv_common_132))
        findViewById<TextView>(R.id.tv_common_132).setOnClickListener(commonBpmClickListener)
    }

    // 1 秒内第二次点击才触发 onIndexedClick，之后重新计时
    abstract class ThrottledClickListener(
        private val index: Int
    ) : View.OnClickListener {
        /**
         * Set back to 0 after a double tap fires, so the next click only arms the timer again.
         * Example: clicks at 0 ms and 700 ms fire; a third at 900 ms only re-arms.
         */
        private var lastClickTime: Long = 0

        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < 1000) {
                lastClickTime = 0
                onIndexedClick(index, v!!)
            } else {
                lastClickTime = currentTime
            }
        }

        abstract fun onIndexedClick(index: Int, v: View)
    }

    //每小节点击功能
    class MeasureClickListener(
        pageIndex: Int, measure: Int,
        score: FinalScoreData,
        private val scoreView: ScoreActivity
        ) : ThrottledClickListener(measure) {

        /**
         * measure is the part index i given when the overlay was built, so it is a key of
         * measuresByPart and notesByPart.
         */
        override fun onIndexedClick(measure: Int, view: View) {
            // Makes the next play tap from pause or complete continue from this group.
            scoreView.countdownPending = true
            //清空已经弹起来的音符 && 更新cursor
            scoreView.findViewById<PianoKeysMidiView>(R.id.piano).clearAndUpdateCurrentMeasure(measure)
            // The metronome is released here and started again by startPlayback or by steps 0 and
            // 1.
            scoreView.metronomePlayer.release()
            //清空已经弹奏的音符，或者取消弹奏的音符
            scoreView.allNotes.forEach { it.clear() }
            //停止playbackHandler，并删除所有消息
            scoreView.playbackHandler.removeCallbacksAndMessages(null)
            //重置第几小节
            scoreView.currentMeasure = measure
            // Only during playback does the jump start at once; otherwise the position waits in
            // currentMeasure for the next play tap.
            if (scoreView.playState == ScorePlayState.ScoreStatePlaying) {
                scoreView.startPlayback()
            }
        }
    }

    /**
     * The flag makes the beat slider's listener return early if setProgress reports the change, so
     * that listener does not clear the button just highlighted; bpm is then taken from the bar's
     * progress. A view not in the list falls back to 60.
     */
    private val commonBpmClickListener = View.OnClickListener { v ->
        programmaticChange = true
        resetBpmButtons()
        v.isSelected = true
        (v as TextView).setTextColor(ContextCompat.getColor(this@ScoreActivity, R.color.white))
        when (v) {
            findViewById<TextView>(R.id.tv_common_30) -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(30)
            findViewById<TextView>(R.id.tv_common_40) -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(40)
            findViewById<TextView>(R.id.tv_common_66) -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(66)
            findViewById<TextView>(R.id.tv_common_80) -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(80)
            findViewById<TextView>(R.id.tv_common_96) -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(96)
            findViewById<TextView>(R.id.tv_common_112) -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(112)
            findViewById<TextView>(R.id.tv_common_126) -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(126)
            findViewById<TextView>(R.id.tv_common_132) -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(132)
            else -> findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(60)
        }
        programmaticChange = false
        selectedBeat = findViewById<IndicatorSeekBar>(R.id.sb_beat).progress
        bpm = selectedBeat
    }

    /**
     * Unselects every common tempo button and greys its text.
     */
    private fun resetBpmButtons() {
        commonBpmViews.forEach {
            it.isSelected = false
            it.setTextColor(ContextCompat.getColor(this, R.color.scoreColor999999))
        }
    }

    /**
     * Starts on the piano player (id 1); onComplete later swaps in another instrument's player.
     */
    private fun initSoundPlayers() {
        soundPlayer = SoundPlayer(1)
        findViewById<PianoKeysMidiView>(R.id.piano).setPlayer(soundPlayer)
        metronomePlayer = MetronomePlayer().apply { setPlayer(soundPlayer, 1) }
    }

    /**
     * No stored art type, or the piano, keeps the piano player; any other type registers for
     * resource status and asks for that instrument's sounds.
     */
    private fun prepareInstrument() {
        val artType: ArtType? = StorageManager.getInstance().get(TabScoreFragment.getStorageKey(), null)
        if (artType == null || artType.id == ArtType.TYPE_PIANO) return
        instrumentType = artType.id
        ScoreInstrumentResManager.setListener(this)
        ScoreInstrumentResManager.prepareInstrument(instrumentType)
    }

    /**
     * NO_RES falls back to the piano id and keeps the piano player already in place; the failure
     * statuses only show a toast.
     */
    override fun onReadyStatus(status: ScoreInstrumentResManager.InstrumentResStatus, path: String?) {
        runOnUiThread {
            when (status) {
                // The pool holds one instrument's set: loaded by an earlier visit, it is used at
                // once; otherwise onComplete switches once it is loaded.
                ScoreInstrumentResManager.InstrumentResStatus.UNZIP_SUCCESS ->
                    if (SoundPoolManager.soundSetId == instrumentType && SoundPoolManager.isLoadComplete(instrumentType)) onComplete()
                    else {
                        SoundPoolManager.setLoadListener(this)
                        // When the pool already holds this set but is still loading, no new load
                        // starts and the listener waits for that load's onComplete.
                        if (SoundPoolManager.soundSetId != instrumentType) SoundPoolManager.loadSoundSet(instrumentType, path!!)
                    }
                ScoreInstrumentResManager.InstrumentResStatus.UNZIP_FAIL,
                ScoreInstrumentResManager.InstrumentResStatus.DOWNLOAD_FAIL -> showToast("乐器音色加载失败")
                ScoreInstrumentResManager.InstrumentResStatus.NO_RES -> instrumentType = ArtType.TYPE_PIANO
                else -> {}
            }
        }
    }

    /** The instrument's sounds are loaded: the keys and the metronome play them from the next measure. */
    override fun onComplete() {
        // The listener is cleared first so the completion of another load does not call this
        // again.
        SoundPoolManager.setLoadListener(null)
        runOnUiThread {
            // A completion after the screen was destroyed is dropped.
            if (isDestroyed) return@runOnUiThread
            soundPlayer = SoundPlayer(instrumentType)
            if (findViewById<ImageView>(R.id.img_mute).isSelected) soundPlayer.setVolume(0f)
            findViewById<PianoKeysMidiView>(R.id.piano).apply { setPlayer(soundPlayer); setInstrumentType(instrumentType) }
            metronomePlayer.setPlayer(soundPlayer, instrumentType)
        }
    }

    /**
     * code 200 flips the collect button and toasts the new state, 500 shows the server message or
     * a default, and -100 reports a network error; other codes are ignored.
     */
    private fun observeCollectState() {
        scoreViewModel.resultLiveData.observe(this, object : Observer<BizResponse<Any>?> {
            override fun onChanged(response: BizResponse<Any>?) {
                response?.let {
                    when (it.code) {
                        200 -> {
                            findViewById<AppCompatImageButton>(R.id.img_btn_collect).isSelected =
                                findViewById<AppCompatImageButton>(R.id.img_btn_collect).isSelected.not()
                            ToastUtils.show(
                                this@ScoreActivity,
                                if (findViewById<AppCompatImageButton>(R.id.img_btn_collect).isSelected) "收藏成功" else "取消收藏成功"
                            )
                        }
                        500 -> ToastUtils.show(this@ScoreActivity, it.msg ?: "操作失败")
                        -100 -> ToastUtils.show(this@ScoreActivity, "网络异常，请稍后再试")
                    }
                }
            }
        })
    }

    /**
     * The dialog is closed here only when online; otherwise waitHandler closes it once the network
     * returns. A null bean is handled as an error.
     */
    private fun loadScoreDetail(scoreId: Int) {
        LoadingDialog.show(this)
        scoreViewModel.getScoreDetail(scoreId, bookId).observe(this,
            object : DefaultObserver<ScoreDetailBean>() {
                override fun onData(bean: ScoreDetailBean?) {
                    if (NetworkMonitor.getInstance().isConnected) {
                        LoadingDialog.dismissDialog()
                    }
                    if (bean != null) {
                        dataLoaded = true
                        applyScoreDetail(bean)
                    } else {
                        onError(0,"")
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    LoadingDialog.dismissDialog()
                    showToast("未获取到曲谱数据")
                }
            }
        )
    }

    /**
     * Called by ScoreImagesObserver once the first page has loaded, with that page's size: the
     * resource zip is fetched (or reused), checked against md5, unpacked with wit and parsed.
     */
    fun parseScoreResource(imageWidth: Int, imageHeight: Int, scoreResource: String, md5: String, wit: String) {
        // The parser is kept so onDestroy can release it; its results come back through
        // onUnzipping, onScoreParsed and onParseFailed.
        scoreDataParser = ScoreDataParser(imageWidth, imageHeight).apply {
            setScoreParserListener(this@ScoreActivity)
            parse(scoreResource, md5, wit)
        }
    }

    /** Read by ScoreImagesObserver: pages are built only outside full screen. */
    override fun isFullScreen(): Boolean = ScoreLayoutHelper.isFullScreen

    /**
     * Read by ScoreImagesObserver. This screen always shows a score with its resource (type 1), so
     * the first loaded page starts parseScoreResource.
     */
    fun getScoreType(): Int = 1

    /** The overlay layouts ScoreImagesObserver adds, one per page image, in page order. */
    fun getPageLayouts(): ArrayList<AbsoluteLayout> = pageLayouts

    /** Enables or disables the hand switches once an image-only score (type 3) has loaded. */
    fun invokeUpdateHandControls(enabled: Boolean) {
        findViewById<TextView>(R.id.tv_left_hand).isEnabled = enabled
        findViewById<TextView>(R.id.tv_right_hand).isEnabled = enabled
    }

    /** Called for image-only scores (type 3); this screen keeps the orientation it was opened in. */
    fun invokeInitOrientationListener() {
    }

    override fun onUnzipping(toFilePath: String) {
        // Kept so that onDestroy can delete the unpacked score.
        zipPath = toFilePath
    }

    /**
     * A resource that cannot be parsed closes the screen with a message.
     */
    override fun onParseFailed(msg: String) {
        finishWithMessage("曲谱资源解析失败")
    }

    override fun onScoreParsed(data: FinalScoreData?, midiPath: String) {
        // Both the score and its MIDI data are needed; without either, only a toast is shown and
        // checkScoreLoaded still runs at the end.
        val midiParseData = data?.midiParseData
        if (data != null && midiParseData != null) {
            ticksPerQuarter = data.ticksPerQuarter

            measurePartCount = data.measurePartDataList.size

            // 遍历所有part的所有measure
            for (i in 0 until measurePartCount) {
                val measureList = data.measurePartDataList[i].measureDataList
                val measureCount = measureList.size

                //第一层遍历
                val measures = ArrayList<FinalMeasureData>()
                val measureNotes = ArrayList<FinalNoteData>()
                for (j in 0 until measureCount) {
                    val measure = measureList[j]
                    val coordinate = measure.coordinator

                    // Measure overlays are inset 5 px on each side and extended 25 px above and
                    // below. Example: x 100 to 300 and y 200 to 260 give x 105, width 190, y 175,
                    // height 110.
                    val m_width = (coordinate.endx - coordinate.startx - 10.0f).roundToInt()
                    val m_height = (coordinate.endy - coordinate.starty + 50.0f).roundToInt()
                    val m_x = (coordinate.startx + 5.0f).roundToInt()
                    val m_y = (coordinate.starty - 25.0f).roundToInt()

                    val pageIndex = measure.pageIndex
                    // Overlays are added only when the page's layout exists; without it,
                    // measure.view is not set here, but the measure is still added and
                    // scrollToView skips a null view.
                    if ((pageIndex >= 0) && (pageIndex < pageLayouts.size)) {
                        val pageLayout = pageLayouts[pageIndex]
                        val view = FrameLayout(this)
                        // Overlay colours alternate with the parity of the part index.
                        view.setBackgroundColor(ContextCompat.getColor(this, if ((i % 2) == 0) R.color.shapeBg else R.color.scoreColorRightNoteHighLight))
                        val params: AbsoluteLayout.LayoutParams = AbsoluteLayout.LayoutParams(
                            m_width, m_height, m_x, m_y
                        )
                        view.layoutParams = params
                        // 设置点击的监听
                        view.setOnClickListener(MeasureClickListener(i, i, data, this))
                        pageLayout.addView(view)
                        // scrollToView uses this view to follow the step.
                        measure.view = view
                    }
                    measures.add(measure)

                    //第二层遍历
                    for (note in measure.noteDataList) {
                        val noteCoordinate = note.coordinator

                        // Note overlays use the note's coordinates as they are, on the page of the
                        // measure that holds them.
                        val n_width = (noteCoordinate.endx - noteCoordinate.startx).roundToInt()
                        val n_height =
                            (noteCoordinate.endy - noteCoordinate.starty).roundToInt()
                        val n_x = noteCoordinate.startx.roundToInt()
                        val n_y = noteCoordinate.starty.roundToInt()

                        if ((pageIndex >= 0) && (pageIndex < pageLayouts.size)) {
                            val pageLayout = pageLayouts[pageIndex]
                            val view = View(this)
                            view.setBackgroundColor(ContextCompat.getColor(this, if ((i % 2) == 0) R.color.noteBgRight else R.color.noteBgLeft))
                            val params: AbsoluteLayout.LayoutParams = AbsoluteLayout.LayoutParams(
                                n_width, n_height, n_x, n_y
                            )
                            view.layoutParams = params
                            pageLayout.addView(view)
                            note.view = view
                        }
                        measureNotes.add(note)
                    }
                }
                // 每个声部的小节合集，分声部
                measuresByPart.put(i, measures)
                // 每个声部的音符合集，分声部
                notesByPart.put(i, measureNotes)
            }

            // Empty MIDI measure data shows a toast and returns before the keyboard and tempo are
            // set up, which also skips checkScoreLoaded.
            val sparseArray = midiParseData.midiMeasureDataSparseArray
            if (sparseArray.size() == 0) {
                showToast("曲谱资源解析失败")
                return
            }

            findViewById<PianoKeysMidiView>(R.id.piano).setMeasureData(sparseArray)
            findViewById<PianoKeysMidiView>(R.id.piano).setTicks(ticksPerQuarter)
            metronomePlayer.measureSize(measurePartCount)

            // The score's tempo becomes the chosen, default and playing tempo at once; the slider
            // is moved to it and applyBpm passes it to the keyboard and metronome.
            bpm = midiParseData.paiPerMinute
            defaultBpm = bpm
            playingBpm = bpm
            findViewById<IndicatorSeekBar>(R.id.sb_beat).setProgress(bpm)
            applyBpm()

            showFirstUseGuide()
        } else {
            showToast("曲谱资源解析失败")
        }
        checkScoreLoaded()
    }

    /**
     * Starts only the loading-dialog poll in waitHandler.
     */
    private fun startCountdown() {
        waitHandler.sendEmptyMessage(0)
    }

    /**
     * Runs when the countdown ends and for a replay after completion. It plays from
     * currentMeasure, which completePlayback has reset to 0, and leaves the metronome to steps 0
     * and 1.
     */
    private fun startPlaybackFromStart() {
        checkScoreLoaded()
        playState = ScorePlayState.ScoreStatePlaying
        findViewById<TextView>(R.id.tv_play).text = "暂停"
        findViewById<TextView>(R.id.tv_play).isSelected = true
        playbackHandler.sendEmptyMessageDelayed(0, 0)
        findViewById<PianoKeysMidiView>(R.id.piano).start()
    }

    /**
     * Continues from a double-tapped group.
     */
    private fun startPlayback() {
        countdownPending = false
        playState = ScorePlayState.ScoreStatePlaying
        findViewById<TextView>(R.id.tv_play).text = "暂停"
        findViewById<TextView>(R.id.tv_play).isSelected = true
        playbackHandler.sendEmptyMessageDelayed(0, 0)
        findViewById<PianoKeysMidiView>(R.id.piano).start()
        // Steps 0 and 1 start the metronome themselves, so it is started here only for a later
        // group: a jump to group 5 starts it here, a jump to group 1 leaves it to that step.
        if (currentMeasure > 1) {
            metronomePlayer.start()
        }
    }

    /**
     * Either map being empty means no playable group was parsed.
     */
    private fun checkScoreLoaded() {
        if (measuresByPart.size() == 0 || notesByPart.size() == 0) {
            showToast("曲谱资源解析失败")
        }
    }

    /**
     * Copies the chosen tempo to the keyboard, the metronome and playingBpm.
     */
    private fun applyBpm() {
        findViewById<PianoKeysMidiView>(R.id.piano).updateBpm(bpm)
        metronomePlayer.updateBpm(bpm)
        playingBpm = bpm
    }

    /**
     * Applies the current hand switches to the notes of the current step.
     */
    private fun closeHandsOnNotes() {
        allNotes.forEach { note ->
            note.closeRightHand(rightHandClosed)
            note.closeLeftHand(leftHandClosed)
        }
    }

    private fun completePlayback() {
        playState = ScorePlayState.ScoreStateComplete
        findViewById<TextView>(R.id.tv_play).text = "播放"
        findViewById<TextView>(R.id.tv_play).isSelected = false
        // Back to 0 so the next replay starts at the first group.
        currentMeasure = 0
        playbackHandler.removeCallbacksAndMessages(null)
        metronomePlayer.release()
    }

    private fun pausePlayback() {
        playState = ScorePlayState.ScoreStatePause
        findViewById<TextView>(R.id.tv_play).text = "播放"
        findViewById<TextView>(R.id.tv_play).isSelected = false
        findViewById<PianoKeysMidiView>(R.id.piano).pause()
        metronomePlayer.pause(currentMeasure)
        // Queued messages are removed so the current step's next message 0 and tempo message do
        // not fire while paused.
        playbackHandler.removeCallbacksAndMessages(null)
        allNotes.forEach { note -> note.pause() }
        // Example: a step started at t = 10000 with 2000 ms, paused at t = 10600, leaves 1400 ms.
        val elapsedTime = System.currentTimeMillis() - playStartTime
        remainingNoteTime -= elapsedTime
    }

    private fun resumePlayback() {
        allNotes.forEach { note -> note.reset() }
        playState = ScorePlayState.ScoreStatePlaying
        findViewById<TextView>(R.id.tv_play).text = "暂停"
        findViewById<TextView>(R.id.tv_play).isSelected = true
        findViewById<PianoKeysMidiView>(R.id.piano).resume()
        metronomePlayer.resume(currentMeasure)
        Logger.log("note_data---resume", "$remainingNoteTime")
        // When the pause fell at or after the end of the step, nothing is left and the next step
        // plays at once.
        if (remainingNoteTime > 0) {
            playbackHandler.sendEmptyMessageDelayed(1, 0)
            allNotes.forEach { note -> note.resume() }
        } else {
            playbackHandler.sendEmptyMessageDelayed(0, 0)
        }
    }

    /**
     * With the step's page shown, it turns to the next page when the following group starts there,
     * or jumps straight to that group's page when it is further away. Example: page 2 followed by
     * page 3 scrolls to the next page, page 2 followed by page 5 scrolls to page 5, and the same
     * page does nothing.
     */
    fun syncPageToMeasure(i: Int) {
        val measureList = measuresByPart.get(i)
        val firstMeasure = measureList[0]
        pageIndex = firstMeasure.pageIndex
        onCurrentPage = pageIndex == findViewById<ScoreHorizontalScrollView>(R.id.hsvContainer).currentPage
        if (((i + 1) < measurePartCount) && onCurrentPage) {
            val nextMeasure = measuresByPart.get(i + 1)[0]
            if (nextMeasure.pageIndex == (firstMeasure.pageIndex + 1)) {
                findViewById<ScoreHorizontalScrollView>(R.id.hsvContainer).scrollToNext(true)
            } else if (nextMeasure.pageIndex != firstMeasure.pageIndex) {
                findViewById<ScoreHorizontalScrollView>(R.id.hsvContainer).scrollToPage(true, nextMeasure.pageIndex)
            }
        }
    }

    /**
     * Moves the vertical container so the step's overlay sits near a line at half the screen
     * width, measured from the top of the screen; it does nothing while the locate button is
     * shown.
     */
    fun scrollToView(view: View?) {
        if (view == null) return
        if (findViewById<ImageView>(R.id.img_location).visibility == View.GONE) {
            // currentMeasure is still 0 on the first step because message 0 advances it after
            // scrolling, so the first step scrolls to the top.
            if (currentMeasure == 0) {
                findViewById<NestedScrollView>(R.id.svContainer).scrollTo(0, 0)
                val pos = IntArray(2)
                view.getLocationOnScreen(pos)
                val lineY = pos[1]
            } else {
                val pos = IntArray(2)
                view.getLocationOnScreen(pos)
                val lineY = pos[1]
                if (findViewById<ImageView>(R.id.img_location).visibility == View.GONE) {
                    // Scrolls by lineY - width / 2 when the overlay is more than 100 px from that
                    // line. Example: width 1080 gives a line at 540, so y 900 scrolls by 360, y
                    // 200 by -340, and y 500 not at all.
                    val y = if (lineY < DisplayUtils.getScreenWidth(this) / 2 - 100) {
                        -(DisplayUtils.getScreenWidth(this) / 2 - lineY)
                    } else if (lineY > DisplayUtils.getScreenWidth(this) / 2 + 100) {
                        lineY - DisplayUtils.getScreenWidth(this) / 2
                    } else {
                        0
                    }
                    findViewById<NestedScrollView>(R.id.svContainer).scrollBy(0, y)
                }
                if (lineY > scrollTopOffset) {
                    val bottomY = scrollTopOffset + findViewById<NestedScrollView>(R.id.svContainer).height - 200
                }
            }
        }
    }

    private fun computeScrollAreaHeight(): Int {
        return findViewById<FrameLayout>(R.id.container).height - DisplayUtils.dpToPx(144f, this)
    }

    /**
     * Shares the title and ids over the kit's default channels; the callbacks are empty.
     */
    private fun shareScore() {
        val items = scoreViewModel.buildShareInfos(scoreId, bookId, scoreTitle, null)
        val request = ShareRequest(
            ShareRequest.defaultChannels(),
            ShareStyle.DEFAULT,
            CodecFactory()
        )
        ShareHelper.create(request).share(this, items, object : ShareResultListener {
            override fun onSuccess(info: ShareInfo) {
            }

            override fun onFailure(info: ShareInfo, failReason: ShareFailReason) {
            }
        })
    }

    private fun dispatchTouchToSuper(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * GuideBase decides from the key whether the first-use guide is shown; the content view exists
     * once setContentView has run.
     */
    private fun showFirstUseGuide() {
        val guideHelper = GuideBase.Companion
        if (guideHelper.shouldShow("score_first_use")) {
            val guideDialog = ScoreGuide()
            val contentRoot = findViewById<View>(android.R.id.content) as ViewGroup?
            guideDialog.showGuide(contentRoot!!, contentRoot)
        }
    }

    /**
     * Stops the metronome, keyboard, parser and notes and deletes the unpacked score; the handlers
     * are emptied so no queued message runs after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        metronomePlayer.release()
        ScoreInstrumentResManager.setListener(null)
        findViewById<PianoKeysMidiView>(R.id.piano).release()
        scoreDataParser?.release()
        scoreDataParser = null
        FileUtils.deleteDirectory(zipPath)
        allNotes.forEach { note -> note.release() }
        playbackHandler.removeCallbacksAndMessages(null)
        countdownHandler.removeCallbacksAndMessages(null)
        waitHandler.removeCallbacksAndMessages(null)
        measuresByPart.clear()
        allMeasures.clear()
        notesByPart.clear()
        allNotes.clear()
    }

    override fun onResume() {
        super.onResume()
        // The page-view event is reported with 2 on resume and 3 on stop.
        scoreViewModel.reportEvent("score_detail_pv", 2)
    }

    override fun onStop() {
        super.onStop()
        scoreViewModel.reportEvent("score_detail_pv", 3)
        // Pausing keeps the remaining time of the step, so playback can resume after the screen
        // returns.
        if (playState == ScorePlayState.ScoreStatePlaying) {
            pausePlayback()
        }
        // In normal state a running countdown is cancelled; the next play tap starts it again from
        // 5000.
        if (playState == ScorePlayState.ScoreStateNormal) {
            countdownHandler.removeCallbacksAndMessages(null)
        }
        findViewById<TextView>(R.id.tv_countdown).visibility = View.GONE
    }

    /**
     * Normal until the first play, Playing and Pause toggle with the play button, and Complete
     * follows the last step until a replay.
     */
    enum class ScorePlayState {
        ScoreStateNormal,
        ScoreStatePlaying,
        ScoreStatePause,
        ScoreStateComplete
    }
}
