package com.jalroria.app.music.score.practice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalroria.app.common.JalroRiaBaseActivity
import app.common.UrlConfig
import app.file.FileUtils
import com.jalroria.app.common.optParcelable
import app.common.optString
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.common.util.Logger
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.ScoreDetailBean
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import app.music.score.support.AnimResIds
import app.music.score.support.LayoutIds
import app.music.score.support.ScoreTrackHighlight
import app.music.score.support.ViewIds
import app.score.guide.ClauseDialog
import app.score.guide.GuideDialog
import app.audio.tools.AudioPermissionHelper
import app.audio.tools.ScoreLayoutHelper
import com.jalroria.lib.storage.kv.StorageManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlin.math.roundToLong

class AiPromoteActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {
    private var scoreTitle: String? = null

    private var measureList: ArrayList<FinalMeasureData> = ArrayList()

    private var handMode = HandMode.BOTH // 左右手模式

    private var noteBeanList: ArrayList<ScoreTrackHighlight> = ArrayList()

    private var midiNotes: ArrayList<MidiNote> = ArrayList()

    /**
     * 乐谱解析模块
     */
    private val measureDataMap: SparseArray<List<FinalMeasureData>> =
        SparseArray<List<FinalMeasureData>>()   //所有小节
    private var scoreDetail: ScoreDetailBean? = null // 当前乐谱信息
    private val noteGroups: SparseArray<ArrayList<FinalNoteData>> = SparseArray<ArrayList<FinalNoteData>>()
    private val altNoteGroups: SparseArray<ArrayList<FinalNoteData>> =
        SparseArray<ArrayList<FinalNoteData>>()
    private var dataParser: ScoreDataParser? = null

    private var activeNotes: ArrayList<FinalNoteData> = ArrayList()

    // 音频播放模块
    private var audioHelper = ScoreAudioHelper()
    private var metronomePlayer: MetronomePlayer? = null

    private var cachedText: String = ""

    private var assessmentHelper: ScoreAssessmentModeHelper = ScoreAssessmentModeHelper()

    private var followHelper: ScoreFollowSingleModeHelper = ScoreFollowSingleModeHelper()

    /**
     * 节拍参数
     */
    private var beatIndex: Int = 0

    private var tempo: Int = 60

    private var defaultBpm: Int = 60

    private var beatDurationMs: Long = 0 // 根据速度获取每一拍的时长
    /**
     * This is recomputed as 5 beats in startCountdown.
     */
    private var countdownMs: Long = 5 // 倒计时整个时长

    private var currentNoteIndex: Int = 0

    private var isPlaying = false //true选右手模式，false选左手

    private var leftHandMode = false

    private var bookId = 0
    private var clauseCount = 0
    private var clauseIndex = 0 //当前句子索引
    private var endMeasure: Int = 0
    private var lastIndex: Int = 0

    private var clauseStartMeasure: Int = 0 // 乐句对应小节

    private var isPaused = false

    private var loopEnabled = false

    private var aiKeyboardOpen = false

    // 已跳转到测评页，退出时保留解压文件
    private var isJumpingToAssessment = false

    private var isPianoReady = false

    private var clauseNotes: ArrayList<FinalNoteData>? = null

    private var messageHandler: Handler? = null

    /**
     * -1 means no voice prompt has been played yet.
     */
    private var currentPhraseIndex: Int = -1

    data class RepeatClauseBean(
        val isValid: Boolean,
        val startMeasure: Int
    )

    /**
     * Background looper thread for the piano calls. Looper.prepare() must come before the Handler
     * is built so that the Handler binds to this thread's queue. Looper.loop() blocks for the life
     * of the thread.
     */
    inner class AiHandlerThread : Thread() {
        @SuppressLint("HandlerLeak")
        override fun run() {
            super.run()
            // 设置线程优先级提高线程的响应速度
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
            // 创建自己的消息队列给当前线程
            Looper.prepare()
            // 创建hander,重写handlerMessage回调子线程send或者post发送的事件
            messageHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val what = msg.what
                    // Message 0 maps to the first argument set. Any other what value, including
                    // the 1 that refreshPianoState sends, maps to the second.
                    aiHelper?.gmPianoStart(if (what == 0) 3 else 2, 30)
                }
            }
            // 开启looper执行MessageQueue的循环
            Looper.loop()
        }
    }

    /**
     * Each dialogType that resumes practice records currentPhraseIndex before playing the voice.
     * This lets onStop know which prompt was cut off.
     */
    fun showStateDialog(stateLabelRes: Int, scoreUrl: String?) {
        val clauseDialog = ClauseDialog()
        clauseDialog.show(this, stateLabelRes, scoreUrl)
        clauseDialog.setListener(object : ClauseDialog.ClauseListener {
            override fun onClose(dialogType: Int) {
                audioHelper.stopIfPlaying()
                when (dialogType) {
                    3 -> {
                        setControlsVisible(false)
                        scheduleMeasureHighlight()
                        resetScoreView()
                        selectSelectedNotes()
                        setBackEnabled(false)
                        currentPhraseIndex = 6
                        audioHelper.playVoice(6)
                        promoteHandler.sendEmptyMessageDelayed(3, 300)
                    }

                    4 -> {
                        setControlsVisible(false)
                        resetScoreView()
                        noteCursor = noteCursor + 1
                        loadClause(noteCursor)
                        setBackEnabled(false)
                        selectSelectedNotes()
                        currentPhraseIndex = 6
                        audioHelper.playVoice(6)
                        promoteHandler.sendEmptyMessageDelayed(3, 300)
                    }

                    5 -> {
                        // This has to be set before finish() so that onDestroy keeps the unzipped
                        // score files for the assessment page.
                        isJumpingToAssessment = true
                        val request = DefaultUriRequest(
                            this@AiPromoteActivity,
                            "jalroria-music://score/practice/follow/assessment"
                        )
                        request.putExtra("scoreId", clauseCount.toString())
                        request.putExtra("bookId", bookId.toString())
                        request.putExtra("mode", "1")
                        UriNavigator.dispatch(request)

                        val intent = Intent()
                        // The result is set before finish() so the caller receives refresh_flag.
                        intent.putExtra("refresh_flag", 1)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    6 -> {
                        isFinished = true
                        val startText = findViewById<TextView>(ViewIds.tv_start)
                        startText.text = "开始"
                        setControlsEnabled(true)
                        setControlsVisible(true)
                        resetScoreView()
                    }

                    7 -> {
                        setControlsVisible(false)
                        // -1 makes loadClause start before the first clause. The notes of group 0
                        // are then selected explicitly.
                        noteCursor = -1
                        loadClause(noteCursor)
                        val clauseList = noteGroups.get(0)
                        setClauseNotes(clauseList)
                        selectSelectedNotes()
                        scheduleMeasureHighlight()
                        updateClauseViews()
                        setBackEnabled(false)
                        currentPhraseIndex = 6
                        audioHelper.playVoice(6)
                        promoteHandler.sendEmptyMessageDelayed(3, 300)
                    }
                }
            }
        })
    }

    fun showGuideIfFirstTime(promoteMode: Int): Boolean {
        val showGuide =
            !StorageManager.getInstance().get("ai_practice_guide", false)
        // The flag is stored before the dialog shows, so the guide appears only once, even if it
        // is never dismissed. The return value tells the caller whether the guide took over the
        // flow.
        if (showGuide) {
            StorageManager.getInstance().put("ai_practice_guide", true)
            val dialog = GuideDialog()
            dialog.show(this)
            dialog.setListener(object : GuideDialog.GuideListener {
                override fun onStep(step: Int) {
                    audioHelper.stopIfPlaying()
                    audioHelper.playVoice(
                        if (step == 0) 10
                        else 11
                    )
                }

                override fun onDismiss() {
                    audioHelper.stopIfPlaying()
                    // A promoteMode other than 0 or 1 dismisses without playing any prompt.
                    when (promoteMode) {
                        0 -> {
                            currentPhraseIndex = 7
                            audioHelper.playVoice(7)
                            promoteHandler.sendEmptyMessageDelayed(3, 300)
                        }
                        1 -> {
                            currentPhraseIndex = 2
                            audioHelper.playVoice(2)
                            promoteHandler.sendEmptyMessageDelayed(3, 300)
                        }
                    }
                }
            })
        }
        return showGuide
    }

    fun playTutorialVideo(isComplete: Boolean, videoUrl: String?) {
        // A null or empty URL returns before loopEnabled changes and before the container is
        // shown.
        if (videoUrl == null || videoUrl.length == 0) return
        loopEnabled = isComplete
        val tutorialContainer =
            findViewById<RelativeLayout>(ViewIds.rl_tutorial_video)
        tutorialContainer.visibility = View.VISIBLE
        val videoManager = GSYVideoManager.instance()
        videoManager.m(false)
        val tutorialPlayer =
            findViewById<AiPracticeMediaPlayer>(ViewIds.tutorial_player)
        tutorialPlayer.playWithCache(
            UrlConfig.cdnBaseUrl + UrlConfig.withLeadingSlash(
                videoUrl
            ), "", isComplete
        )
        findViewById<AiPracticeMediaPlayer>(ViewIds.tutorial_player)?.setPlayerListener(
            object : AiPracticeMediaPlayer.PlayerListener {
                override fun onCompleted() {
                    // A complete tutorial goes on to the hand hint. Otherwise the player is
                    // released and the container hidden on completion.
                    if (isComplete) {
                        onTutorialFinished()
                        setBackEnabled(false)
                        currentPhraseIndex = 1
                        audioHelper.playVoice(1)
                        val imgHand = findViewById<ImageView>(ViewIds.img_hand)
                        imgHand.visibility = View.VISIBLE
                        val scaleAnim: Animation = AnimationUtils.loadAnimation(
                            this@AiPromoteActivity,
                            AnimResIds.anim_score_hand_scale
                        )
                        findViewById<ImageView>(ViewIds.img_hand).startAnimation(scaleAnim)
                    } else {
                        val tutorialPlayer =
                            findViewById<AiPracticeMediaPlayer>(
                                ViewIds.tutorial_player
                            )
                        tutorialPlayer.release()
                        val tutorialContainer =
                            findViewById<RelativeLayout>(
                                ViewIds.rl_tutorial_video
                            )
                        tutorialContainer.visibility = View.GONE
                    }
                }
            })
    }

    fun startGmPianoThread() {
        AiHandlerThread().start()
    }

    /**
     * 初始化中谱乐句等参数
     */
    private fun refreshPianoState() {
        leftHandMode = false
        isPlaying = false
        // BOTH leaves both flags false. RIGHT sets isPlaying, which closes the left hand, and LEFT
        // sets leftHandMode, which closes the right hand.
        if (handMode == HandMode.LEFT) {
            leftHandMode = true
        }
        if (handMode == HandMode.RIGHT) {
            isPlaying = true
        }

        // The piano message is skipped while paused or before the background thread has made its
        // handler.
        if (!isPaused && messageHandler != null) {
            messageHandler!!.sendEmptyMessage(1)
        }

        // clauseIndex -1 means whole-score practice, which uses message 4 instead of 0 and the
        // full assessment instead of a clause assessment.
        promoteHandler.sendEmptyMessage(
            if (clauseIndex == -1) 4
            else 0
        )
        if (!isPaused) {
            if (clauseIndex == -1) {
                assessmentHelper.beginAssessment(handMode)
            } else {
                assessmentHelper.beginClauseAssessment(
                    clauseStartMeasure,
                    handMode
                )
            }
        }

        val piano = findViewById<PianoKeysMidiView>(ViewIds.piano)
        piano.closeLeftHand(isPlaying)
        piano.closeRightHand(leftHandMode)
        piano.setAiPractice(!isPaused)
        piano.setOpenKeyboard(aiKeyboardOpen)
        piano.startForPromote(clauseIndex == -1)
    }

    /**
     * 开始倒计时
     * */
    private fun startCountdown() {
        // One beat in ms, rounded. At tempo 72 this is 60000 / 72 = 833.3, so 833 ms, and the
        // countdown lasts 5 beats, or 4165 ms.
        beatDurationMs = (60000F / tempo).roundToLong()
        countdownMs = 5 * beatDurationMs
        val countdownText = findViewById<TextView>(ViewIds.tv_countdown)
        countdownText.visibility = View.VISIBLE
        val countdownDisplay = findViewById<TextView>(ViewIds.tv_countdown)
        // Shows the beats left. This always starts at 5, because countdownMs is an exact multiple
        // of beatDurationMs.
        countdownDisplay.text = (countdownMs / beatDurationMs).toString()
        metronomePlayer?.play()
        // The first tick comes one beat after the metronome starts, so the shown number and the
        // click stay in step.
        countdownHandler.sendEmptyMessageDelayed(0, beatDurationMs)
    }

    /**
     * 以乐句首个音符为起点计算音符时间
     */
    private fun adjustClauseStartTimes() {
        // Rebases every note on the clause's first note. first() throws NoSuchElementException, so
        // activeNotes and midiNotes must not be empty here.
        val firstNoteStartTime = activeNotes.first().startTimeByTotal
        activeNotes.forEach {
            // For example, a note at 12000 in a clause starting at 10000 gets clauseStartTime
            // 2000.
            val newClauseStartTime: Int = it.startTimeByTotal - firstNoteStartTime
            it.clauseStartTime = newClauseStartTime
        }

        // MIDI notes are rebased on their own first note, not on activeNotes, so the two lists
        // each start at 0 on their own.
        val firstMidiStartTime = midiNotes.first().startTimeByTotal
        midiNotes.forEach {
            it.clauseStartTime = it.startTimeByTotal - firstMidiStartTime
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to run before setContentView or Android throws. Both window
        // settings are applied before the base onCreate lays anything out.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_ai_promote)
        // A missing extra becomes 0, which counts as invalid. A non-numeric value makes toInt()
        // throw NumberFormatException.
        clauseCount = optString(this, "scoreId")?.toInt() ?: 0
        if (clauseCount == 0) {
            finishWithMessage("参数异常")
        }
        bookId = optString(this, "bookId")?.toInt() ?: 0
        if (bookId == 0) {
            finishWithMessage("参数异常")
        }
        // With no "mode" extra, this defaults to 1.
        lastIndex = optString(this, "mode")?.toInt() ?: 1
        // "score_detail" is required, because a null result fails this non-nullable cast.
        scoreDetail = optParcelable(this, "score_detail") as ScoreDetailBean

        AudioPermissionHelper.openAppSettings(this)

        initView()

        keepScreenOn()

        useImmersiveMode()
    }

    override fun onDestroy() {

        // The practice result is submitted before the base class tears down.
        submitPracticeResult()

        super.onDestroy()
        ScoreLayoutHelper.modeState.setFullScreen(isPianoReady)
        metronomePlayer?.release()
        findViewById<PianoKeysMidiView>(ViewIds.piano)?.release()
        dataParser?.release()
        dataParser = null
        // Pending delayed messages are cleared so that none fire on a destroyed activity.
        promoteHandler.removeCallbacksAndMessages(null)
        countdownHandler.removeCallbacksAndMessages(null)
        audioHelper.release()
        measureDataMap.clear()
        measureList.clear()
        noteGroups.clear()
        Logger.debug("onDestroy", "score ai stop")
        messageHandler?.removeCallbacksAndMessages(null)
        messageHandler = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Unzipped files are deleted unless the assessment page still needs them.
        if (!isJumpingToAssessment) {
            FileUtils.deleteDirectory(scoreTitle)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed through the on-screen back button so both paths run the same logic.
            findViewById<ImageView>(ViewIds.img_back).callOnClick()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The branches are checked in priority order: a voice prompt playing, the countdown running,
     * follow mode, then assessment. Only the first matching state gets interrupted.
     */
    override fun onStop() {
        super.onStop()
        if (audioHelper.isPlaying()) {
            audioHelper.stopIfPlaying()
            setBackEnabled(true)
            when (currentPhraseIndex) {
                // Phrases 0 and 1 are the intro prompts. Interrupting them puts the start controls
                // back instead of showing a pause dialog.
                0, 1 -> {
                    setControlsEnabled(true)
                    findViewById<LinearLayout>(ViewIds.ll_start).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(ViewIds.img_hand).visibility =
                        View.GONE
                    findViewById<ImageView>(ViewIds.img_hand)
                        .clearAnimation()
                }

                else -> {
                    if (currentPhraseIndex == 6) {
                        findViewById<TextView>(ViewIds.tv_start).text = "开始"
                    }
                    showNextClausePauseDialog(PauseMode.INTERUPT)
                }
            }
        } else if (findViewById<TextView>(ViewIds.tv_countdown).visibility == View.VISIBLE) {
            setStartButton(true, "开始")
            setControlsVisible(true)
            setControlsEnabled(true)
            findViewById<TextView>(ViewIds.tv_countdown).visibility = View.GONE
            metronomePlayer?.release()
            countdownHandler.removeCallbacksAndMessages(null)
            resetSelectedNotes()
            showKeyboardPauseDialog(PauseMode.INTERUPT)
        } else if (followHelper.getStatusValue() == ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
            followHelper.pause()
            showMetronomePauseDialog(PauseMode.INTERUPT)
        } else if (assessmentHelper.getState() == ScoreAssessmentModeHelper.AssessmentState.ASSESSING) {
            releaseResources()
            showSkipClausePauseDialog(PauseMode.INTERUPT)
        }
    }

    /**
     * 恢复练习进度，断点继续
     */
    fun resumePractice() {
        metronomePlayer?.release()
        // If not paused, only a delayed message 6 is sent. If paused, the view is redrawn and
        // prompt 3 is played.
        if (!isPaused) {
            promoteHandler.sendEmptyMessageDelayed(6, 1000)
        } else {
            isPaused = false
            if (clauseIndex == -1) {
                hideErrorSymbols()
                resetScoreView()
                scheduleMeasureHighlight()
            } else {
                selectSelectedNotes()
                resetScoreView()
                scheduleMeasureHighlight()
            }
            setBackEnabled(false)
            currentPhraseIndex = 3
            audioHelper.playVoice(3)
            promoteHandler.sendEmptyMessageDelayed(3, 300)
        }
    }

    override fun onUnzipping(zipDestDir: String) {
        // Records the unzip directory so that onDestroy can delete it.
        scoreTitle = zipDestDir
    }

    fun parseScore(offset: Int, dtype: Int, unzipFolder: String?, str: String?, destDir: String?) {
        dataParser = ScoreDataParser(offset, dtype)
        // The listener is attached before parse() so that callbacks made during parsing reach this
        // activity.
        dataParser?.setScoreParserListener(this)
        dataParser?.parse(unzipFolder, str, destDir, true)
    }

}
