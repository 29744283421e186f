package com.jalroria.app.music.score.practice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.AbsoluteLayout
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.jalroria.app.common.JalroRiaBaseActivity
import app.common.screenHeight
import app.common.screenWidth
import app.common.UrlConfig
import app.common.dp2px
import app.file.FileUtils
import app.common.optParcelable
import app.common.optString
import app.router.UriNavigator
import app.common.util.Logger
import com.jalroria.app.common.config.score.model.ScoreResManager
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.ClauseDataBeanList
import com.jalroria.app.music.score.ErrNoteBean
import com.jalroria.app.music.score.NoteViewInfo
import com.jalroria.app.music.score.PracticeResultReqBean
import com.jalroria.app.music.score.R
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.ScoreDetailBean
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.helper.ScoreAiHelper
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.ScoreSymbolDownView
import com.jalroria.app.music.score.musicscore.ScoreSymbolUpView
import com.jalroria.app.music.score.musicscore.ScoreSymbolView
import com.jalroria.app.music.score.musicscore.data.Coordinator
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.musicscore.data.FinalScoreData
import app.music.score.support.AnimResIds
import app.music.score.support.LayoutIds
import app.music.score.support.ResourceIds
import app.music.score.support.ScoreColors
import app.music.score.support.ScoreTrackHighlight
import app.music.score.support.ScoreViewModel
import app.music.score.support.SoundPlayer
import app.music.score.support.ViewIds
import app.music.score.support.ScoreUtilsKt.getBeatDurationMs
import app.score.guide.AiKeyboardSelectDialog
import app.score.guide.ClauseDialog
import app.score.guide.GuideDialog
import app.score.guide.MetronomeDialog
import app.score.guide.PauseDialog
import app.ui.LoadingDialog
import app.audio.tools.AudioPermissionHelper
import app.audio.tools.DebouncedClickListener
import app.audio.tools.ScoreLayoutHelper
import com.jalroria.lib.biz.network.DefaultObserver
import com.jalroria.lib.storage.kv.StorageManager
import lib.util.AppUtil
import com.jalroria.lib.util.ToastUtil
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * AI 提升练习页。
 */
class AiPromoteActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {

    /**
     * This is the Message.what value that makes messageHandler pass 3 instead of 2 to gmPianoStart.
     */
    companion object {
        private const val message_play_first = 0

        /**
         * AiPromoteScoreObserver calls this once page 0 has its size. loadScore has already
         * checked that the three score fields are non-empty.
         */
        fun invokeParseScoreData(
            activity: AiPromoteActivity,
            width: Int,
            height: Int,
            scoreResource: String?,
            scoreResourceMd5: String?,
            wit: String?
        ) {
            // The observer's width and height become parseScore's offset and dtype, and the three
            // strings become its unzipFolder, str and destDir arguments, in that order. Each ?:
            // return ends the call if its value is null, so nothing is parsed and no error is
            // shown.
            activity.parseScore(
                width, height, scoreResource ?: return, scoreResourceMd5 ?: return, wit ?: return
            )
        }
    }

    /**
     * Tempo taken from the parsed score, 60 when the score gives zero or less. It is shown on
     * tv_metronome at parse time and passed to MetronomeDialog as its default.
     */
    var defaultBpm: Int = 60
    private var scoreDetail: ScoreDetailBean? = null
    /**
     * Created in loadClauses, which initScoreData calls during onCreate. loadScore, the metronome
     * dialog's onEvent and the image observer all need it, and reading a lateinit before it is set
     * throws.
     */
    lateinit var scoreViewModel: ScoreViewModel
    /**
     * Server clauses after buildClauseList has trimmed them to the parsed measure count. Position
     * n here is row n of the phrase list adapter, which holds one extra whole-piece row at the end
     * that is not in this list.
     */
    private var clauseDataList = ArrayList<ClauseBean>()
    private var aiHelper: ScoreAiHelper = ScoreAiHelper()
    private var followHelper: ScoreFollowSingleModeHelper = ScoreFollowSingleModeHelper()
    private var assessmentHelper: ScoreAssessmentModeHelper = ScoreAssessmentModeHelper()
    private var audioHelper: ScoreAudioHelper = ScoreAudioHelper()
    var scoreTitle: String? = null
    /**
     * Built from the assessment's error notes in onErrorNotes. While it is non-null,
     * returnToResult reports mode 2 to the caller and onDestroy submits it.
     */
    private var practiceResult: PracticeResultReqBean? = null
    /**
     * Hand being practised. Throughout this file HandMode.RIGHT goes with staff and staffFlag 1,
     * and HandMode.LEFT goes with staff and staffFlag 2. The other staff keeps its shading, and
     * its notes are left out.
     */
    private var handMode: HandMode = HandMode.BOTH
    private var title: String? = null
    /**
     * Holds scoreData.ticksPerQuarter once onScoreParsed runs. It is the tick base passed to
     * getBeatDurationMs, FinalNoteData.start, the piano view's setTicks and the assessment session
     * config.
     */
    private var currentMeasure: Int = 0
    /**
     * Tempo used when promoteHandler plays notes back. onScoreParsed and the metronome dialog keep
     * it equal to tempo.
     */
    private var currentBpm: Int = 60
    /**
     * 8 when the score's beat type is 8, otherwise 4. It is passed to the metronome player and to
     * MetronomeDialog.
     */
    private var beatIndex: Int = 0
    /**
     * True only for HandMode.LEFT and passed to closeRightHand. isPlaying, further down, is true
     * only for HandMode.RIGHT and is passed to closeLeftHand. startPlayback, refreshPianoState and
     * selectClause recompute both from handMode.
     */
    private var leftHandMode: Boolean = false
    /**
     * Repeat sections from the parsed score, in score order. findRepeatClause walks them to map a
     * clause's written measures to played-order indices.
     */
    private val repeatList: ArrayList<RepeatData> = ArrayList<RepeatData>()
    private var screenDensity: Float = 0.0f

    /**
     * Index of the voice clip last started, as a position in the list built in playGuideSounds; it
     * is -1 once a clip finishes. onStop and showNextClausePauseDialog read it to decide how to
     * resume an interrupted step.
     */
    private var currentPhraseIndex: Int = -1
    /**
     * Copy of the isComplete argument of the last playTutorialVideo call. The tutorial close
     * button reads it to choose between continuing the first-run guide and simply hiding the
     * video.
     */
    private var loopEnabled: Boolean = false
    private var isWaitingForInput: Boolean = false
    /**
     * True during a demonstration run, which starts when clip 8 finishes. refreshPianoState then
     * skips the AI piano start and the assessment, and resumePractice clears the flag when the
     * demonstration ends.
     */
    private var isPaused: Boolean = false
    /**
     * Current tempo in beats per minute. startCountdown derives the beat length from it, and the
     * metronome dialog replaces it.
     */
    private var tempo: Int = 60

    /**
     * Highlight views of the selected clause, built by selectNoteRange. startPlayback hands them
     * to the assessment together with activeNotes.
     */
    private var activeClauseViews: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()
    /**
     * Notes of the selected clause in start-time order, built by selectNoteRange. Several steps
     * call first() or last() on it, so they assume a clause with at least one note.
     */
    private var activeNotes: ArrayList<FinalNoteData> = ArrayList()
    /**
     * One AbsoluteLayout per score page. The parser's measure and note pageIndex values index into
     * this list, and a value outside it gets no views at all.
     */
    var pageLayouts = ArrayList<AbsoluteLayout>()
    /**
     * Notes the player should press first, chosen by selectHandNotes. selectSelectedNotes marks
     * them on the score and the keys, and resetSelectedNotes undoes that.
     */
    var currentNotes: List<FinalNoteData>? = null
    private var currentNoteIndex: Int = 0
    private var isPlaying: Boolean = false
    /**
     * Taken from the mode extra, defaulting to 1. It picks which tutorial video is used and is
     * passed to every PauseDialog.
     */
    private var lastIndex: Int = 0
    private var autoAdvance: Boolean = false
    /**
     * Length of one beat in milliseconds, set by startCountdown to 60000 divided by tempo,
     * rounded.
     */
    private var beatDurationMs: Long = 0L

    private var dataParser: ScoreDataParser? = null

    private var cachedText: String = ""
    /**
     * Extra highlight views that selectNoteRange adds when a clause starts or ends mid-measure.
     * selectClause removes them from their pages before the next selection.
     */
    private var noteBeanList: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()

    /**
     * Thread that owns messageHandler. It raises its own priority, prepares a Looper, creates the
     * handler on that Looper and then loops, so handleMessage runs on this thread rather than on
     * the main thread.
     */
    inner class AiHandlerThread : Thread() {
        @SuppressLint("HandlerLeak")
        override fun run() {
            // Handler() with no argument binds to the calling thread's Looper and throws if there
            // is none, so Looper.prepare must run before it. messageHandler stays null until this
            // thread gets that far, which is why senders check it for null.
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
                    // Message 0, sent when clip 7 finishes and follow mode starts, calls
                    // gmPianoStart with 3. Any other what, such as the 1 from refreshPianoState,
                    // calls it with 2. The second argument is 30 in both cases.
                    aiHelper?.gmPianoStart(if (what == 0) 3 else 2, 30)
                }
            }
            // 开启looper执行MessageQueue的循环
            Looper.loop()
        }
    }

    /**
     * Metronome volume last chosen in MetronomeDialog, handed back to the dialog when it opens.
     * onVolumeChanged divides it by 100 before passing it to the player, so the default 86 becomes
     * 0.86.
     */
    private var initialSpeed: Int = 86
    /**
     * Milliseconds left in the countdown. startCountdown sets it to five beats, and
     * countdownHandler takes off one beat per message.
     */
    private var countdownMs: Long = 5
    /**
     * Countdown ticker bound to the main Looper, since it is built with the activity. Each message
     * 0 takes one beat off countdownMs, shows the beats left and clicks the metronome. At zero it
     * hides the number, drops pending messages and starts the run through refreshPianoState.
     */
    private val countdownHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                countdownMs -= beatDurationMs
                // The test for exactly zero works because countdownMs starts as five whole beats.
                // At tempo 60 a beat is 1000 ms: 5000 shows 5, then 4000, 3000, 2000 and 1000 show
                // 4 down to 1, and the fifth message reaches 0 and starts the run.
                if (countdownMs != 0L) {
                    val countdown = findViewById<TextView>(ViewIds.tv_countdown)
                    countdown.text = (countdownMs / beatDurationMs).toString()
                    metronomePlayer?.play()
                    this.sendEmptyMessageDelayed(0, beatDurationMs)
                } else {
                    val countdown = findViewById<TextView>(ViewIds.tv_countdown)
                    countdown.visibility = View.GONE
                    removeCallbacksAndMessages(null)
                    refreshPianoState()
                }
            }
        }
    }

    /**
     * Set by layoutClauseLabels, so clause titles are laid out and hand options computed only
     * once, although selectClause calls it on every selection.
     */
    private var clausesPrepared: Boolean = false

    private var clauseIndex: Int = 0
    /**
     * Cursor of whole-piece playback in promoteHandler message 4: the index of the next measure
     * group to play. It resets to 0 when playback reaches the end, and releaseResources resets it
     * in whole-piece mode.
     */
    private var endMeasure: Int = 0
    private var autoProceed: Boolean = false
    private var bookId: Int = 0
    /**
     * Set when a state dialog closes with type 6. While it is set, the next clause start sends the
     * AI live start message itself and then clears the flag.
     */
    private var finished: Boolean = false
    /**
     * MIDI measures from the parse. prepareMidiAssessment hands them to the piano view for
     * whole-piece practice and does nothing while this is null.
     */
    var midiMeasures: SparseArray<MidiMeasureData>? = null

    /**
     * Notes the assessment reported as wrong, put in start-time order for action 0. Follow mode
     * (clip 7) works through them, and hideErrorSymbols clears their marks.
     */
    private var errorNotes: ArrayList<FinalNoteData> = ArrayList<FinalNoteData>()

    var beans: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()
    private var midiNotes: ArrayList<MidiNote> = ArrayList<MidiNote>()
    private var measureList: ArrayList<FinalMeasureData> = ArrayList<FinalMeasureData>()
    /**
     * Measure data keyed by part index for every part, repeated parts included, so it follows the
     * played order. noteGroups uses the same keys.
     */
    private val measureDataMap: SparseArray<List<FinalMeasureData>> = SparseArray<List<FinalMeasureData>>()

    /**
     * Main-thread timer for playback and scrolling. Message 0 plays the selected clause as a
     * demonstration, 1 ends it, 2 scrolls to a measure, 3 starts the AI live session, 4 plays the
     * whole piece one measure per message, 5 scrolls the phrase list and 6 finishes the
     * assessment.
     */
    private val promoteHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    var lastMeasureIndex: Int = 0
                    var scrolling: Boolean = false
                    // Message 1 is scheduled for the moment the clause's last note ends, counted
                    // from the clause start, so resumePractice runs once the demonstration is
                    // over. getBeatDurationMs turns that tick span into a delay using
                    // ticksPerQuarter and tempo.
                    val lastNote: FinalNoteData = activeNotes!!.last()
                    val delay: Long = getBeatDurationMs(lastNote.clauseStartTime + lastNote.duration, currentMeasure, tempo)
                    this.sendEmptyMessageDelayed(1, delay)
                    metronomePlayer?.start()

                    // start is called on every note in this one pass, each after its listener is
                    // attached. The closeRightHand and closeLeftHand flags follow the hand mode
                    // set in refreshPianoState.
                    activeNotes!!.forEachIndexed { index: Int, note: FinalNoteData ->
                        note.closeRightHand(leftHandMode)
                        note.closeLeftHand(isPlaying)
                        note.setNoteListener(object : FinalNoteData.NoteListener {
                            override fun onStart() {
                                val measureIndex: Int = note.measureIndex
                                // The score scrolls at most once per measure. Entering a new
                                // measure clears the flag; a measure that begins a new line
                                // scrolls and sets the flag, so later notes there do nothing.
                                // While lastMeasureIndex is still 0, which covers the first note
                                // to start, the score also scrolls.
                                if (measureIndex != lastMeasureIndex) {
                                    scrolling = false
                                }
                                if (scrolling) {
                                    return
                                }
                                val measureData = measuresByIndex[measureIndex][0] as FinalMeasureData
                                if (measureData.isNewLine) {
                                    scrolling = true
                                    scrollToMeasure(measureData)
                                } else if (lastMeasureIndex == 0) {
                                    scrollToMeasure(measureData)
                                }
                                lastMeasureIndex = measureIndex
                            }
                        })
                        note.start(currentMeasure, currentBpm, true)
                    }
                }
                1 -> resumePractice()
                2 -> {
                    val measureData = msg.obj as FinalMeasureData
                    scrollToMeasure(measureData)
                }
                3 -> aiHelper.startLive()
                4 -> {
                    // currentNoteIndex is reused here as the number of measure groups. When the
                    // cursor endMeasure reaches it, playback stops: the cursor resets, pending
                    // messages and the metronome go, and resumePractice follows.
                    currentNoteIndex = noteGroups.size()
                    if (endMeasure == currentNoteIndex) {
                        endMeasure = 0
                        removeCallbacksAndMessages(null)
                        metronomePlayer?.release()
                        resumePractice()
                        return
                    }
                    // The group played now is kept in clauseNotes so releaseResources can clear it
                    // if the run is cut short.
                    val group = noteGroups[endMeasure]
                    clauseNotes = group
                    val measureData = measureDataMap[endMeasure][0]
                    if (measureData.isNewLine) {
                        scrollToMeasure(measureData)
                    }
                    // The next message 4 fires after this measure's length, so each message plays
                    // exactly one measure, and all its notes start here.
                    val duration: Long = getBeatDurationMs(measureData.endTime - measureData.startTime, currentMeasure, currentBpm)
                    metronomePlayer?.start()
                    sendEmptyMessageDelayed(4, duration)

                    group.forEachIndexed { index: Int, note: FinalNoteData ->
                        note.closeRightHand(leftHandMode)
                        note.closeLeftHand(isPlaying)
                        note.start(currentMeasure, currentBpm, false)
                    }
                    val nextMeasure: Int = endMeasure + 1
                    if (nextMeasure < currentNoteIndex) {
                        val nextData = measureDataMap[nextMeasure][0]
                        // The scroll to the next measure is sent ahead of time: at two thirds of
                        // this measure if the next measure starts a new line, otherwise at three
                        // quarters. For a 2000 ms measure that is 1333 ms or 1500 ms. At tempo 40
                        // or below it is always 20 ms before the end, here 1980 ms.
                        val threshold: Long = if (nextData.isNewLine) {
                            if (duration > 0) 2 * duration / 3 else 0L
                        } else {
                            if (duration > 0) 3 * duration / 4 else 0L
                        }
                        val messageDelay: Long = if (tempo <= 40) duration - 20 else threshold
                        val msg: Message = Message.obtain()
                        msg.what = 2
                        msg.obj = nextData
                        this.sendMessageDelayed(msg, messageDelay)
                    }
                    endMeasure++
                }
                5 -> {
                    // arg1 is the tapped row position, set by the adapter's title click.
                    val targetIndex: Int = msg.arg1
                    findViewById<ListView>(ViewIds.lv_phrase).smoothScrollToPosition(targetIndex)
                }
                6 -> assessmentHelper.finishAssessment()
            }
        }
    }

    /**
     * Shares pianoPlayer with the piano view (see initPlayers). Many steps release it to silence
     * the clicks and later call play or start again.
     */
    private var metronomePlayer: MetronomePlayer? = null
    /**
     * Handler on AiHandlerThread's Looper; it is null until that thread has started running.
     * onDestroy quits its Looper, which ends the thread.
     */
    private var messageHandler: Handler? = null

    /**
     * Measures keyed by a counter that skips repeated parts (mIndex in onScoreParsed). Each value
     * holds the part's FinalMeasureData entries, and callers take [0] for the measure's position,
     * timing and view.
     */
    private val measuresByIndex: SparseArray<List<FinalMeasureData>> = SparseArray<List<FinalMeasureData>>()
    /**
     * Notes of each part keyed by part index, repeated parts included. Whole-piece playback plays
     * them in key order.
     */
    private val noteGroups: SparseArray<ArrayList<FinalNoteData>> = SparseArray<ArrayList<FinalNoteData>>()
    /**
     * The same notes keyed like measuresByIndex, without repeated parts. Clause hand options and
     * label positions use it, since they work in written measure numbers.
     */
    val altNoteGroups: SparseArray<ArrayList<FinalNoteData>> = SparseArray<ArrayList<FinalNoteData>>()

    private var pianoPlayer: SoundPlayer? = null
    private var isPianoReady: Boolean = false
    /**
     * Built at construction with the application context. The score's touch listener sets a fresh
     * double-tap listener on it before each event.
     */
    private val gestureDetector: GestureDetector = GestureDetector(AppUtil.AppContextHolder.getAppContext(), AiPromoteGestureListener())

    /**
     * Measure group last started by whole-piece playback. releaseResources clears its notes when
     * whole-piece mode is stopped.
     */
    private var clauseNotes: ArrayList<FinalNoteData>? = null
    private var clauseAdapter: ClauseListAdapter? = null
    private var scoreId: Int = 0
    private var sequential: Boolean = true

    /**
     * Row chosen in the phrase list: a clause position, or -1 for the whole-piece row. It can
     * differ from clauseIndex until selectClause applies the choice.
     */
    var selectedClauseIndex = 0
    var cacheMusicXml = ""
    private var scorePath: String? = null
    /**
     * AI 钢琴演奏键盘是否已展开。
     */
    private var aiKeyboardOpen: Boolean = false
    private var practiceMode: Int = 0
    private var beatNum = 3

    private var aiMode = 2
    private var aiHandlerThread: AiHandlerThread? = null
    private var feedbackPlaying = false
    private var initClause: ClauseBean?=null
    private var startMeasureIndex: Int = 0
    private var endMeasureIndex: Int = 0
    private var practiceCount: Int = 0

    private var startMeasure: Int = 0

    private var isRepeatPending: Boolean = false

    private var clauseStartMeasure: Int = 0 // 乐句对应小节

    // 已跳转到测评页，退出时保留解压文件
    private var isJumpingToAssessment = false

    private var currentPageIndex = 0

    /**
     * 音符高亮列表
     */
    private var trackHighlights: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()

    /**
     * Result of findRepeatClause. startMeasure is the played-order index of the clause's first
     * measure, and isValid is true in every value it returns.
     */
    data class RepeatClauseBean(
        val isValid: Boolean,
        val startMeasure: Int
    )

    /**
     * Shows the result dialog with stateLabelRes and the text passed as scoreUrl, which is a
     * clause title, a mode name or an empty string in the calls here. onClose branches on the type
     * the dialog reports, and every branch first stops the voice clip.
     */
    fun showStateDialog(stateLabelRes: Int, scoreUrl: String?) {
        val clauseDialog = ClauseDialog()
        clauseDialog.show(this, stateLabelRes, scoreUrl)
        clauseDialog.setListener(object : ClauseDialog.ClauseListener {
            override fun onClose(dialogType: Int) {
                audioHelper.stopIfPlaying()
                when (dialogType) {
                    // Type 3 practises the same selection again: controls hide, the score scrolls
                    // to the start and is cleared, the first notes are marked and clip 6 plays,
                    // and the AI live session starts 300 ms later.
                    3 -> {
                        setControlsVisible(false)
                        scheduleMeasureHighlight()
                        resetScoreView()
                        selectSelectedNotes()
                        setBackEnabled(false)
                        currentPhraseIndex = 6
                        audioHelper.playIndex(6)
                        promoteHandler.sendEmptyMessageDelayed(3, 300)
                    }

                    // Type 4 moves on to the clause after selectedClauseIndex and then starts it
                    // the same way as type 3.
                    4 -> {
                        setControlsVisible(false)
                        resetScoreView()
                        selectedClauseIndex = selectedClauseIndex + 1
                        selectClause(selectedClauseIndex)
                        setBackEnabled(false)
                        selectSelectedNotes()
                        currentPhraseIndex = 6
                        audioHelper.playIndex(6)
                        promoteHandler.sendEmptyMessageDelayed(3, 300)
                    }

                    // Type 5 hands over to the assessment page. isJumpingToAssessment keeps
                    // onDestroy from deleting the unzipped score, and the result extra
                    // refresh_flag 1 goes back to the caller before this screen closes.
                    5 -> {
                        isJumpingToAssessment = true
                        val request = DefaultUriRequest(
                            this@AiPromoteActivity,
                            "jalroria-music://score/practice/follow/assessment"
                        )
                        request.putExtra("scoreId", scoreId.toString())
                        request.putExtra("bookId", bookId.toString())
                        request.putExtra("mode", "1")
                        UriNavigator.dispatch(request)

                        val intent = Intent()
                        intent.putExtra("refresh_flag", 1)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    // Type 6 ends practice and returns to idle with controls enabled. finished
                    // makes the next clause start send the AI live start itself.
                    6 -> {
                        finished = true
                        val startText = findViewById<TextView>(ViewIds.tv_start)
                        startText.text = "开始"
                        setControlsEnabled(true)
                        setControlsVisible(true)
                        resetScoreView()
                    }

                    // Type 7 switches to the whole piece. selectClause(-1) resets the selection,
                    // the first notes of group 0 are chosen for the current hand, and the
                    // whole-piece row is marked in the list.
                    7 -> {
                        setControlsVisible(false)
                        selectedClauseIndex = -1
                        selectClause(selectedClauseIndex)
                        val clauseList = noteGroups.get(0)
                        selectHandNotes(clauseList)
                        selectSelectedNotes()
                        scheduleMeasureHighlight()
                        updateClauseViews()
                        setBackEnabled(false)
                        currentPhraseIndex = 6
                        audioHelper.playIndex(6)
                        promoteHandler.sendEmptyMessageDelayed(3, 300)
                    }
                }
            }
        })
    }

    /**
     * Shows the guide dialog only the first time and returns whether it did. Callers skip their
     * own voice clip when it returns true, because onDismiss then plays clip 7 for promoteMode 0
     * or clip 2 for promoteMode 1.
     */
    fun showGuideIfFirstTime(promoteMode: Int): Boolean {
        val showGuide =
            !StorageManager.getInstance().get("ai_practice_guide", false)
        if (showGuide) {
            StorageManager.getInstance().put("ai_practice_guide", true)
            val dialog = GuideDialog()
            dialog.show(this)
            dialog.setListener(object : GuideDialog.GuideListener {
                override fun onStep(step: Int) {
                    audioHelper.stopIfPlaying()
                    // Step 0 plays clip 10, and every later step plays clip 11.
                    audioHelper.playIndex(
                        if (step == 0) 10
                        else 11
                    )
                }

                override fun onDismiss() {
                    audioHelper.stopIfPlaying()
                    when (promoteMode) {
                        0 -> {
                            currentPhraseIndex = 7
                            audioHelper.playIndex(7)
                            promoteHandler.sendEmptyMessageDelayed(3, 300)
                        }
                        1 -> {
                            currentPhraseIndex = 2
                            audioHelper.playIndex(2)
                            promoteHandler.sendEmptyMessageDelayed(3, 300)
                        }
                    }
                }
            })
        }
        return showGuide
    }

    /**
     * Plays the tutorial video from the CDN base URL plus the given path; a null or empty path
     * does nothing. With isComplete true the video is part of the first-run guide, so when it ends
     * the video shrinks away and the guide goes on with clip 1 and the hand animation. Otherwise
     * the end just releases and hides the player.
     */
    fun playTutorialVideo(isComplete: Boolean, videoUrl: String?) {
        if (videoUrl == null || videoUrl.length == 0) return
        loopEnabled = isComplete
        val tutorialContainer =
            findViewById<RelativeLayout>(ViewIds.rl_tutorial_video)
        tutorialContainer.visibility = View.VISIBLE
        val videoManager = GSYVideoManager.instance()
        videoManager.setNeedMute(false)
        val tutorialPlayer =
            findViewById<AiPracticeMediaPlayer>(ViewIds.tutorial_player)
        tutorialPlayer.playWithCache(
            UrlConfig.getCdnBaseUrl() + UrlConfig.withLeadingSlash(
                videoUrl
            ), "", isComplete
        )
        findViewById<AiPracticeMediaPlayer>(ViewIds.tutorial_player)?.setPlayerListener(
            object : AiPracticeMediaPlayer.PlayerListener {
                override fun onCompleted() {
                    if (isComplete) {
                        hideTutorialVideoWithAnimation()
                        setBackEnabled(false)
                        currentPhraseIndex = 1
                        audioHelper.playIndex(1)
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

    /**
     * Each call starts a new thread that replaces messageHandler. onScoreParsed calls it once per
     * parse.
     */
    fun startGmPianoThread() {
        AiHandlerThread().start()
    }

    /**
     * 初始化中谱乐句等参数
     */
    private fun refreshPianoState() {
        // Runs when the countdown ends. It sets the hand flags from handMode, then, unless this is
        // a demonstration (isPaused), starts the AI piano with messageHandler message 1 and begins
        // the assessment. It starts playback through promoteHandler and prepares the piano view.
        leftHandMode = false
        isPlaying = false
        if (handMode == HandMode.LEFT) {
            leftHandMode = true
        }
        if (handMode == HandMode.RIGHT) {
            isPlaying = true
        }

        if (!isPaused && messageHandler != null) {
            messageHandler!!.sendEmptyMessage(1)
        }

        // Whole-piece mode plays measure by measure with message 4, starting at measure
        // endMeasure; a clause plays all its notes with message 0.
        promoteHandler.sendEmptyMessage(
            if (clauseIndex == -1) 4
            else 0
        )
        if (!isPaused) {
            if (clauseIndex == -1) {
                // A clause is assessed under its first measure index, clauseStartMeasure, which
                // selectClause sets.
                assessmentHelper.beginHandAssessment(handMode)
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
        // The AI practice flag is off during a demonstration, and the keyboard preference comes
        // from aiKeyboardOpen.
        piano.setAiPractice(!isPaused)
        piano.setOpenKeyboard(aiKeyboardOpen)
        piano.startForPromote(clauseIndex == -1)
    }

    /**
     * 开始倒计时
     * */
    private fun startCountdown() {
        // Five beats are counted down before each run. At tempo 75 a beat is 800 ms and the
        // countdown 4000 ms, showing 5 first. The first metronome click sounds here and the rest
        // come from countdownHandler.
        beatDurationMs = (60000F / tempo).roundToLong()
        countdownMs = 5 * beatDurationMs
        val countdownText = findViewById<TextView>(ViewIds.tv_countdown)
        countdownText.visibility = View.VISIBLE
        val countdownDisplay = findViewById<TextView>(ViewIds.tv_countdown)
        countdownDisplay.text = (countdownMs / beatDurationMs).toString()
        metronomePlayer?.play()
        countdownHandler.sendEmptyMessageDelayed(0, beatDurationMs)
    }

    /**
     * 以乐句首个音符为起点计算音符时间
     */
    private fun adjustClauseStartTimes() {
        // Rebases clause times on the first note: if the first note is at total time 3840 and
        // another note at 4320, the second gets clauseStartTime 480. Both activeNotes and
        // midiNotes must be non-empty, since first() throws on an empty list.
        val firstNoteStartTime = activeNotes.first().startTimeByTotal
        activeNotes.forEach {
            val newClauseStartTime: Int = it.startTimeByTotal - firstNoteStartTime
            it.clauseStartTime = newClauseStartTime
        }

        val firstMidiStartTime = midiNotes.first().startTimeByTotal
        midiNotes.forEach {
            it.clauseStartTime = it.startTimeByTotal - firstMidiStartTime
        }
    }

    /**
     * The window flags and requestWindowFeature come before setContentView, as Android requires
     * for window features. The rest depends on intent extras: scoreId and bookId must be non-zero,
     * mode defaults to 1, and score_detail supplies the resources.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_ai_promote)
        // An absent extra gives 0 through the ?:, which leads to finishWithMessage.
        scoreId = optString(this, "scoreId")?.toInt() ?: 0
        if (scoreId == 0) {
            finishWithMessage("参数异常")
        }
        bookId = optString(this, "bookId")?.toInt() ?: 0
        if (bookId == 0) {
            finishWithMessage("参数异常")
        }
        lastIndex = optString(this, "mode")?.toInt() ?: 1
        scoreDetail = optParcelable<ScoreDetailBean>("score_detail") as ScoreDetailBean

        AudioPermissionHelper.openAppSettings(this)

        // initView ends by starting the clause and score loading, which is asynchronous, so all
        // score-related setup happens later in onScoreParsed.
        initView()

        keepScreenOn()

        useImmersiveMode()
    }

    /**
     * submitPracticeResult runs first, while practiceResult still exists. Then the players, the
     * parser, the three handlers, the AI piano thread's Looper and the measure maps are released,
     * and the unzip folder is deleted unless this screen handed over to the assessment page.
     */
    override fun onDestroy() {

        submitPracticeResult()

        super.onDestroy()
        // Restores the value that initView saved in isPianoReady before it set the flag to false
        // for this screen.
        ScoreLayoutHelper.isFullScreen = isPianoReady
        metronomePlayer?.release()
        findViewById<PianoKeysMidiView>(ViewIds.piano)?.release()
        dataParser?.release()
        dataParser = null
        promoteHandler.removeCallbacksAndMessages(null)
        countdownHandler.removeCallbacksAndMessages(null)
        audioHelper.release()
        measureDataMap.clear()
        measureList.clear()
        noteGroups.clear()
        Logger.debug("onDestroy", "score ai stop")
        messageHandler?.removeCallbacksAndMessages(null)
        // Quitting the Looper ends Looper.loop in AiHandlerThread, which lets that thread finish.
        messageHandler?.looper?.quit()
        messageHandler = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (!isJumpingToAssessment) {
            FileUtils.deleteDirectory(scoreTitle)
        }
    }

    /**
     * The back key does the same as tapping the on-screen back button, so both share the pause and
     * exit rules in its click listener.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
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
     * Leaving the screen interrupts the current step. The running step is found by checking, in
     * order, a voice clip, a visible countdown, follow mode and then an assessment. Each gets a
     * matching pause dialog with PauseMode.INTERUPT, or a reset to idle.
     */
    override fun onStop() {
        super.onStop()
        if (audioHelper.isPlaying()) {
            audioHelper.stopIfPlaying()
            setBackEnabled(true)
            when (currentPhraseIndex) {
                // Clips 0 and 1 belong to the opening guide, so an interrupted guide jumps
                // straight to its end state: controls on, start button shown, hand animation gone.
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
                    // Any other clip is resumed through the next-clause pause dialog, which
                    // replays clip currentPhraseIndex. For clip 6, the start label is put back
                    // first.
                    if (currentPhraseIndex == 6) {
                        findViewById<TextView>(ViewIds.tv_start).text = "开始"
                    }
                    showNextClausePauseDialog(PauseMode.INTERUPT)
                }
            }
        } else if (findViewById<TextView>(ViewIds.tv_countdown).visibility == View.VISIBLE) {
            // An interrupted countdown undoes the run before it starts. The start button and
            // controls come back, the metronome and countdown messages stop, and the first-note
            // marks are removed.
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
        } else if (assessmentHelper.getAssessmentState() == ScoreAssessmentModeHelper.AssessmentState.ASSESSING) {
            // An assessment is stopped outright. The dialog then offers skipping to follow mode or
            // assessing again.
            releaseResources()
            showSkipClausePauseDialog(PauseMode.INTERUPT)
        }
    }

    /**
     * 恢复练习进度，断点继续
     */
    fun resumePractice() {
        // Called by promoteHandler when a demonstration or whole-piece playback ends. After an
        // assessed run (isPaused false), the assessment is finished 1 s later through message 6.
        // After a demonstration, isPaused is cleared, the score is reset and scrolled back, and
        // clip 3 plays; when it ends, a new countdown starts.
        metronomePlayer?.release()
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
            audioHelper.playIndex(3)
            promoteHandler.sendEmptyMessageDelayed(3, 300)
        }
    }

    override fun onUnzipping(zipDestDir: String) {
        // onDestroy deletes this folder unless isJumpingToAssessment is set.
        scoreTitle = zipDestDir
    }

    /**
     * The parser reports back to this activity through onUnzipping, onScoreParsed or
     * onParseFailed.
     */
    fun parseScore(offset: Int, dtype: Int, unzipFolder: String, str: String, destDir: String) {
        dataParser = ScoreDataParser(offset, dtype)
        dataParser?.setScoreParserListener(this)
        dataParser?.parse(unzipFolder, str, destDir, true)
    }


    /**
     * Reads the keyboard preference, picks the tutorial video and wires every control before
     * starting the data loads. The tutorial URL is kept in title: first the video whose type
     * equals lastIndex, then ScoreResManager's default.
     */
    fun initView() {
        aiKeyboardOpen = StorageManager.getInstance().get("ai_keyboard_is_open", false)
        ScoreResManager.aiTutorialVideos?.firstOrNull { lastIndex == it.type }?.let {
            title = it.url
        }
        if (title.isNullOrEmpty()) {
            title = ScoreResManager.aiTutorialVideoUrl
        }

        // The shared full-screen flag is saved in isPianoReady and cleared for this screen, and
        // onDestroy restores it.
        isPianoReady = ScoreLayoutHelper.isFullScreen
        ScoreLayoutHelper.isFullScreen = false
        screenDensity = resources.displayMetrics.density
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // 返回键
        findViewById<ImageView>(ViewIds.img_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val txtCountDown = findViewById<TextView>(ViewIds.tv_countdown)
                // During the countdown back does nothing. Otherwise a running follow mode is
                // paused, a running assessment is stopped, and in any other state the screen
                // returns its result and closes.
                if (txtCountDown.visibility == View.VISIBLE) return

                // 跟弹
                if (followHelper.getStatusValue() == ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                    followHelper.pause()
                    showAiPausePlayDialog(PauseMode.MANUAL)
                    return
                }
                // 测评
                if (assessmentHelper.getAssessmentState() == ScoreAssessmentModeHelper.AssessmentState.ASSESSING) {
                    releaseResources()
                    showRestartPauseDialog(PauseMode.MANUAL)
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
                // The phrase is reloaded only when selectedClauseIndex differs from
                // clauseIndex. Closing without a change does no work.
                if (selectedClauseIndex != clauseIndex) {
                    selectClause(selectedClauseIndex)
                }
            }
        })

        // 节拍器
        findViewById<LinearLayout>(ViewIds.ll_metronome).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isRepeatPending makes the dialog's onDismiss return without starting a run,
                // because here the dialog only changes tempo or volume.
                isRepeatPending = true
                showMetronomeDialog()
            }
        })

        // 定位
        findViewById<LinearLayout>(ViewIds.ll_location).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Scrolls back to the first measure of the selection.
                scheduleMeasureHighlight()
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
            // Without a tutorial URL the entry is disabled and dimmed.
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
                playTutorialVideo(false, title)
            }
        })
        // 教程视频关闭
        findViewById<ImageView>(ViewIds.img_tutorial_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<AiPracticeMediaPlayer>(ViewIds.tutorial_player).release()
                // loopEnabled true means the first-run guide opened the video, so closing it goes
                // on with clip 1 and the hand animation, as when the video finishes.
                if (loopEnabled) {
                    hideTutorialVideoWithAnimation()
                    setControlsEnabled(false)
                    currentPhraseIndex = 1
                    this@AiPromoteActivity.audioHelper.playIndex(1)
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
                showKeyboardSettingDialog()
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
                // The start button acts only after record-audio permission is granted, and its
                // label decides the action: "开始" begins a run and "我弹完了" ends the run in progress.
                AudioPermissionHelper.requestRecordAudio(this@AiPromoteActivity, object : AudioPermissionHelper.PermissionGrantListener {
                    override fun onGranted() {
                        val tvStartText = findViewById<TextView>(ViewIds.tv_start).text.toString()
                        when (tvStartText) {
                            "开始" -> {
                                // The label switches first so the same button later ends the run,
                                // and the controls hide and lock for the run.
                                findViewById<TextView>(ViewIds.tv_start).text = "我弹完了"
                                findViewById<LinearLayout>(ViewIds.ll_start).visibility = View.GONE

                                setControlsVisible(false)

                                setControlsEnabled(false)

                                // With no clauses, selectedClauseIndex is forced to -1, so the
                                // start always goes down the whole-score path.
                                if (clauseDataList.size == 0) {
                                    selectedClauseIndex = -1
                                }
                                if (selectedClauseIndex == -1) {
                                    if (autoAdvance) {
                                        autoAdvance = false
                                        showMetronomeDialog()
                                        return
                                    }

                                    // Whole piece: the first notes of measure group 0 are marked,
                                    // the score scrolls to the start and the whole-piece row is
                                    // marked. Clip 6 then plays, the AI live session starts 300 ms
                                    // later, and when clip 6 ends the countdown begins.
                                    selectHandNotes(noteGroups.get(0))
                                    selectSelectedNotes()
                                    scheduleMeasureHighlight()
                                    updateClauseViews()
                                    setControlsEnabled(false)
                                    currentPhraseIndex = 6
                                    audioHelper.playIndex(6)
                                    promoteHandler.sendEmptyMessageDelayed(3, 300)
                                } else {
                                    if (autoAdvance) {
                                        autoAdvance = false
                                        showMetronomeDialog()
                                    } else {
                                        // Clause: the first notes of activeNotes are marked and
                                        // clip 6 plays. The live start message is sent only after
                                        // a type-6 state dialog, which finished tracks.
                                        selectHandNotes(activeNotes)
                                        selectSelectedNotes()
                                        setControlsEnabled(false)
                                        currentPhraseIndex = 6
                                        audioHelper.playIndex(6)
                                        if (finished) {
                                            finished = false
                                            promoteHandler.sendEmptyMessageDelayed(3, 300)
                                        }
                                    }
                                }
                            }

                            "我弹完了" -> {
                                // 跟弹
                                if (followHelper.getStatusValue() == ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                                    // Ending by hand: a follow run pauses with the next-step
                                    // dialog, and an assessment stops with the skip dialog.
                                    followHelper.pause()
                                    showMetronomePauseDialog(PauseMode.MANUAL)
                                }
                                // 测评
                                if (assessmentHelper.getAssessmentState() == ScoreAssessmentModeHelper.AssessmentState.ASSESSING) {
                                    releaseResources()
                                    showSkipClausePauseDialog(PauseMode.MANUAL)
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
        // The piano strip is fixed at 56 dp high.
        pianoParams.height = dp2px(this@AiPromoteActivity, 56f)
        findViewById<PianoKeysMidiView>(ViewIds.piano).setLayoutParams(pianoParams)

        // 设置键盘
        findViewById<PianoKeysMidiView>(ViewIds.piano).changeBlackKeyWidth(true)
        findViewById<PianoKeysMidiView>(ViewIds.piano).setMidC("C")
        // 乐谱加载
        initScoreData()
    }

    /**
     * 乐谱加载: the players first, since the metronome dialog and the keyboard need them, then
     * the clauses, whose loading goes on to the score itself.
     */
    private fun initScoreData() {
        initPlayers()
        loadClauses()
    }

    /**
     * Shrinks the tutorial video container to nothing, about its top-left corner, while sliding it
     * right by the screen width less 33 dp and down by 30 dp, over 500 ms. The background is
     * transparent during the animation; at the end the container is hidden and its
     * scoreColor88000000 background is restored for the next time it shows.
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

    /**
     * Stops an assessed run early. The piano view leaves promote mode, clause notes and MIDI notes
     * are cleared and their keys redrawn, pending promoteHandler messages and the metronome stop,
     * and the assessment finishes with true. In whole-piece mode the measure cursor and the last
     * played group are reset as well.
     */
    fun releaseResources() {
        val pianoKeysMidiView = findViewById<com.jalroria.app.music.score.musicscore.PianoKeysMidiView>(R.id.piano)
        pianoKeysMidiView.releaseForPromote()
        activeNotes.forEach { it.clear() }
        midiNotes.forEach {
            it.release()
            it.keyView?.updateBackground()
        }

        promoteHandler.removeCallbacksAndMessages(null)
        metronomePlayer?.release()

        assessmentHelper.finishAssessment(true)

        if (selectedClauseIndex == -1) {
            endMeasure = 0

            clauseNotes?.let {
                it.forEach { data -> data.clear() }
            }
        }
    }

    /**
     * Scrolls the score so the measure's highlight view sits about a sixth of the shorter screen
     * side from the top. A measure whose view is null is ignored.
     */
    fun scrollToMeasure(measureData: FinalMeasureData) {
        measureData.view?.let { measureView ->
            val location = IntArray(2)
            measureView.getLocationOnScreen(location)
            val measureY = location[1]

            val screenWidth = screenWidth(this)
            val screenHeight = screenHeight(this)
            Logger.debug("height0-----------", "$screenHeight")
            // The shorter screen side is used, so the mark is the same whichever way the screen is
            // turned.
            val sh = if(screenHeight > screenWidth) screenWidth else screenHeight
            // 让小节停在屏幕1/6左右
            val oneSixthOfScreen = sh / 6

            // No scroll happens only when the measure is exactly at the 1/6 mark. With a short
            // side of 1080 the mark is 180, so a measure at screen y 900 scrolls 720 further down.
            val scrollY = if (measureY >= oneSixthOfScreen && measureY <= oneSixthOfScreen) 0 else measureY - oneSixthOfScreen

            val nestedScrollView = findViewById<NestedScrollView>(R.id.nsv_container)
            // The distance is added to the current scroll position and animated over 300 ms. A
            // measure above the mark gives a negative distance and scrolls up.
            nestedScrollView.smoothScrollTo(0, nestedScrollView.scrollY + scrollY, 300)
        }
    }

    /**
     * Decides for each clause whether left- and right-hand options are offered: only when the
     * notes inside the clause include both staffFlag 1 and staffFlag 2. Server measure and beat
     * numbers are 1-based and are converted first. Notes are looked up in altNoteGroups, the
     * written order without repeats.
     */
    fun updateClauseSelectable() {
        for (clause in clauseDataList) {
            val startMeasure = clause.startMeasure - 1
            var startTick = clause.startTick - 1

            val endMeasure = clause.endMeasure - 1
            // An endTick of 0 or less means through the end of the end measure; it is stored as -1
            // and then replaced by the measure's last beat. A positive endTick is made 0-based.
            var endTick = clause.endTick
            if(endTick <= 0)
                endTick = -1
            else
                endTick--

            val startM = measuresByIndex[startMeasure][0]
            val endM = measuresByIndex[endMeasure][0]
            if (startTick < 0)
                startTick = 0
            if (endTick == -1)
                endTick = endM.beats - 1

            // Note start times are relative to their measure, so the window is built from beat
            // lengths. A 1920-tick, 4-beat measure has 480-tick beats: server startTick 3 becomes
            // 2, giving 960, and endTick 2 becomes 1, giving an exclusive end of (1 + 1) × 480 =
            // 960.
            val clauseStartTime = (startM.endTime - startM.startTime) / startM.beats * startTick
            val clauseEndTime = (endTick + 1) * ((endM.endTime - endM.startTime) / endM.beats)

            if (startMeasure == endMeasure) {
                val measureNotes = altNoteGroups[startMeasure]
                // A clause covering one whole measure checks all of that measure's notes; a
                // partial one checks only notes starting in [clauseStartTime, clauseEndTime).
                if (startTick == 0 && endTick == endM.beats - 1) {
                    var leftHand = false
                    var rightHand = false
                    var hasBoth = false
                    for (note in measureNotes) {
                        if (note.staffFlag == 1) leftHand = true
                        if (note.staffFlag == 2) rightHand = true
                        hasBoth = leftHand && rightHand
                        if (hasBoth)
                            break
                    }
                    clause.isHandSelectable = hasBoth
                } else {
                    val fragmentNotes = mutableListOf<FinalNoteData>()
                    for (note in measureNotes) {
                        if (note.startTime >= clauseStartTime && note.startTime < clauseEndTime)
                            fragmentNotes.add(note)
                    }
                    var leftHand = false
                    var rightHand = false
                    var hasBoth = false
                    for (note in fragmentNotes) {
                        if (note.staffFlag == 1) leftHand = true
                        if (note.staffFlag == 2) rightHand = true
                        hasBoth = leftHand && rightHand
                        if (hasBoth)
                            break
                    }
                    clause.isHandSelectable = hasBoth
                }
            } else {
                val clauseNotes = mutableListOf<FinalNoteData>()
                // Several measures: the first contributes notes from the start beat on, the last
                // contributes notes before the end beat, and any in between contribute all their
                // notes. A clause whose start comes after its end collects nothing and gets false.
                if (startMeasure <= endMeasure) {
                    for (m in startMeasure..endMeasure) {
                        val measureNotes = altNoteGroups[m]
                        when (m) {
                            startMeasure -> {
                                if (startTick == 0)
                                    clauseNotes.addAll(measureNotes)
                                else {
                                    measureNotes.forEach { note ->
                                        if (note.startTime >= clauseStartTime)
                                            clauseNotes.add(note)
                                    }
                                }
                            }
                            endMeasure -> {
                                if (endTick == endM.beats - 1)
                                    clauseNotes.addAll(measureNotes)
                                else {
                                    measureNotes.forEach { note ->
                                        if (note.startTime < clauseEndTime)
                                            clauseNotes.add(note)
                                    }
                                }
                            }
                            else -> clauseNotes.addAll(measureNotes)
                        }
                    }
                }
                var leftHand = false
                var rightHand = false
                var hasBoth = false
                for (note in clauseNotes) {
                    if (note.staffFlag == 1) leftHand = true
                    if (note.staffFlag == 2) rightHand = true
                    hasBoth = leftHand && rightHand
                    if (hasBoth)
                        break
                }
                clause.isHandSelectable = hasBoth
            }
        }

        // The adapter's last row is the whole piece. It is selectable if staffFlag 1 and staffFlag
        // 2 each appear anywhere in the score, because the two flags carry over from one measure
        // group to the next.
        val adapter = clauseAdapter
        if (adapter != null) {
            val wcClause = adapter.getItem(adapter.count - 1) as ClauseBean
            var leftHand = false
            var rightHand = false
            var hasBoth = false
            var index = 0
            val size = noteGroups.size()
            while (index < size) {
                for (note in noteGroups[index]) {
                    if (note.staffFlag == 1) leftHand = true
                    if (note.staffFlag == 2) rightHand = true
                    hasBoth = leftHand && rightHand
                    if (hasBoth)
                        break
                }

                if (hasBoth)
                    break
                index++
            }
            wcClause.isHandSelectable = hasBoth
        }
    }

    /**
     * Maps a clause to played order when the score has repeats. Sections are walked in order while
     * startOffset sums the lengths of those passed. Example: with sections 0-7 and 8-15 and clause
     * measures 10-12 (indices 9-11), the first section does not hold the clause and adds 8, and
     * the second gives 8 - 8 + 9 = 9. A clause not fully inside one section gives null.
     */
    fun findRepeatClause(clause: ClauseBean): RepeatClauseBean? {
        val clauseStart = clause.startMeasure - 1
        val clauseEnd = clause.endMeasure - 1

        // 可能有多处反复
        var startOffset = 0
        for (repeat in repeatList) {
            val repeatStart = repeat.start
            val repeatEnd = repeat.end
            val startOffset0 = startOffset - repeatStart + clauseStart
            if (clauseStart >= repeatStart && clauseEnd <= repeatEnd)
                return RepeatClauseBean(true, startOffset0)

            startOffset += repeatEnd - repeatStart + 1
        }

        return null
    }

    /**
     * Submits on an IO coroutine in GlobalScope, which the activity's destruction does not cancel,
     * so a submit started from onDestroy can still complete. Nothing is sent when no assessment
     * produced a result.
     */
    fun submitPracticeResult() {
        practiceResult?.let {
            GlobalScope.launch(Dispatchers.IO) {
                AiPromoteSubmitResultCoroutine(it, this@AiPromoteActivity).submit()
            }
        }
    }

    /**
     * Disabled controls are shown at half alpha here and in setControlsEnabled.
     */
    fun setBackEnabled(enabled: Boolean) {
        findViewById<ImageView>(R.id.img_back).isEnabled = enabled
        findViewById<ImageView>(R.id.img_back).alpha = if(enabled) 1f else 0.5f
    }

    /**
     * Locks or unlocks back, phrase mode, metronome, help and start together; the locate button is
     * not included.
     */
    fun setControlsEnabled(enabled: Boolean) {
        findViewById<ImageView>(R.id.img_back).isEnabled = enabled
        findViewById<LinearLayout>(R.id.ll_phrase_mode).isEnabled = enabled
        findViewById<LinearLayout>(R.id.ll_metronome).isEnabled = enabled
        findViewById<LinearLayout>(R.id.ll_help).isEnabled = enabled
        findViewById<LinearLayout>(R.id.ll_start).isEnabled = enabled

        if (enabled) {
            findViewById<ImageView>(R.id.img_back).alpha = 1f
            findViewById<LinearLayout>(R.id.ll_phrase_mode).alpha = 1f
            findViewById<LinearLayout>(R.id.ll_metronome).alpha = 1f
            findViewById<LinearLayout>(R.id.ll_help).alpha = 1f
            findViewById<LinearLayout>(R.id.ll_start).alpha = 1f
        } else {
            findViewById<ImageView>(R.id.img_back).alpha = 0.5f
            findViewById<LinearLayout>(R.id.ll_phrase_mode).alpha = 0.5f
            findViewById<LinearLayout>(R.id.ll_metronome).alpha = 0.5f
            findViewById<LinearLayout>(R.id.ll_help).alpha = 0.5f
            findViewById<LinearLayout>(R.id.ll_start).alpha = 0.5f
        }
    }

    /**
     * Builds everything from the parsed score. Measure highlights and note marks are created first
     * and the measure maps filled; then ticks and tempo go to the piano and metronome, the
     * practice helpers are set up, the AI piano thread starts, the clause list is built and clause
     * 0 selected, and only then does the voice guide begin. A null score, null MIDI data or an
     * empty MIDI measure list ends the screen with an error.
     */
    override fun onScoreParsed(
        scoreData: FinalScoreData?,
        midiPath: String
    ) {
        // The MIDI path is kept before the null checks.
        cacheMusicXml = midiPath
        if (scoreData == null) {
            finishWithMessage("曲谱资源解析失败")
            return
        }

        repeatList.clear()
        repeatList.addAll(scoreData.repeats)
        val midiParseData = scoreData.midiParseData
        if (midiParseData == null) {
            finishWithMessage("曲谱资源解析失败")
            return
        }

        val root = findViewById<View>(android.R.id.content)
        val rootWidth = root.width
        Logger.debug("root width", "$rootWidth")
        screenHeight(this)
        dp2px(this, 60F)
        scoreData.let {
            // From here on currentMeasure holds the ticks per quarter note.
            currentMeasure = it.ticksPerQuarter
        }

        val measurePartDataList = scoreData.measurePartDataList
        val partSize = measurePartDataList.size
        var mIndex = 0
        var isRepeat = false
        // Each entry of measurePartDataList is one measure, and each entry of its measureDataList
        // gets its own highlight, numbered index + 1 as its staff. Staff 1 and 2 are what the hand
        // modes compare against.
        for (i in 0 until partSize) {
            val measurePartData = measurePartDataList[i]
            val measureDataList = measurePartData.measureDataList
            val mSize = measureDataList.size
            val measuresPerPart = ArrayList<FinalMeasureData>()
            val notesPerPart = ArrayList<FinalNoteData>()
            for (index in 0 until mSize) {
                val measureData = measureDataList[index]
                val coordinator = measureData.coordinator
                val pageIndex = measureData.pageIndex
                // isRepeat ends up as the flag of the part's last entry, and that value decides
                // below whether the part goes into the maps without repeats.
                isRepeat = measureData.isRepeat
                // Every entry of the part uses the second entry's staffHeight. A part with one
                // entry uses 0, which addNoteHighlight replaces with fixed sizes.
                val staffHeight = if (mSize > 1) {
                    measureDataList[1].staffHeight
                } else {
                    0F
                }
                // Highlights are made only for entries whose page exists in pageLayouts.
                if (pageIndex >= 0 && pageIndex < pageLayouts.size) {
                    val relativeLayout = pageLayouts[pageIndex]
                    val frameLayout = FrameLayout(this)
                    addNoteHighlight(frameLayout, coordinator, measureData, relativeLayout, mIndex, staffHeight, index, measureData.isNewLine, pageIndex, isRepeat)
                }
                measuresPerPart.add(measureData)
                val noteDataList = measureData.noteDataList
                for (note in noteDataList) {
                    val coordinator = note.coordinator
                    // Notes with no x position are skipped entirely: they get no views and no
                    // total times, and they are not added to noteGroups or altNoteGroups.
                    if (coordinator.startx <= 0)
                        continue

                    val noteX = coordinator.startx
                    val noteY = coordinator.starty
                    note.isAi = true
                    // Mark sizes in pixels use the density truncated to an int. At density 2.75,
                    // widthSymbol is 12 × 2 = 24 and width2 is 96; at 3.0 they are 36 and 144.
                    val widthSymbol = 12 * screenDensity.toInt()
                    val width2 = widthSymbol * 4
                    val xInt = noteX.roundToInt()
                    val yInt = noteY.roundToInt()
                    if (pageIndex >= 0 && pageIndex < pageLayouts.size) {
                        val relativeLayout = pageLayouts[pageIndex]
                        relativeLayout.clipChildren = false
                        val frameLayout = FrameLayout(this).apply {
                            clipChildren = false
                        }
                        val aiFollowView = ImageView(this)
                        aiFollowView.layoutParams = FrameLayout.LayoutParams(
                            dp2px(this, 15f),
                            dp2px(this, 15f)
                        ).apply {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                        aiFollowView.visibility = View.GONE
                        aiFollowView.setImageResource(R.drawable.ic_score_ai_follow_note_zan)
                        frameLayout.addView(aiFollowView)
                        relativeLayout.addView(frameLayout)
                        note.view = frameLayout

                        // Notes with durationName 1 get a mark 1.5 times as wide, so 36 becomes 54
                        // at density 3.
                        val symbolWidth = if (note.durationName == 1) (widthSymbol * 1.5).roundToInt() else widthSymbol
                        // symbolHeight is the mark's top y. Stem 1 uses an up mark placed above
                        // the note: at density 3 and note y 500 that is 500 - 57 + 6 = 449.
                        // Otherwise a down mark starts 12 px above the note, at 488.
                        val symbolHeight =  if (note.stem == 1) {
                            yInt - dp2px(this, 19f) + (2 * screenDensity).roundToInt()
                        } else {
                            yInt - (4 * screenDensity).roundToInt()
                        }
                        // A note keeps any mark view it already has, so parsing the same notes
                        // again does not stack marks. The mark stays hidden until an error shows
                        // it.
                        if (note.verSymbolView == null) {
                            val scoreSymbolView: ScoreSymbolView = if (note.stem == 1) {
                                ScoreSymbolUpView(this)
                            } else {
                                ScoreSymbolDownView(this)
                            }
                            val params = AbsoluteLayout.LayoutParams(
                                symbolWidth,
                                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                xInt,
                                symbolHeight
                            )
                            scoreSymbolView.updateParamsForAi(note.durationName)
                            scoreSymbolView.setLineHeight(dp2px(this, 18F))
                            scoreSymbolView.layoutParams = params
                            note.verSymbolView = scoreSymbolView
                            relativeLayout.addView(scoreSymbolView)
                            note.setNoteErrorSymbolVisible(View.GONE)
                        }
                        note.verSymbolViewInfo =
                            NoteViewInfo(symbolWidth, width2, xInt, symbolHeight)
                    }
                    // A note's total time adds its in-measure start to the measure's start. Clause
                    // ranges, hand choice and MIDI writing all compare these totals.
                    note.startTimeByTotal = measureData.startTime + note.startTime
                    note.endTimeByTotal = note.startTimeByTotal + note.duration
                    notesPerPart.add(note)
                }
            }
            // Repeated parts are left out of the written-order maps, and mIndex advances only for
            // parts that are kept.
            if (!isRepeat) {
                //不计入反复部分
                measuresByIndex.put(mIndex, measuresPerPart)
                altNoteGroups.put(mIndex, notesPerPart)
                mIndex++
            }
            // The played-order maps take every part under its loop index i.
            measureDataMap.put(i, measuresPerPart)
            noteGroups.put(i, notesPerPart)
        }

        // midiMeasures is assigned before the null and empty checks.
        val data = midiParseData.midiMeasureDataSparseArray
        midiMeasures = data
        if (data == null) {
            finishWithMessage("曲谱资源解析失败")
            return
        }

        if(data.size() == 0) {
            finishWithMessage("曲谱资源解析失败")
            return
        }

        val tickCount = currentMeasure
        val pianoKeysMidiView = findViewById<PianoKeysMidiView>(R.id.piano)
        pianoKeysMidiView.setTicks(tickCount)

        // 初始化bpm
        val paiPerMinute = midiParseData.paiPerMinute.let { if (it <= 0) 60 else it }
        // A tempo of 0 or less in the MIDI becomes 60, and tempo, defaultBpm and currentBpm all
        // start equal.
        tempo = paiPerMinute
        defaultBpm = tempo
        findViewById<TextView>(R.id.tv_metronome).text = "${defaultBpm}"
        currentBpm = tempo

        // 初始化节拍器
        beatIndex = if (scoreData.beatType == 8) {
            8
        } else {
            4
        }
        val beats = scoreData.beats
        metronomePlayer?.beatType = beatIndex

        // The helpers are set up after tempo and ticks are known, because setSessionConfig
        // receives them.
        initPracticeModes()
        // The AI piano thread starts here. messageHandler stays null until the thread runs, and
        // refreshPianoState allows for that.
        startGmPianoThread()

        // The clause list is built before selectClause(0), which reads it. With no clauses,
        // selectClause treats 0 as the whole piece.
        buildClauseList()

        selectClause(0)

        // The voice guide starts once the score can be practised.
        playGuideSounds()
    }

    // 按手型挑选每只手最先弹奏的一组音符
    private fun selectHandNotes(noteDataList: ArrayList<FinalNoteData>) {
        // For each staff flag, keeps the notes that start at the same total time as that flag's
        // first note in list order, so a chord counts as one group. HandMode.RIGHT takes the
        // staffFlag 1 group and HandMode.LEFT the staffFlag 2 group. With both hands it takes
        // whichever group starts earlier, or both when they start together.
        val rightNotes = ArrayList<FinalNoteData>()
        for (data in noteDataList) {
            if (data.staffFlag == 1) {
                rightNotes.add(data)
            }
        }
        val leftNotes = ArrayList<FinalNoteData>()
        for (data in noteDataList) {
            if (data.staffFlag == 2) {
                leftNotes.add(data)
            }
        }
        val rightHandNotes = ArrayList<FinalNoteData>()
        if (rightNotes.isNotEmpty()) {
            val rightStart = rightNotes[0].startTimeByTotal
            for (data in rightNotes) {
                if (data.startTimeByTotal == rightStart) {
                    rightHandNotes.add(data)
                }
            }
        }
        val leftHandNotes = ArrayList<FinalNoteData>()
        if (leftNotes.isNotEmpty()) {
            val leftStart = leftNotes[0].startTimeByTotal
            for (data in leftNotes) {
                if (data.startTimeByTotal == leftStart) {
                    leftHandNotes.add(data)
                }
            }
        }
        val activeNotes = ArrayList<FinalNoteData>()
        val rightStartTime = if (rightHandNotes.isNotEmpty()) rightHandNotes[0].startTimeByTotal else -1
        if (handMode == HandMode.RIGHT) {
            currentNotes = rightHandNotes
            return
        }
        val leftStartTime = if (leftHandNotes.isNotEmpty()) leftHandNotes[0].startTimeByTotal else -1
        if (handMode == HandMode.LEFT) {
            currentNotes = leftHandNotes
            return
        }
        // Both hands, with -1 for a missing group. If staffFlag 1 first plays at 480 and staffFlag
        // 2 at 0, the staffFlag 2 group is chosen. If staffFlag 2 is missing, its -1 makes 480 >
        // -1 and the staffFlag 1 group is chosen. Equal times take both groups, staffFlag 1 first.
        if (rightStartTime > leftStartTime) {
            if (leftStartTime == -1) {
                activeNotes.addAll(rightHandNotes)
            } else {
                activeNotes.addAll(leftHandNotes)
            }
        } else if (leftStartTime == rightStartTime) {
            activeNotes.addAll(rightHandNotes)
            activeNotes.addAll(leftHandNotes)
        } else {
            if (rightStartTime == -1) {
                activeNotes.addAll(leftHandNotes)
            } else {
                activeNotes.addAll(rightHandNotes)
            }
        }
        currentNotes = activeNotes
    }

    // 返回成绩反馈
    private fun returnToResult() {
        // The caller learns about a result (mode 2) only when an assessment produced one. The AI
        // session is stopped before closing in every case.
        if (practiceResult != null) {
            val intent = Intent()
            intent.putExtra("mode", 2)
            setResult(Activity.RESULT_OK, intent)
        }
        stopPlayback()
        finish()
    }

    // 构建乐句列表，超出小节总数的乐句被截断或丢弃
    private fun buildClauseList() {
        // Keeps the clauses that fit the parsed measures, counted in altNoteGroups. With 20
        // measures, a clause 5-8 is kept; 18-24 is cut to end at 20 with endTick -1 and ends the
        // list; 20-24 is cut to 20-20 and ends the list; 21-24 is dropped.
        val filteredClauses = ArrayList<ClauseBean>()
        val groupCount = altNoteGroups.size()
        val clauseTotal = clauseDataList.size
        for (index in 0 until clauseTotal) {
            val clauseBean = clauseDataList[index]
            // Each clause is reset to both hands, collapsed and selectable. updateClauseSelectable
            // later narrows isHandSelectable.
            clauseBean.isHandSelectable = true
            clauseBean.isShowHand = false
            clauseBean.handMode = HandMode.BOTH
            val startMeasure = clauseBean.startMeasure
            val endMeasure = clauseBean.endMeasure
            if (startMeasure > endMeasure || groupCount < endMeasure) {
                if (startMeasure == groupCount) {
                    if (endMeasure != groupCount) {
                        clauseBean.endMeasure = groupCount
                        clauseBean.endTick = -1
                        filteredClauses.add(clauseBean)
                        break
                    }
                    filteredClauses.add(clauseBean)
                }
                if (startMeasure < groupCount && endMeasure > groupCount) {
                    clauseBean.endMeasure = groupCount
                    clauseBean.endTick = -1
                    filteredClauses.add(clauseBean)
                    break
                }
            } else {
                filteredClauses.add(clauseBean)
            }
        }
        clauseDataList.clear()
        clauseDataList.addAll(filteredClauses)
        // The whole-piece row is added only to the adapter's list, after clauseDataList has been
        // replaced. It stays the last adapter row and is never in clauseDataList.
        val fullClause = ClauseBean("全曲", 0, 0, 0, 0)
        filteredClauses.add(fullClause)
        // With no usable clause, the whole piece is selected from the start and its row is
        // expanded.
        if (filteredClauses.size == 1) {
            clauseIndex = -1
            fullClause.isShowHand = true
            val tvHand = findViewById<TextView>(ViewIds.tv_phrase_hand)
            tvHand.text = "全曲·双手"
            val tvHandSelect = findViewById<TextView>(ViewIds.tv_phrase_hand_select)
            tvHandSelect.text = "全曲·双手"
        }
        setupPhraseList(filteredClauses)
    }

    // 初始化练习模式
    private fun initPracticeModes() {
        // aiHelper is initialised first because the assessment and follow helpers are bound to it.
        aiHelper.init(this)
        assessmentHelper.init(aiHelper, this, scoreId)
        // The session config takes the current hand, ticks per quarter and tempo once. Later tempo
        // changes reach the assessment through setTempo.
        assessmentHelper.setSessionConfig(handMode, currentMeasure, tempo, cachedText, bookId)
        assessmentHelper.setAssessmentListener(object : ScoreAssessmentModeHelper.AssessmentListener {
            override fun onStatus(status: Int) {
            }

            override fun onErrorNotes(errInfoList: ArrayList<ErrNoteBean>) {
                val endIndexMissing = ArrayList<ErrNoteBean>()
                val fullError = ArrayList<ErrNoteBean>()
                // Errors without an end index go after the others, which are sorted by start index
                // and then end index: (5,7), (2,-1), (2,4) become (2,4), (5,7), (2,-1). The list
                // is stored as a type 2 result.
                for (item in errInfoList) {
                    if (item.endIndex == -1) {
                        endIndexMissing.add(item)
                    } else {
                        fullError.add(item)
                    }
                }
                fullError.sortWith(compareBy<ErrNoteBean>({ it.startIndex }, { it.endIndex }))
                fullError.addAll(endIndexMissing)
                practiceResult = PracticeResultReqBean(
                    scoreId,
                    2,
                    bookId = bookId,
                    practiceJsonResultModels = fullError
                )
            }

            override fun onResult(result: PracticeResultReqBean) {
            }

            override fun onAction(action: Int, payload: Any?, result: Boolean?) {
                when (action) {
                    // Action 0 reports error notes. They are kept in time order and the score
                    // scrolls to the measure of the first note in the reported list. When result
                    // is false, clip 7 starts follow mode, unless the first-run guide takes over.
                    0 -> {
                        setControlsVisible(false)
                        if (payload != null) {
                            setBackEnabled(false)
                            val noteList = payload as ArrayList<FinalNoteData>
                            errorNotes.clear()
                            errorNotes.addAll(noteList)
                            errorNotes.sortBy { it.startTimeByTotal }
                            val measureIndex = noteList.first().measureIndex
                            val measureData = measuresByIndex.get(measureIndex)[0]
                            scrollToMeasure(measureData)
                            if (result == false && !showGuideIfFirstTime(0)) {
                                currentPhraseIndex = 7
                                audioHelper.playIndex(7)
                                promoteHandler.sendEmptyMessageDelayed(3, 300L)
                            }
                        }
                    }

                    // Action 1 scrolls the score back and plays clip 2, or shows the guide first.
                    // When clip 2 ends, the score is reset and a new countdown starts.
                    1 -> {
                        setControlsVisible(false)
                        setBackEnabled(false)
                        scheduleMeasureHighlight()
                        if (!showGuideIfFirstTime(1)) {
                            currentPhraseIndex = 2
                            audioHelper.playIndex(2)
                            promoteHandler.sendEmptyMessageDelayed(3, 300L)
                        }
                    }

                    // Action 2 keeps the error notes and plays clip 8. When clip 8 ends, a
                    // demonstration of the selection starts.
                    2 -> {
                        setControlsVisible(false)
                        if (payload != null) {
                            val noteList = payload as ArrayList<FinalNoteData>
                            errorNotes.clear()
                            errorNotes.addAll(noteList)
                        }
                        setBackEnabled(false)
                        currentPhraseIndex = 8
                        audioHelper.playIndex(8)
                    }

                    // Actions 3 and 4 end a run with a result dialog; action 3 plays clip 5 and
                    // action 4 plays clip 4.
                    3, 4 -> {
                        if (payload != null) {
                            val noteList = payload as ArrayList<FinalNoteData>
                            errorNotes.clear()
                            errorNotes.addAll(noteList)
                        }
                        setBackEnabled(false)
                        var resultType = 4
                        val nextTitle: String
                        if (selectedClauseIndex == -1) {
                            if (action == 3) {
                                currentPhraseIndex = 5
                                audioHelper.playIndex(5, false)
                                resultType = 5
                            } else {
                                currentPhraseIndex = 4
                                audioHelper.playIndex(4, false)
                            }
                            nextTitle = ""
                        } else {
                            // Picks the clause after clauseIndex. At the last clause it gives -1,
                            // meaning the whole piece ("全曲模式"), and past the end it wraps to 0.
                            // Example: 3 clauses and clauseIndex 1 gives 2; clauseIndex 2 gives
                            // -1.
                            val nextClauseIndex = if (clauseIndex < clauseDataList.size - 1) {
                                clauseIndex + 1
                            } else if (clauseIndex == clauseDataList.size - 1) {
                                -1
                            } else {
                                0
                            }
                            nextTitle = if (nextClauseIndex != -1) {
                                clauseDataList[nextClauseIndex].title
                            } else {
                                "全曲模式"
                            }
                            // resultType is 1 or 3 for action 3, and 0 or 2 for action 4,
                            // depending on whether a next clause exists. With selectedClauseIndex -1 it is
                            // 5 for action 3 and 4 for action 4.
                            if (action == 3) {
                                currentPhraseIndex = 5
                                audioHelper.playIndex(5, false)
                                resultType = if (nextClauseIndex != -1) 1 else 3
                            } else {
                                currentPhraseIndex = 4
                                audioHelper.playIndex(4)
                                resultType = if (nextClauseIndex == -1) 2 else 0
                            }
                        }
                        showStateDialog(resultType, nextTitle)
                    }
                }
            }
        })
        // Follow mode works through aiHelper and plays notes only when the AI keyboard is on.
        followHelper.bindAiHelper(aiHelper, this)
        followHelper.setPlaybackEnabled(aiKeyboardOpen)
        followHelper.setCallback(object : ScoreFollowSingleModeHelper.ScoreFollowCallback {
            override fun onAction(action: Int, payload: Any?) {
                when (action) {
                    // Action 0 means follow mode finished. The key markers and score are reset,
                    // then clip 3 plays and the AI live session starts 300 ms later. When clip 3
                    // ends, another countdown starts.
                    0 -> {
                        setControlsVisible(false)
                        // resetScoreView runs only when selectedClauseIndex is not -1; tips and score
                        // position are cleared either way.
                        if (selectedClauseIndex == -1) {
                            clearFollowTips()
                            scheduleMeasureHighlight()
                        } else {
                            clearFollowTips()
                            resetScoreView()
                            scheduleMeasureHighlight()
                        }
                        setBackEnabled(false)
                        currentPhraseIndex = 3
                        audioHelper.playIndex(3)
                        promoteHandler.sendEmptyMessageDelayed(3, 300L)
                    }

                    // Action 1 keeps the score on the measure of the first note in the payload.
                    1 -> {
                        if (payload != null) {
                            val measureIndex = (payload as List<FinalNoteData>).first().measureIndex
                            val measureData = measuresByIndex.get(measureIndex)[0]
                            scrollToMeasure(measureData)
                        }
                    }
                }
            }

            // For a wrong note, puts a marker icon above the key the note should be played on and
            // plays clip 9. Notes without pitch data or without a matching key view are ignored.
            override fun onNoteErrorReached(noteData: FinalNoteData) {
                val pitchData = noteData.pitchData ?: return
                val pianoView = findViewById<PianoKeysMidiView?>(ViewIds.piano)
                val rightKey = pianoView?.getKeyView(
                    pitchData.octave - 1,
                    pitchData.step,
                    noteData.staffFlag,
                    true
                ) ?: return
                currentPhraseIndex = 9
                audioHelper.playIndex(9)
                val tipIcon = ImageView(this@AiPromoteActivity).apply {
                    setImageResource(ResourceIds.ic_score_ai_right_key)
                }
                val iconSize = dp2px(
                    this@AiPromoteActivity,
                    20.0f
                )
                val layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
                // Centres the 20 dp icon on the key. At density 3 a key with right 300 and width
                // 40 has its centre at 280, and subtracting 30 px gives a leftMargin of 250.
                layoutParams.leftMargin =
                    rightKey.right - rightKey.width / 2 - dp2px(this@AiPromoteActivity, 10.0f)
                tipIcon.layoutParams = layoutParams
                findViewById<FrameLayout>(ViewIds.fl_piano_key_right).addView(tipIcon)
                // The icon is stored on the note. clearFollowTips and the metronome pause dialog
                // remove all icons by emptying the container.
                noteData.followTipsView = tipIcon
            }

            override fun onStopped(result: Int, finished: Boolean) {
            }

            override fun onHintCleared() {
                audioHelper.stopIfPlaying()
            }

            override fun onMeasureChanged(index: Int) {
            }
        })
    }

    /**
     * Takes away the right-key marks that follow mode put over the keyboard for wrong notes.
     */
    private fun clearFollowTips() {
        findViewById<FrameLayout>(ViewIds.fl_piano_key_right).removeAllViews()
    }
    /**
     * Clip order matters: every playIndex number and every currentPhraseIndex check in this file
     * refers to a position in this list.
     */
    private fun playGuideSounds() {
        val lessonMedias = arrayListOf(
            /*0*/ "score_ai_promote_mode.mp3",
            /*1*/"score_ai_promote_first_phrase.mp3",
            /*2*/"score_ai_promote_rhythm_better.mp3",
            /*3*/"score_ai_promote_practice_again.mp3",
            /*4*/"score_ai_promote_play_good.mp3",
            /*5*/"score_ai_promote_keep_hard.mp3",
            /*6*/"voice_first_note.mp3",
            /*7*/"score_ai_promote_small_err.mp3",
            /*8*/"score_ai_promote_show_right.mp3",
            /*9*/"score_ai_follow_right_note.mp3",
            /*10*/"score_ai_assessment_note_err_guide.mp3",
            /*11*/"score_ai_assessment_rhythm_err_guide.mp3"
        )

        // Each clip's end moves the flow on. currentPhraseIndex is cleared to -1 first, and the
        // next step may set it again.
        audioHelper.init(lessonMedias, object : ScoreAudioHelper.OnFinishListener {
            override fun onFinish(mp: MediaPlayer, indexOfList: Int) {
                currentPhraseIndex = -1
                when (indexOfList) {
                    0 -> {
                    // The video guide is shown at most once. The flag is saved before showing it,
                    // and only when title is non-empty. Otherwise the flow goes on to the phrase
                    // hint, clip 1.
                    if (title.isNullOrEmpty().not() &&
                        !StorageManager.getInstance().get("ai_tutorial_video_guide_promote", false)) {
                        StorageManager.getInstance().put("ai_tutorial_video_guide_promote", true)
                        playTutorialVideo(true, title)
                    } else {
                        setBackEnabled(false)
                        currentPhraseIndex = 1
                        audioHelper.playIndex(currentPhraseIndex) // 引导手势哪一小节 开始
                        findViewById<ImageView>(ViewIds.img_hand).visibility = View.VISIBLE
                        val anim = AnimationUtils.loadAnimation(this@AiPromoteActivity, AnimResIds.anim_score_hand_scale)
                        findViewById<ImageView>(ViewIds.img_hand).startAnimation(anim)
                    }
                }
               // Clip 1 ends the opening guide: controls are enabled, the start button appears and
               // the hand animation stops.
               1 -> {
                   setControlsEnabled(true)
                   findViewById<LinearLayout>(ViewIds.ll_start).visibility = View.VISIBLE
                   findViewById<ImageView>(ViewIds.img_hand).visibility = View.GONE
                   findViewById<ImageView>(ViewIds.img_hand).clearAnimation()
            }
                // Clips 2, 3 and 6 lead into a new countdown, and clip 2 also clears the score
                // first.
                2->{
                    setBackEnabled(true)
                    val curIndex = selectedClauseIndex
                    resetScoreView()
                    startCountdown()
                }
                3->{
                    setBackEnabled(true)
                    startCountdown()
                }
                4-> setBackEnabled(true)
                5->{
                   setBackEnabled(true)
                }
                6->{
                    setBackEnabled(true)
                    startCountdown()
                }
                // Clip 7 starts the AI piano with message 0, then starts follow mode on the stored
                // error notes for the current hand and keyboard setting.
                7->{
                    setBackEnabled(true)
                    messageHandler?.sendEmptyMessage(0)
                    followHelper.startFollow(errorNotes, handMode, findViewById(ViewIds.piano), aiKeyboardOpen)
                }
                // Clip 8 starts a demonstration. isPaused keeps refreshPianoState from starting
                // the assessment. The score scrolls to the measure of the selection's last note,
                // which in whole-piece mode is the last note of group 0.
                8->{
                    setBackEnabled(true)
                    isPaused = true
                    val curIndex = if (selectedClauseIndex == -1) {
                        // 没有替换过，直接播放初始小节，
                        val noteList = noteGroups[0]
                        noteList.last().measureIndex
                    } else {
                        val notes = activeNotes
                        notes.last().measureIndex
                    }
                    // 针对当前小节进行演示
                    val data = measuresByIndex[curIndex][0]
                    scrollToMeasure(data)
                    resetScoreView()
                    setControlsVisible(false)
                    startCountdown()
                }
                else -> { }
            }
            }
        })
        // Clip 0 opens the guide. The start button and controls stay off until clip 1 finishes.
        currentPhraseIndex = 0
        audioHelper.playIndex(currentPhraseIndex)
        findViewById<LinearLayout>(ViewIds.ll_start).visibility = View.GONE
        setControlsEnabled(false)
    }

    private fun setupPhraseList( phases:ArrayList<ClauseBean>) {
        findViewById<ListView>(ViewIds.lv_phrase).apply {
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                // Five or more rows give the list a fixed 220 dp height so it scrolls, and fewer
                // rows wrap their content.
                height = if (phases.size >= 5) dp2px(
                    220f
                ) else ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        clauseAdapter = ClauseListAdapter(phases)
        findViewById<ListView>(ViewIds.lv_phrase).adapter = clauseAdapter!!
    }


    private fun loadClauses() {
        // Loading starts with the clause list. Success and failure both go on to loadScore, so a
        // failed request only means practising without clauses. A null body is handled like an
        // error.
        scoreViewModel = ViewModelProvider(this)[ScoreViewModel::class.java]
        LoadingDialog.show(this)
        scoreViewModel.getClauseData(scoreId)
            .observe(this, object : DefaultObserver<ClauseDataBeanList?>() {
                override fun onData(data: ClauseDataBeanList?) {
                    LoadingDialog.dismissDialog()
                    if (data != null) {
                        clauseDataList.clear()
                        clauseDataList.addAll(data.dataList)
                        loadScore(scoreDetail)
                    } else {
                        onError(0, "")
                    }
                }

                override fun onError(errorCode: Int, msg: String) {
                    LoadingDialog.dismissDialog()
                    loadScore(scoreDetail)
                }
            })
    }

    private fun initPlayers() {
        // One SoundPlayer serves both the piano keys and the metronome.
        pianoPlayer = SoundPlayer()
        findViewById<PianoKeysMidiView>(ViewIds.piano).setInstrumentType(1)
        findViewById<PianoKeysMidiView>(ViewIds.piano).setPlayer(pianoPlayer!!)
        metronomePlayer = MetronomePlayer()
        metronomePlayer?.setPlayer(pianoPlayer!!, 1)
    }

    /**
     * Builds the selection for played-order measure indices minIndex to maxIndex and 0-based beats
     * startBeat and endBeat, where endBeat -1 means through the last beat. It fills activeNotes,
     * creates the clause MIDI notes, and adjusts the highlights so the selection is unshaded and
     * the rest stays shaded.
     */
    fun selectNoteRange(minIndex: Int, maxIndex: Int, startBeat: Int, endBeat: Int) {
        activeNotes.clear()
        var realStart = startBeat
        val startNotes = ArrayList<FinalNoteData>()
        var hasStart = false
        // A start after beat 0 keeps the first measure's notes that start at or after that beat;
        // in a 1920-tick, 4-beat measure, startBeat 2 is 960. If no note qualifies, the start
        // falls back to beat 0.
        if (realStart != 0) {
            val measure = measureDataMap[minIndex][0]
            val startTime = realStart * ((measure.endTime - measure.startTime) / measure.beats)
            val notes = noteGroups[minIndex]
            for (note in notes) {
                if (note.startTime >= startTime) {
                    activeNotes.add(note)
                    startNotes.add(note)
                }
            }
            if (startNotes.isNotEmpty()) {
                hasStart = true
            } else {
                realStart = 0
            }
        }
        var realEnd = endBeat
        val endMeasure = measureDataMap[maxIndex][0]
        if (realEnd == -1) {
            realEnd = endMeasure.beats - 1
        }
        var hasEnd = false
        val endNotes = ArrayList<FinalNoteData>()
        // An end before the last beat keeps the last measure's notes that start before the end of
        // beat realEnd. The loop stops at the first later note, so it relies on the group being in
        // start-time order. If no note qualifies, the end becomes the last beat.
        if (realEnd != endMeasure.beats - 1) {
            val endTime = (realEnd + 1) * ((endMeasure.endTime - endMeasure.startTime) / endMeasure.beats)
            val notes = noteGroups[maxIndex]
            for (note in notes) {
                if (note.startTime >= endTime) {
                    break
                }
                endNotes.add(note)
            }
            if (endNotes.isNotEmpty()) {
                hasEnd = true
            } else {
                realEnd = endMeasure.beats - 1
            }
        }
        if (maxIndex < minIndex) {
            finishWithMessage("数据解析失败")
            return
        }
        // One measure: a whole measure takes all its notes; with both bounds inside, only the
        // start notes that are also end notes stay; with only an end bound, the end notes are
        // added; with only a start bound, the start notes stay as they are, since endNotes is then
        // empty.
        if (maxIndex == minIndex) {
            if (realStart == 0 && realEnd == endMeasure.beats - 1) {
                activeNotes.addAll(noteGroups[minIndex])
            } else if (realStart != 0 && realEnd != endMeasure.beats - 1) {
                activeNotes.retainAll(endNotes)
            } else {
                activeNotes.addAll(endNotes)
            }
        } else if (minIndex <= maxIndex) {
            // Several measures: the first measure adds all its notes only when the start is beat
            // 0, since otherwise its start notes are already in. The last measure adds all its
            // notes or just endNotes, and every measure in between adds everything.
            val start = minIndex
            var index = start
            while (true) {
                if (index == start) {
                    if (realStart == 0) {
                        activeNotes.addAll(noteGroups[index])
                    }
                } else if (index == maxIndex) {
                    if (realEnd == endMeasure.beats - 1) {
                        activeNotes.addAll(noteGroups[index])
                    } else {
                        activeNotes.addAll(endNotes)
                    }
                } else {
                    activeNotes.addAll(noteGroups[index])
                }
                if (index == maxIndex) {
                    break
                }
                index += 1
            }
        }
        // With no notes for the chosen hand, fall back to both hands
        when (handMode) {
            // If the chosen hand has no notes in the range, the hand becomes both and the range is
            // built again. With both hands there is no further retry.
            HandMode.RIGHT -> {
                val filtered = activeNotes.filter { it.staffFlag == 1 }
                if (filtered.isEmpty()) {
                    handMode = HandMode.BOTH
                    selectNoteRange(minIndex, maxIndex, startBeat, endBeat)
                    return
                }
            }
            HandMode.LEFT -> {
                val filtered = activeNotes.filter { it.staffFlag == 2 }
                if (filtered.isEmpty()) {
                    handMode = HandMode.BOTH
                    selectNoteRange(minIndex, maxIndex, startBeat, endBeat)
                    return
                }
            }
            HandMode.BOTH -> {
            }
        }
        // Notes come from several measures and staves, so they are sorted by start time before
        // MIDI conversion.
        if (activeNotes.size > 1) {
            activeNotes.sortWith(FinalNoteStartTimeComparator())
        }
        midiNotes.clear()
        // The clause MIDI notes come from the parser, and a missing parser gives an empty list.
        midiNotes.addAll(dataParser?.parseMidiForPromote(activeNotes) ?: ArrayList())
        adjustClauseStartTimes()
        activeClauseViews.clear()
        noteBeanList.clear()
        // A mid-measure start splits each highlight of the start note's measure. The original view
        // is cut to end 15 dp before the first kept note, and a new view covers the rest. With
        // startx 100, endx 500, note x 260 and 15 dp = 45 px, the old view spans 100-215 and the
        // new one 215-500.
        if (hasStart) {
            val note = startNotes.first()
            val pageIndex = note.measureIndex
            val coordinator = note.coordinator
            val tx1 = coordinator.startx
            val matches = trackHighlights.filter { it.measureIndex == pageIndex }
            for (track in matches) {
                val staff = track.staff
                var rect = track.coordinator
                if (rect != null) {
                    var view = track.view
                    var params = view.layoutParams as AbsoluteLayout.LayoutParams
                    params.width = (tx1 - rect.startx - dp2px(this, 15f)).roundToInt()
                    view.layoutParams = params
                    // The new view starts shaded; the noteBeanList loop below clears it when its
                    // staff belongs to the chosen hand.
                    view = FrameLayout(this)
                    val width = (rect.endx - tx1 + dp2px(this, 15f)).roundToInt()
                    val height = params.height
                    val y = params.y
                    params = AbsoluteLayout.LayoutParams(width, height, (tx1 - dp2px(this, 15f)).roundToInt(), y)
                    view.layoutParams = params
                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.scoreColorB3FFFEF9))
                    var page = track.pageIndex
                    pageLayouts[page].addView(view)
                    val newTrack = ScoreTrackHighlight(view, staff, track.clauseIndex, track.measureIndex, track.newLine, track.coordinator, track.pageIndex)
                    activeClauseViews.add(newTrack)
                    noteBeanList.add(newTrack)
                }
            }
        }
        // A mid-measure end splits the other way. The original keeps what lies beyond the last
        // kept note plus 15 dp, and the new view covers from the measure start to there. With
        // startx 100, endx 500, note x 300 and 45 px, the old view becomes 345-500 and the new one
        // 100-345.
        if (hasEnd) {
            val note = endNotes.last()
            val pageIndex = note.measureIndex
            val coordinator = note.coordinator
            val tx1 = coordinator.startx
            val matches = trackHighlights.filter { it.measureIndex == pageIndex }
            for (track in matches) {
                val rect = track.coordinator
                if (rect != null) {
                    var view = track.view
                    var params = view.layoutParams as AbsoluteLayout.LayoutParams
                    params.x = (tx1 + dp2px(this, 15f)).roundToInt()
                    params.width = (rect.endx - tx1 - dp2px(this, 15f)).roundToInt()
                    view.layoutParams = params
                    view = FrameLayout(this)
                    val width = (tx1 - rect.startx + dp2px(this, 15f)).roundToInt()
                    val height = params.height
                    val y = params.y
                    params = AbsoluteLayout.LayoutParams(width, height, rect.startx.roundToInt(), y)
                    view.layoutParams = params
                    view.setBackgroundColor(ContextCompat.getColor(this, R.color.scoreColorB3FFFEF9))
                    var page = track.pageIndex
                    pageLayouts[page].addView(view)
                    val newTrack = ScoreTrackHighlight(view, track.staff, track.clauseIndex, track.measureIndex, track.newLine, rect, track.pageIndex)
                    activeClauseViews.add(newTrack)
                    noteBeanList.add(newTrack)
                }
            }
        }
        // Clears the shading of whole measures inside the selection on the chosen hand's staff.
        // Boundary measures are cleared only when fully included, and partly included ones rely on
        // the split views. Cleared views join activeClauseViews.
        for (track in trackHighlights) {
            when (handMode) {
                HandMode.RIGHT -> if (track.staff == 2) continue
                HandMode.LEFT -> if (track.staff == 1) continue
                HandMode.BOTH -> {
                }
            }
            val pageIndex = track.measureIndex
            if (minIndex == maxIndex) {
                val pi = measureDataMap[minIndex][0].measureIndex
                if (pageIndex == pi && realStart == 0 && realEnd == endMeasure.beats - 1) {
                    activeClauseViews.add(track)
                    track.view.background = null
                }
            } else {
                val miniPage = measureDataMap[minIndex][0].measureIndex
                val maxPage = measureDataMap[maxIndex][0].measureIndex
                if (miniPage <= pageIndex && maxPage >= pageIndex) {
                    if (pageIndex == miniPage) {
                        if (realStart == 0) {
                            activeClauseViews.add(track)
                            track.view.background = null
                        }
                    } else if (pageIndex == maxPage) {
                        if (realEnd == endMeasure.beats - 1) {
                            activeClauseViews.add(track)
                            track.view.background = null
                        }
                    } else {
                        activeClauseViews.add(track)
                        track.view.background = null
                    }
                }
            }
        }
        // The split views inside the selection are cleared too, and their rhythm error flags are
        // reset.
        for (track in noteBeanList) {
            when (handMode) {
                HandMode.RIGHT -> if (track.staff == 2) continue
                HandMode.LEFT -> if (track.staff == 1) continue
                HandMode.BOTH -> {
                }
            }
            track.view.background = null
            track.rhythmErr = false
        }
    }

    /**
     * Hands the clause to the piano view and the assessment, writes a MIDI file for the chosen
     * hand from the first note's start to the last note's start, and starts the AI live session.
     * activeNotes must not be empty. If the write fails, a toast shows and the live session does
     * not start.
     */
    fun startPlayback() {
        val piano = findViewById<PianoKeysMidiView>(R.id.piano)
        isPlaying = false
        leftHandMode = false
        if (handMode == HandMode.LEFT) {
            leftHandMode = true
        }
        if (handMode == HandMode.RIGHT) {
            isPlaying = true
        }
        selectHandNotes(activeNotes)
        piano.setClauseData(midiNotes)
        assessmentHelper.setCurrentClause(activeNotes, activeClauseViews)
        val start = activeNotes.first().startTimeByTotal
        val end = activeNotes.last().startTimeByTotal
        val path = dataParser?.writeNewMidi(handMode, start, end, true)
        if (path.isNullOrEmpty()) {
            ToastUtil.show(this, "midi写入出错")
            return
        }
        assessmentHelper.setResultPath(path)
        aiHelper.startLive()
    }

    /**
     * Stops and releases the AI helper; returnToResult calls it before closing.
     */
    fun stopPlayback() {
        aiHelper.gmPianoStop()
        aiHelper.stopLive()
        aiHelper.release()
    }

    /**
     * Hides the error marks of the last reported error notes.
     */
    fun hideErrorSymbols() {
        errorNotes?.forEach { noteBean ->
            noteBean.setNoteErrorSymbolVisible(View.GONE)
        }
    }

    /**
     * Clears key marks and error state. For the whole piece, every highlight on the chosen hand's
     * staff is cleared and every note reset. For a clause, the first-note marks, the clause notes
     * and the clause highlights are reset instead.
     */
    fun resetScoreView() {
        findViewById<PianoKeysMidiView>(R.id.piano).resetKeyView()
        if (clauseIndex == -1) {
            for (track in trackHighlights) {
                if (handMode == HandMode.RIGHT && track.staff == 2) continue
                if (handMode == HandMode.LEFT && track.staff == 1) continue
                track.view.background = null
                track.rhythmErr = false
            }
            val size = noteGroups.size()
            for (page in 0 until size) {
                val notes = noteGroups[page]
                for (note in notes) {
                    note.setNoteErrorSymbolVisible(View.GONE)
                    note.reset()
                }
            }
        } else {
            resetSelectedNotes()
            if (activeNotes.isNotEmpty()) {
                for (note in activeNotes) {
                    note.setNoteErrorSymbolVisible(View.GONE)
                    note.reset()
                }
            }
            if (activeClauseViews.isNotEmpty()) {
                for (track in activeClauseViews) {
                    if (handMode == HandMode.RIGHT && track.staff == 2) continue
                    if (handMode == HandMode.LEFT && track.staff == 1) continue
                    track.view.background = null
                    track.rhythmErr = false
                }
            }
        }
    }

    /**
     * Undoes selectSelectedNotes: resets the first notes and unmarks their keys. Key octaves are
     * the pitch octave minus 1, as in selectSelectedNotes.
     */
    fun resetSelectedNotes() {
        if (!currentNotes.isNullOrEmpty()) {
            for (note in currentNotes!!) {
                note.reset()
                val pitchData = note.pitchData
                if (pitchData != null) {
                    val piano = findViewById<PianoKeysMidiView>(R.id.piano)
                    piano?.selectKeyView(pitchData.octave - 1, pitchData.step, note.staffFlag, false)
                }
            }
        }
    }

    /**
     * Collapses every row and shows both hands on it; handMode itself is unchanged.
     */
    fun resetClauseHandModes() {
        val adapter = clauseAdapter
        if (adapter != null) {
            for (index in 0 until adapter.getCount()) {
                val item = adapter.getItem(index) as ClauseBean
                item.isShowHand = false
                item.handMode = HandMode.BOTH
            }
        }
    }

    /**
     * Scrolls to the first measure of the selection 300 ms later through message 2. That is group
     * 0's first note in whole-piece mode and the clause's first note otherwise. An empty selection
     * does nothing.
     */
    fun scheduleMeasureHighlight() {
        val note: FinalNoteData
        val mdiClause: MutableList<FinalNoteData>?
        if (clauseIndex == -1) {
            mdiClause = noteGroups[0]
            if (mdiClause == null || mdiClause.isEmpty()) {
                return
            }
            note = mdiClause.first()
        } else {
            if (activeNotes.isEmpty()) {
                return
            }
            note = activeNotes.first()
        }
        val pageIndex = note.measureIndex
        val measureData = measuresByIndex[pageIndex][0]
        val message = Message.obtain()
        message.what = 2
        message.obj = measureData
        promoteHandler.sendMessageDelayed(message, 300L)
    }

    /**
     * Marks the first notes to play on the score and their keys on the piano.
     */
    fun selectSelectedNotes() {
        if (!currentNotes.isNullOrEmpty()) {
            for (note in currentNotes!!) {
                note.select()
                val pitchData = note.pitchData
                if (pitchData != null) {
                    val piano = findViewById<PianoKeysMidiView>(R.id.piano)
                    piano?.selectKeyView(pitchData.octave - 1, pitchData.step, note.staffFlag, true)
                }
            }
        }
    }

    /**
     * Checks that the detail has a .zip score resource, page pictures, an MD5 and wit before
     * requesting the images, and any missing value ends the screen. The observer is registered
     * before the request, and it starts the parse when the image URLs arrive.
     */
    fun loadScore(detail: ScoreDetailBean?) {
        if (detail != null) {
            val scoreResource = detail.scoreResource
            if (scoreResource.isNullOrEmpty() || !scoreResource.endsWith(".zip")) {
                finishWithMessage("曲谱资源解析失败")
                return
            }
            val pictures = detail.musicScorePictures
            if (pictures.isNullOrEmpty()) {
                finishWithMessage("曲谱资源解析失败")
                return
            }
            val md5 = detail.scoreResourceMd5
            if (md5.isNullOrEmpty()) {
                finishWithMessage("曲谱资源解析失败")
                return
            }
            val wit = detail.wit
            if (wit.isNullOrEmpty()) {
                finishWithMessage("曲谱资源解析失败")
                return
            }
            scoreViewModel.imageUrls.observe(this, AiPromoteScoreObserver(detail, this))
            scoreViewModel.getScoreImgs(detail.musicScorePictures)
        } else {
            finishWithMessage("未获取到曲谱数据")
        }
    }

    /**
     * Stops a running countdown before a dialog takes over: no further beat, no number shown.
     */
    private fun stopCountDown() {
        countdownHandler.removeCallbacksAndMessages(null)
        findViewById<TextView>(ViewIds.tv_countdown).visibility = View.GONE
        metronomePlayer?.release()
    }
    /**
     * 展示需要再次分析单句或者返回结果的弹窗
     */
    fun showRestartPauseDialog(mode: PauseMode) {
        // Result 0 returns to the caller. Result 1 assesses the same selection again after
        // decrementAttempts, starting from clip 6 and the AI live session.
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.ResultListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    0 -> {
                        // 返回结果
                        returnToResult()
                    }

                    1 -> {
                        // 再次分析
                        assessmentHelper.decrementAttempts()
                        stopCountDown()
                        resetScoreView()
                        selectSelectedNotes()
                        setBackEnabled(false)
                        currentPhraseIndex = 6
                        audioHelper.playIndex(6)
                        promoteHandler.sendEmptyMessageDelayed(3, 300L)
                    }
                }
            }
        })
    }

    /**
     * 打开暂停弹窗跳过单句
     */
    fun showSkipClausePauseDialog(mode: PauseMode) {
        // Result 0 skips the re-assessment and goes to follow mode through clip 7. Result 1
        // assesses again, as in the restart dialog.
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.ResultListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    0 -> {
                        // 跳过单句
                        setBackEnabled(false)
                        currentPhraseIndex = 7
                        audioHelper.playIndex(7)
                        promoteHandler.sendEmptyMessageDelayed(3, 300L)
                    }

                    1 -> {
                        // 再次分析
                        assessmentHelper.decrementAttempts()
                        stopCountDown()
                        resetScoreView()
                        selectSelectedNotes()
                        setBackEnabled(false)
                        currentPhraseIndex = 6
                        audioHelper.playIndex(6)
                        promoteHandler.sendEmptyMessageDelayed(3, 300L)
                    }
                }
            }
        })
    }

    /**
     * 展示下一个流程的弹窗
     */
    fun showNextClausePauseDialog(mode: PauseMode) {
        // Result 1 continues the interrupted step by replaying its clip, which then moves the flow
        // on as usual. Result 0 abandons the step: after clips 2, 3, 7 or 8 the next clause is
        // offered, chosen the same way as in the assessment result, and after clip 6 the screen
        // returns to idle.
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.ResultListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    1 -> {
                        // 继续当前状态，重新播放对应的语音
                        when (currentPhraseIndex) {
                            2 -> {
                                setBackEnabled(false)
                                audioHelper.playIndex(2)
                            }

                            3 -> {
                                setBackEnabled(false)
                                audioHelper.playIndex(3)
                            }

                            6 -> {
                                setControlsVisible(false)
                                selectSelectedNotes()
                                setBackEnabled(false)
                                audioHelper.playIndex(6)
                            }

                            7 -> {
                                resetScoreView()
                                setBackEnabled(false)
                                audioHelper.playIndex(7)
                            }

                            8 -> {
                                setBackEnabled(false)
                                audioHelper.playIndex(8)
                            }
                        }
                    }

                    0 -> {
                        when (currentPhraseIndex) {
                            2, 3, 7, 8 -> {
                                stopCountDown()

                                // 判断当前单句是否是全曲最后一个单句，如果是，进入全曲状态
                                val nextClauseIndex: Int = if (clauseIndex < clauseDataList.size - 1) {
                                    clauseIndex + 1
                                } else if (clauseIndex == clauseDataList.size - 1) {
                                    // 到最后一个单句了
                                    -1
                                } else {
                                    0
                                }
                                // Clip 5 plays while the state dialog shows: type 3 for the whole
                                // piece after the last clause, or type 1 with the next clause's
                                // title.
                                audioHelper.playIndex(5)
                                if (nextClauseIndex == -1) {
                                    // 全曲模式
                                    showStateDialog(3, "全曲模式")
                                } else {
                                    // 获取对应的标题
                                    val clauseBean = clauseDataList[nextClauseIndex]
                                    val title = clauseBean.title
                                    showStateDialog(1, title)
                                }
                            }

                            6 -> {
                                setControlsVisible(true)
                                setControlsEnabled(true)
                                resetScoreView()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 展示键盘状态模式切换弹窗
     */
    fun showKeyboardPauseDialog(mode: PauseMode) {
        // Follows an interrupted countdown. Result 1 starts again from clip 6 with the first notes
        // marked, and result 0 stays idle with controls back.
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.ResultListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    1 -> {
                        setControlsVisible(false)
                        setControlsEnabled(false)
                        selectSelectedNotes()
                        setBackEnabled(false)
                        currentPhraseIndex = 6
                        audioHelper.playIndex(6)
                    }

                    0 -> {
                        // 开启键盘模式
                        setControlsVisible(true)
                        setControlsEnabled(true)
                        resetScoreView()
                    }
                }
            }
        })
    }

    /**
     * 展示 AI 演奏暂停弹窗
     */
    fun showAiPausePlayDialog(mode: PauseMode) {
        // Pause during follow mode, opened from the back button: 1 resumes following, 0 returns to
        // the caller.
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.ResultListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    1 -> {
                        followHelper.startFollowing()
                    }

                    0 -> {
                        returnToResult()
                    }
                }
            }
        })
    }

    /**
     * 展示 AI 演奏暂停弹窗，可继续进入下一个单句
     */
    fun showMetronomePauseDialog(mode: PauseMode) {
        // Pause during follow mode, opened from the finish button or onStop. Result 1 resumes
        // following; result 0 ends follow mode, removes the key markers and offers the next step
        // through a state dialog.
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.ResultListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    1 -> {
                        followHelper.startFollowing()
                    }

                    0 -> {
                        followHelper.reset()
                        val rightPianoKey = findViewById<FrameLayout>(R.id.fl_piano_key_right)
                        rightPianoKey.removeAllViews()
                        audioHelper.playIndex(5)
                        stopCountDown()
                        // The whole piece gives type 5, the last clause gives type 3 with
                        // whole-piece mode, and an earlier clause gives type 1 with the next
                        // clause's title.
                        if (selectedClauseIndex == -1) {
                            showStateDialog(5, "")
                        } else if (clauseIndex == clauseDataList.size - 1) {
                            // 当前单句是全曲的最后一个单句
                            showStateDialog(3, "全曲模式")
                        } else if (clauseIndex < clauseDataList.size - 1) {
                            // 获取下一个单句的
                            val nextClauseIndex = clauseIndex + 1
                            val nextClauseBean = clauseDataList[nextClauseIndex]
                            val title = nextClauseBean.title
                            // 弹出下一个单句的弹窗
                            showStateDialog(1, title)
                        }
                    }
                }
            }
        })
    }

    /**
     * 展示 AI 是否开启键盘弹窗
     */
    fun showKeyboardSettingDialog() {
        // The choice goes to follow mode and the piano view at once and is saved, so initView
        // reads it on the next visit.
        val dialog = AiKeyboardSelectDialog()
        dialog.show(this, aiKeyboardOpen)
        dialog.setListener(object : AiKeyboardSelectDialog.SelectListener {
            override fun onResult(isOpen: Boolean) {
                aiKeyboardOpen = isOpen
                followHelper.setPlaybackEnabled(aiKeyboardOpen)
                findViewById<PianoKeysMidiView>(R.id.piano).setOpenKeyboard(aiKeyboardOpen)
                StorageManager.getInstance().put("ai_keyboard_is_open", aiKeyboardOpen)
            }
        })
    }

    /**
     * 展示节拍器弹窗
     */
    fun showMetronomeDialog() {
        // bindPlayer needs metronomePlayer, which initPlayers creates during onCreate.
        val dialog = MetronomeDialog()
        dialog.show(this, defaultBpm, tempo, initialSpeed, beatIndex, true)
        dialog.bindPlayer(null, metronomePlayer!!)
        dialog.setListener(object : MetronomeDialog.MetronomeListener {
            // The beatIndex argument is used as the new tempo. It is shown and given to the piano,
            // metronome and assessment, and copied to tempo and currentBpm.
            override fun onBeatChanged(beatIndex: Int) {
                findViewById<TextView>(R.id.tv_metronome).text = beatIndex.toString()
                tempo = beatIndex
                findViewById<PianoKeysMidiView>(R.id.piano).updateBpm(tempo)
                metronomePlayer?.updateBpm(tempo)
                assessmentHelper?.setTempo(tempo)
                currentBpm = tempo
            }

            override fun onEvent(event: String, value: Int) {
                scoreViewModel.reportEvent(event, value)
            }

            override fun onDismiss() {
                // Closing after the metronome button only clears the flag. Closing in any other
                // case starts a run from clip 6: in whole-piece mode it first chooses the first
                // notes of group 0, and for a clause it passes the hand mode to the assessment.
                if (isRepeatPending) {
                    isRepeatPending = false
                    return
                }
                if (selectedClauseIndex == -1) {
                    resetScoreView()
                    val clauseList = noteGroups[0]
                    selectHandNotes(clauseList)
                    selectSelectedNotes()
                    setBackEnabled(false)
                    currentPhraseIndex = 6
                    audioHelper.playIndex(6)
                    promoteHandler.sendEmptyMessageDelayed(3, 300L)
                } else {
                    assessmentHelper.setHandMode(handMode)
                    setBackEnabled(false)
                    selectSelectedNotes()
                    currentPhraseIndex = 6
                    audioHelper.playIndex(6)
                    promoteHandler.sendEmptyMessageDelayed(3, 300L)
                }
            }

            override fun onVolumeChanged(volume: Int) {
                initialSpeed = volume
                val fixVolume = volume.toFloat() / 100
                metronomePlayer?.updateVolume(fixVolume)
            }
        })
    }


    override fun onParseFailed(msg: String) {
        finishWithMessage("曲谱资源解析失败")
    }

    override fun useImmersiveMode(): Boolean = false

    override fun keepScreenOn(): Boolean = true

    override fun allowRotation(): Boolean = false

    /**
     * 选中乐句：重置高亮、切换手模式并更新乐句标题
     * @param i 乐句索引，-1 表示选中全部
     */
    private fun selectClause(i: Int) {
        // Applies a selection, where i is a clause position or -1 for the whole piece. It first
        // restores every highlight to full width and shading and removes the split views. Then it
        // sets hand flags and titles and prepares notes, MIDI and assessment, and finally lays out
        // clause labels once and scrolls to the start.
        resetScoreView()
        for (scoreTrackHighlight in this.trackHighlights) {
            val view = scoreTrackHighlight.view

            val coordinator = scoreTrackHighlight.coordinator
            if (coordinator != null) {
                val startx = coordinator.startx
                val endx = coordinator.endx

                var width: Int = (endx - startx).roundToInt()
                val layoutParams =
                    view.getLayoutParams() as AbsoluteLayout.LayoutParams

                layoutParams.width = width
                layoutParams.x = startx.toInt()
                view.layoutParams = layoutParams
            }

            view.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.scoreColorB3FFFEF9
                )
            )
        }

        for (scoreTrackHighlight in this.noteBeanList) {
            pageLayouts[scoreTrackHighlight.pageIndex].removeView(scoreTrackHighlight.view)
        }

        var handName = "左手"

        var clauseIndex = i
        // 处理全选
        if (clauseIndex == -1 || (clauseIndex == 0 && clauseDataList.isEmpty())) {
            assessmentHelper.resetCounters()
            this.clauseIndex = -1

            this.isPlaying = false
            this.leftHandMode = false

            // Hand flags for the whole piece: isPlaying for RIGHT, leftHandMode for LEFT. handName
            // stays "左手" for LEFT.
            when (this.handMode) {
                HandMode.BOTH -> {
                    handName = "双手"
                }

                HandMode.RIGHT -> {
                    this.isPlaying = true
                    handName = "右手"
                }

                HandMode.LEFT -> {
                    this.leftHandMode = true
                }
            }

            // 移除未练习手之外的高亮背景
            for (scoreTrackHighlight in this.trackHighlights) {
                val staff = scoreTrackHighlight.staff
                // The staff of the hand not being practised keeps its shading, and every other
                // highlight is cleared.
                if ((this.handMode == HandMode.RIGHT && staff == 2) || (this.handMode == HandMode.LEFT && staff == 1)) {
                } else {
                    scoreTrackHighlight.view.background = null
                }
            }

            val tvPhraseHand = findViewById<TextView>(R.id.tv_phrase_hand)
            tvPhraseHand.text = ("全曲·$handName")

            val tvPhraseHandSelect = findViewById<TextView>(R.id.tv_phrase_hand_select)
            tvPhraseHandSelect.text = ("全曲·$handName")

            // The whole piece is assessed against its own MIDI file.
            prepareMidiAssessment()
        } else {
            // 选中指定乐句
            this.clauseIndex = clauseIndex

            resetClauseHandModes()

            val selectedClause = clauseDataList[this.clauseIndex]

            // With repeats, clause measure numbers are first mapped to played order. Without
            // repeats they are used directly, made 0-based.
            if (repeatList.isNotEmpty()) {
                val repeatClause: RepeatClauseBean? = findRepeatClause(selectedClause)
                // A clause that does not fit inside one repeat section falls back to the whole
                // piece with both hands. The recursive call lays out the labels and scrolls by
                // itself, hence the return.
                if (repeatClause == null) {
                    ToastUtil.showToast(this@AiPromoteActivity, "数据解析有点问题，练下全曲吧")
                    resetClauseHandModes()
                    this.handMode = HandMode.BOTH

                    // 更新全曲条目的手模式
                    val adapter = clauseAdapter
                    if (adapter != null) {
                        val clauseBean = adapter.getItem(adapter.count - 1) as ClauseBean
                        clauseBean.isShowHand = true
                        clauseBean.handMode = this.handMode
                        adapter.notifyDataSetChanged()
                    }

                    this.clauseIndex = -1
                    selectClause(-1)
                    return
                }

                val startIndex = repeatClause.startMeasure
                val endIndex = startIndex + (selectedClause.endMeasure - selectedClause.startMeasure)
                // Server ticks are 1-based: startTick 1 becomes beat 0, and endTick 3 becomes beat
                // 2. An endTick of 0 or less becomes -1, meaning through the last beat.
                val startTick = selectedClause.startTick - 1
                val endTick = selectedClause.endTick
                selectNoteRange(
                    startIndex, endIndex, startTick,
                    if (endTick > 0) endTick - 1 else -1
                )
                // The assessment counts attempts per clause by its first measure.
                clauseStartMeasure = startIndex
                startPlayback()
            } else {
                val startIndex = selectedClause.startMeasure - 1
                val endIndex = selectedClause.endMeasure - 1
                val startTick = selectedClause.startTick - 1
                val endTick = selectedClause.endTick
                selectNoteRange(
                    startIndex, endIndex, startTick,
                    if (endTick > 0) endTick - 1 else -1
                )
                // The assessment counts attempts per clause by its first measure.
                clauseStartMeasure = startIndex
                startPlayback()
            }

            // The row is expanded after startPlayback, since selectNoteRange may have switched
            // handMode to both.
            selectedClause.isShowHand = true
            selectedClause.handMode = this.handMode
            clauseAdapter?.notifyDataSetChanged()

            when (this.handMode) {
                HandMode.BOTH -> handName = "双手"
                HandMode.RIGHT -> handName = "右手"
                HandMode.LEFT -> {}
            }

            val tvPhraseHand = findViewById<TextView>(R.id.tv_phrase_hand)
            tvPhraseHand.text = (selectedClause.title + "·" + handName)

            val tvPhraseHandSelect = findViewById<TextView>(R.id.tv_phrase_hand_select)
            tvPhraseHandSelect.text = (selectedClause.title + "·" + handName)
        }

        // 布局乐句标签
        layoutClauseLabels()

        scheduleMeasureHighlight()
    }

    /**
     * Marks the whole-piece entry, the adapter's last item, as the chosen one in the clause list.
     */
    private fun updateClauseViews() {
        resetClauseHandModes()
        val adapter = clauseAdapter ?: return
        val clauseBean = adapter.getItem(adapter.count - 1) as ClauseBean
        clauseBean.isShowHand = true
        clauseBean.handMode = this.handMode
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows or hides the five bottom controls together, including locate, which setControlsEnabled
     * leaves alone.
     */
    fun setControlsVisible(visible: Boolean) {
        if (visible) {
            findViewById<LinearLayout>(R.id.ll_phrase_mode).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_metronome).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_location).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_help).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_start).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_phrase_mode).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_metronome).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_location).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_help).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_start).visibility = View.GONE
        }
    }

    fun setStartButton(visible: Boolean, text: String?) {
        findViewById<LinearLayout>(R.id.ll_start).visibility =
            if (visible) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_start).text = text
    }

    /**
     * Prepares the whole piece: the piano gets every MIDI measure, the assessment gets every
     * measure group and highlight, and a MIDI file for the current hand is written. Nothing
     * happens without MIDI measures. A failed write shows a toast and leaves the previous result
     * path in place.
     */
    fun prepareMidiAssessment() {
        val measures = this.midiMeasures ?: return

        findViewById<PianoKeysMidiView>(R.id.piano).setAllClauseData(measures)

        assessmentHelper.setNoteData(this.noteGroups, this.trackHighlights)
        val resultPath = if (dataParser != null) dataParser!!.writeNewMidi(this.handMode)
        else null

        if (resultPath == null || resultPath.isEmpty()) {
            ToastUtil.showToast(this@AiPromoteActivity, "midi写入出错")
            return
        }
        assessmentHelper.setResultPath(resultPath)
    }

    /**
     * 在小节起始位置添加乐句标题标签
     *
     * @param noteMeasureData 小节数据
     * @param clauseVo 乐句数据
     */
    private fun addClauseLabel(noteMeasureData: FinalMeasureData, clauseVo: ClauseBean) {
        // Places the clause title 20 dp above the measure's first highlight, at the measure's x.
        // The measure needs at least one highlight, since current[0] is read.
        val measureIndex: Int = noteMeasureData.measureIndex

        val current: MutableList<ScoreTrackHighlight> =
            ArrayList<ScoreTrackHighlight>()
        run {
            for (scoreTrackHighlight in this.trackHighlights) {
                if (scoreTrackHighlight.measureIndex == measureIndex) {
                    current.add(scoreTrackHighlight)
                }
            }
        }

        val layoutParams =
            current.get(0).view.getLayoutParams() as AbsoluteLayout.LayoutParams
        val startY: Int = layoutParams.y

        val startX: Int = noteMeasureData.coordinator.startx.toInt()
        val textLayoutParams = AbsoluteLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, startX, startY - dp2px(this, 20f)
        )
        val tvClauseTitle = TextView(this)
        tvClauseTitle.setBackgroundResource(R.drawable.score_shape_ai_clause_text_bg)
        tvClauseTitle.setPadding(15, 4, 15, 4)
        tvClauseTitle.setText(clauseVo.title)
        tvClauseTitle.setTextSize(12f)
        tvClauseTitle.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.scoreColor8A4A1F
            )
        )
        tvClauseTitle.setLayoutParams(textLayoutParams)
        pageLayouts[noteMeasureData.pageIndex].addView(tvClauseTitle)
    }

    /**
     * 为小节创建高亮 View 并加入页面布局
     */
    private fun addNoteHighlight(
        highlightView: FrameLayout,
        coordinator: Coordinator,
        measureData: FinalMeasureData,
        noteContainer: AbsoluteLayout,
        pageIndex: Int,
        measureHeight: Float,
        staffIndex: Int,
        highlightFlag: Boolean,
        measureEnd: Int,
        skipTracking: Boolean
    ) {
        // Creates one measure highlight. In the call from onScoreParsed, the pageIndex parameter
        // receives the mIndex counter, staffIndex the entry index, highlightFlag the new-line
        // flag, measureEnd the page and skipTracking the repeat flag. Repeated parts still get a
        // view but are not added to trackHighlights.
        val highlight = ScoreTrackHighlight(
            highlightView,
            staffIndex + 1,
            pageIndex,
            pageIndex,
            highlightFlag,
            coordinator,
            measureEnd,
            false, measureData
        )
        if (!skipTracking) {
            this.trackHighlights.add(highlight)
        }

        val width: Int = (coordinator.endx - coordinator.startx).roundToInt()

        // The band reaches half a staff height above and below the coordinates: starty 300, endy
        // 400 and staffHeight 60 give height 160 at y 270. Without a staff height, 80 px and 40 px
        // are used.
        val height: Int = (coordinator.endy - coordinator.starty).toInt() +
            (if (measureHeight == 0f) 80 else measureHeight.toInt())

        val x: Int = coordinator.startx.roundToInt()
        val y: Int = coordinator.starty.roundToInt() -
            ((if (measureHeight == 0f) 40 else measureHeight.roundToInt() / 2))

        val params = AbsoluteLayout.LayoutParams(width, height, x, y)
        highlightView.layoutParams = params


        noteContainer.addView(highlightView)
        // scrollToMeasure scrolls to this view.
        measureData.view = highlightView
    }

    /**
     * 布局乐句标签
     */
    private fun layoutClauseLabels() {
        //首次初始化布局UI数据不需要再次进
        if (!this.clausesPrepared) {
            // Labels are placed once per screen, and clauses marked complex get no label.
            this.clausesPrepared = true
            run {
                for (clauseBean in clauseDataList) {
                    if (clauseBean.isComplex == 1) continue  //乐句复合不参与

                    val startIndex = clauseBean.startMeasure - 1
                    // startTick 1 is the measure start. Otherwise the label goes at the first note
                    // at or after the start beat, in written measure order.
                    val tickOffset = clauseBean.startTick - 1

                    val measure = this.measuresByIndex.get(startIndex).get(0)
                    val duration = (measure.endTime - measure.startTime) / measure.beats
                    val targetTime = tickOffset * duration
                    val currentMeasureNotes =
                        ArrayList<FinalNoteData>()
                    if (tickOffset != 0) {
                        for (note in this.altNoteGroups.get(startIndex)) {
                            if (note.startTime >= targetTime) currentMeasureNotes.add(note)
                        }
                    }
                    val hasNotesAfterOffset = !currentMeasureNotes.isEmpty()
                    // When no note starts at or after the start beat, which is always the case at
                    // beat 0, the clause is moved to start at the measure's beginning and labelled
                    // at the measure's x instead.
                    if (!hasNotesAfterOffset) clauseBean.startTick = 1

                    if (hasNotesAfterOffset) {
                        val baseNote = currentMeasureNotes.first()
                        val measureIndex = baseNote.measureIndex
                        val i = baseNote.coordinator.startx.toInt()
                        val tracksInMeasure =
                            ArrayList<ScoreTrackHighlight>()
                        run {
                            for (scoreTrackHighlight in this.trackHighlights) {
                                if (scoreTrackHighlight.measureIndex == measureIndex) {
                                    tracksInMeasure.add(scoreTrackHighlight)
                                }
                            }
                        }

                        // Labels go above the staff 1 highlight only, 20 dp over its top, at the
                        // first note's x.
                        for (scoreTrackHighlight in tracksInMeasure) {
                            if (scoreTrackHighlight.staff == 1) {
                                val coordinator = scoreTrackHighlight.coordinator
                                val y: Int =
                                    (scoreTrackHighlight.view.layoutParams as AbsoluteLayout.LayoutParams).y
                                if (coordinator != null) {
                                    val textLayoutParams = AbsoluteLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT, i,
                                        y - dp2px(this, 20f)
                                    )

                                    val tvClauseTitle = TextView(this)
                                    tvClauseTitle.setBackgroundResource(R.drawable.score_shape_ai_clause_text_bg)
                                    tvClauseTitle.setPadding(15, 4, 15, 4)
                                    tvClauseTitle.setText(clauseBean.title)
                                    tvClauseTitle.setTextSize(12f)
                                    tvClauseTitle.setTextColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.scoreColor8A4A1F
                                        )
                                    )
                                    tvClauseTitle.setLayoutParams(textLayoutParams)
                                    pageLayouts[scoreTrackHighlight.pageIndex].addView(tvClauseTitle)
                                }
                            }
                        }
                    } else {
                        this.addClauseLabel(measure, clauseBean)
                    }
                }
            }
            // Hand options are computed after the labels, since a clause's startTick may just have
            // been moved to 1.
            this.updateClauseSelectable()
        }
    }

    /**
     * Single taps on the score toggle the bottom controls; double taps are not handled.
     */
    inner class PhraseTapListener(view: View, toClauseIndex: Int) : GestureDetector.OnDoubleTapListener {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Taps are ignored while a voice clip plays.
            if (audioHelper.isPlaying) {
                return false
            }
            val phraseModeLayout = findViewById<LinearLayout>(ViewIds.ll_phrase_mode)
            val isVisible = phraseModeLayout.getVisibility() == View.VISIBLE
            setControlsVisible(!isVisible)
            // Outside a run, the start button stays hidden when it shows the fixed text compared
            // below. During an assessment or follow run it is made opaque and enabled, so the run
            // can be ended from it.
            if (assessmentHelper.getAssessmentState() != ScoreAssessmentModeHelper.AssessmentState.ASSESSING
                && followHelper.getStatusValue() != ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                val startBtnText = findViewById<TextView>(ViewIds.tv_start)
                val btnText = startBtnText.getText().toString()
                if (btnText == "\u6211\u5f39\u5b8c\u4e86") {
                    val startBtnContainer = findViewById<LinearLayout>(ViewIds.ll_start)
                    startBtnContainer.setVisibility(View.GONE)
                }
            } else {
                val startBtnContainerVisible = findViewById<LinearLayout>(ViewIds.ll_start)
                startBtnContainerVisible.setAlpha(1.0f)
                val startBtnContainerEnabled = findViewById<LinearLayout>(ViewIds.ll_start)
                startBtnContainerEnabled.setEnabled(true)
            }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return false
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * Lists the clauses with the whole-piece row last. Tapping a title expands that row, and
     * tapping a hand option applies the selection through selectClause.
     */
    inner class ClauseListAdapter(private val clauseList: ArrayList<ClauseBean>) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ClauseViewHolder
            // Rows are recycled through the holder stored as the view tag, so every listener and
            // state below is set again on each bind.
            val view = if (convertView == null) {
                val inflatedView = LayoutInflater.from(this@AiPromoteActivity)
                    .inflate(LayoutIds.view_ai_clause_list_item, null)
                holder = ClauseViewHolder()
                holder.ll_clause_title = inflatedView.findViewById<LinearLayout>(ViewIds.ll_clause_title)
                holder.tv_clause_title = inflatedView.findViewById<TextView>(ViewIds.tv_clause_title)
                holder.img_clause_arrow = inflatedView.findViewById<ImageView>(ViewIds.img_clause_arrow)
                holder.ll_hand = inflatedView.findViewById<RelativeLayout>(ViewIds.ll_hand)
                holder.rl_left_hand = inflatedView.findViewById<RelativeLayout>(ViewIds.rl_left_hand)
                holder.img_left_select = inflatedView.findViewById<ImageView>(ViewIds.img_left_select)
                holder.rl_both_hand = inflatedView.findViewById<RelativeLayout>(ViewIds.rl_both_hand)
                holder.img_both_select = inflatedView.findViewById<ImageView>(ViewIds.img_both_select)
                holder.rl_right_hand = inflatedView.findViewById<RelativeLayout>(ViewIds.rl_right_hand)
                holder.img_right_select = inflatedView.findViewById<ImageView>(ViewIds.img_right_select)
                holder.line = inflatedView.findViewById<TextView>(ViewIds.line)
                inflatedView.setTag(holder)
                inflatedView
            } else {
                holder = convertView.getTag() as ClauseViewHolder
                convertView
            }
            val clause = clauseList[position]
            // Only the expanded row shows its hand options.
            holder.ll_hand.visibility = if (clause.isShowHand) View.VISIBLE else View.GONE
            holder.tv_clause_title.setText(clause.title)
            holder.img_clause_arrow.setSelected(clause.isShowHand)
            // The divider is hidden under the last row.
            holder.line.setVisibility(if (position == count - 1) View.GONE else View.VISIBLE)
            holder.ll_clause_title.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    resetClauseHandModes()
                    // A row without both hands forces the hand mode to both before it expands.
                    // selectedClauseIndex changes here, but the selection is applied only by a
                    // hand tap or when the phrase panel closes.
                    if (!clause.isHandSelectable) {
                        handMode = HandMode.BOTH
                    }
                    clause.handMode = handMode
                    clause.isShowHand = true
                    val msg = Message.obtain()
                    msg.what = 5
                    msg.arg1 = position
                    promoteHandler.sendMessageDelayed(msg, 300L)
                    notifyDataSetChanged()
                    selectedClauseIndex =
                        if (position == this@ClauseListAdapter.clauseList.size - 1) -1 else position
                }
            })
            // A hand tap sets handMode, closes the phrase panel and applies the selection at once,
            // using -1 for the whole-piece row.
            view.findViewById<RelativeLayout>(ViewIds.rl_left_hand).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    handMode = HandMode.LEFT
                    clause.handMode = handMode
                    notifyDataSetChanged()
                    findViewById<RelativeLayout>(ViewIds.rl_phrase_container).setVisibility(View.GONE)
                    selectClause(if (position == this@ClauseListAdapter.clauseList.size - 1) -1 else position)
                }
            })
            view.findViewById<RelativeLayout>(ViewIds.rl_both_hand).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    handMode = HandMode.BOTH
                    clause.handMode = handMode
                    notifyDataSetChanged()
                    findViewById<RelativeLayout>(ViewIds.rl_phrase_container).setVisibility(View.GONE)
                    selectClause(if (position == this@ClauseListAdapter.clauseList.size - 1) -1 else position)
                }
            })
            view.findViewById<RelativeLayout>(ViewIds.rl_right_hand).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    handMode = HandMode.RIGHT
                    clause.handMode = handMode
                    notifyDataSetChanged()
                    findViewById<RelativeLayout>(ViewIds.rl_phrase_container).setVisibility(View.GONE)
                    selectClause(if (position == this@ClauseListAdapter.clauseList.size - 1) -1 else position)
                }
            })
            // The tick icon follows the row's handMode.
            when (clause.handMode) {
                HandMode.BOTH -> {
                    view.findViewById<ImageView>(ViewIds.img_left_select).setVisibility(View.GONE)
                    view.findViewById<ImageView>(ViewIds.img_both_select).setVisibility(View.VISIBLE)
                    view.findViewById<ImageView>(ViewIds.img_right_select).setVisibility(View.GONE)
                }
                HandMode.LEFT -> {
                    view.findViewById<ImageView>(ViewIds.img_left_select).setVisibility(View.VISIBLE)
                    view.findViewById<ImageView>(ViewIds.img_both_select).setVisibility(View.GONE)
                    view.findViewById<ImageView>(ViewIds.img_right_select).setVisibility(View.GONE)
                }
                HandMode.RIGHT -> {
                    view.findViewById<ImageView>(ViewIds.img_left_select).setVisibility(View.GONE)
                    view.findViewById<ImageView>(ViewIds.img_both_select).setVisibility(View.GONE)
                    view.findViewById<ImageView>(ViewIds.img_right_select).setVisibility(View.VISIBLE)
                }
                else -> {}
            }
            if (clause.isHandSelectable) {
                view.findViewById<RelativeLayout>(ViewIds.rl_left_hand).setAlpha(1.0f)
                view.findViewById<RelativeLayout>(ViewIds.rl_right_hand).setAlpha(1.0f)
            } else {
                // Single-hand choices are dimmed and ignore clicks for this clause
                view.findViewById<RelativeLayout>(ViewIds.rl_left_hand).setAlpha(0.5f)
                // These no-op listeners replace the hand listeners set above, so a row without
                // both hands accepts only the both-hands choice.
                view.findViewById<RelativeLayout>(ViewIds.rl_left_hand).setOnClickListener { }
                view.findViewById<RelativeLayout>(ViewIds.rl_right_hand).setAlpha(0.5f)
                view.findViewById<RelativeLayout>(ViewIds.rl_right_hand).setOnClickListener { }
            }
            return view
        }

        override fun getItem(position: Int): Any {
            return clauseList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return clauseList.size
        }

        /**
         * Views of one row, looked up once when the row is inflated.
         */
        inner class ClauseViewHolder {
            lateinit var ll_clause_title: View
            lateinit var tv_clause_title: TextView
            lateinit var img_clause_arrow: View
            lateinit var ll_hand: View
            lateinit var line: View
            lateinit var rl_left_hand: View
            lateinit var img_left_select: View
            lateinit var rl_both_hand: View
            lateinit var img_both_select: View
            lateinit var rl_right_hand: View
            lateinit var img_right_select: View
        }
    }
}
