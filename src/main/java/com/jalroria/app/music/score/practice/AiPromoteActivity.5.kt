package com.jalroria.app.music.score.practice

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.common.UrlConfig
import app.common.dp2px
import app.router.UriNavigator
import app.common.screenWidth
import app.music.score.support.AnimResIds
import app.music.score.support.ScoreColors
import app.music.score.support.ScoreTrackHighlight
import app.music.score.support.ViewIds
import app.audio.tools.AudioPermissionHelper
import app.audio.tools.DebouncedClickListener
import app.audio.tools.ScoreLayoutHelper
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.common.config.score.model.ScoreResManager
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.ScoreDetailBean
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.lib.storage.kv.StorageManager

class AiPromoteActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {
    // 乐谱数据
    private var scoreDetail: ScoreDetailBean? = null

    // MIDI 小节数据
    private var midiMeasures: SparseArray<MidiMeasureData>? = null

    // 用于记录每个小节的乐谱数据列表
    private val measureDataMap = SparseArray<List<FinalMeasureData>>()

    // 节拍器播放器
    private var metronomePlayer: MetronomePlayer? = null
    private var isPlaying = false
    private var tempo: Int = 60 // 默认速度

    // 屏幕密度
    private var screenDensity = 0.0f

    private var currentNoteIndex: Int = 0

    private var clauseNotes: ArrayList<FinalNoteData>? = null

    private var aiKeyboardOpen: Boolean = false
    private var isPianoReady: Boolean = false

    private var bookId: Int = 0
    private var startMeasureIndex: Int = 0
    private var endMeasureIndex: Int = 0
    private var practiceCount: Int = 0
    private var lastIndex: Int = 0
    private var title: String? = null

    private var countdownMs = 5L

    private var audioHelper: ScoreAudioHelper = ScoreAudioHelper()

    // 在独立 Looper 线程中处理 AI 钢琴启动消息
    inner class AiPianoThread : Thread() {
        override fun run() {
            super.run()
            // The one-argument setThreadPriority applies to the calling thread, so it must run
            // here inside run(). A value of -19 matches the platform's urgent-audio level, well
            // above the default of 0.
            android.os.Process.setThreadPriority(-19)
            // Looper.prepare() must come before the no-argument Handler below, which binds to the
            // current thread's Looper and throws if this thread has none.
            Looper.prepare()
            // The handler is built on this thread, so its handleMessage runs here and not on the
            // UI thread. pianoStartHandler stays unset until this thread reaches this line.
            pianoStartHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val what = msg.what
                    // what 0 passes 3 and every other what passes 2; the second argument is always
                    // 30. A null aiHelper drops the message silently.
                    aiHelper?.gmPianoStart(if (what == 0) 3 else 2, 30)
                }
            }
            // loop() blocks for the life of the thread, so nothing placed after it would run.
            Looper.loop()
        }
    }

    fun initView() {
        // Defaults to false when the key was never stored.
        aiKeyboardOpen = StorageManager.getInstance().get("ai_keyboard_is_open", false)
        // Uses the first tutorial entry whose type equals lastIndex. If there is no list or no
        // match, title is left unchanged.
        ScoreResManager.instance.aiTutorialVideos?.firstOrNull { lastIndex == it.type }?.let {
            title = it.url
        }
        // Falls back to the shared tutorial URL when no entry matched or the matched URL was
        // empty.
        if (title.isNullOrEmpty()) {
            title = ScoreResManager.instance.aiTutorialVideoUrl
        }

        // The flag is read first and then cleared, so it is consumed once. Swapping these two
        // lines would always read false.
        isPianoReady = ScoreLayoutHelper.isFullScreen
        ScoreLayoutHelper.isFullScreen = false
        screenDensity = resources.displayMetrics.density
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 返回键
        findViewById<ImageView>(ViewIds.img_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val txtCountDown = findViewById<TextView>(ViewIds.tv_countdown)
                // Back is ignored while the countdown is showing.
                if (txtCountDown.visibility == View.VISIBLE) return

                // 跟弹
                if (followHelper.statusValue == ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                    followHelper.pause()
                    pauseFollowOnBack(PauseMode.MANUAL)
                    return
                }
                // 测评
                if (assessmentHelper.state == ScoreAssessmentModeHelper.AssessmentState.ASSESSING) {
                    stopAssessment()
                    pauseAssessmentOnBack(PauseMode.MANUAL)
                    return
                }
                returnToResult()
            }
        })

        // 片段模式
        findViewById<LinearLayout>(ViewIds.ll_phrase_mode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val rlPhraseContainer = findViewById<RelativeLayout>(ViewIds.rl_phrase_container)
                rlPhraseContainer.visibility = View.VISIBLE
            }
        })

        // 片段模式关闭
        findViewById<RelativeLayout>(ViewIds.rl_phrase_container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val rlPhraseContainer = findViewById<RelativeLayout>(ViewIds.rl_phrase_container)
                rlPhraseContainer.visibility = View.GONE
                // The phrase is reloaded only when noteCursor differs from repeatCount. Closing
                // without a change does no work.
                if (noteCursor != repeatCount) {
                    switchPhrase(noteCursor)
                }
            }
        })

        // 节拍器
        findViewById<LinearLayout>(ViewIds.ll_metronome).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The flag is set before the dialog opens so that it is already visible to the
                // dialog's handling.
                repeatPending = true
                showMetronomeDialog()
            }
        })

        // 定位
        findViewById<LinearLayout>(ViewIds.ll_location).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                locateCurrentPosition()
            }
        })

        // 帮助
        findViewById<LinearLayout>(ViewIds.ll_help).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val rlHelp = findViewById<RelativeLayout>(ViewIds.rl_help)
                rlHelp.visibility = View.VISIBLE
            }
        })

        // 帮助关闭
        findViewById<RelativeLayout>(ViewIds.rl_help).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val rlHelp = findViewById<RelativeLayout>(ViewIds.rl_help)
                rlHelp.visibility = View.GONE
            }
        })

        // 教程视频地址为空时禁用入口
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.tv_ai_tutorial).setEnabled(true)
            findViewById<TextView>(ViewIds.tv_ai_tutorial).setAlpha(1.0f)
        } else {
            findViewById<TextView>(ViewIds.tv_ai_tutorial).setEnabled(false)
            findViewById<TextView>(ViewIds.tv_ai_tutorial).setAlpha(0.5f)
        }
        findViewById<TextView>(ViewIds.tv_ai_tutorial).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val rlHelp = findViewById<RelativeLayout>(ViewIds.rl_help)
                rlHelp.visibility = View.GONE
                playTutorialVideo(false, tutorialUrl)
            }
        })
        // 教程视频关闭
        findViewById<ImageView>(ViewIds.img_tutorial_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<AiPracticeMediaPlayer>(ViewIds.tutorial_player).release()
                // The player is released on both paths. When looping, this returns before hiding
                // the video container.
                if (isLoopEnabled) {
                    resetAfterTutorial()
                    setControlsEnabled(false)
                    currentClause = 1
                    this@AiPromoteActivity.audioHelper.playAudio(1)
                    val imgHand = findViewById<ImageView>(ViewIds.img_hand)
                    imgHand.visibility = View.VISIBLE
                    val shake = AnimationUtils.loadAnimation(this@AiPromoteActivity, AnimResIds.anim_score_hand_scale)
                    findViewById<ImageView>(ViewIds.img_hand).startAnimation(shake)
                    return
                }
                val rlTutorialVideo = findViewById<RelativeLayout>(ViewIds.rl_tutorial_video)
                rlTutorialVideo.visibility = View.GONE
            }
        })
        // 防止教程视频外部事件穿透
        findViewById<RelativeLayout>(ViewIds.rl_tutorial_video).setOnClickListener { }
        // 设置
        findViewById<TextView>(ViewIds.tv_ai_settings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val rlHelp = findViewById<RelativeLayout>(ViewIds.rl_help)
                rlHelp.visibility = View.GONE
                openAiSettings()
            }
        })

        // 反馈
        findViewById<TextView>(ViewIds.tv_ai_feedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val rlHelp = findViewById<RelativeLayout>(ViewIds.rl_help)
                rlHelp.visibility = View.GONE
                UriNavigator.openWebUrl(this@AiPromoteActivity, UrlConfig.getFeedbackUrl())
            }
        })

        // 开始、我弹完了点击事件
        findViewById<LinearLayout>(ViewIds.ll_start).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                AudioPermissionHelper.requestRecordAudio(this@AiPromoteActivity, object : AudioPermissionHelper.PermissionGrantListener {
                    override fun onGranted() {
                        val tvStartText = findViewById<TextView>(ViewIds.tv_start).text.toString()
                        // The button label doubles as the state. These literals must match the
                        // text set on tv_start exactly, or neither branch runs.
                        when (tvStartText) {
                            "开始" -> {
                                findViewById<TextView>(ViewIds.tv_start).text = "我弹完了"
                                findViewById<LinearLayout>(ViewIds.ll_start).visibility = View.GONE

                                setFollowEnabled(false)

                                setAssessmentEnabled(false)

                                // With no clauses, noteCursor is forced to -1, so the start always
                                // goes down the whole-score path.
                                if (clauses.size == 0) {
                                    noteCursor = -1
                                }
                                if (noteCursor == -1) {
                                    // autoAdvance is consumed once. That press shows the metronome
                                    // dialog instead of starting.
                                    if (autoAdvance) {
                                        autoAdvance = false
                                        showMetronomeDialog()
                                        return
                                    }

                                    setPhraseNotes(noteDataSparseArray.get(0))
                                    resetPracticeState()
                                    locateCurrentPosition()
                                    scrollToStartPosition()
                                    setControlsEnabled(false)
                                    currentClause = 6
                                    audioHelper.playAudio(6)
                                    // Message 3 is posted 300 ms after audio clip 6 starts.
                                    promoteHandler.sendEmptyMessageDelayed(3, 300)
                                } else {
                                    if (autoAdvance) {
                                        autoAdvance = false
                                        showMetronomeDialog()
                                    } else {
                                        prepareCurrentPhrase()
                                        resetPracticeState()
                                        setControlsEnabled(false)
                                        currentClause = 6
                                        audioHelper.playAudio(6)
                                        // Message 3 is sent again only when the previous run set
                                        // finished, and the flag is cleared so it fires once.
                                        if (finished) {
                                            finished = false
                                            promoteHandler.sendEmptyMessageDelayed(3, 300)
                                        }
                                    }
                                }
                            }

                            "我弹完了" -> {
                                // 跟弹
                                if (followHelper.statusValue == ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                                    followHelper.pause()
                                    finishFollow(PauseMode.MANUAL)
                                }
                                // 测评
                                if (assessmentHelper.state == ScoreAssessmentModeHelper.AssessmentState.ASSESSING) {
                                    stopAssessment()
                                    finishAssessment(PauseMode.MANUAL)
                                }
                            }
                        }
                    }
                })
            }
        })

        // 每次触摸时重新设置双击监听，再交给手势检测处理
        findViewById<NestedScrollView>(ViewIds.nsv_container).setOnTouchListener({ view, event ->
            gestureDetector.setOnDoubleTapListener(PhraseTapListener(view, 0))
            gestureDetector.onTouchEvent(event)
        })
        // 修改钢琴控件高度
        val pianoParams = findViewById<PianoKeysMidiView>(ViewIds.piano).layoutParams
        // 56 dp, for example 168 px at density 3.
        pianoParams.height = dp2px(this@AiPromoteActivity, 56f)
        findViewById<PianoKeysMidiView>(ViewIds.piano).setLayoutParams(pianoParams)

        // 设置键盘
        findViewById<PianoKeysMidiView>(ViewIds.piano).changeBlackKeyWidth(true)
        findViewById<PianoKeysMidiView>(ViewIds.piano).setMidC("C")
        // 乐谱加载
        initScoreData()
    }

    /**
     * The dimmed background is made transparent for the animation and restored to
     * scoreColor88000000 once it ends.
     */
    fun hideTutorialVideoWithAnimation() {
        findViewById<RelativeLayout>(ViewIds.rl_tutorial_video).setBackgroundColor(
            ContextCompat.getColor(
                this@AiPromoteActivity,
                ScoreColors.transparent
            )
        )
        // 缩放+位移
        val scaleAnimation: Animation = ScaleAnimation(
            1.0f, 0.0f, // X轴的开始与结束缩放比例
            1.0f, 0.0f // Y轴的开始与结束缩放比例
        )
        // Moves right by the screen width less 33 dp and down by 30 dp. On a 1080 px screen at
        // density 3 that is 1080 - 99 = 981 px across and 90 px down.
        val translateAnimation: Animation = TranslateAnimation(
            0f, (screenWidth(this) - dp2px(this@AiPromoteActivity, 33f)).toFloat(), 0f, dp2px(
                this@AiPromoteActivity,
                30f
            ).toFloat()
        )
        val animationSet = AnimationSet(this@AiPromoteActivity, null)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(translateAnimation)
        animationSet.duration = 500
        findViewById<RelativeLayout>(ViewIds.rl_tutorial_video).startAnimation(animationSet)
        val mAnimationListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // fillAfter is not set, so the view would snap back to full size. Hiding it here
                // prevents that.
                findViewById<RelativeLayout>(ViewIds.rl_tutorial_video).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.rl_tutorial_video).setBackgroundColor(
                    ContextCompat.getColor(
                        this@AiPromoteActivity,
                        ScoreColors.scoreColor88000000
                    )
                )
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }
        animationSet.setAnimationListener(mAnimationListener)
    }

    data class RepeatClauseBean(val isValid: Boolean, val startMeasure: Int)

    private val repeatList = ArrayList<RepeatData>()
    private var clauseAdapter: ClauseAdapter? = null
    /**
     * Starts at -1, before any valid index.
     */
    private var currentPhraseIndex = -1

    private var clauseTrackViews = ArrayList<ScoreTrackHighlight>()
    private var activeClauseViews = ArrayList<ScoreTrackHighlight>()
}
