/*
 * Runs a full-screen practice page for one piano score in one of two modes chosen by the mode
 * extra: mode 0 drives a follow helper that waits for the player note by note, and mode 1 plays
 * the score against a metronome while an assessment helper grades it. Once the score detail and
 * page images load, onScoreParsed lays overlay views on the page layouts and fills the sparse
 * arrays of notes and measures that both modes read. Audio-clip completion callbacks, dialog
 * listeners and three handlers then move the run forward. The start button's label doubles as the
 * state deciding what its next tap does.
 */
package com.jalroria.app.music.score.practice

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.SparseArray
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.common.config.score.model.ScoreResManager
import app.common.dp2px
import app.file.FileUtils
import app.ui.LoadingDialog
import app.common.optString
import app.router.UriNavigator
import app.common.screenHeight
import app.common.screenWidth
import app.common.UrlConfig
import app.common.util.Logger
import com.jalroria.app.music.score.ErrNoteBean
import com.jalroria.app.music.score.MeasureViewBean
import com.jalroria.app.music.score.MeasureViewInfo
import com.jalroria.app.music.score.NoteViewInfo
import com.jalroria.app.music.score.PracticeResultReqBean
import com.jalroria.app.music.score.R
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.ScoreDetailBean
import app.music.score.support.ScoreViewModel
import app.music.score.support.SoundPlayer
import com.jalroria.app.music.score.TrackViewBean
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import app.score.guide.AiFollowResultDialog
import app.score.guide.AiKeyboardSelectDialog
import app.score.guide.GuideDialog
import app.score.guide.MetronomeDialog
import app.score.guide.PauseDialog
import app.music.score.support.ScoreUtilsKt.getBeatDurationMs
import com.jalroria.app.music.score.helper.ScoreAiHelper
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.ScoreSymbolDownView
import com.jalroria.app.music.score.musicscore.ScoreSymbolUpView
import com.jalroria.app.music.score.musicscore.data.Coordinator
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.musicscore.data.FinalPitchData
import com.jalroria.app.music.score.musicscore.data.FinalScoreData
import app.audio.tools.AudioPermissionHelper
import app.audio.tools.DebouncedClickListener
import app.audio.tools.ScoreLayoutHelper
import lib.util.AppUtil.AppContextHolder
import com.jalroria.lib.biz.network.DefaultObserver
import com.jalroria.lib.storage.kv.StorageManager
import com.shuyu.gsyvideoplayer.GSYVideoManager

import kotlinx.android.synthetic.main.activity_ai_train.*

import java.util.ArrayList

import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Ai页面
 */
class AiPracticeActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {

    /**
     * Both ids come from the launch extras in onCreate and are sent with the detail request, the
     * parser and every result submission; a zero value makes onCreate call finishWithMessage.
     */
    private var scoreId = 0
    private var bookId = 0

    //页面类型 0 陪练 1 自弹自测
    private var mode = 0
    /**
     * Assigned in loadScoreDetail, which onCreate calls, so it is set before onResume and before
     * any click handler reports an event through it.
     */
    private lateinit var scoreViewModel: ScoreViewModel
    /**
     * initHelpers creates only one of followHelper and assessmentHelper, chosen by mode, so the
     * other stays null and every ?. call on it does nothing.
     */
    private var followHelper: ScoreFollowSingleModeHelper? = null
    private var assessmentHelper: ScoreAssessmentModeHelper? = null
    private var aiHelper: ScoreAiHelper? = null
    /**
     * Created in initViewsAndListeners and loaded with a different clip list by startFollowMode,
     * initAssessmentAudio and showGuideOnce; each playIndex number is a position in whichever list
     * was loaded last, so the same number plays different files in the two modes.
     */
    private var audioHelper: ScoreAudioHelper? = null
    /**
     * Set when the metronome dialog closes for an assessment run and cleared in startPractice;
     * while it is set both tap callbacks of MeasureTapListener return at once, so taps during the
     * first-note prompt and the countdown are ignored.
     */
    private var awaitingStart = false
    /**
     * Holds the move animator of the ready animation only so onDestroy can drop its listeners.
     */
    private var readyAnimator: ObjectAnimator? = null

    //是否中断过
    private var interrupted = false
    /**
     * Mode 1 counterpart of interrupted: onStop sets it when an assessment was running, and
     * onResume clears it, resets the start button and offers the interrupt dialog.
     */
    private var resumeAfterStop = false

    /**
     * Value of ScoreLayoutHelper.isFullScreen before initViewsAndListeners forced it to false;
     * onDestroy writes it back so the shared flag is the same after this page closes.
     */
    private var savedUiState = false

    /**
     * Counts in five metronome beats before an assessment run. At 60 bpm beatMillis is 1000 and
     * countdownMillis starts at 5000; startCountdown shows 5 and clicks once, each tick here
     * removes 1000 and shows 4, 3, 2, 1 with a click, and the fifth tick reaches 0 and calls
     * startPractice. The handler is created while the activity is built, so it uses the main
     * thread's looper and may touch views.
     */
    private val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // startCountdown posts only what 0, so any other message is ignored.
            if (msg.what != 0) return
            countdownMillis -= beatMillis
            // An exact zero is reached because countdownMillis starts at five whole beats and
            // drops by one beat per tick; the division shown on screen is therefore always a whole
            // number of beats.
            if (countdownMillis == 0L) {
                countingDown = false
                tv_countdown.visibility = View.GONE
                // Clears any tick still queued before the run starts, so a countdown cannot
                // overlap the measure clock.
                removeCallbacksAndMessages(null)
                startPractice()
            } else {
                tv_countdown.text = (countdownMillis / beatMillis).toString()
                metronomePlayer?.play()
                sendEmptyMessageDelayed(0, beatMillis)
            }
        }
    }

    /**
     * Directory the parser reported in onUnzipping; onDestroy deletes it.
     */
    private var zipPath: String? = null
    private var countingDown = false
    /**
     * beatMillis and countdownMillis are recomputed by startCountdown from the current bpm each
     * time, so the default of 5 is replaced before the handler reads it.
     */
    private var beatMillis = 0L
    private var countdownMillis = 5L

    private var scoreParser: ScoreDataParser? = null
    private var metronomePlayer: MetronomePlayer? = null
    private var pianoPlayer: SoundPlayer? = null

    /**
     * Either 8 or 4 after onScoreParsed: a score whose beat type is 8 keeps it and every other
     * value becomes 4, and the metronome and its dialog receive it.
     */
    private var beatType = 0
    private var ticksPerQuarter = 0
    private var measureCount = 0
    /**
     * bpm is the tempo chosen in the metronome dialog, initialBpm is the score's own tempo shown
     * as the dialog default and in tv_metronome, and playbackBpm times measures and notes;
     * onScoreParsed starts all three from the parsed tempo, and onBeatChanged keeps bpm and
     * playbackBpm equal.
     */
    private var bpm = 60
    private var playbackBpm = 60
    private var initialBpm = 60
    /**
     * Metronome volume as a percentage; onVolumeChanged stores the dialog value here and passes
     * volume / 100 to the player, so 86 becomes 0.86.
     */
    private var metronomeVolume = 86
    /**
     * Notes of the measure the play handler started last; their state is cleared by stopPractice,
     * clearNoteStates and onStop, and released in onDestroy.
     */
    private val activeNotes = ArrayList<FinalNoteData>()
    /**
     * Keyed by measure position, the outer index of the loop in onScoreParsed, and holding the
     * notes of every staff of that position, repeated positions included; mode 1 plays and selects
     * from these.
     */
    private val partNotes = SparseArray<List<FinalNoteData>>()
    /**
     * The same notes with repeated positions left out and keys renumbered from 0 without gaps, so
     * after a repeat a key here can differ from the partNotes key of the same measure; mode 0 and
     * the follow helper use this numbering.
     */
    private val trackNotes = SparseArray<MutableList<FinalNoteData>>()
    /**
     * Per measure position, the list of FinalMeasureData with one item per staff, in the order the
     * parser delivered them; index 0 supplies the tick span the play handler times the whole
     * position with.
     */
    private val partMeasures = SparseArray<List<FinalMeasureData>>()
    /**
     * MIDI measure data from the parse result; onScoreParsed finishes the page when it is empty,
     * and checkScoreData checks it again.
     */
    private var midiMeasures: SparseArray<MidiMeasureData>? = null
    /**
     * Staff items of the position being played, refilled by the play handler at each measure
     * start.
     */
    private val activeMeasures = ArrayList<FinalMeasureData>()
    /**
     * Measure lists keyed like trackNotes; scrolling in mode 0 looks up followStartMeasureIndex
     * here.
     */
    private val trackMeasures = SparseArray<List<FinalMeasureData>>()
    /**
     * Only read by clearErrorSymbols, which hides the error symbol of every note it holds.
     */
    private val errorNotes = ArrayList<FinalNoteData>()
    /**
     * One bean per measure position, created on its last staff so its overlay can span all staves;
     * handed to the assessment helper, and its first entry gets the pass background in both-hands
     * mode.
     */
    private val measureViews = ArrayList<MeasureViewBean>()//小节
    /**
     * Subset of measureViews for positions that are not repeats, handed to the follow helper;
     * startFollowMode reads element 0.
     */
    private val followMeasureViews = ArrayList<MeasureViewBean>()//跟弹小节

    /**
     * Display density from initViewsAndListeners, used to size the error symbols and offset their
     * y position.
     */
    private var density = 0f
    /**
     * partMeasures key the play handler will start next; it is increased right after a measure
     * starts, and stopPractice, onStop and submitPracticeResult set it back to 0.
     */
    private var currentMeasureIndex = 0
    /**
     * Resource path reported with the parse result and passed to the assessment helper.
     */
    private var midiPath = ""
    /**
     * Duration in ms of the measure started last; the next what 0 message is posted after this
     * delay and the scroll timing is derived from it.
     */
    private var measureMillis = 0L
    private var lastTickMillis = 0L
    /**
     * handMode is the hand selection; rightHandOnly and leftHandOnly mirror it for note filtering,
     * and every assignment in this class leaves at most one of the two flags true.
     */
    private var handMode = HandMode.BOTH
    private var rightHandOnly = false
    private var leftHandOnly = false
    /**
     * Set when an assessment start is pressed; while true the metronome dialog hides the controls
     * on opening and arms the run when it closes. Cleared by stopPractice, the finish press and
     * the pause dialog.
     */
    private var trackFinish = false

    /**
     * Measure clock of an assessment run on the main thread. what 0 starts the measure at
     * currentMeasureIndex and schedules the next, 1 reposts what 0 with the current measure
     * length, 3 scrolls to the measure list in obj, and 4 re-enables the start and back buttons
     * once the run is under way.
     */
    private val playHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                //小节开始
                0 -> {
                    lastTickMillis = System.currentTimeMillis()
                    // currentMeasureIndex reaches measureCount only after the last measure's full
                    // length has passed, so the run stops at the end of the piece rather than at
                    // the start of its last measure.
                    if (currentMeasureIndex == measureCount) {
                        stopPractice()
                        return
                    }
                    assessmentHelper?.highlightMeasure(currentMeasureIndex)
                    activeNotes.clear()
                    activeNotes.addAll(partNotes[currentMeasureIndex])

                    //第一小节开始计时
                    if (currentMeasureIndex == 0) {
                        // Measure 0 starts the metronome through startFirstMeasure with the first
                        // measure's notes, and the value it returns, or 0 when there is no player,
                        // becomes the assessment's start reference; from measure 1 the ordinary
                        // start is used.
                        val startMs = metronomePlayer?.startFirstMeasure(
                            partNotes[0],
                            ticksPerQuarter,
                            playbackBpm
                        ) ?: 0L
                        assessmentHelper?.beginAssessment(startMs)
                    } else if (currentMeasureIndex == 1) {
                        metronomePlayer?.start()
                    }

                    activeMeasures.clear()
                    activeMeasures.addAll(partMeasures[currentMeasureIndex])
                    // The first staff item stands for the whole position: its measureIndex widens
                    // the assessment range and its tick span, converted with ticksPerQuarter and
                    // playbackBpm, becomes measureMillis.
                    val measureData = activeMeasures[0]
                    assessmentHelper?.updateMaxEndIndex(measureData.measureIndex)
                    measureMillis = getBeatDurationMs(
                        measureData.endTime - measureData.startTime,
                        ticksPerQuarter,
                        playbackBpm
                    )
                    // Posting the next measure before starting the notes keeps the delay measured
                    // from this message rather than from after the note setup.
                    sendEmptyMessageDelayed(0, measureMillis)

                    // closeRightHand receives leftHandOnly and closeLeftHand receives
                    // rightHandOnly, so in a left-hand run the right-hand part of each note is
                    // closed and the other way round; in a both-hands run neither is closed.
                    activeNotes.forEach { note ->
                        note.closeRightHand(leftHandOnly)
                        note.closeLeftHand(rightHandOnly)
                        note.start(
                            ticksPerQuarter,
                            playbackBpm
                        )
                    }

                    // The scroll to the next measure fires before the current one ends. With
                    // measureMillis 2000 it comes after 2 * 2000 / 3 = 1333 ms when the next
                    // measure starts a new line and after 3 * 2000 / 4 = 1500 ms otherwise.
                    val nextIndex = currentMeasureIndex + 1
                    if (nextIndex < measureCount) {
                        val nextMeasures = partMeasures[nextIndex]
                        val delayMs = if (nextMeasures[0].isNewLine) {
                            val base = if (measureMillis > 0) measureMillis else 0L
                            2 * base / 3
                        } else {
                            val base = if (measureMillis > 0) measureMillis else 0L
                            3 * base / 4
                        }
                        // At 40 bpm or slower the new-line distinction is dropped and the scroll
                        // waits until 20 ms before the measure ends, for example 2980 ms of a 3000
                        // ms measure.
                        val scrollMs = if (bpm <= 40) measureMillis - 20 else delayMs
                        val scrollMsg = Message.obtain()
                        scrollMsg.what = 3
                        scrollMsg.obj = nextMeasures
                        sendMessageDelayed(scrollMsg, scrollMs)
                    }
                    // Increased after the next measure and its scroll were scheduled, so the next
                    // what 0 message reads the following position.
                    currentMeasureIndex++
                }

                //小节结束
                1 -> {
                    // Restarts the measure clock with the last measure length and refreshes
                    // lastTickMillis, as what 0 does.
                    lastTickMillis = System.currentTimeMillis()
                    sendEmptyMessageDelayed(0, measureMillis)
                }

                3 -> {
                    // obj is the staff list put there at the scroll scheduling in what 0.
                    val measureDataList = msg.obj as List<FinalMeasureData>
                    scrollToMeasure(measureDataList)
                }

                4 -> {
                    // Posted one second after startPractice, so the finish button and the back
                    // button become usable only once the run has begun.
                    ll_start.isEnabled = true
                    ll_start.alpha = 1.0f
                    img_start.setImageResource(R.drawable.ic_score_train_complete)
                    img_back.isEnabled = true
                    img_back.alpha = 1.0f
                }
            }
        }
    }

    /**
     * One detector shared by all overlays; every touch installs a new double-tap listener bound to
     * the view that got the touch before the event is passed in.
     */
    private val gestureDetector =
        GestureDetector(AppContextHolder.getAppContext(), DefaultGestureListener())
    /**
     * Persisted under ai_keyboard_is_open; passed to the follow helper at setup and to the piano
     * whenever the settings dialog returns.
     */
    private var keyboardOpen = false
    /**
     * Tutorial video path for the current mode, taken from the entry whose type equals mode and
     * otherwise from the general tutorial URL; empty disables the tutorial button.
     */
    private var tutorialUrl: String? = null
    /**
     * True when the video was opened automatically after a mode intro; closing or finishing it
     * then animates the player away and, in mode 0, continues with the next intro clip.
     */
    private var tutorialFromGuide = false

    /**
     * Ends an assessment run when the clock passes the last measure: stops assessment, keyboard
     * playback, the measure clock and the metronome, and resets the position so the next run
     * starts from measure 0. The start label is not touched here.
     */
    private fun stopPractice() {
        trackFinish = false
        assessmentHelper?.stopAssessment()
        piano.stop()
        playHandler.removeCallbacksAndMessages(null)
        metronomePlayer?.release()
        currentMeasureIndex = 0
        activeNotes.forEach {
            it.clear()
        }
    }

    private fun scrollToMeasure(measureDataList: List<FinalMeasureData>) {
        var mTargetView: View? = null
        // When several staves of a measure have views the last one found is used; a list with no
        // views leaves the scroll position as it is.
        measureDataList.forEach {
            if (it.view != null) {
                mTargetView = it.view
            }
        }
        // Scrolls so the last measure view found sits one eighth of the shorter screen side below
        // the top. On a 1080×2340 screen with the view at screen y 700 the scroll grows by 700 − 135 = 565.
        if (mTargetView != null) {
            val location = IntArray(2)
            mTargetView!!.getLocationOnScreen(location)
            val mTargetY = location[1]
            val width0 = screenWidth(this@AiPracticeActivity)
            val height0 = screenHeight(this@AiPracticeActivity)
            Logger.d("height0-----------", height0.toString())
            val centerY = (if (height0 <= width0) height0 else width0) / 8
            val targetScrollY = if (mTargetY < centerY || mTargetY > centerY) {
                nsv_container.scrollY + mTargetY - centerY
            } else {
                nsv_container.scrollY
            }
            nsv_container.smoothScrollTo(0, targetScrollY, 300)
        }
    }

    /**
     * Built on each touch with the touched view and its measure position. The scroll container
     * passes position 0 and fails the FrameLayout check, so on it only the single tap has an
     * effect, while measure overlays can also choose the start point for following.
     */
    private inner class MeasureTapListener(private val mTouchView: View, private val measureIndex: Int) :
        GestureDetector.OnDoubleTapListener {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Taps are ignored between the metronome dialog closing and the countdown ending.
            if (awaitingStart) {
                return false
            }
            // Also ignored while the follow intro or a follow run is active, so the start point
            // cannot move under a running session.
            if (followPlaying) {
                return false
            }
            // Only measure overlays pass: layoutMeasureView creates them as FrameLayouts, while
            // the scroll container is a NestedScrollView.
            if (mTouchView !is NestedScrollView && mTouchView is FrameLayout) {
                //兼容自弹自测按钮透传在跟弹模式失效
                if (mode == 1) {
                    return false
                }
                //双击的小节和当前跟弹的小节一致
                if (measureIndex == followStartMeasureIndex) {
                    return false
                }
                //正在跟弹
                if (followHelper?.getStatusValue() == ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                    return false
                }
                // Picks the tapped position's notes for the selected hand, staffFlag 2 for left
                // and 1 for right, in time order, so the start point is the first note that hand
                // actually plays.
                val noteDataList = partNotes[measureIndex]
                val finalNoteDataList = if (leftHandOnly) {
                    noteDataList.filter {
                        it.staffFlag == 2
                    }.sortedBy { it.startTime }
                } else {
                    if (rightHandOnly) {
                        noteDataList.filter {
                            it.staffFlag == 1
                        }.sortedBy { it.startTime }

                    } else {
                        noteDataList.sortedBy { it.startTime }
                    }
                }

                //增加内容为空，或者第一个是休止符 不开启起点
                if (finalNoteDataList.isEmpty() || (finalNoteDataList.size == 1 && finalNoteDataList[0].isRest)) {
                    return false
                }
                followHelper?.clearMeasureHighlight()
                // The tapped position is replaced by the measureIndex of the earliest remaining
                // note, which then keys selectMeasureNotes and the follow helper.
                followStartMeasureIndex = measureIndex
                val measureIndex1 = finalNoteDataList[0].measureIndex
                if (followStartMeasureIndex != measureIndex1) {
                    followStartMeasureIndex = measureIndex1
                }
                selectMeasureNotes(followStartMeasureIndex)
                followHelper?.highlightMeasure(followStartMeasureIndex)
                // Runs the start button's listener; with the 开始 label and a non-zero index it
                // starts following from this measure without searching for the first note measure.
                ll_start.callOnClick()
                scoreViewModel.reportEvent(
                    "ai_detail_measure_double_clicked",
                    scoreId = scoreId,
                    measureIndex = measureIndex
                )

            }

            // Every path returns false, including the branch that starts following.
            return false
        }

        /**
         * Toggles the floating controls: when the hand-mode button is shown the controls are
         * hidden and isHide 1 is reported, and when it is hidden they are shown again with isHide
         * 0.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (awaitingStart) {
                return false
            }
            val singleTouch = ll_hand_mode.visibility != View.VISIBLE
            setControlsVisible(singleTouch)
            scoreViewModel.reportEvent(
                "ai_detail_hide_btns",
                scoreId = scoreId,
                mode = mode,
                isHide = if (singleTouch) 0 else 1
            )
            return false
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return false
        }
    }

    /**
     * Stays true until checkStaffAvailability finds notes for only one staff flag; when false,
     * applyKeyboardState disables both single-hand options.
     */
    private var hasBothStaffs = true
    /**
     * One bean per staff of every measure position in creation order, so entries 0 and 1 are the
     * two staves of the first position when it has two; refreshTrackBackgrounds and
     * selectMeasureNotes rely on that order.
     */
    private val trackViews = ArrayList<TrackViewBean>()
    /**
     * Subset of trackViews for positions that are not repeats, handed to the follow helper.
     */
    private val measureTrackViews = ArrayList<TrackViewBean>()
    /**
     * trackNotes key where following starts or is currently shown; set by a double tap,
     * findFirstNoteMeasure and onMeasureChanged, and put back to 0 when following stops.
     */
    private var followStartMeasureIndex = 0

    /**
     * One absolute layout per score page, indexed by a measure's pageIndex; a measure whose page
     * index is outside this list still gets its data recorded but no overlay views.
     */
    internal val pageLayouts = ArrayList<AbsoluteLayout>()
    /**
     * Both staff flags must occur somewhere in trackNotes: a score whose notes all have staffFlag
     * 1 sets hasBothStaffs false and locks the hand choice.
     */
    private fun checkStaffAvailability() {
        val found1 = (0 until trackNotes.size()).any { index ->
            trackNotes[index].any { note -> note.staffFlag == 1 }
        }
        val found2 = (0 until trackNotes.size()).any { index ->
            trackNotes[index].any { note -> note.staffFlag == 2 }
        }
        hasBothStaffs = found1 && found2
        applyKeyboardState(hasBothStaffs)
    }

    /**
     * Finds the first trackNotes key with a note for the chosen hand. If right hand is chosen and
     * keys 0 and 1 hold only left-hand notes while key 2 has a right-hand note, following starts
     * at 2; if no key has one, the page falls back to both hands and the start index is left
     * unchanged.
     */
    private fun findFirstNoteMeasure() {
        var index = -1
        for (i in 0 until trackNotes.size()) {
            val noteList = trackNotes[i]
            val notes = if (rightHandOnly) {
                noteList.filter { notesData ->
                    notesData.staffFlag == 1
                }.sortedBy { it.startTime }
            } else if (leftHandOnly) {
                noteList.filter { notesData ->
                    notesData.staffFlag == 2
                }.sortedBy { it.startTime }
            } else {
                noteList.sortedBy { it.startTime }
            }
            if (notes.isNotEmpty()) {
                index = i
                break
            }
        }
        if (index != -1) {
            followStartMeasureIndex = index
        } else {
            handMode = HandMode.BOTH
            leftHandOnly = false
            rightHandOnly = false
        }
    }

    /**
     * Parser callback that turns the score into views and lookup tables: it checks the result,
     * scales coordinates, creates staff backgrounds, measure overlays and per-note symbols on the
     * page layouts, fills the part and track arrays, configures the keyboard and tempo, and
     * finally creates the mode helpers and the audio thread.
     */
    override fun onScoreParsed(finalScoreData: FinalScoreData?, resPath: String) {
        midiPath = resPath

        // Both the score result and its MIDI part are needed; either missing ends the page before
        // any view is created.
        if (finalScoreData == null) {
            finishWithMessage("曲谱资源解析失败")
            return
        }
        val midiParseData = finalScoreData.midiParseData
        if (midiParseData == null) {
            finishWithMessage("曲谱资源解析失败")
            return
        }
        val rootView = findViewById<View>(android.R.id.content)
        val mDisPlayWidth = rootView.width
        Logger.d("root width", mDisPlayWidth.toString())
        screenWidth(this)
        val heightReal = screenHeight(this) - dp2px(this, 60f)
        // Ratio of the content width to the screen height minus 60 dp. With a root 2340 px wide, a
        // screen height of 1080 and density 3, this is 2340 / (1080 − 180) = 2.6.
        val scale = mDisPlayWidth.toFloat() / heightReal
        ticksPerQuarter = finalScoreData.ticksPerQuarter
        //总共几个声部
        val partDataList = finalScoreData.measurePartDataList
        // Each entry of measurePartDataList is one measure position, so the number of entries is
        // the number of measures the play handler walks through.
        measureCount = partDataList.size
        //一个声部里面有多少小节数据
        var trackIndex = 0
        var isRepeat = false
        // The outer index is the measure position and the inner index j walks its staff items; j +
        // 1 becomes the staff number stored in each TrackViewBean, which clearErrorSymbols and
        // refreshTrackBackgrounds compare with 1 and 2.
        for (partIndex in 0 until measureCount) {
            val measureDataList = partDataList[partIndex].measureDataList
            val measureSize = measureDataList.size

            val mList = ArrayList<FinalMeasureData>()
            val mNoteList = ArrayList<FinalNoteData>()
            val mTrackNoteList = ArrayList<FinalNoteData>()
            for (j in 0 until measureSize) {
                val measureData = measureDataList[j]
                //按照设备宽度缩放的谱面坐标
                val pageCoordinator = measureData.coordinator
                // The scaled copy is kept only as landCoordinator; every view below is positioned
                // with the unscaled page coordinates.
                val portraitCoordinator = Coordinator(
                    pageCoordinator.startx * scale, pageCoordinator.starty * scale,
                    pageCoordinator.endx * scale, pageCoordinator.endy * scale
                )
                measureData.landCoordinator = portraitCoordinator
                val pageIndex = measureData.pageIndex
                // Overwritten for each staff, so after the inner loop it holds the last staff's
                // value, which decides whether the whole position is added to the track arrays.
                isRepeat = measureData.isRepeat
                //小节view绘制
                if (pageIndex in pageLayouts.indices) {
                    layoutTrackView(
                        FrameLayout(this),
                        pageCoordinator,
                        pageLayouts[pageIndex],
                        j,
                        partIndex,
                        isRepeat
                    )
                }
                //最后一个小节绘制 方便选择小节点击
                if (pageIndex in pageLayouts.indices && j == measureSize - 1) {
                    // Only the last staff creates the measure overlay, so its layout can reach
                    // upward across the staves above it.
                    val bean = MeasureViewBean(FrameLayout(this)).apply {
                        beats = measureData.beats
                    }
                    measureViews.add(bean)
                    if (!isRepeat) {
                        followMeasureViews.add(bean)
                    }
                    layoutMeasureView(
                        bean, pageCoordinator,
                        measureData, pageLayouts[pageIndex],
                        partIndex,
                        if (measureSize > 1) measureDataList[1].staffHeight else 0f,
                        partIndex == 0, measureSize, isRepeat
                    )
                }
                mList.add(measureData)
                measureData.noteDataList.forEach {
                    val pageViewInfo = it.coordinator
                    // Notes without a positive x coordinate are skipped entirely: they get no
                    // views and do not enter partNotes or trackNotes.
                    if (pageViewInfo.startx <= 0) {
                        return@forEach
                    }
                    val startX = pageViewInfo.startx
                    val startY = pageViewInfo.starty
                    val endX = pageViewInfo.endx
                    val endY = pageViewInfo.endy
                    // Every listed note is flagged isAi before its views are built.
                    it.isAi = true
                    // Marker width is 12 dp. At density 3 it is 36 px wide and 144 px tall, and at
                    // 2.75 it is 33 px. A durationName of 1 widens it by half, for example 36 to 54.
                    var err_width = (density * 12).toInt()
                    val err_height = err_width * 4

                    val finalStartX = startX.roundToInt()
                    val finalStartY = startY.roundToInt()

                    if (pageIndex in pageLayouts.indices) {

                        val pageLayout = pageLayouts[pageIndex]

                        // Turning off clipping on the page and the note frame lets the 15 dp error
                        // icon draw past the frame's bounds.
                        pageLayout.clipChildren = false
                        val frameLayout = FrameLayout(this)
                        frameLayout.clipChildren = false
                        // The error icon is added hidden and shown later by the code that grades
                        // notes; the frame holding it becomes the note's view.
                        val noteErrorView = ImageView(this)
                        val layoutParams =
                            FrameLayout.LayoutParams(dp2px(this, 15f), dp2px(this, 15f))
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                        noteErrorView.layoutParams = layoutParams
                        //纠错符号
                        noteErrorView.visibility = View.GONE
                        noteErrorView.setImageResource(R.drawable.ic_score_ai_follow_note_zan)
                        frameLayout.addView(noteErrorView)
                        pageLayout.addView(frameLayout)
                        it.view = frameLayout


                        if (it.durationName == 1) {
                            err_width = (err_width * 1.5).roundToInt()
                        }

                        // The symbol's top is moved above the note head: with stem 1 and density 3
                        // it sits 57 − 6 = 51 px above startY, otherwise 12 px above.
                        val finalEndY = if (it.stem == 1) {
                            //上划线缩短一点
                            finalStartY - dp2px(this, 19f) + (2 * density).roundToInt()
                        } else {
                            finalStartY - (4 * density).roundToInt()
                        }
                        // A note that already has a symbol view keeps it, so only the first pass
                        // creates one per note; the position info below is still refreshed.
                        if (it.verSymbolView == null) {
                            val verSymbolView = if (it.stem == 1) {
                                ScoreSymbolUpView(this)
                            } else {
                                ScoreSymbolDownView(this)
                            }
                            val layoutParams2 = AbsoluteLayout.LayoutParams(
                                err_width, AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                                finalStartX, finalEndY
                            )
                            verSymbolView.updateParamsForAi(it.durationName)
                            verSymbolView.setLineHeight(dp2px(this, 18f))
                            verSymbolView.layoutParams = layoutParams2
                            it.verSymbolView = verSymbolView
                            pageLayout.addView(verSymbolView)
                            it.noteErrorSymbolVisible = View.GONE
                        }

                        // Stores the symbol's width, height and position on the note for the code
                        // that shows or moves its symbol.
                        val noteViewInfo =
                            NoteViewInfo(err_width, err_height, finalStartX, finalEndY)
                        it.verSymbolViewInfo = noteViewInfo
                    }
                    mNoteList.add(it)
                    if (!isRepeat) {
                        mTrackNoteList.add(it)
                    }
                }
            }
            // partMeasures and partNotes get every position; the track arrays only get
            // non-repeated ones, under the next free trackIndex.
            partMeasures.put(partIndex, mList)
            partNotes.put(partIndex, mNoteList)
            if (!isRepeat) {
                trackNotes.put(trackIndex, mTrackNoteList)
                trackMeasures.put(trackIndex, mList)
                trackIndex++
            }
        }
        val midiMeasureDataSparseArray = midiParseData.midiMeasureDataSparseArray
        // A MIDI result without measures cannot be played or graded, so the page is closed.
        if (midiMeasureDataSparseArray.size() == 0) {
            finishWithMessage("曲谱资源解析失败")
            return
        }
        midiMeasures = midiMeasureDataSparseArray
        // The keyboard gets the MIDI measures and the tick resolution so it can play them at the
        // chosen tempo.
        piano.setMeasureData(midiParseData.midiMeasureDataSparseArray)
        piano.setTicks(ticksPerQuarter)
        //根据服务端返回bpm设置 初始值
        val bpmCalculated =
            if (midiParseData.paiPerMinute <= 0) 60 else midiParseData.paiPerMinute
        // A missing or non-positive tempo from the parser falls back to 60; the same value seeds
        // the current, initial and playback tempo and the tempo label.
        bpm = bpmCalculated
        initialBpm = bpmCalculated
        tv_metronome.text = initialBpm.toString()
        playbackBpm = bpm

        // For example 6/8 keeps 8, while 3/4 and 2/2 both give 4.
        beatType = if (finalScoreData.beatType == 8) {
            8
        } else {
            4
        }
        //总拍数
        val totalBeats = finalScoreData.beats
        // Runs after all arrays are filled; checkStaffAvailability then updates the hand labels or
        // locks the single-hand options.
        checkScoreData()
        checkStaffAvailability()

        metronomePlayer?.measureSize(measureCount)
        metronomePlayer?.setBeatType(beatType)

        // Helpers are created only after the data they receive exists; the audio thread starts
        // afterwards, so uiHandler is null until that thread has run far enough.
        initHelpers()
        startPianoThread()
    }

    //解析失败
    override fun onParseFailed(error: String) {
        finishWithMessage("曲谱资源解析失败")
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun fitsStatusBar(): Boolean {
        return false
    }

    /**
     * Audio thread that owns uiHandler: it raises its priority, prepares its own looper, installs
     * the handler and loops until quitSafely is called from the back button or onDestroy.
     */
    private inner class PianoStartThread : Thread() {
        override fun run() {
            super.run()
            // Urgent audio priority is set on this thread before its looper starts, so every
            // message it handles runs at that priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            Looper.prepare()
            // Written from this thread and read on the main thread, where every use goes through
            // ?. or a null check.
            uiHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val noteOn = msg.what == 0
                    // Messages that arrive while the activity is finishing are dropped before they
                    // reach the AI helper.
                    if (isFinishing) {
                        return
                    }
                    // Senders post the current mode as what, so mode 0 calls gmPianoStart(3, 30)
                    // and mode 1 calls gmPianoStart(2, 30).
                    aiHelper?.gmPianoStart(if (noteOn) 3 else 2, 30)
                }
            }
            Looper.loop()
        }
    }

    /**
     * Null until PianoStartThread runs and again after its looper is quit; messages sent while it
     * is null are lost.
     */
    private var uiHandler: Handler? = null
    private fun initHelpers() {
        // The AI helper is created once and shared by whichever mode helper is built below, which
        // is why the !! calls after it cannot fail.
        if (aiHelper == null) {
            aiHelper = ScoreAiHelper()
            aiHelper?.init(this)
        }
        when (mode) {
            0 -> {
                //初始化跟弹控制器
                followHelper = ScoreFollowSingleModeHelper()
                followHelper?.bindAiHelper(aiHelper!!, this@AiPracticeActivity)
                followHelper?.init(
                    trackNotes,
                    followMeasureViews,
                    measureTrackViews,
                    handMode,
                    piano,
                    keyboardOpen
                )
                followHelper?.setCallback(object : ScoreFollowSingleModeHelper.ScoreFollowCallback {
                    // The follow helper reports the trackNotes key it moved to; the page stores it
                    // as the start point and scrolls to that measure.
                    override fun onMeasureChanged(finalMeasureIndex: Int) {
                        this@AiPracticeActivity.followStartMeasureIndex = finalMeasureIndex
                        val measureDataList = trackMeasures[followStartMeasureIndex]
                        scrollToMeasure(measureDataList)
                    }

                    // Marks the key the player should press: it finds the key view for the note's
                    // pitch and staff, plays clip 6, score_ai_follow_right_note.mp3, and adds a 20
                    // dp marker above the key, remembering it on the note as its follow tip.
                    override fun onNoteErrorReached(currentNoteData: FinalNoteData) {
                        val pitchData: FinalPitchData? = currentNoteData.pitchData
                        pitchData?.let {
                            // The score's octave number is lowered by one before the lookup; when
                            // no key view is found the callback returns without playing or marking
                            // anything.
                            val keyRightView = piano?.getKeyView(
                                pitchData.octave - 1,
                                pitchData.step,
                                currentNoteData.staffFlag,
                                true
                            ) ?: return
                            audioHelper?.playIndex(6)
                            val rightImg = ImageView(this@AiPracticeActivity)
                            rightImg.setImageResource(R.drawable.ic_score_ai_right_key)
                            val layoutParams = FrameLayout.LayoutParams(
                                dp2px(this@AiPracticeActivity, 20f),
                                dp2px(this@AiPracticeActivity, 20f)
                            )
                            // Centres the marker on the key: a key with right 300 and width 40 has
                            // its centre at 280, and at density 3 the marker's left edge goes to
                            // 280 − 30 = 250.
                            layoutParams.leftMargin =
                                keyRightView.right - keyRightView.width / 2 - dp2px(this@AiPracticeActivity, 10f)
                            rightImg.layoutParams = layoutParams
                            fl_piano_key_right.addView(rightImg)
                            currentNoteData.followTipsView = rightImg
                        }
                    }

                    override fun onHintCleared() {
                        audioHelper?.stopIfPlaying()
                    }

                    // End of a follow session: buttons return to idle, the start point goes back
                    // to 0, the result dialog opens, the result is submitted, and clip 5,
                    // score_ai_taibangle.mp3, plays when end is true, otherwise clip 4,
                    // score_ai_duolianxi.mp3; the key markers are removed.
                    override fun onStopped(finalMeasureIndex: Int, end: Boolean) {
                        followPlaying = false
                        setControlsEnabled(true)
                        tv_start.text = "开始"
                        img_start.setImageResource(R.drawable.ic_score_train_start)
                        followStartMeasureIndex = 0
                        showDifficultyDialog(finalMeasureIndex)
                        // Second argument 0 is sent with every follow-mode result;
                        // finalMeasureIndex is both shown in the result dialog and submitted here.
                        val reqBean = PracticeResultReqBean(
                            scoreId,
                            0,
                            finalMeasureIndex,
                            bookId = bookId
                        )
                        submitPracticeResult(reqBean)
                        audioHelper?.playIndex(if (end) 5 else 4)
                        fl_piano_key_right.removeAllViews()
                    }

                    override fun onAction(type: Int, sourceData: Any?) {

                    }

                })
                startFollowMode()
            }
            1 -> {
                // Assessment mode opens both hands on the keyboard and switches it to AI practice
                // before the helper gets its note data and the current tempo.
                piano.closeRightHand(false)
                piano.closeLeftHand(false)
                piano.setAiPractice(true)
                assessmentHelper = ScoreAssessmentModeHelper()
                assessmentHelper?.init(aiHelper!!, this@AiPracticeActivity, scoreId)
                assessmentHelper?.setupNoteData(
                    partNotes,
                    measureViews,
                    trackViews,
                    handMode,
                    ticksPerQuarter,
                    bpm,
                    midiPath,
                    bookId
                )
                assessmentHelper?.setAssessmentListener(object : ScoreAssessmentModeHelper.AssessmentListener {
                    override fun onAction(action: Int, value: Any?, pass: Boolean?) {
                        audioHelper?.stopIfPlaying()
                        // Maps result-dialog actions to event ids: 0 also opens the one-time
                        // guide, 2 restarts through the start button, and any other action reports
                        // an empty id.
                        val event = when (action) {
                            0 -> {
                                showGuideOnce("ai_practice_guide")
                                "ai_detail_result_dialog_wrongs"
                            }
                            1 -> {
                                "ai_detail_result_dialog_close"
                            }
                            2 -> {
                                ll_start.callOnClick()
                                "ai_detail_result_dialog_again"
                            }
                            else -> ""
                        }
                        scoreViewModel.reportEvent(event, scoreId = scoreId, mode = mode)
                    }

                    // Status 4 or higher plays clip 2, score_ai_taibangle.mp3; lower values, such
                    // as 3, play clip 1, score_ai_duolianxi.mp3, from the assessment clip list.
                    override fun onStatus(status: Int) {
                        //小于4星
                        audioHelper?.playIndex(if (status >= 4) 2 else 1)
                    }

                    override fun onResult(practiceResultReqBean: PracticeResultReqBean) {
                        practiceResultReqBean?.let { submitPracticeResult(it) }
                    }

                    override fun onErrorNotes(errNoteBeanList: ArrayList<ErrNoteBean>) {

                    }

                })
                // With true the controls stay locked until the mode intro, clip 3, has finished
                // playing.
                initAssessmentAudio(true)
            }
        }
    }

    /**
     * 初始化自弹自测语音，playModeIntro为true时锁定按钮并播放模式介绍
     */
    private fun initAssessmentAudio(playModeIntro: Boolean) {
        // Releasing before init swaps out whatever list was loaded before, such as the guide
        // clips, so the indices below refer to this list.
        audioHelper?.release()
        audioHelper?.init(
            arrayListOf(
                "voice_first_note.mp3",
                "score_ai_duolianxi.mp3",
                "score_ai_taibangle.mp3",
                "score_ai_assessment_mode.mp3"
            )
        ) { _, index ->
            when (index) {
                // After the mode intro the controls unlock, and the tutorial video opens
                // automatically only the first time, tracked by the
                // ai_tutorial_video_guide_assessment flag.
                3 -> {
                    //自弹自测
                    setControlsEnabled(true)
                    if (tutorialUrl.isNullOrEmpty()) {
                        return@init
                    }

                    if (!StorageManager.getInstance().get("ai_tutorial_video_guide_assessment", false)) {
                        StorageManager.getInstance()
                            .put("ai_tutorial_video_guide_assessment", true)
                        playTutorialVideo(true, tutorialUrl)
                    }
                }

                // After the first-note prompt the AI helper goes live and the beat countdown
                // starts; any countdown still pending is cancelled first so ticks from two
                // countdowns never interleave.
                0 -> {
                    //自测开始 按钮切换
                    aiHelper?.startLive()
                    cancelCountdown()
                    startCountdown()
                    tv_start.text = "我弹完了"
                    img_start.setImageResource(R.drawable.ic_score_train_complete)
                    applyKeyboardState(false)
                }
            }
        }
        if (playModeIntro) {
            setControlsEnabled(false)
            audioHelper?.playIndex(3)
        }
    }

    /**
     * Reads the saved preferences, prepares the window and controls, and attaches every click and
     * touch listener. It also creates the metronome, audio helper and sound player; onCreate runs
     * it before loadScoreDetail, so they exist when the parse callbacks use them.
     */
    private fun initViewsAndListeners() {
        keyboardOpen = StorageManager.getInstance()
            .get("ai_keyboard_is_open", false)
        // A tutorial whose type equals the current mode wins; otherwise the general tutorial URL
        // is used, which may also be empty.
        tutorialUrl = ScoreResManager.instance.aiTutorialVideos?.firstOrNull {
            mode == it.type
        }?.url
        if (tutorialUrl.isNullOrEmpty()) {
            tutorialUrl = ScoreResManager.instance.aiTutorialVideoUrl
        }
        savedUiState = ScoreLayoutHelper.isFullScreen
        ScoreLayoutHelper.isFullScreen = false
        val metrics = resources.displayMetrics
        density = metrics.density // 屏幕密度
        // Keeps the screen on for the life of the page; onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setControlsVisible(true)
        updateMetronomeVisibility()
        updateHandModeLabel(keyboardOpen)
        //返回
        img_back.setOnClickListener {
            // In mode 0 a running follow session is paused and the pause dialog shown instead of
            // leaving; in mode 1 a running assessment is reset, the countdown and audio thread are
            // stopped and the page finishes.
            if (mode == 0) {
                //处理点击返回弹窗逻辑
                if (followHelper?.getStatusValue() == ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                    followHelper?.pause()
                    showPauseDialog(PauseMode.MANUAL)
                } else {
                    finish()
                }

            } else if (mode == 1) {
                val assessmentRunning =
                    assessmentHelper?.state == ScoreAssessmentModeHelper.AssessmentState.ASSESSING
                if (assessmentRunning) {
                    assessmentHelper?.resetAssessment(true)
                }
                countdownHandler.removeCallbacksAndMessages(null)
                uiHandler?.removeCallbacksAndMessages(null)
                uiHandler?.looper?.quitSafely()
                uiHandler = null
                finish()
            }
            // The event is reported after finish has been requested, since finish does not end
            // this handler.
            scoreViewModel.reportEvent("ai_detail_back_clicked", scoreId = scoreId, mode = mode)
        }


        //节拍器
        ll_metronome.setOnClickListener {
            showMetronomeDialog()
            scoreViewModel.reportEvent("ai_detail_metronome_clicked", scoreId = scoreId)
        }

        //点击手部模式
        ll_hand_mode.setOnClickListener {
            // Opens the hand panel; the arrow is selected when the both-hands option is visible.
            updateHandModeArrow()
            scoreViewModel.reportEvent(
                eventId = "ai_detail_practice_mode_clicked",
                scoreId = scoreId,
                mode = mode
            )
        }

        //隐藏左右手面板
        rl_hand_mode.setOnClickListener {
            rl_hand_mode.visibility = View.GONE
        }

        //选择左手
        rl_left_hand.setOnClickListener {
            // Each hand option closes the panel and ignores a repeat of the current choice;
            // otherwise it sets handMode, updates labels, check marks and staff tints, then the
            // note-filter flags, and reports type 2 for left, 0 for both and 1 for right.
            rl_hand_mode.visibility = View.GONE
            if (handMode == HandMode.LEFT) {
                return@setOnClickListener
            }
            handMode = HandMode.LEFT
            applyKeyboardState(true)
            img_left_select.visibility = View.VISIBLE
            img_both_select.visibility = View.GONE
            img_right_select.visibility = View.GONE
            refreshTrackBackgrounds()
            //错音左右手判断
            leftHandOnly = true
            rightHandOnly = false
            scoreViewModel.reportEvent(
                "ai_detail_hand_mode_selected",
                scoreId = scoreId,
                type = 2
            )
        }

        //选择双手
        rl_both_hand.setOnClickListener {
            rl_hand_mode.visibility = View.GONE
            if (handMode == HandMode.BOTH) {
                return@setOnClickListener
            }
            handMode = HandMode.BOTH
            applyKeyboardState(true)
            img_left_select.visibility = View.GONE
            img_both_select.visibility = View.VISIBLE
            img_right_select.visibility = View.GONE
            refreshTrackBackgrounds()
            //错音左右手判断
            leftHandOnly = false
            rightHandOnly = false
            scoreViewModel.reportEvent(
                "ai_detail_hand_mode_selected",
                scoreId = scoreId,
                type = 0
            )
        }

        //选择右手
        rl_right_hand.setOnClickListener {
            rl_hand_mode.visibility = View.GONE
            if (handMode == HandMode.RIGHT) {
                return@setOnClickListener
            }
            handMode = HandMode.RIGHT
            applyKeyboardState(true)
            img_left_select.visibility = View.GONE
            img_both_select.visibility = View.GONE
            img_right_select.visibility = View.VISIBLE
            refreshTrackBackgrounds()
            //错音左右手判断
            leftHandOnly = false
            rightHandOnly = true
            scoreViewModel.reportEvent(
                "ai_detail_hand_mode_selected",
                scoreId = scoreId,
                type = 1
            )
        }

        //定位
        ll_location.setOnClickListener {
            // Mode 0 scrolls to the follow start point in track numbering; mode 1 uses
            // currentMeasureIndex, which during a run already points to the measure after the one
            // playing.
            val targetMeasures = if (mode == 0) {
                trackMeasures[followStartMeasureIndex]
            } else {
                partMeasures[currentMeasureIndex]
            }
            scrollToMeasure(targetMeasures)
            scoreViewModel.reportEvent(
                "ai_detail_locate_clicked",
                scoreId = scoreId,
                mode = mode
            )
        }

        //帮助
        ll_help.setOnClickListener {
            showHelpPanel()
        }

        //关闭帮助
        rl_help.setOnClickListener {
            rl_help.visibility = View.GONE
        }

        // The tutorial entry in the help panel is dimmed and disabled when no tutorial URL was
        // found.
        if (tutorialUrl.isNullOrEmpty()) {
            tv_ai_tutorial.isEnabled = false
            tv_ai_tutorial.alpha = 0.5f
        } else {
            tv_ai_tutorial.isEnabled = true
            tv_ai_tutorial.alpha = 1f
        }

        //帮助 ai乐谱使用教学
        tv_ai_tutorial.setOnClickListener {
            rl_help.visibility = View.GONE
            playTutorialVideo(false, tutorialUrl)
        }

        //帮助 ai乐谱使用教学隐藏
        img_tutorial_close.setOnClickListener {
            // Closing the player releases it; when it was opened after a mode intro it animates
            // away and, in mode 0, plays clip 1, voice_follow_default.mp3, so the intro sequence
            // continues.
            tutorial_player.release()
            if (tutorialFromGuide) {
                hideTutorialVideo()
                if (mode == 0) {
                    audioHelper?.playIndex(1)
                }
            } else {
                rl_tutorial_video.visibility = View.GONE
            }
        }

        // An empty listener makes the video overlay consume taps so they do not reach the views
        // behind it.
        rl_tutorial_video.setOnClickListener { }

        //帮助 设置
        tv_ai_settings.setOnClickListener {
            rl_help.visibility = View.GONE
            showSettingsDialog()
        }

        //帮助  反馈
        tv_ai_feedback.setOnClickListener {
            rl_help.visibility = View.GONE
            //跳转h5页面
            UriNavigator.openWebUrl(this@AiPracticeActivity, UrlConfig.getFeedbackUrl())
        }

        //点击开始弹奏
        ll_start.setOnClickListener(object : DebouncedClickListener() {
            // The start button is a small state machine keyed on its label, run only after
            // record-audio permission is granted: 开始 starts a session, 暂停练习 pauses following, and
            // 我弹完了 ends an assessment run.
            override fun onDebouncedClick(view: View) {
                AudioPermissionHelper.requestRecordAudio(this@AiPracticeActivity,
                    object : AudioPermissionHelper.PermissionGrantListener {
                        override fun onGranted() {
                            val content = tv_start.text.toString()
                            if (content == "开始") {
                                if (mode == 0) {
                                    // Follow start: clip 0 prompts the first note, the session
                                    // clock starts, controls lock, and the first notes of the
                                    // start measure are selected; a start index of 0 first
                                    // searches for the first measure with notes for the chosen
                                    // hand.
                                    audioHelper?.playIndex(0)
                                    followHelper?.startElapsedTimer()
                                    followPlaying = true
                                    setControlsEnabled(false)
                                    tv_start.text = "暂停练习"
                                    img_start.setImageResource(R.drawable.ic_score_ai_follow_pause)
                                    if (followStartMeasureIndex == 0) {
                                        findFirstNoteMeasure()
                                    }
                                    selectMeasureNotes(followStartMeasureIndex)
                                    setControlsVisible(false)
                                } else if (mode == 1) {
                                    // Assessment does not start here: the label changes, the
                                    // counters reset and the metronome dialog opens, whose
                                    // dismissal with trackFinish set prompts the player and leads
                                    // to the countdown.
                                    tv_start.text = "我弹完了"
                                    img_start.setImageResource(R.drawable.ic_score_train_complete)
                                    assessmentHelper?.resetCounters()
                                    trackFinish = true
                                    showMetronomeDialog()
                                }
                                scoreViewModel.reportEvent(
                                    "ai_detail_start_clicked",
                                    scoreId = scoreId,
                                    mode = mode
                                )
                            } else if (content == "暂停练习") {
                                // Pauses following and offers the pause dialog, whose result
                                // resumes or restarts the session.
                                followHelper?.pause()
                                showPauseDialog(PauseMode.MANUAL)
                                tv_start.text = "开始"
                                img_start.setImageResource(R.drawable.ic_score_train_start)
                                scoreViewModel.reportEvent(
                                    "ai_detail_end_clicked",
                                    scoreId = scoreId,
                                    mode = mode
                                )
                            } else if (content == "我弹完了") {
                                // Ends an assessment run early: note states, the measure clock,
                                // the metronome, keyboard playback and the assessment are stopped,
                                // and the buttons return to idle.
                                trackFinish = false
                                clearNoteStates()
                                playHandler.removeCallbacksAndMessages(null)
                                metronomePlayer?.release()
                                piano.stop()
                                assessmentHelper?.stopAssessment()
                                setControlsEnabled(true)
                                tv_start.text = "开始"
                                img_start.setImageResource(R.drawable.ic_score_train_start)
                                scoreViewModel.reportEvent(
                                    "ai_detail_end_clicked",
                                    scoreId = scoreId,
                                    mode = mode
                                )
                            }
                        }
                    })
            }
        })

        // The scroll container forwards every touch to the shared detector with position 0 and
        // returns the detector's result, so a single tap anywhere on the score toggles the
        // controls.
        nsv_container.setOnTouchListener { v, event ->
            //接收手势
            gestureDetector.setOnDoubleTapListener(
                MeasureTapListener(
                    v,
                    0
                )
            )
            gestureDetector.onTouchEvent(event)
        }

        // The keyboard is set to 56 dp high with narrow black keys and its middle C labelled
        // before the sound player is attached.
        val layoutParams = piano.layoutParams
        layoutParams.height = dp2px(this, 56f)
        piano.layoutParams = layoutParams
        piano.changeBlackKeyWidth(true)
        piano.setMidC("C")
        metronomePlayer = MetronomePlayer()
        audioHelper = ScoreAudioHelper()
        initPianoPlayer()
    }

    /**
     * Ends the page when no measure positions, no notes or no MIDI measures were parsed.
     */
    private fun checkScoreData() {
        if (partMeasures.size() == 0 || partNotes.size() == 0) {
            finishWithMessage("曲谱资源解析失败")
        }
        if (midiMeasures == null || midiMeasures?.size() == 0) {
            finishWithMessage("曲谱资源解析失败")
        }
    }

    /**
     * One SoundPlayer is shared by the keyboard and the metronome.
     */
    private fun initPianoPlayer() {
        pianoPlayer = SoundPlayer()
        piano.setInstrumentType(1)
        piano.setPlayer(pianoPlayer!!)
        metronomePlayer?.setPlayer(pianoPlayer!!, 1)
    }

    //跟弹进行中（含准备阶段）
    private var followPlaying = false

    /**
     * Window flags and the no-title feature are set before super.onCreate and setContentView,
     * since the window feature must be requested before content is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai_train)
        // Extras arrive as strings; a value that is not a number makes toInt throw, and a missing
        // one becomes 0.
        val scoreIdString = optString(this, "scoreId")
        scoreId = if (scoreIdString != null) {
            scoreIdString.toInt()
        } else {
            0
        }
        if (scoreId == 0) {
            finishWithMessage("参数异常")
        }
        val bookIdString = optString(this, "bookId")
        bookId = if (bookIdString != null) {
            bookIdString.toInt()
        } else {
            0
        }
        if (bookId == 0) {
            finishWithMessage("参数异常")
        }
        // A missing mode extra means mode 0.
        val modeString = optString(this, "mode")
        mode = if (modeString != null) {
            modeString.toInt()
        } else {
            0
        }
        AudioPermissionHelper.openAppSettings(this)
        initViewsAndListeners()
        loadScoreDetail()
    }

    /**
     * The start button stays disabled from here until a later step enables the controls. A null
     * detail is routed to onError, so both failures dismiss the loading dialog and close the page.
     */
    private fun loadScoreDetail() {
        ll_start.isEnabled = false

        scoreViewModel = ViewModelProvider(this).get(ScoreViewModel::class.java)
        LoadingDialog.show(this)
        scoreViewModel.getScoreDetail(scoreId, bookId)
            .observe(this, object : DefaultObserver<ScoreDetailBean>() {
                override fun onData(data: ScoreDetailBean?) {
                    LoadingDialog.dismissDialog()
                    if (data != null) {
                        loadScoreResource(data)
                    } else {
                        val code = 0
                        val errorMsg = ""
                        onError(code, errorMsg)
                    }
                }

                override fun onError(code: Int, errorMsg: String) {
                    LoadingDialog.dismissDialog()
                    finishWithMessage("未获取到曲谱数据")
                }
            })
    }

    /**
     * The score resource must be a non-empty .zip path and the picture list, MD5 and wit fields
     * must all be present; only then are the page images requested, otherwise the page closes.
     */
    private fun loadScoreResource(scoreDetailResp: ScoreDetailBean) {
        if (scoreDetailResp.scoreResource != null && scoreDetailResp.scoreResource!!
                .isNotEmpty() && scoreDetailResp.scoreResource!!.endsWith(".zip") &&
            !scoreDetailResp.musicScorePictures.isNullOrEmpty() &&
            !scoreDetailResp.scoreResourceMd5.isNullOrEmpty() &&
            !scoreDetailResp.wit.isNullOrEmpty()
        ) {
            scoreViewModel.imageUrls.observe(
                this,
                ScorePreviewImageObserver(scoreDetailResp, this)
            )
            scoreViewModel.getScoreImgs(scoreDetailResp.musicScorePictures)
        } else {
            finishWithMessage("曲谱资源解析失败")
        }
    }

    /**
     * Shows the error guide the first time only, tracked by the given storage key: the audio
     * helper is reloaded with the two guide clips, each dialog step plays the clip of the same
     * index, and dismissing reloads the assessment clips without replaying the mode intro.
     */
    private fun showGuideOnce(key: String) {
        val hasShown = StorageManager.getInstance().get(key, false)
        if (hasShown) {
            return
        }
        StorageManager.getInstance().put(key, true)

        audioHelper?.release()
        audioHelper?.init(
            arrayListOf(
                "score_ai_assessment_note_err_guide.mp3",
                "score_ai_assessment_rhythm_err_guide.mp3"
            ), AudioPlaybackListener()
        )

        val dialog = GuideDialog()
        dialog.show(this@AiPracticeActivity)
        dialog.setListener(object : GuideDialog.GuideListener {
            override fun onStep(step: Int) {
                audioHelper?.stopIfPlaying()
                audioHelper?.playIndex(step)
            }

            override fun onDismiss() {
                initAssessmentAudio(false)
            }
        })

    }

    /**
     * The argument is the measure index passed by onStopped, shadowing the field of the same name;
     * choosing to retry in the dialog starts a new session through the start button.
     */
    private fun showDifficultyDialog(measureCount: Int) {
        val difficultyDialog = AiFollowResultDialog()
        difficultyDialog.show(this@AiPracticeActivity)
        difficultyDialog.showPracticeTime(measureCount)
        difficultyDialog.setListener(object : AiFollowResultDialog.ResultListener {
            override fun onResult(result: Boolean) {
                audioHelper?.stopIfPlaying()
                if (result) {
                    ll_start.callOnClick()
                }
            }
        })
    }

    private fun showHelpPanel() {
        rl_help.visibility = View.VISIBLE
    }

    /**
     * Saves the keyboard choice and applies it to the follow helper and the piano right away.
     */
    private fun showSettingsDialog() {
        val tone = AiKeyboardSelectDialog()
        tone.show(this@AiPracticeActivity, keyboardOpen)
        tone.setListener(object : AiKeyboardSelectDialog.SelectListener {
            override fun onResult(keyboard: Boolean) {
                keyboardOpen = keyboard
                followHelper?.setPlaybackEnabled(keyboardOpen)
                piano.setOpenKeyboard(keyboardOpen)
                StorageManager.getInstance()
                    .put("ai_keyboard_is_open", keyboardOpen)
            }

        })
    }

    /**
     * Opens the tempo and volume dialog with the score tempo as default and the current tempo and
     * volume as values; when trackFinish is set it also hides every control, including the start
     * button, and its dismissal arms the assessment run.
     */
    private fun showMetronomeDialog() {
        if (trackFinish) {
            setControlsVisible(false)
            ll_start.visibility = View.GONE
        }
        clearErrorSymbols()
        val dialog = MetronomeDialog()
        dialog.show(
            this,
            initialBpm,
            bpm,
            metronomeVolume,
            beatType,
            true
        )
        // metronomePlayer is created in initViewsAndListeners, so the !! holds once the page is
        // set up.
        dialog.bindPlayer(null, metronomePlayer!!)
        dialog.setListener(object : MetronomeDialog.MetronomeListener {
            // A new tempo reaches the label, keyboard, metronome and assessment at once, and
            // playbackBpm follows it for the measure timing of the next run.
            override fun onBeatChanged(value: Int) {
                tv_metronome.text = value.toString()
                bpm = value
                piano.updateBpm(bpm)
                metronomePlayer?.updateBpm(bpm)

                assessmentHelper?.setTempo(bpm)
                playbackBpm = bpm
            }

            override fun onVolumeChanged(volume: Int) {
                metronomeVolume = volume
                val ratio = volume.toFloat() / 100
                metronomePlayer?.updateVolume(ratio)
            }

            override fun onEvent(event: String, value: Int) {
                scoreViewModel.reportEvent(event, value)
            }

            // For an armed assessment run, a single-hand choice writes a MIDI file for that hand
            // for the assessment result and selects the first measure where that hand plays; both
            // hands clear staff tints and select measure 0. Clip 0 then prompts the first note and
            // awaitingStart blocks taps until practice begins.
            override fun onDismiss() {
                if (trackFinish) {
                    assessmentHelper?.setHandMode(handMode)
                    if (handMode != HandMode.BOTH) {
                        val path = scoreParser?.writeNewMidi(handMode)
                        if (path.isNullOrEmpty()) {
                            Logger.e("new midi path", path.toString())
                        } else {
                            assessmentHelper?.setResultPath(path)
                        }
                        selectMeasureNotes(findFirstPlayableMeasure())
                        if (handMode == HandMode.LEFT) {
                            rightHandOnly = false
                            leftHandOnly = true
                        }
                        if (handMode == HandMode.RIGHT) {
                            leftHandOnly = false
                            rightHandOnly = true
                        }
                    } else {
                        rightHandOnly = false
                        leftHandOnly = false
                        trackViews.forEach {
                            it.view.background = null
                        }
                        selectMeasureNotes(0)
                    }
                    assessmentHelper?.resetCounters()
                    audioHelper?.playIndex(0)
                    awaitingStart = true
                    setControlsEnabled(false)
                }
                scoreViewModel.reportEvent(
                    "ai_detail_metronome_confirmed",
                    scoreId = scoreId,
                    volume = metronomeVolume,
                    beat = bpm
                )
            }
        })
    }

    /**
     * The metronome button is shown only in mode 1; hiding removes all five controls.
     */
    private fun setControlsVisible(visible: Boolean) {
        if (visible) {
            ll_metronome.visibility = if (mode == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            ll_hand_mode.visibility = View.VISIBLE
            ll_location.visibility = View.VISIBLE
            ll_help.visibility = View.VISIBLE
            ll_start.visibility = View.VISIBLE
        } else {
            ll_metronome.visibility = View.GONE
            ll_hand_mode.visibility = View.GONE
            ll_location.visibility = View.GONE
            ll_help.visibility = View.GONE
            ll_start.visibility = View.GONE
        }
    }

    /**
     * Result 0 resumes: following continues where it paused, while mode 1 only clears trackFinish.
     * Result 1 restarts: following is stopped and started again from followStartMeasureIndex, and
     * mode 1 presses the start button again.
     */
    private fun showPauseDialog(pauseMode: PauseMode) {
        val dialog = PauseDialog(pauseMode, mode)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.ResultListener {
            override fun onResult(result: Int) {
                if (result == 0) {
                    if (mode == 0) {
                        followHelper?.startFollowing()
                        tv_start.text = "暂停练习"
                        img_start.setImageResource(R.drawable.ic_score_ai_follow_pause)
                        setControlsEnabled(true)
                        applyKeyboardState(true)
                    } else {
                        trackFinish = false
                    }
                } else if (result == 1) {
                    if (mode == 0) {
                        // stopAll, startFrom and startFollowing run in that order on the follow
                        // helper, so the restart begins from a fully stopped state.
                        followHelper?.run { stopAll(true); startFrom(followStartMeasureIndex); startFollowing() }
                        tv_start.text = "暂停练习"
                        img_start.setImageResource(R.drawable.ic_score_ai_follow_pause)
                        setControlsVisible(false)
                        ll_start.isEnabled = true
                    } else {
                        ll_start.callOnClick()
                        scoreViewModel.reportEvent(
                            "ai_detail_interrupt_dialog_restart",
                            scoreId = scoreId,
                            mode = mode
                        )
                    }
                }
            }

        })
    }


    private fun updateHandModeArrow() {
        rl_hand_mode.visibility = View.VISIBLE
        img_phrase_menu_arrow.isSelected = rl_both_hand.visibility == View.VISIBLE
    }

    /**
     * An empty URL does nothing. The video plays unmuted from the CDN base plus the path with a
     * leading slash; on completion it animates away and, in mode 0, plays clip 1 to continue the
     * intro.
     */
    private fun playTutorialVideo(fromGuide: Boolean, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        this.tutorialFromGuide = fromGuide
        rl_tutorial_video.visibility = View.VISIBLE
        GSYVideoManager.instance().setNeedMute(false)
        tutorial_player.playWithCache(UrlConfig.getCdnBaseUrl() + UrlConfig.withLeadingSlash(url), "", fromGuide)
        tutorial_player.setPlayerListener(object : AiPracticeMediaPlayer.PlayerListener {
            override fun onCompleted() {
                hideTutorialVideo()
                if (mode == 0) {
                    audioHelper?.playIndex(1)
                }
            }

        })
    }

    private fun startPianoThread() {
        PianoStartThread().start()
    }

    /**
     * The beat is rounded to whole milliseconds: at 90 bpm 60000 / 90 = 666.67 gives 667 ms, so
     * the countdown lasts 3335 ms. The first click plays right away with the label 5, and the
     * handler takes the remaining ticks.
     */
    private fun startCountdown() {
        countingDown = true
        beatMillis = (60000f / bpm).roundToLong()
        countdownMillis = 5 * beatMillis
        tv_countdown.visibility = View.VISIBLE
        tv_countdown.text = (countdownMillis / beatMillis).toString()
        metronomePlayer?.play()
        countdownHandler.sendEmptyMessageDelayed(0, beatMillis)
    }

    /**
     * Shrinks the video panel to nothing while moving it right by the screen width less 33 dp and
     * down 30 dp over 500 ms. The dark backdrop is made transparent for the animation and restored
     * once the panel is hidden.
     */
    fun hideTutorialVideo() {
        rl_tutorial_video.setBackgroundColor(
            ContextCompat.getColor(this@AiPracticeActivity, R.color.transparent)
        )
        val scale = ScaleAnimation(1f, 0f, 1f, 0f) //由大变小
        val translate = TranslateAnimation(
            0f,
            (screenWidth(this@AiPracticeActivity) - dp2px(this@AiPracticeActivity, 33f)).toFloat(),
            0f,
            dp2px(this@AiPracticeActivity, 30f).toFloat()
        )
        val set = AnimationSet(this@AiPracticeActivity, null)
        set.addAnimation(scale)
        set.addAnimation(translate)
        set.duration = 500
        rl_tutorial_video.startAnimation(set)
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                rl_tutorial_video.visibility = View.GONE
                rl_tutorial_video.setBackgroundColor(
                    ContextCompat.getColor(
                        this@AiPracticeActivity,
                        R.color.scoreColor88000000
                    )
                )
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Plays clip 2, score_ai_ready_go.mp3, whose completion in the follow clip list starts the
     * follow session, and animates the ready image after the next layout pass.
     */
    private fun showReadyAnimation() {
        audioHelper?.playIndex(2)
        img_ready.post {
            //显示提示页
            fl_ready.visibility = View.VISIBLE
            val height = if (screenHeight(this) > screenWidth(this)) {
                screenWidth(this)
            } else {
                screenHeight(this)
            }
            // The ready image drops by half the shorter screen side, then doubles in size while
            // fading out; the set's duration applies 1000 ms to every child, the move included,
            // replacing its 300 ms.
            val readyAnimatorSet = AnimatorSet()
            // 移动
            val moveAnimator = ObjectAnimator.ofFloat(img_ready, "translationY", 0F, (height / 2).toFloat())
            readyAnimator = moveAnimator
            moveAnimator.duration = 300
            moveAnimator.interpolator = OvershootInterpolator()
            // 放大并渐隐
            val animator4 = ObjectAnimator.ofFloat(img_ready, "scaleX", 1F, 2F)
            val animator5 = ObjectAnimator.ofFloat(img_ready, "scaleY", 1F, 2F)
            val animator6 = ObjectAnimator.ofFloat(img_ready, "alpha", 1F, 0F)
            // 结合
            readyAnimatorSet.play(animator4).with(animator5).with(animator6).after(moveAnimator)
            readyAnimatorSet.duration = 1000
            readyAnimatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Properties are reset on end so the next showing starts from the original
                // position, size and opacity.
                override fun onAnimationEnd(animation: Animator) {
                    fl_ready.visibility = View.GONE
                    //位置复位
                    img_ready.translationY = 0F
                    img_ready.scaleX = 1F
                    img_ready.scaleY = 1F
                    img_ready.alpha = 1F

                    readyAnimatorSet.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            readyAnimatorSet.start()
        }
    }

    /**
     * Stops a pending countdown without starting practice; onStop uses it when the page is left
     * mid-countdown.
     */
    private fun cancelCountdown() {
        countingDown = false
        countdownHandler.removeCallbacksAndMessages(null)
        tv_countdown.visibility = View.GONE
    }

    fun clearNoteStates() {
        activeNotes.forEach { it.clear() }

    }

    /**
     * Scrolls to a measure and highlights its first notes for the chosen hand, on the keyboard as
     * well. The key is a trackNotes key in mode 0 and a partNotes key in mode 1. All notes sharing
     * the earliest start time are selected, so a chord at ticks 0, 0 and 480 selects the two notes
     * at 0.
     */
    private fun selectMeasureNotes(selectIndex: Int) {
        if (handMode != HandMode.BOTH && selectIndex != 0) {
            // For a single hand and a start other than measure 0, the default highlight
            // refreshTrackBackgrounds put on the first measure's staff view is removed first.
            trackViews[if (handMode == HandMode.RIGHT) 0 else 1].view.background = null
        }
        val targetMeasures = if (mode == 0) {
            trackMeasures
        } else {
            partMeasures
        }
        val measureData = targetMeasures[selectIndex]
        scrollToMeasure(measureData)

        val targetNotes = if (mode == 0) {
            trackNotes
        } else {
            partNotes
        }
        if (targetNotes.size() == 0) {
            return
        }
        val notes = targetNotes[selectIndex]
        val finalNotes =
            if (rightHandOnly) {
                notes.filter {
                    it.staffFlag == 1
                }.sortedBy { it.startTime }
            } else if (leftHandOnly) {
                notes.filter {
                    it.staffFlag == 2
                }.sortedBy { it.startTime }
            } else {
                notes.sortedBy { it.startTime }
            }
        if (finalNotes.isEmpty()) {
            return
        }
        val firstStartTime = finalNotes[0].startTime
        finalNotes.forEach { note ->
            if (note.startTime == firstStartTime) {
                note.select()
                note.pitchData?.let {
                    // The octave is lowered by one for the keyboard, the same as in
                    // onNoteErrorReached.
                    piano?.selectKeyView(it.octave - 1, it.step, note.staffFlag, true)
                }
            }
        }
    }

    /**
     * Resets the page to idle, sends the result, and sets RESULT_OK with the mode so the caller
     * knows a practice result was produced.
     */
    fun submitPracticeResult(practiceResult: PracticeResultReqBean) {
        currentMeasureIndex = 0
        tv_start.text = "开始"
        img_start.setImageResource(R.drawable.ic_score_train_start)
        setControlsEnabled(true)
        applyKeyboardState(true)
        scoreViewModel.submitPracticeResult(practiceResult)
            .observe(this, PracticeSubmitCallback())

        scoreViewModel.reportEvent("ai_detail_result_submit", scoreId = scoreId, mode = mode)

        // 返回结果
        val intent = Intent()
        intent.putExtra("mode", mode)
        setResult(RESULT_OK, intent)
    }

    /**
     * Creates the parser with this page as listener and starts parsing; if any of the three inputs
     * is null the parser is still kept but parsing never starts, so neither callback fires.
     */
    internal fun parseScoreData(
        scoreId: Int,
        bookId: Int,
        scoreResource: String?,
        scoreResourceMd5: String?,
        wit: String?
    ) {
        scoreParser = ScoreDataParser(scoreId, bookId)
        val parser = scoreParser!!
        parser.setScoreParserListener(this)
        parser.parse(scoreResource ?: return, scoreResourceMd5 ?: return, wit ?: return)
    }

    //跟弹模式
    private fun startFollowMode() {
        // Needs at least one non-repeated measure overlay; its first child is the hand hint that
        // layoutMeasureView adds only to the overlay of position 0.
        val measureData = followMeasureViews[0]
        val measureImg = measureData.view.getChildAt(0)
        if (measureImg != null) {
            measureImg.visibility = View.VISIBLE
            val hnadAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_score_hand_scale)
            measureImg.startAnimation(hnadAnimation)
        }

        audioHelper?.release()
        audioHelper?.init(
            arrayListOf(
                "voice_first_note.mp3",
                "voice_follow_default.mp3",
                "score_ai_ready_go.mp3",
                "score_ai_follow_haizaima.mp3",
                "score_ai_duolianxi.mp3",
                "score_ai_taibangle.mp3",
                "score_ai_follow_right_note.mp3",
                "score_ai_follow_mode.mp3"
            )
        ) { _, index ->
            when (index) {
                // The first-note prompt has finished: the AI helper goes live, the ready animation
                // plays clip 2, and locating is allowed during the session.
                0 -> {
                    aiHelper?.startLive()
                    showReadyAnimation()
                    ll_location.isEnabled = true
                    ll_location.alpha = 1f
                }

                //跟弹 音频播放完毕
                2 -> {
                    // After the ready cue the audio thread gets a message, the buttons unlock, and
                    // the follow helper starts from followStartMeasureIndex with the current hand
                    // mode.
                    if (uiHandler != null) {
                        uiHandler?.sendEmptyMessage(mode)
                    }
                    followPlaying = false
                    ll_start.isEnabled = true
                    img_start.setImageResource(R.drawable.ic_score_ai_follow_pause)
                    img_back.isEnabled = true
                    img_back.alpha = 1f
                    if (followHelper != null) {
                        followHelper?.setHandMode(handMode)
                    }
                    followHelper?.startFrom(followStartMeasureIndex)


                }

                // After the default intro the controls unlock and the hand hint stops animating
                // and hides.
                1 -> {
                    followPlaying = false
                    setControlsEnabled(true)
                    measureImg?.clearAnimation()
                    measureImg?.visibility = View.GONE
                }

                // After the mode intro the tutorial video opens the first time only, tracked by
                // ai_tutorial_video_guide_follow; otherwise clip 1 follows straight away.
                7 -> {
                    if (tutorialUrl.isNullOrEmpty() || StorageManager.getInstance()
                            .get("ai_tutorial_video_guide_follow", false)
                    ) {
                        audioHelper?.playIndex(1)
                        return@init
                    }
                    StorageManager.getInstance()
                        .put("ai_tutorial_video_guide_follow", true)
                    playTutorialVideo(true, tutorialUrl)
                }
            }
        }
        // Starts the intro chain with clip 7 and locks the controls until its callbacks unlock
        // them.
        audioHelper?.playIndex(7)
        followHelper?.highlightMeasure(0)
        followPlaying = true
        setControlsEnabled(false)
    }

    //设置控制按钮局部不可点击
    private fun setControlsEnabled(enabled: Boolean) {
        img_back.isEnabled = enabled
        ll_metronome.isEnabled = enabled
        applyKeyboardState(enabled)
        ll_hand_mode.isEnabled = enabled
        ll_location.isEnabled = enabled
        ll_help.isEnabled = enabled
        ll_start.isEnabled = enabled
        val alpha = if (enabled) {
            1.0f
        } else {
            0.5f
        }
        img_back.alpha = alpha
        ll_hand_mode.alpha = alpha
        ll_metronome.alpha = alpha
        ll_location.alpha = alpha
        ll_help.alpha = alpha
    }

    /**
     * In partMeasures order, returns the first position whose first staff item has notes for the
     * right hand, or whose second staff item has notes for the left hand, and 0 when none does or
     * both hands are chosen.
     */
    private fun findFirstPlayableMeasure(): Int {
        for (index in 0 until partMeasures.size()) {
            val measures = partMeasures[index] ?: continue
            if (handMode == HandMode.RIGHT && measures.isNotEmpty() && measures[0].noteDataList.size > 0) {
                return index
            }
            if (handMode == HandMode.LEFT && measures.isNotEmpty() && measures.size > 1 && measures[1].noteDataList.size > 0) {
                return index
            }
        }
        return 0
    }

    /**
     * Clears staff backgrounds for the staff the chosen hand does not play, all of them in
     * both-hands mode, and hides the error symbol of every note in errorNotes.
     */
    private fun clearErrorSymbols() {
        trackViews.forEach {
            val trackView = it.view
            val staff = it.staff
            if (handMode == HandMode.RIGHT && staff == 1) {
                trackView.background = null
            }
            if (handMode == HandMode.LEFT && staff == 2) {
                trackView.background = null
            }
            if (handMode == HandMode.BOTH) {
                trackView.background = null
            }
        }
        errorNotes.forEach {
            it.noteErrorSymbolVisible = View.GONE
        }
    }

    /**
     * With notes on both staves it writes the hand choice into both hand-mode labels; with only
     * one staff it dims and disables the left and right options so both hands remain the only
     * choice.
     */
    private fun applyKeyboardState(visible: Boolean) {
        if (hasBothStaffs) {
            //支持全曲模式
            val result = when (handMode) {
                HandMode.LEFT -> "左手"
                HandMode.RIGHT -> "右手"
                HandMode.BOTH -> "双手"
            }
            tv_hand_mode0.text = "全曲·$result"
            tv_hand_mode1.text = "全曲·$result"
        } else {
            //仅有一个声部 不能支持选择左右手
            rl_left_hand.alpha = 0.5f
            rl_left_hand.isEnabled = false
            rl_right_hand.alpha = 0.5f
            rl_right_hand.isEnabled = false
        }
    }

    fun updateHandModeLabel(enabled: Boolean) {

    }

    /**
     * Only mode 1 offers the metronome button.
     */
    private fun updateMetronomeVisibility() {
        if (mode == 0) {
            ll_metronome.visibility = View.GONE
        } else if (mode == 1) {
            ll_metronome.visibility = View.VISIBLE
        }
    }

    //切换手部模式
    private fun refreshTrackBackgrounds() {
        if (mode == 1) {
            assessmentHelper?.resetCounters()
        }

        if (mode == 0) {
            followHelper?.setHandMode(handMode)
        }
        //小节选中
        if (measureViews.isNotEmpty()) {
            val bg = if (handMode == HandMode.BOTH) {
                ContextCompat.getDrawable(this, R.drawable.score_shape_practice_measure_pass)
            } else {
                null
            }
            measureViews[0].view.background = bg
        }

        trackViews.forEach {
            val trackView = it.view
            if (handMode == HandMode.LEFT) {
                val bg = if (it.staff == 1) {
                    ContextCompat.getColor(this, R.color.scoreColorB3FFFEF9)
                } else {
                    ContextCompat.getColor(this, R.color.transparent)
                }
                trackView.setBackgroundColor(bg)
            }
            if (handMode == HandMode.RIGHT) {
                val bg = if (it.staff == 2) {
                    ContextCompat.getColor(this, R.color.scoreColorB3FFFEF9)
                } else {
                    ContextCompat.getColor(this, R.color.transparent)
                }
                trackView.setBackgroundColor(bg)
            }
            if (handMode == HandMode.BOTH) {
                val bg = ContextCompat.getColor(this, R.color.transparent)
                trackView.setBackgroundColor(bg)
            }
        }
        if (handMode == HandMode.BOTH) {
            return
        }
        //默认选中第一小节
        if (trackViews.isNotEmpty()) {
            val targetView =
                trackViews[if (handMode == HandMode.RIGHT) 0 else 1].view
            targetView.background = ContextCompat.getDrawable(this, R.drawable.score_shape_practice_measure_pass)
        }
    }

    /**
     * Queued countdown ticks are removed before the base class is destroyed; then players, parser,
     * note data and views are released, the audio thread's looper is quit, the extracted resources
     * are deleted and the tutorial player is released.
     */
    override fun onDestroy() {
        countdownHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        ScoreLayoutHelper.isFullScreen = savedUiState
        metronomePlayer?.release()
        //声音播放器
        piano?.release()
        scoreParser?.release()
        scoreParser = null
        activeNotes.forEach {
            it.release()
        }
        playHandler.removeCallbacksAndMessages(null)
        partMeasures.clear()
        trackMeasures.clear()
        activeMeasures.clear()
        partNotes.clear()
        trackNotes.clear()
        activeNotes.clear()
        measureViews.clear()
        followMeasureViews.clear()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        followHelper?.release()
        trackNotes.clear()
        assessmentHelper?.release()
        aiHelper = null
        uiHandler?.removeCallbacksAndMessages(null)
        uiHandler?.looper?.quitSafely()
        uiHandler = null
        audioHelper?.stopIfPlaying()
        audioHelper?.release()
        readyAnimator?.removeAllListeners()
        //删除解压的资源
        FileUtils.deleteDirectory(zipPath)
        tutorial_player.release()
    }

    /**
     * Back is swallowed while the tutorial video is showing; otherwise it takes the same path as
     * the back button, including the pause dialog during following.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果教学视频开，则拦截
            if (rl_tutorial_video.visibility == View.VISIBLE) {
                return true
            }
            img_back.callOnClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * After an interruption recorded in onStop, mode 0 offers the pause dialog to resume or
     * restart, and mode 1 resets the start button first.
     */
    override fun onResume() {
        super.onResume()
        when (mode) {
            0 -> {
                //中断
                if (interrupted) {
                    interrupted = false
                    showPauseDialog(PauseMode.INTERUPT)
                    scoreViewModel.reportEvent(
                        "ai_detail_interrupt_dialog",
                        scoreId = scoreId,
                        mode = mode
                    )
                }
            }
            1 -> {
                if (resumeAfterStop) {
                    resumeAfterStop = false
                    tv_start.text = "开始"
                    img_start.setImageResource(R.drawable.ic_score_train_start)
                    setControlsEnabled(true)
                    showPauseDialog(PauseMode.INTERUPT)
                    scoreViewModel.reportEvent(
                        "ai_detail_interrupt_dialog",
                        scoreId = scoreId,
                        mode = mode
                    )
                }
            }
        }

        scoreViewModel.reportEvent(eventId = "ai_detail_pv", type = 2)
    }

    /**
     * Leaving the page pauses a running follow session and marks it interrupted. In mode 1 the
     * metronome is released and the position reset, then a running assessment is reset and its
     * notes, keyboard and measure clock stopped, or a pending countdown is cancelled.
     */
    override fun onStop() {
        super.onStop()
        when (mode) {
            0 -> if (followHelper?.getStatusValue() == ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                interrupted = true
                followHelper?.pause()
                scoreViewModel.reportEvent("ai_detail_interrupted", scoreId = scoreId, mode = mode)
            }

            1 -> {
                metronomePlayer?.release()
                currentMeasureIndex = 0
                if (assessmentHelper?.state == ScoreAssessmentModeHelper.AssessmentState.ASSESSING) {
                    resumeAfterStop = true
                    assessmentHelper?.resetAssessment(true)
                    assessmentHelper?.resetCounters()
                    activeNotes.forEach {
                        it.clear()
                    }
                    piano.stop()
                    playHandler.removeCallbacksAndMessages(null)
                    scoreViewModel.reportEvent("ai_detail_interrupted", scoreId = scoreId, mode = mode)
                } else if (countingDown) {
                    cancelCountdown()
                }
            }
        }
        scoreViewModel.reportEvent(eventId = "ai_detail_pv", type = 3)
    }


    //记录曲谱资源解压目录
    override fun onUnzipping(zipDestDir: String) {
        // Remembers the extraction directory so onDestroy can delete it.
        zipPath = zipDestDir
    }

    /**
     * 小节视图绘制
     */
    private fun layoutMeasureView(
        view: MeasureViewBean, pageViewInfo: Coordinator, measureData: FinalMeasureData,
        pageLayout: AbsoluteLayout, measureIndex: Int, firstMeasureStaffHeight: Float,
        isFirstMeasure: Boolean, measureCount: Int, isRepeat: Boolean
    ) {
        // Places the measure overlay: 10 px in from each side and tall enough for all staves. With
        // starty 500, endy 560, two staves and staffHeight 40 it is 2 * 60 + 40 + 30 = 190 px
        // tall, and its top is 500 − 15 − 60 − 40 = 385.
        val errNoteView = view.view as FrameLayout
        val startX = pageViewInfo.startx
        val margin = 10F
        val startMeasureX = startX + margin
        val realMeasureWidth = (pageViewInfo.endx - margin - startMeasureX).roundToInt()

        val actualHeight = (measureCount * (pageViewInfo.endy - pageViewInfo.starty) +
                (measureData.staffHeight
                    .takeIf { it != 0f }
                    ?: firstMeasureStaffHeight)).roundToInt() + 30
        val realStartX = startMeasureX.roundToInt()

        val realStartY = pageViewInfo.starty.roundToInt() - 15 -
                ((measureCount - 1) * (pageViewInfo.endy - pageViewInfo.starty)).roundToInt() -
                (measureData.staffHeight
                    .takeIf { it != 0f }
                    ?.roundToInt()
                    ?: firstMeasureStaffHeight.roundToInt())

        val measureViewInfo = MeasureViewInfo(
            realMeasureWidth,
            actualHeight,
            realStartX,
            realStartY
        )
        view.verMeasureViewInfo = measureViewInfo
        errNoteView.layoutParams =
            AbsoluteLayout.LayoutParams(
                realMeasureWidth,
                actualHeight,
                realStartX,
                realStartY
            )

        // Only position 0 gets the hand hint, a 40 dp square narrowed to the overlay width minus
        // 10 px when the overlay is narrower.
        if (isFirstMeasure) {
            val firstHandView = ImageView(this)
            firstHandView.setImageResource(R.drawable.img_score_first_hand)
            var w = dp2px(this, 40f)
            if (w >= realMeasureWidth) {
                w = realMeasureWidth - 10
            }
            val layoutParams = FrameLayout.LayoutParams(
                w,
                w
            )
            layoutParams.gravity = Gravity.CENTER
            firstHandView.layoutParams = layoutParams
            firstHandView.visibility = View.GONE
            errNoteView.addView(firstHandView)
        }
        // Repeated positions get no touch listener, so they cannot be chosen as a start point; the
        // listener returns true because a view that does not claim the down event receives none of
        // the following events.
        if (!isRepeat) {
            errNoteView.setOnTouchListener { v, event ->
                gestureDetector.setOnDoubleTapListener(MeasureTapListener(v, measureIndex))
                gestureDetector.onTouchEvent(event)
                true
            }
        }
        pageLayout.addView(errNoteView)
        // The overlay becomes the measure's view, which scrollToMeasure uses as its scroll target.
        measureData.view = errNoteView
    }

    /**
     * 绘制小节背景视图
     */
    private fun layoutTrackView(
        trackView: View, pageViewInfo: Coordinator, pageLayout: AbsoluteLayout,
        measureIndex: Int, partIndex: Int, isRepeat: Boolean
    ) {
        // The staff background spans the staff's width and adds 40 px above and below, so a staff
        // from y 500 to 560 gets a 140 px view whose top is at 460.
        val startX = pageViewInfo.startx
        val actualWidth = (pageViewInfo.endx - startX).roundToInt()
        val actualHeight = (pageViewInfo.endy - pageViewInfo.starty).toInt() + 80
        trackView.layoutParams = AbsoluteLayout.LayoutParams(
            actualWidth,
            actualHeight,
            startX.roundToInt(), pageViewInfo.starty.roundToInt() - 40
        )
        pageLayout.addView(trackView)
        val trackViewBean = TrackViewBean(
            trackView,
            measureIndex + 1,
            partIndex
        )
        if (!isRepeat) {
            measureTrackViews.add(trackViewBean)
        }
        trackViews.add(
            trackViewBean
        )
    }

    /**
     * 开始练习
     */
    private fun startPractice() {
        // Starts the assessment run after the countdown: it signals the audio thread, lifts the
        // tap block, scrolls to the start, begins measure 0 right away, applies the hand choice to
        // the keyboard and plays it, and unlocks the finish button one second later.
        uiHandler?.sendEmptyMessage(mode)
        awaitingStart = false
        scrollToMeasure(partMeasures[0])
        playHandler.sendEmptyMessage(0)
        piano.closeRightHand(leftHandOnly)
        piano.closeLeftHand(rightHandOnly)
        piano.start()
        playHandler.sendEmptyMessageDelayed(4, 1000)
    }

}
