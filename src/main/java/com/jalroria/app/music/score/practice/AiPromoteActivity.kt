package com.jalroria.app.music.score.practice

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.SparseArray
import android.view.GestureDetector
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ListView
import android.widget.TextView
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.PracticeResultReqBean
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
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import app.music.score.support.ScoreTrackHighlight
import app.music.score.support.ScoreViewModel
import app.music.score.support.SoundPlayer
import app.music.score.support.ViewIds
import com.jalroria.app.music.score.support.getBeatDurationMs
import lib.util.AppUtil

class AiPromoteActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {

    var defaultBpm: Int = 60
    private var scoreDetail: ScoreDetailBean? = null
    private lateinit var scoreViewModel: ScoreViewModel
    private var clauseList: ArrayList<ClauseBean> = ArrayList<ClauseBean>()
    private var aiHelper: ScoreAiHelper = ScoreAiHelper()
    private var followHelper: ScoreFollowSingleModeHelper = ScoreFollowSingleModeHelper()
    private var assessmentHelper: ScoreAssessmentModeHelper = ScoreAssessmentModeHelper()
    private var audioHelper: ScoreAudioHelper = ScoreAudioHelper()
    var scoreTitle: String? = null
    private var practiceResult: PracticeResultReqBean? = null
    private var handMode: HandMode = HandMode.BOTH
    private var title: String? = null
    private var currentMeasure: Int = 0
    private var currentBpm: Int = 60
    private var beatIndex: Int = 0
    private var leftHandMode: Boolean = false
    private val repeatList: ArrayList<RepeatData> = ArrayList<RepeatData>()
    private var screenDensity: Float = 0.0f

    private var currentPhraseIndex: Int = -1
    private var loopEnabled: Boolean = false
    private var isWaitingForInput: Boolean = false
    var repeatCount: Int = 0
    private var isPaused: Boolean = false
    private var tempo: Int = 60

    private var activeClauseViews: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()
    private var activeNotes: ArrayList<FinalNoteData>? = ArrayList<FinalNoteData>()
    private var pageLayouts: ArrayList<AbsoluteLayout> = ArrayList<AbsoluteLayout>()
    var currentNotes: List<FinalNoteData>? = null
    private var currentNoteIndex: Int = 0
    private var isPlaying: Boolean = false
    private var lastIndex: Int = 0
    private var autoAdvance: Boolean = false
    private var beatDurationMs: Long = 0L

    private var dataParser: ScoreDataParser? = null

    private var cachedText: String = ""
    private var noteBeanList: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()

    // Runs its own looper at high priority and starts the AI piano when a message arrives.
    inner class AiHandlerThread : Thread() {
        override fun run() {
            super.run()
            // Raises this thread well above normal priority so AI piano starts are not held up
            // behind other work.
            Process.setThreadPriority(-19)
            // Looper.prepare must run before the Handler below is built, because a Handler made
            // without a looper binds to the current thread's looper. messageHandler stays null
            // until this thread has run this far.
            Looper.prepare()
            messageHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // A message with what 0 starts the piano with 3, and any other value starts it
                    // with 2.
                    val noteId: Int = if (msg.what == 0) {
                        3
                    } else {
                        2
                    }
                    aiHelper.gmPianoStart(noteId, 30)
                }
            }
            Looper.loop()
        }
    }

    private var initialSpeed: Int = 86
    private var countdownMs: Long = 5
    /**
     * Created while the activity is being constructed, so it handles messages on the main thread.
     * Each tick takes one beat off countdownMs and shows the whole beats left. For example, 4000
     * ms with 1000 ms beats shows "3" after the first tick.
     */
    private val countdownHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                countdownMs -= beatDurationMs
                // The countdown stops only when countdownMs lands exactly on zero, so it needs to
                // be a whole multiple of beatDurationMs.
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

    private var clausesPrepared: Boolean = false

    private var clauseIndex: Int = 0
    private var endMeasure: Int = 0
    private var autoProceed: Boolean = false
    private var bookId: Int = 0
    private var finished: Boolean = false
    var midiMeasures: SparseArray<MidiMeasureData>? = null

    private var errorNotes: ArrayList<FinalNoteData> = ArrayList<FinalNoteData>()

    var beans: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()
    private var midiNotes: ArrayList<MidiNote> = ArrayList<MidiNote>()
    private var measureList: ArrayList<FinalMeasureData> = ArrayList<FinalMeasureData>()
    private val measureDataMap: SparseArray<List<FinalMeasureData>> = SparseArray<List<FinalMeasureData>>()

    private val promoteHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    var lastMeasureIndex: Int = 0
                    var scrolling: Boolean = false
                    // activeNotes must be non-empty here, because last() throws on an empty list.
                    // Message 1 is scheduled for when the last note ends.
                    val lastNote: FinalNoteData = activeNotes!!.last()
                    val delay: Long = getBeatDurationMs(lastNote.clauseStartTime + lastNote.duration, currentMeasure, tempo)
                    this.sendEmptyMessageDelayed(1, delay)
                    metronomePlayer?.start()

                    activeNotes!!.forEachIndexed { index: Int, note: FinalNoteData ->
                        note.closeRightHand(leftHandMode)
                        note.closeLeftHand(isPlaying)
                        note.setNoteListener(object : FinalNoteData.NoteListener {
                            override fun onStart() {
                                val measureIndex: Int = note.measureIndex
                                // Scrolling is reset when playback moves to another measure. After
                                // a new-line measure has scrolled, the other notes in that same
                                // measure do nothing.
                                if (measureIndex != lastMeasureIndex) {
                                    scrolling = false
                                }
                                if (scrolling) {
                                    return
                                }
                                // Every note's measureIndex needs an entry in measuresByIndex, or
                                // this lookup fails.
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
                    // Plays one measure per message and reschedules itself after that measure's
                    // duration. This assumes noteGroups keys run from 0 to size-1.
                    currentNoteIndex = noteGroups.size()
                    if (endMeasure == currentNoteIndex) {
                        endMeasure = 0
                        // This also drops any pending scroll messages (what 2) for the next
                        // measure.
                        removeCallbacksAndMessages(null)
                        metronomePlayer?.release()
                        resumePractice()
                        return
                    }
                    val group = noteGroups[endMeasure]
                    clauseNotes = group
                    val measureData = measureDataMap[endMeasure][0]
                    if (measureData.isNewLine) {
                        scrollToMeasure(measureData)
                    }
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
                        // The view scrolls to the next measure before the current one ends. It
                        // scrolls at 2/3 of the measure if the next measure starts a new line,
                        // otherwise at 3/4. For example, a 3000 ms measure scrolls at 2000 ms or
                        // 2250 ms.
                        val threshold: Long = if (nextData.isNewLine) {
                            if (duration > 0) 2 * duration / 3 else 0L
                        } else {
                            if (duration > 0) 3 * duration / 4 else 0L
                        }
                        // At 40 bpm or slower, the scroll waits until 20 ms before the measure
                        // ends instead.
                        val messageDelay: Long = if (tempo <= 40) duration - 20 else threshold
                        val msg: Message = Message.obtain()
                        msg.what = 2
                        msg.obj = nextData
                        this.sendMessageDelayed(msg, messageDelay)
                    }
                    endMeasure++
                }
                5 -> {
                    val targetIndex: Int = msg.arg1
                    findViewById<ListView>(ViewIds.lv_phrase).smoothScrollToPosition(targetIndex)
                }
                6 -> assessmentHelper.finishAssessment()
            }
        }
    }

    private var metronomePlayer: MetronomePlayer? = null
    private var messageHandler: Handler? = null

    private val measuresByIndex: SparseArray<List<FinalMeasureData>> = SparseArray<List<FinalMeasureData>>()
    private val noteGroups: SparseArray<ArrayList<FinalNoteData>> = SparseArray<ArrayList<FinalNoteData>>()
    val altNoteGroups: SparseArray<ArrayList<FinalNoteData>> = SparseArray<ArrayList<FinalNoteData>>()

    private var pianoPlayer: SoundPlayer? = null
    private var isPianoReady: Boolean = false
    /**
     * The application context is used because the activity has no base context while its fields
     * are being initialised.
     */
    private val gestureDetector: GestureDetector = GestureDetector(AppUtil.AppContextHolder.getAppContext(), AiPromoteGestureListener())

    private var clauseNotes: ArrayList<FinalNoteData>? = null
    private var clauseAdapter: ClauseAdapter? = null
    private var clauseCount: Int = 0
    private var sequential: Boolean = true
}
