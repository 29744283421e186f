/*
 * Runs the assessment of a score-practice session and turns the engine's result into scores, error
 * marks and listener callbacks. A begin call sets the session state. stopAssessment then takes the
 * delayed two-step resultHandler route, which leads to evaluateMeasureResults and submitResult.
 * finishAssessment instead parses right away and, based on fullAssessment, goes to
 * evaluateFullNotes or evaluateClauseNotes. Every route reshapes the engine string into a JSON
 * array, parses it with Gson, and matches each group of simultaneous score notes with the result
 * entry at the same position. The fields are shared mutable state that these methods read and
 * reset, so init and the setup/set calls must run before any begin call.
 */
package com.jalroria.app.music.score.helper

import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.View
import androidx.core.content.ContextCompat
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.score.ErrNoteBean
import com.jalroria.app.music.score.ErrNoteInfo
import com.jalroria.app.music.score.MeasureViewBean
import com.jalroria.app.music.score.PracticeResultReqBean
import com.jalroria.app.music.score.TrackViewBean
import com.jalroria.app.music.score.data.bean.AssessmentResultInfo
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.practice.HandMode
import app.ui.LoadingDialog
import app.common.util.Logger
import app.music.score.support.ResourceIds
import app.music.score.support.ScoreTrackHighlight
import app.music.score.practice.result.PracticeResultDialog
import app.score.assessment.PitchAccuracyCalculator
import lib.util.AppUtil
import com.jalroria.lib.util.ToastUtil
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.util.Timer
import java.util.TimerTask

class ScoreAssessmentModeHelper {

    /**
     * Begin calls set ASSESSING. It returns to IDLE in finishAssessment, or in resultHandler's
     * step 1, which runs 1000 ms after stopAssessment rather than at the stop itself.
     */
    enum class AssessmentState { IDLE, ASSESSING }

    /**
     * Assigned only in init. stopAssessment and submitResult read it, so calling them before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: JalroRiaBaseActivity
    private var practiceId: Int = 0
    /**
     * When true, stopAssessment skips the loading dialog and result fetch, then clears the flag.
     * The clause and full evaluations read it to report only error notes and lower attemptCount.
     */
    private var skipFeedback = false
    /**
     * Only evaluateMeasureResults increments this and totalNoteCount. Both are zeroed in
     * beginAssessment and at the end of submitResult.
     */
    private var correctNoteCount = 0
    /**
     * Guards every begin call against re-entry. It is cleared only by stopAssessment and
     * finishAssessment.
     */
    private var isAssessing = false
    /**
     * Set by highlightMeasure so that stopAssessment can clear the highlight of the measure being
     * played when the session stops.
     */
    private var currentMeasureIndex: Int = 0
    private var currentClauseNotes: ArrayList<FinalNoteData>? = null

    /**
     * Chooses measure views (BOTH) or track views (RIGHT/LEFT) for highlighting, which staff is
     * skipped when grouping notes, which file path resultHandler reads, and the handType code
     * 0/1/2.
     */
    private var handMode: HandMode = HandMode.BOTH

    private val handler = Handler()
    private var totalNoteCount: Int = 0
    /**
     * Counts repeated tries of the same clause or hand run. Values 3 and 4 switch the listener
     * action to 2 and 3.
     */
    private var attemptCount: Int = 0
    private var assessmentResults = arrayListOf<AssessmentResultInfo>()
    private var measureViews: ArrayList<MeasureViewBean>? = null
    private var timer: Timer? = null
    private var maxEndIndex: Int = 0
    var state = AssessmentState.IDLE
        private set
    /**
     * -1 means no clause has been assessed yet. resetCounters restores it so the next clause
     * starts again at attempt 1.
     */
    private var lastMeasureIndex: Int = -1
    private var tempo: Int = 0
    /**
     * resultHandler's step 1 reads midiPath in BOTH mode and resultPath otherwise.
     * finishAssessment always reads resultPath.
     */
    private var midiPath: String = ""
    private var resultPath: String = ""
    private var sessionType: Int = 0
    private var scoreSum: Float = 0f
    /**
     * Measure indexes, stored as strings, in which a timing deviation above 400 ms was seen. Only
     * clearHighlights empties it, and it feeds the pass flag and the summary's rhythmMeasures.
     */
    private var wrongMeasureIndexes = arrayListOf<String>()

    private var aiHelper: ScoreAiHelper? = null
    /**
     * Created in beginAssessment and completed in submitResult. currentErrNote is created by the
     * hand or clause begin call and completed by the matching evaluation.
     */
    private var summaryErrNote: ErrNoteBean? = null
    private var currentErrNote: ErrNoteBean? = null
    private var lastAssessmentResult: String? = null
    /**
     * Created only in setSessionConfig. The clause and full evaluations dereference it with !!, so
     * setSessionConfig must run before them.
     */
    private var errNoteBeans: ArrayList<ErrNoteBean>? = null
    private var errorNoteInfos: ArrayList<ErrNoteInfo>? = null
    /**
     * Set by beginHandAssessment and read by parseAssessmentResult to choose the full or clause
     * evaluation. It is reset after every parse.
     */
    private var fullAssessment: Boolean = false
    /**
     * Read by evaluateMeasureResults and clearHighlights with get(i) for i in 0 until size(), so
     * keys are expected to run from 0 without gaps. noteDataArray, used by evaluateFullNotes, is
     * read the same way.
     */
    private var noteDataByMeasure: SparseArray<List<FinalNoteData>>? = null
    private var noteDataArray: SparseArray<ArrayList<FinalNoteData>>? = null
    private var trackViewBeanList: ArrayList<ScoreTrackHighlight>? = null
    private var currentClauseTrackViews: ArrayList<ScoreTrackHighlight>? = null
    /**
     * Groups of notes that start together. Group k is paired with assessment entry k, so the order
     * here must follow the engine's result order.
     */
    private var finalNoteLists = arrayListOf<ArrayList<FinalNoteData>>()
    private var trackViews: ArrayList<TrackViewBean>? = null
    /**
     * Increased by 100 on the Timer's own thread every 100 ms, then sent as the session duration
     * in PracticeResultReqBean.
     */
    private var elapsedTime = 0
    private var listener: AssessmentListener? = null

    /**
     * The no-argument Handler binds to the looper of the creating thread, so this helper must be
     * built on a looper thread. Message 1 fetches the result and posts message 0 one second later.
     * Message 0 parses and scores the result.
     */
    private val resultHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // Message 1 always puts a non-null string here, using an empty string when the
                    // engine returned null.
                    val resultStr = msg.obj as String
                    if (resultStr.isNotEmpty()) {
                        // turn the engine output into a JSON array
                        val json = resultStr
                            .replace(" ", "")
                            .replace("\"miss\"", "{}")
                            .replace("'", "\"")
                            .replace("\n", "").run {
                                // Drops the last character before the brackets are checked. For
                                // example, {'a': 1},\n first becomes {"a":1}, (with double
                                // quotes), then loses the comma, and is wrapped to [{"a":1}].
                                // Because "miss" is replaced before single quotes are converted,
                                // only a double-quoted miss token becomes {}.
                                substring(0, length - 1)
                            }.run {
                                if (!startsWith("[")) "[$this"
                                else this
                            }.run {
                                if (!endsWith("]")) this + "]"
                                else this
                            }
                        val data: List<AssessmentResultInfo>? = try {
                            // JsonSyntaxException extends JsonParseException, so malformed text
                            // gives null and the failure toast instead of a crash.
                            Gson().fromJson(json, object : TypeToken<List<AssessmentResultInfo>>() {}.type)
                        } catch (e: JsonParseException) { null }
                        LoadingDialog.dismissDialog()
                        if (data != null) {
                            assessmentResults.clear()
                            data.forEach {
                                // Entries with an empty compare list are dropped. Position pairing
                                // with finalNoteLists therefore counts only the entries that
                                // remain.
                                if (!it.compare.isNullOrEmpty()) {
                                    assessmentResults.add(it)
                                }
                            }
                            evaluateMeasureResults(assessmentResults)
                        } else showMessage("测评结果解析失败")
                        // Removes any other pending message 0, so that a second queued result is
                        // not scored again.
                        removeMessages(0)
                    } else showMessage("测评结果解析失败")
                }
                1 -> {
                    // Both hands are read from the session MIDI path. A single-hand run reads the
                    // path set through setResultPath.
                    val path = if (handMode == HandMode.BOTH) midiPath else resultPath
                    val result = aiHelper?.getAssessmentResult(path, tempo)
                    lastAssessmentResult = result
                    state = AssessmentState.IDLE
                    stopPiano()
                    aiHelper?.stopLive()
                    val msg0 = Message.obtain().apply {
                        this.what = 0
                        obj = lastAssessmentResult ?: ""
                    }
                    // The loading dialog shown by stopAssessment stays up during this one-second
                    // wait and is dismissed once the parse finishes.
                    this.sendMessageDelayed(msg0, 1000)
                }
            }
        }
    }

    /**
     * Actions from the evaluations: 0 means error notes (passed as data), 1 means rhythm errors
     * only, 2 means third attempt with errors, 3 means fourth attempt with errors, and 4 means
     * clean. From the result dialog, the codes are 0, 2 and 1. onStatus receives a level from 0 to
     * 5.
     */
    interface AssessmentListener {
        fun onAction(action: Int, data: Any? = null, skipFeedback: Boolean? = false)
        fun onResult(result: PracticeResultReqBean)
        fun onErrorNotes(errorNotes: ArrayList<ErrNoteBean>)
        fun onStatus(status: Int)
    }

    /**
     * Must be the first call, because activity and aiHelper are used by the stop, finish and
     * submit paths.
     */
    fun init(helper: ScoreAiHelper, activity: JalroRiaBaseActivity, practiceId: Int) {
        this.aiHelper = helper
        this.activity = activity
        this.practiceId = practiceId
    }

    fun setAssessmentListener(listener: AssessmentListener) {
        this.listener = listener
    }

    /**
     * skipFeedback is set before stopAssessment runs, so passing true stops the session without
     * fetching or scoring a result.
     */
    fun resetAssessment(skipFeedback: Boolean) {
        this.skipFeedback = skipFeedback
        elapsedTime = 0
        stopAssessment()
    }

    /**
     * Supplies the per-measure notes, measure views and track views that stopAssessment,
     * highlightMeasure and evaluateMeasureResults use.
     */
    fun setupNoteData(
        noteDataArray: SparseArray<List<FinalNoteData>>,
        measureViewBeanList: ArrayList<MeasureViewBean>,
        trackViewBeanList: ArrayList<TrackViewBean>,
        handMode: HandMode,
        practiceId: Int,
        tempo: Int,
        midiPath: String,
        sessionType: Int
    ) {
        this.noteDataByMeasure = noteDataArray
        this.measureViews = measureViewBeanList
        this.trackViews = trackViewBeanList
        this.tempo = tempo
        this.midiPath = midiPath
        this.sessionType = sessionType
    }

    fun setHandMode(handMode: HandMode) { this.handMode = handMode }
    /**
     * Inputs for evaluateFullNotes: notes keyed by measure, and the highlight beans it paints.
     */
    fun setNoteData(noteDataSparseArray: SparseArray<ArrayList<FinalNoteData>>, trackViewBeanList: ArrayList<ScoreTrackHighlight>) {
        this.noteDataArray = noteDataSparseArray
        this.trackViewBeanList = trackViewBeanList
    }
    fun setTempo(tempo: Int) { this.tempo = tempo }
    /**
     * Must come before beginClauseAssessment, which reads the first and last note with !!. An
     * empty list makes first() throw NoSuchElementException.
     */
    fun setCurrentClause(currentClauseNoteList: ArrayList<FinalNoteData>, currentClauseTrackViewBeanList: ArrayList<ScoreTrackHighlight>) {
        currentClauseNotes = currentClauseNoteList
        currentClauseTrackViews = currentClauseTrackViewBeanList
    }
    fun setResultPath(path: String) { resultPath = path }
    /**
     * Replaces errNoteBeans with an empty list, so error entries merged earlier in the session are
     * discarded.
     */
    fun setSessionConfig(handMode: HandMode, id: Int, tempo: Int, midiPath: String, handleSet: Int) {
        this.handMode = handMode; this.tempo = tempo; this.midiPath = midiPath; sessionType = handleSet; errNoteBeans = arrayListOf()
    }

    /**
     * Resets every scoring counter and starts the elapsed-time Timer. Of the begin calls, only
     * this one starts the Timer and creates summaryErrNote.
     */
    fun beginAssessment(time: Long) {
        if (isAssessing) return
        isAssessing = true
        totalNoteCount = 0; correctNoteCount = 0; checkedNoteCount = 0; scoreSum = 0f; maxEndIndex = 0
        startTimer()
        errorNoteInfos = arrayListOf()
        summaryErrNote = ErrNoteBean(0, errorNotes = errorNoteInfos)
        state = AssessmentState.ASSESSING
    }

    /**
     * handMode is assigned before the isAssessing guard, so it changes even when a session is
     * already running. attemptCount grows on every accepted call.
     */
    fun beginHandAssessment(handMode: HandMode) {
        this.handMode = handMode
        if (isAssessing) return
        skipFeedback = false
        isAssessing = true
        attemptCount += 1
        fullAssessment = true
        state = AssessmentState.ASSESSING
        // handType code used as part of the merge key in errNoteBeans: 0 for BOTH, 1 for RIGHT, 2
        // for LEFT.
        val handsType = when (handMode) { HandMode.BOTH -> 0; HandMode.RIGHT -> 1; HandMode.LEFT -> 2 }
        errorNoteInfos = arrayListOf(); rhythmErrorMeasures.clear()
        currentErrNote = ErrNoteBean(0, -1, handType = handsType)
    }

    fun beginClauseAssessment(measureIndex: Int, handMode: HandMode) {
        if (isAssessing) return
        isAssessing = true; this.handMode = handMode; fullAssessment = false; skipFeedback = false
        // Worked example: the first call (last -1, measure 5) gives 1, repeating measure 5 gives
        // 2, and switching to measure 6 gives 1 again.
        if (lastMeasureIndex == -1) attemptCount = 0
        if (lastMeasureIndex == measureIndex) attemptCount += 1 else attemptCount = 1
        lastMeasureIndex = measureIndex
        state = AssessmentState.ASSESSING
        // The error bean's range covers the measure indexes of the clause's first and last notes.
        // Together with handType, this range identifies the entry in errNoteBeans.
        val start = currentClauseNotes!!.first().measureIndex; val end = currentClauseNotes!!.last().measureIndex
        val handsType = when (handMode) { HandMode.BOTH -> 0; HandMode.RIGHT -> 1; HandMode.LEFT -> 2 }
        errorNoteInfos = arrayListOf(); rhythmErrorMeasures.clear()
        currentErrNote = ErrNoteBean(start, end, handType = handsType)
    }

    private fun startTimer() {
        timer = Timer()
        // Fires immediately and then every 100 ms on the Timer thread until stopAssessment cancels
        // it.
        timer?.schedule(object : TimerTask() { override fun run() { elapsedTime += 100 } }, 0L, 100L)
    }

    fun stopAssessment() {
        isAssessing = false
        timer?.cancel(); timer = null
        // Clears the highlight that highlightMeasure placed. Track views hold two entries per
        // measure, so the right-hand entry is measure*2 and the left-hand entry is measure*2+1.
        when (handMode) {
            HandMode.BOTH -> { measureViews?.let { v -> if (currentMeasureIndex <= v.size - 1) { v[currentMeasureIndex].measureStatus = MeasureViewBean.MeasureViewStatus.NORMAL; v[currentMeasureIndex].view.background = null } } }
            HandMode.RIGHT, HandMode.LEFT -> { trackViews?.let { t -> if (currentMeasureIndex <= t.size - 1) { val idx = if (handMode == HandMode.RIGHT) currentMeasureIndex * 2 else currentMeasureIndex * 2 + 1; t[idx].view.background = null } } }
        }
        if (skipFeedback) {
            skipFeedback = false
        } else {
            LoadingDialog.show(activity)
            // Triggers resultHandler's step 1 one second later. The state stays ASSESSING until
            // that step runs.
            resultHandler.sendMessageDelayed(Message.obtain().apply { this.what = 1 }, 1000)
        }
    }

    /**
     * Synchronous route: the result is read from resultPath and scored at once through
     * parseAssessmentResult, without the loading dialog or the delay.
     */
    fun finishAssessment(skipFeedback: Boolean = false) {
        isAssessing = false
        this.skipFeedback = skipFeedback
        val result = aiHelper?.getAssessmentResult(resultPath, tempo)
        state = AssessmentState.IDLE
        stopPiano()
        aiHelper?.stopLive()
        if (result == null || result.isEmpty()) showMessage("结果解析失败") else parseAssessmentResult(result)
    }

    /**
     * Only a result of exactly 0 is raised to 1. For example, 1 becomes 0 and then 1, while 3
     * becomes 2.
     */
    fun decrementAttempts() { attemptCount -= 1; if (attemptCount == 0) attemptCount = 1 }
    /**
     * Keeps the largest end index reported. It is reset in beginAssessment and later becomes the
     * summary's endIndex.
     */
    fun updateMaxEndIndex(endIndex: Int) { if (maxEndIndex <= endIndex) maxEndIndex = endIndex }
    fun getAssessmentState(): AssessmentState = state
    fun stopPiano() { aiHelper?.gmPianoStop() }
    /**
     * Resets every measure view and hides the error symbols on the notes in noteDataByMeasure.
     * Track view backgrounds are left unchanged.
     */
    fun clearHighlights() {
        wrongMeasureIndexes.clear()
        measureViews?.forEach { it.measureStatus = MeasureViewBean.MeasureViewStatus.NORMAL; it.view.background = null }
        noteDataByMeasure?.let { notesByMeasure ->
            for (i in 0 until notesByMeasure.size()) {
                for (note in notesByMeasure.get(i)) { note.showSymbolView = false; note.noteErrorSymbolVisible = View.GONE }
            }
        }
    }

    private var checkedNoteCount = 0

    /**
     * Worked example: 81% correct gives 81/0.9 = 90, and 95% gives 105.5, which is capped to 100.
     */
    private fun getAccuracyScore(): Int { val v = ((getCorrectPercent() / 0.9)); return if (v >= 100) 100 else v.toInt() }
    private fun getCompletionScore(assessmentResults: ArrayList<AssessmentResultInfo>): Int = PitchAccuracyCalculator.INSTANCE.calculateAccuracy(assessmentResults)
    /**
     * Mean timing score per counted note. For example, scoreSum 3.75 over 4 notes gives 93.
     * Wrong-pitch records also add to scoreSum, so the result can exceed 100 before clampScore.
     * With 0 notes, the float division gives NaN, and toInt() turns it into 0.
     */
    private fun getAccuracyPercent(): Int = (100 * scoreSum / totalNoteCount).toInt()
    /**
     * Integer division truncates, so 7 correct of 9 gives 77. With no counted notes it gives 0.
     */
    private fun getCorrectPercent(): Int = if (totalNoteCount == 0) 0 else correctNoteCount * 100 / totalNoteCount

    /**
     * Out-of-range scores, including 0, map to level 0. For example, 85 maps to 4 and 55 maps to
     * 2.
     */
    fun scoreToLevel(score: Int): Int = when (score) { in 90..100 -> 5; in 80..89 -> 4; in 60..79 -> 3; in 50..59 -> 2; in 1..49 -> 1; else -> 0 }

    // adds a timing score for the deviation in ms and returns the deviation
    private fun computeDiffScore(playTime: Float, originTime: Float): Float {
        val diff = Math.abs(originTime - playTime)
        // The first matching branch wins, so 300 exactly scores 0.95 and not 0.8. For example, 450
        // ms scores 0.6 and anything over 500 ms scores 0.2.
        when {
            diff <= 200 -> scoreSum += 1f
            diff in 200F..300F -> scoreSum += 0.95f
            diff in 300F..400F -> scoreSum += 0.8f
            diff in 400F..500F -> scoreSum += 0.6f
            else -> scoreSum += 0.2f
        }
        return diff
    }

    private fun submitResult(assessmentResults: ArrayList<AssessmentResultInfo>) {
        // Worked example: correct 80 becomes 90, accuracy percent 60 becomes 80, 80/0.9=88 becomes
        // 94, and completion 70 becomes 85. The total is (90+80)*45/100=76 plus (94+85)*5/100=8,
        // which gives 84 and level 4.
        var aScore = clampScore(getCorrectPercent()); var bScore = clampScore(getAccuracyScore()); var cScore = clampScore(getCompletionScore(assessmentResults)); var dScore = clampScore(getAccuracyPercent())
        // weighted total: 45% each for the two main scores, 5% each for the others
        val score0 = (aScore + dScore) * 45 / 100 + (bScore + cScore) * 5 / 100

        val level = scoreToLevel(score0)
        val inputBean = PracticeResultDialog.DialogInputBean(score0, level, aScore, dScore, bScore, cScore, -1)
        // clampScore returns 100 only for an input of 100, so a pass needs every counted note
        // correct and no measure flagged for timing.
        val pass = aScore == 100 && wrongMeasureIndexes.size == 0
        val resultDialog = PracticeResultDialog(activity, inputBean, pass)
        // The dialog buttons map to listener actions 0, 2 and 1. These overlap with the evaluation
        // action codes, so the listener has to know which context it is in.
        resultDialog.setListener(object : PracticeResultDialog.DialogListener {
            override fun onWhatsWrong() { listener?.onAction(0) }
            override fun onPlayAgain() { listener?.onAction(2) }
            override fun onCancel() { listener?.onAction(1) }
        })
        resultDialog.show()

        // The summary is completed after the dialog is shown. Error infos are sorted by measure,
        // then tick position, before the bean is built.
        summaryErrNote?.endIndex = maxEndIndex
        summaryErrNote?.rhythmMeasures = wrongMeasureIndexes.toTypedArray()
        summaryErrNote?.handType = when (handMode) { HandMode.BOTH -> 0; HandMode.RIGHT -> 1; HandMode.LEFT -> 2 }
        errorNoteInfos?.sortWith(compareBy<ErrNoteInfo>({ it.measureIndex }, { it.tickTimePosition }))
        val uploadBeans = arrayListOf<ErrNoteBean>()
        uploadBeans.add(summaryErrNote!!)
        val uploadBean = PracticeResultReqBean(practiceId, 1, elapsedTime, level, score0, sessionType, uploadBeans, aScore, dScore, bScore, cScore, -1)
        // Listeners receive the bean and the level before the counters and lists below are reset.
        listener?.onResult(uploadBean)
        listener?.onStatus(level)

        totalNoteCount = 0; correctNoteCount = 0; scoreSum = 0f; checkedNoteCount = 0; elapsedTime = 0
        this.assessmentResults.clear(); finalNoteLists.clear(); errorNoteInfos?.clear()
    }

    /**
     * measureIndex must lie within the views list, because there is no bounds check here. At index
     * 0 the early return skips clearing a previous measure.
     */
    fun highlightMeasure(measureIndex: Int) {
        currentMeasureIndex = measureIndex
        when (handMode) {
            HandMode.BOTH -> {
                measureViews?.let { views ->
                    views[measureIndex].apply { measureStatus = MeasureViewBean.MeasureViewStatus.START; view.background = ContextCompat.getDrawable(view.context, ResourceIds.score_shape_practice_measure_pass) }
                    val prevIndex = measureIndex - 1
                    if (prevIndex < 0) return
                    views[prevIndex].apply { measureStatus = MeasureViewBean.MeasureViewStatus.NORMAL; view.background = null }
                }
            }
            else -> {
                trackViews?.let { trackViews ->
                    val trackIndex = if (handMode == HandMode.RIGHT) measureIndex * 2 else measureIndex * 2 + 1
                    // Same two-tracks-per-measure layout as in stopAssessment: right hand at even
                    // indexes, left hand at odd indexes.
                    trackViews[trackIndex].view.background = ContextCompat.getDrawable(trackViews[trackIndex].view.context, ResourceIds.score_shape_practice_measure_pass)
                    val prevIndex = measureIndex - 1
                    if (prevIndex < 0) return
                    val prevTrack = if (handMode == HandMode.RIGHT) prevIndex * 2 else prevIndex * 2 + 1
                    trackViews[prevTrack].view.background = null
                }
            }
        }
    }

    fun parseAssessmentResult(result: String) {
        // Same reshaping as resultHandler's message 0 (drop the last character, then wrap in
        // brackets), but it runs on the caller's thread and has no loading dialog to dismiss.
        val json = result.replace(" ", "").replace("\"miss\"", "{}").replace("'", "\"").replace("\n", "").run { substring(0, length - 1) }.run { if (!startsWith("[")) "[$this" else this }.run { if (!endsWith("]")) this + "]" else this }
        val data: List<AssessmentResultInfo>? = try { Gson().fromJson(json, object : TypeToken<List<AssessmentResultInfo>>() {}.type) } catch (e: JsonParseException) { null }
        if (data != null) {
            assessmentResults.clear()
            data.forEach { if (!it.compare.isNullOrEmpty()) assessmentResults.add(it) }
            if (fullAssessment) { evaluateFullNotes(assessmentResults) } else { evaluateClauseNotes(assessmentResults) }
        } else showMessage("结果解析失败")
        fullAssessment = false
    }

    /**
     * Notes judged wrong in the latest evaluation and passed to the listener. It is cleared at the
     * start of each evaluation.
     */
    private var errorNotes = arrayListOf<FinalNoteData>()
    /**
     * Measure indexes, as strings, with a timing deviation above 500 ms in the clause and full
     * evaluations.
     */
    private var rhythmErrorMeasures = arrayListOf<String>()

    /**
     * Full-session scoring. It groups notes per measure, counts correct pitches, accumulates
     * timing scores, flags late measures, paints failing measures, and finally calls submitResult.
     */
    private fun evaluateMeasureResults(assessmentResults: ArrayList<AssessmentResultInfo>) {
        errorNotes.clear()
        noteDataByMeasure?.run {
            finalNoteLists.clear()
            val assessmentStr = assessmentResults.toString()
            Logger.info("assessment_result", assessmentStr)
            // group the notes of each measure by start time, skipping the staff of the idle hand
            (0 until size()).forEach { i ->
                val noteData = get(i)
                var nodes: ArrayList<FinalNoteData>? = null
                var startTime = -1
                // Worked example: a measure with C4 at 0 (staff 1), E3 at 0 (staff 2) and D4 at
                // 480 gives groups [C4,E3] and [D4] in BOTH mode, and only [E3] in LEFT mode.
                noteData.sortedWith(object : Comparator<FinalNoteData> { override fun compare(o1: FinalNoteData, o2: FinalNoteData): Int = compareValues(o1.startTime, o2.startTime) }).forEachIndexed { index, finalNoteData ->
                    if (handMode != HandMode.LEFT || finalNoteData.staffFlag != 1)
                        if (handMode != HandMode.RIGHT || finalNoteData.staffFlag != 2) {
                            if (finalNoteData.startTime == startTime) nodes?.add(finalNoteData)
                            else { nodes = arrayListOf(); nodes?.add(finalNoteData); nodes?.let { finalNoteLists.add(it) } }
                            startTime = if (index == noteData.size - 1) -1 else finalNoteData.startTime
                        }
                }
            }
            // Only the overlapping positions are scored. With 10 groups and 8 results, the last
            // two groups are neither counted nor marked.
            val size = finalNoteLists.size; val noteRecComplete = minOf(size, assessmentResults.size)
            for (index in 0 until noteRecComplete) {
                val noteArray = finalNoteLists[index]
                val noteRecArray = assessmentResults[index].compare
                noteArray@ for (finalNoteData in noteArray) {
                    totalNoteCount += 1
                    val noteStr = finalNoteData.noteStr
                    for (record in noteRecArray) {
                        // Records without a user entry are skipped. A correct pitch ends the
                        // search for this note. A wrong non-null pitch is timed, and the search
                        // continues over the remaining records.
                        if (record.origin.pitch == noteStr) {
                            val user = record.user ?: continue
                            val userPitch = user.pitch
                            // Both start values are scaled by 1000 to the millisecond scale that
                            // computeDiffScore's bands use.
                            val userTime = user.start * 1000
                            val playTime = record.origin.start * 1000
                            checkedNoteCount += 1
                            if (userPitch == noteStr) {
                                correctNoteCount += 1
                                val diffValue = computeDiffScore(userTime, playTime)
                                Logger.info("note_diff_value", diffValue.toString())
                                if (diffValue > 400 && !wrongMeasureIndexes.contains(finalNoteData.measureIndex.toString())) wrongMeasureIndexes.add(finalNoteData.measureIndex.toString())
                                continue@noteArray
                            } else if (userPitch != null) {
                                val diffValue = computeDiffScore(userTime, playTime)
                                Logger.info("note_diff_value", diffValue.toString())
                                if (diffValue > 400 && !wrongMeasureIndexes.contains(finalNoteData.measureIndex.toString())) wrongMeasureIndexes.add(finalNoteData.measureIndex.toString())
                            }
                        }
                    }
                    // A note with the same measure, start time and pitch as one already recorded
                    // is not added a second time.
                    for (note in errorNotes) { if (note.measureIndex == finalNoteData.measureIndex && note.startTime == finalNoteData.startTime && note.noteStr == finalNoteData.noteStr) continue@noteArray }
                    errorNotes.add(finalNoteData)
                    // Makes the note's error symbol visible in the score. clearHighlights reverses
                    // this.
                    finalNoteData.apply { noteErrorSymbolVisible = View.VISIBLE; showSymbolView = true }
                    errorNoteInfos?.add(ErrNoteInfo(finalNoteData.partIndex, finalNoteData.measureIndex, finalNoteData.startTime, finalNoteData.noteStr, finalNoteData.staffFlagForIOS))
                }
            }

            // In BOTH mode the measure view at that index is painted. In a single-hand mode, only
            // the track entries of that measure on the playing hand's staff are painted.
            wrongMeasureIndexes.forEach { p ->
                if (handMode == HandMode.BOTH) {
                    measureViews?.let { views ->
                        views[Integer.valueOf(p)].let { bean ->
                            bean.view.apply {
                                bean.measureStatus = MeasureViewBean.MeasureViewStatus.NOPASS
                                background = ContextCompat.getDrawable(context, ResourceIds.score_shape_practice_measure_no_pass)
                            }
                        }
                    }
                } else {
                    trackViews?.forEach { bean ->
                        bean.view.apply {
                            if (Integer.valueOf(p) == bean.measureIndex) {
                                if (handMode == HandMode.RIGHT && bean.staff == 1) background = ContextCompat.getDrawable(context, ResourceIds.score_shape_practice_measure_no_pass)
                                if (handMode == HandMode.LEFT && bean.staff == 2) background = ContextCompat.getDrawable(context, ResourceIds.score_shape_practice_measure_no_pass)
                            }
                        }
                    }
                }
            }
            LoadingDialog.dismissDialog()
            submitResult(assessmentResults)
        }
    }

    /**
     * Clause scoring. It uses absolute start times across the clause in list order, with no
     * sorting. It flags timing above 500 ms and does not update the session counters.
     */
    private fun evaluateClauseNotes(assessmentResults: ArrayList<AssessmentResultInfo>) {
        finalNoteLists.clear(); rhythmErrorMeasures.clear(); errorNotes.clear()
        // Without a clause set, nothing is evaluated and the listener is not called.
        val clauseNotes = currentClauseNotes ?: return
        var nodes: ArrayList<FinalNoteData>? = null
        var startTime = -1
        // group the clause notes by their absolute start time, skipping the staff of the idle hand
        clauseNotes.forEachIndexed { index, finalNoteData ->
            if (handMode != HandMode.LEFT || finalNoteData.staffFlag != 1)
                if (handMode != HandMode.RIGHT || finalNoteData.staffFlag != 2) {
                    if (finalNoteData.startTimeByTotal == startTime) nodes?.add(finalNoteData)
                    else { nodes = arrayListOf(); nodes?.add(finalNoteData); nodes?.let { finalNoteLists.add(it) } }
                    startTime = if (index == clauseNotes.size - 1) -1 else finalNoteData.startTimeByTotal
                }
        }
        val size = finalNoteLists.size; val noteRecComplete = minOf(size, assessmentResults.size)
        for (index in 0 until noteRecComplete) {
            val noteArray = finalNoteLists[index]
            val noteRecArray = assessmentResults[index].compare
            noteArray@ for (finalNoteData in noteArray) {
                val noteStr = finalNoteData.noteStr
                for (record in noteRecArray) {
                    if (record.origin.pitch == noteStr) {
                        val user = record.user ?: continue
                        val userPitch = user.pitch
                        val userTime = user.start * 1000
                        val playTime = record.origin.start * 1000
                        if (userPitch == noteStr) {
                            val diffValue = computeDiffScore(userTime, playTime)
                            if (diffValue > 500 && !rhythmErrorMeasures.contains(finalNoteData.measureIndex.toString())) rhythmErrorMeasures.add(finalNoteData.measureIndex.toString())
                            continue@noteArray
                        } else if (userPitch != null) {
                            val diffValue = computeDiffScore(userTime, playTime)
                            if (diffValue > 500 && !rhythmErrorMeasures.contains(finalNoteData.measureIndex.toString())) rhythmErrorMeasures.add(finalNoteData.measureIndex.toString())
                        }
                    }
                }
                errorNotes.add(finalNoteData)
                finalNoteData.apply { noteErrorSymbolVisible = View.VISIBLE; showSymbolView = true }
                errorNoteInfos?.add(ErrNoteInfo(finalNoteData.partIndex, finalNoteData.measureIndex, finalNoteData.startTime, finalNoteData.noteStr, finalNoteData.staffFlagForIOS))
            }
        }
        // Requires setCurrentClause. Only the clause's own track views whose measure had a rhythm
        // error are painted.
        currentClauseTrackViews!!.forEach { bean ->
            bean.view.apply { if (rhythmErrorMeasures.contains(bean.measureIndex.toString())) background = ContextCompat.getDrawable(context, ResourceIds.score_shape_practice_measure_no_pass) }
        }
        currentErrNote!!.apply {
            this.errorNotes = errorNoteInfos
            rhythmMeasures = rhythmErrorMeasures.toTypedArray()
        }
        // replace an earlier entry for the same range and hand, otherwise append
        var threeError = false
        val oldErrNote = arrayListOf<ErrNoteBean>()
        // Worked example: with [(2,3,0)], a current (2,3,0) replaces that entry in the same
        // position, while a current (2,3,1) is appended.
        errNoteBeans!!.forEach {
            if (it.startIndex != currentErrNote!!.startIndex || it.endIndex != currentErrNote!!.endIndex || it.handType != currentErrNote!!.handType) oldErrNote.add(it)
            else { threeError = true; oldErrNote.add(currentErrNote!!) }
        }
        errNoteBeans!!.clear(); errNoteBeans!!.addAll(oldErrNote)
        if (!threeError) errNoteBeans!!.add(currentErrNote!!)
        listener?.onErrorNotes(errNoteBeans!!)
        if (skipFeedback) {
            // The attempt is given back, since skipped feedback does not count as a try, with a
            // floor of 1. Only error notes are reported, and skipFeedback is passed along.
            if (--attemptCount == 0) attemptCount = 1
            if (errorNotes.size > 0) listener?.onAction(0, errorNotes, skipFeedback)
        } else {
            // Any error on the third try gives action 2, and any error on the fourth gives 3 and
            // resets the count. Otherwise, pitch errors give 0, timing errors only give 1, and a
            // clean run gives 4 and resets. For example, attempt 2 with only timing errors gives
            // 1.
            if (attemptCount == 3) { if (errorNotes.size > 0 || rhythmErrorMeasures.size > 0) { listener?.onAction(2); return } }
            else if (attemptCount == 4) { if (errorNotes.size > 0 || rhythmErrorMeasures.size > 0) { listener?.onAction(3); attemptCount = 0; return } }
            if (errorNotes.size > 0) { listener?.onAction(0, errorNotes); return }
            if (rhythmErrorMeasures.size > 0) { listener?.onAction(1); return }
            attemptCount = 0; listener?.onAction(4)
        }
    }

    /**
     * Whole-piece scoring for one hand mode. It groups notes per measure like
     * evaluateMeasureResults but uses noteDataArray and the 500 ms threshold. It then merges
     * errors and picks an action like evaluateClauseNotes, and actions 2 and 3 carry the error
     * notes.
     */
    private fun evaluateFullNotes(assessmentResults: ArrayList<AssessmentResultInfo>) {
        finalNoteLists.clear(); rhythmErrorMeasures.clear(); errorNotes.clear()
        noteDataArray?.run {
            finalNoteLists.clear()
            val assessmentStr = assessmentResults.toString()
            Logger.info("assessment_result", assessmentStr)
            (0 until size()).forEach { i ->
                val noteData = get(i)
                var nodes: ArrayList<FinalNoteData>? = null
                var startTime = -1
                noteData.sortedWith(object : Comparator<FinalNoteData> { override fun compare(o1: FinalNoteData, o2: FinalNoteData): Int = compareValues(o1.startTime, o2.startTime) }).forEachIndexed { index, finalNoteData ->
                    if (handMode != HandMode.LEFT || finalNoteData.staffFlag != 1)
                        if (handMode != HandMode.RIGHT || finalNoteData.staffFlag != 2) {
                            if (finalNoteData.startTime == startTime) nodes?.add(finalNoteData)
                            else { nodes = arrayListOf(); nodes?.add(finalNoteData); nodes?.let { finalNoteLists.add(it) } }
                            startTime = if (index == noteData.size - 1) -1 else finalNoteData.startTime
                        }
                }
            }
            val size = finalNoteLists.size; val noteRecComplete = minOf(size, assessmentResults.size)
            for (index in 0 until noteRecComplete) {
                val noteArray = finalNoteLists[index]
                val noteRecArray = assessmentResults[index].compare
                noteArray@ for (finalNoteData in noteArray) {
                    val noteStr = finalNoteData.noteStr
                    for (record in noteRecArray) {
                        if (record.origin.pitch == noteStr) {
                            val user = record.user ?: continue
                            val userPitch = user.pitch
                            val userTime = user.start * 1000
                            val playTime = record.origin.start * 1000
                            if (userPitch == noteStr) {
                                val diffValue = computeDiffScore(userTime, playTime)
                                if (diffValue > 500 && !rhythmErrorMeasures.contains(finalNoteData.measureIndex.toString())) rhythmErrorMeasures.add(finalNoteData.measureIndex.toString())
                                continue@noteArray
                            } else if (userPitch != null) {
                                val diffValue = computeDiffScore(userTime, playTime)
                                if (diffValue > 500 && !rhythmErrorMeasures.contains(finalNoteData.measureIndex.toString())) rhythmErrorMeasures.add(finalNoteData.measureIndex.toString())
                            }
                        }
                    }
                    for (note in errorNotes) { if (note.measureIndex == finalNoteData.measureIndex && note.startTime == finalNoteData.startTime && note.noteStr == finalNoteData.noteStr) continue@noteArray }
                    errorNotes.add(finalNoteData)
                    finalNoteData.apply { noteErrorSymbolVisible = View.VISIBLE; showSymbolView = true }
                    errorNoteInfos?.add(ErrNoteInfo(finalNoteData.partIndex, finalNoteData.measureIndex, finalNoteData.startTime, finalNoteData.noteStr, finalNoteData.staffFlagForIOS))
                }
            }
            // Beans already marked rhythmErr are skipped, so each track is painted at most once.
            // The staff of the idle hand is never painted.
            trackViewBeanList!!.forEach { bean ->
                bean.view.apply { if (rhythmErrorMeasures.contains(bean.measureIndex.toString()) && (handMode != HandMode.RIGHT || bean.staff != 2) && (handMode != HandMode.LEFT || bean.staff != 1) && !bean.rhythmErr) { bean.rhythmErr = true; background = ContextCompat.getDrawable(context, ResourceIds.score_shape_practice_measure_no_pass) } }
            }
            currentErrNote!!.apply {
                this.errorNotes = errorNoteInfos
                rhythmMeasures = rhythmErrorMeasures.toTypedArray()
            }
            var threeError = false
            val oldErrNote = arrayListOf<ErrNoteBean>()
            errNoteBeans!!.forEach {
                if (it.startIndex != currentErrNote!!.startIndex || it.endIndex != currentErrNote!!.endIndex || it.handType != currentErrNote!!.handType) oldErrNote.add(it)
                else { threeError = true; oldErrNote.add(currentErrNote!!) }
            }
            errNoteBeans!!.clear(); errNoteBeans!!.addAll(oldErrNote)
            if (!threeError) errNoteBeans!!.add(currentErrNote!!)
            listener?.onErrorNotes(errNoteBeans!!)
            if (skipFeedback) {
                if (--attemptCount == 0) attemptCount = 1
                if (errorNotes.size > 0) listener?.onAction(0, errorNotes, skipFeedback)
            } else {
                if (attemptCount == 3) { if (errorNotes.size > 0 || rhythmErrorMeasures.size > 0) { listener?.onAction(2, errorNotes); return } }
                else if (attemptCount == 4) { if (errorNotes.size > 0 || rhythmErrorMeasures.size > 0) { listener?.onAction(3, errorNotes); attemptCount = 0; return } }
                if (errorNotes.size > 0) { listener?.onAction(0, errorNotes); return }
                if (rhythmErrorMeasures.size > 0) { listener?.onAction(1); return }
                attemptCount = 0; listener?.onAction(4)
            }
        }
    }

    // scores of 50 and above are compressed into the 50..100 range
    private fun clampScore(input: Int): Int {
        // Worked examples: 49 stays 49, 50 becomes 75, 80 becomes 90, 100 stays 100, and 120
        // becomes 110, which is capped to 100.
        val out1 = if (input >= 50) { (input * 0.5).toInt() + 50 } else input
        return if (out1 > 100) 100 else out1
    }

    private fun showMessage(message: String) {
        // Also dismisses the loading dialog, so every failure route closes the dialog opened by
        // stopAssessment.
        ToastUtil.showToast(AppUtil.getAppContext(), message)
        LoadingDialog.dismissDialog()
    }

    fun release() {
        clearHighlights()
        // Removing pending messages prevents a delayed step 1 or step 0 from running after
        // release.
        handler.removeCallbacksAndMessages(null)
        resultHandler.removeCallbacksAndMessages(null)
        aiHelper?.release()
    }

    /**
     * Restarts the clause attempt sequence, so the next beginClauseAssessment starts from attempt
     * 1.
     */
    fun resetCounters() { attemptCount = 0; lastMeasureIndex = -1 }
}
