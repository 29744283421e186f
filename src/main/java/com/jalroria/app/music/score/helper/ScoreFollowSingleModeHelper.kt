/*
 * Runs a one-hand-or-both-hands follow exercise over a parsed score: it shows one group of notes
 * at a time, waits until the detected notes match that group, then moves on. Note names arrive
 * through the data callback set in bindAiHelper and collect in receivedNoteNames. A 20 ms timer
 * drains that list onto the main-looper handler and checks it against the shown group. startFrom
 * walks whole measures and checks with checkReceivedNoteList; startFollow walks a given note list
 * and checks with checkTransmitNoteList. bindAiHelper must run before any highlight, stop or
 * pause, because activity and scoreAiHelper are lateinit, and init must run before startFrom.
 */
package com.jalroria.app.music.score.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.common.util.Logger
import core.shared.app.music.score.R
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.score.MeasureViewBean
import com.jalroria.app.music.score.TrackViewBean
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.practice.HandMode
import lib.util.AppUtil
import com.jalroria.lib.util.ToastUtil as ToastUtil2
import java.util.Collections
import java.util.Timer
import java.util.TimerTask

class ScoreFollowSingleModeHelper {
    /**
     * setHandMode derives these two flags, and both false means both hands. advanceMeasure reads
     * them to keep only staffFlag 2 (left) or staffFlag 1 (right) notes.
     */
    private var leftHandMode: Boolean = false
    private var rightHandMode: Boolean = false
    /**
     * When true, every note shown to the player also lights its key on piano through
     * highlightNote.
     */
    private var playbackEnabled: Boolean = false
    private var piano: PianoKeysMidiView? = null
    /**
     * advanceMeasure passes this to noteSparseArray.get and ends the run once it equals
     * noteSparseArray.size(). stopAll sets it back to 0.
     */
    private var measureIndex: Int = 0
    private var measureViewBeans: ArrayList<MeasureViewBean>? = null
    private var trackViewBeans: ArrayList<TrackViewBean>? = null
    private var noteSparseArray: SparseArray<MutableList<FinalNoteData>>? = null
    /**
     * Holds either the check timer or the transmit timer, both ticking every 20 ms. startFrom
     * creates one only when this is null, so resuming keeps the running timer.
     */
    private var followTimer: Timer? = null
    /**
     * Adds 100 to elapsedTime on every tick. stopAll cancels it and reports the total through
     * onStopped.
     */
    private var measureTimer: Timer? = null
    /**
     * In milliseconds. It is written on the timer thread and read and zeroed in stopAll.
     */
    private var elapsedTime: Int = 0

    /**
     * Kept so that clearMeasureHighlight can remove the background it set. The measure view is
     * used in BOTH mode and the track view in single-hand mode.
     */
    private var currentMeasureView: MeasureViewBean? = null
    private var currentTrackView: TrackViewBean? = null
    private var handMode: HandMode = HandMode.BOTH

    /**
     * Set only by bindAiHelper, and every highlight call reads it.
     */
    lateinit var activity: Activity

    fun setPlaybackEnabled(enabled: Boolean) {
        this.playbackEnabled = enabled
    }

    /**
     * Only stores the data and derives the hand flags. No timer starts and no measure is shown
     * until startFrom.
     */
    fun init(
        noteDataArray: SparseArray<MutableList<FinalNoteData>>,
        measureViewBeanList: ArrayList<MeasureViewBean>,
        trackViewBeanList: ArrayList<TrackViewBean>,
        handMode: HandMode,
        piano: PianoKeysMidiView,
        playbackEnabled: Boolean
    ) {
        this.noteSparseArray = noteDataArray
        this.measureViewBeans = measureViewBeanList
        this.trackViewBeans = trackViewBeanList
        this.handMode = handMode
        this.piano = piano
        this.playbackEnabled = playbackEnabled
        setHandMode(handMode)
    }

    /**
     * release, stopAll, pause, reset and startFollowing all call into this, so each of them throws
     * if bindAiHelper has not run.
     */
    lateinit private var scoreAiHelper: ScoreAiHelper

    /**
     * The callback is cleared first, so the onStopped that stopAll would send reaches no listener.
     */
    fun release() {
        this.setCallback(null)
        this.stopAll()
        scoreAiHelper.release()
    }

    companion object {
        private val TAG = ScoreFollowSingleModeHelper::class.java.simpleName
    }

    /**
     * Timer tasks run on a background thread and post their check here, so checks run on the main
     * thread together with the UI updates they make.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private var callback: ScoreFollowCallback? = null

    /**
     * In this file, onAction gets type 1 with a copy of the next group in startFollow mode, and
     * type 0 when that list is finished.
     */
    interface ScoreFollowCallback {
        fun onStopped(elapsedTime: Int, isSuccess: Boolean)
        fun onNoteErrorReached(note: FinalNoteData)
        fun onMeasureChanged(newIndex: Int)
        fun onAction(type: Int, sourceData: Any? = null)
        fun onHintCleared()
    }

    fun setCallback(r: ScoreFollowCallback?) {
        callback = r
    }

    /**
     * LEFT and RIGHT each set exactly one flag, and BOTH clears both. Any other value leaves the
     * flags as they were.
     */
    fun setHandMode(handMode: HandMode) {
        this.handMode = handMode
        when (handMode) {
            HandMode.LEFT -> {
                leftHandMode = true
                rightHandMode = false
            }

            HandMode.RIGHT -> {
                leftHandMode = false
                rightHandMode = true
            }

            HandMode.BOTH -> {
                leftHandMode = false
                rightHandMode = false
            }

            else -> {
            }
        }
    }

    /**
     * In single-hand mode the track index is derived from the measure index: measure 3 maps to
     * track 6 for RIGHT and track 7 for LEFT.
     */
    fun highlightMeasure(index: Int) {
        if (handMode == HandMode.BOTH) {
            if (measureViewBeans != null) {
                if (index < 0 || index >= measureViewBeans!!.size) return
                currentMeasureView = measureViewBeans!![index]
                currentMeasureView!!.view.background = ContextCompat.getDrawable(activity, R.drawable.score_shape_practice_measure_pass)
            }
        } else {
            trackViewBeans?.apply {
                if (index >= 0 && index < size) {
                    // 每个小节对应两条轨道：右手在前，左手在后
                    currentTrackView =
                        if (handMode == HandMode.RIGHT) {
                            get(index * 2)
                        } else {
                            get(index * 2 + 1)
                        }

                    currentTrackView?.view?.background = ContextCompat.getDrawable(activity, R.drawable.score_shape_practice_measure_pass)
                }
            }
        }
    }

    /**
     * The current measure's notes after hand filtering, sorted by startTime.
     */
    private var currentMeasureNoteList = ArrayList<FinalNoteData>()
    /**
     * The start-time groups of the current measure that have not been shown yet. Index 0 is always
     * the next one.
     */
    private var currentMeasureNoteListList = ArrayList<ArrayList<FinalNoteData>>()
    /**
     * The group being waited for. After a failed check it holds only the notes that were missed.
     */
    private var currentTimeNoteList = ArrayList<FinalNoteData>()
    /**
     * Every note shown since the last pass, tie stops included. On the next pass all of them are
     * reset and their keys cleared.
     */
    private var passedNoteList = ArrayList<FinalNoteData>()
    /**
     * Scratch list for the notes that missed in the latest check.
     */
    private var errorNoteList = ArrayList<FinalNoteData>()
    /**
     * Only FOLLOWING lets timer ticks submit input. PAUSE also makes checkReceivedNoteList return
     * early.
     */
    private var status = FollowSingleStatus.IDLE
    
    enum class FollowSingleStatus {
        IDLE, FOLLOWING, PAUSE
    }
    
    fun getStatusValue(): FollowSingleStatus = status

    /**
     * Filled by the AI data callback and drained on the main thread inside synchronized. Timer
     * ticks also clear it while not FOLLOWING, so notes played before following begins are never
     * judged.
     */
    private var receivedNoteNames = Collections.synchronizedList<String>(arrayListOf())

    /**
     * Received names that the current group did not use. After a pass they are checked at once
     * against the next group.
     */
    private var secondaryNoteNames = ArrayList<String>()
    /**
     * Snapshot buffer that each check tick reuses.
     */
    private var pendingResultNames = ArrayList<String>()

    /**
     * Orders FinalNoteData by startTime, ascending. The cast means it must only sort FinalNoteData
     * lists. advanceMeasure uses it for the left-hand list.
     */
    internal inner class NoteStartTimeComparator1<T> : Comparator<T> {
        override fun compare(nodeA: T, nodeB: T): Int {
            val timeA = (nodeA as FinalNoteData).startTime
            val timeB = (nodeB as FinalNoteData).startTime
            return timeA.compareTo(timeB)
        }
    }

    /**
     * Same ordering, used for the right-hand list.
     */
    internal inner class NoteStartTimeComparator2<T> : Comparator<T> {
        override fun compare(nodeA: T, nodeB: T): Int {
            val timeA = (nodeA as FinalNoteData).startTime
            val timeB = (nodeB as FinalNoteData).startTime
            return timeA.compareTo(timeB)
        }
    }

    /**
     * Same ordering, used when both hands play.
     */
    internal inner class NoteStartTimeComparator3<T> : Comparator<T> {
        override fun compare(nodeA: T, nodeB: T): Int {
            val timeA = (nodeA as FinalNoteData).startTime
            val timeB = (nodeB as FinalNoteData).startTime
            return timeA.compareTo(timeB)
        }
    }

    /**
     * what 0 shows the measure at measureIndex. what 1 shows the group carried in obj and is sent
     * only from this handler itself. It is bound to the looper of the thread that builds the
     * helper.
     */
    @SuppressLint("HandlerLeak")
    private inner class SingleModeHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    advanceMeasure(measureIndex)
                }

                1 -> {
                    // Each note goes into passedNoteList before tie stops are dropped, so tied
                    // notes are still reset on the next pass.
                    currentTimeNoteList = msg.obj as ArrayList<FinalNoteData>
                    passedNoteList.addAll(currentTimeNoteList)
                    val receivedNoteList = ArrayList<String>()
                    val iterator = currentTimeNoteList.iterator()

                    while (iterator.hasNext()) {
                        val note = iterator.next()
                        // A tie stop continues a note already shown, so it is not expected to be
                        // played again and is removed from the group.
                        if (!note.isTieStop) {
                            receivedNoteList.add(note.noteStr)
                            note.select()
                            if (playbackEnabled) {
                                highlightNote(note, true)
                            }
                        } else {
                            iterator.remove()
                        }
                    }

                    var logString = ""
                    for (str in receivedNoteList) {
                        logString = "$logString$str,"
                    }
                    Logger.debug("JNILOG111111111111111111111", logString)

                    // If the group held only tie stops there is nothing to wait for. The next
                    // group, or the next measure when none is left, is queued with no delay.
                    if (receivedNoteList.size == 0) {
                        val m = Message.obtain()
                        if (currentMeasureNoteListList.isNotEmpty()) {
                            m.what = 1
                            m.obj = currentMeasureNoteListList.removeAt(0)
                            this.sendMessageDelayed(m, 0);
                        } else {
                            measureIndex++
                            m.what = 0
                            this.sendMessageDelayed(m, 0);
                        }
                    }
                }
            }
        }
    }

    private val measureHandler = SingleModeHandler()
    private var clauseNoteListList = ArrayList<ArrayList<FinalNoteData>>()
    private var pendingNoteNames = ArrayList<String>()
    private var currentTimeTransmitNoteList = ArrayList<FinalNoteData>()
    private var transmittedNoteList = ArrayList<FinalNoteData>()

    /**
     * Shows a group in startFollow mode. Unlike the measure path it keeps tie-stop notes, and it
     * adds every note to transmittedNoteList for reset on the next pass.
     */
    @SuppressLint("HandlerLeak")
    private inner class TransmitHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    currentTimeTransmitNoteList = msg.obj as ArrayList<FinalNoteData>
                    transmittedNoteList.addAll(currentTimeTransmitNoteList)
                    val iterator = currentTimeTransmitNoteList.iterator()
                    val receivedNoteList = ArrayList<String>()

                    while (iterator.hasNext()) {
                        val note = iterator.next()
                        receivedNoteList.add(note.noteStr)
                        note.select()
                        if (playbackEnabled) {
                            highlightNote(note, true)
                        }
                    }
                }
            }
        }
    }

    private val clauseHandler = TransmitHandler()

    /**
     * Takes the first remaining group as currentTimeNoteList, so currentMeasureNoteListList must
     * not be empty. A group of only tie stops recurses to the next group. When the measure has no
     * groups left, the next measure is shown at once instead of through measureHandler.
     */
    private fun loadNextMeasure() {
        currentTimeNoteList = currentMeasureNoteListList.removeAt(0)
        passedNoteList.addAll(currentTimeNoteList)
        val iterator = currentTimeNoteList.iterator()
        val receivedNoteList = ArrayList<String>()

        while (iterator.hasNext()) {
            val note = iterator.next()
            if (!note.isTieStop) {
                receivedNoteList.add(note.noteStr)
                note.select()
                if (playbackEnabled) {
                    highlightNote(note, true)
                }
            } else {
                iterator.remove()
            }
        }

        Logger.debug(TAG, "result next time point${receivedNoteList}")

        if (receivedNoteList.size == 0) {
            if (currentMeasureNoteListList.isNotEmpty()) {
                this.loadNextMeasure()
            } else {
                measureIndex++
                advanceMeasure(measureIndex)
            }
        }
    }

    /**
     * Logs the message and also shows it as a toast.
     */
    fun showError(message: String) {
        Logger.error("follow", "$message")
        ToastUtil2.show(AppUtil.getAppContext(), message)
    }

    /**
     * Timers start only if they are not running, so calling this again to resume does not reset
     * elapsedTime. The first measure is shown 300 ms later through measureHandler. With null or
     * empty data only an error is shown, and status does not change.
     */
    fun startFrom(startIndex: Int) {
        measureIndex = startIndex

        if (noteSparseArray != null) {
            if (noteSparseArray!!.size() == 0) {
                showError("数据解析异常")
                return
            }

            if (measureTimer == null) {
                startElapsedTimer()
            }

            if (followTimer == null) {
                startCheckTimer();
            }

            status = FollowSingleStatus.FOLLOWING

            measureHandler.sendEmptyMessageDelayed(0, 300)
        } else {
            showError("数据解析异常")
        }
    }

    /**
     * Starts after 20 ms and repeats every 20 ms. Input that arrives while not FOLLOWING is
     * discarded on the timer thread. Otherwise a snapshot is taken and cleared under the list lock
     * on the main thread, then passed to checkTransmitNoteList.
     */
    private fun startTransmitTimer() {
        followTimer = Timer()
        followTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (status != FollowSingleStatus.FOLLOWING) {
                    receivedNoteNames.clear()
                    return
                }
                handler.post(object : Runnable {
                    override fun run() {
                        pendingNoteNames.clear()
                        synchronized(receivedNoteNames) {
                            pendingNoteNames.addAll(receivedNoteNames)
                            receivedNoteNames.clear()
                        }
                        checkTransmitNoteList(pendingNoteNames)
                    }
                })
            }
        }, 20, 20)
    }

    /**
     * Same drain cycle as startTransmitTimer, but it feeds checkReceivedNoteList with checkFlag
     * true, so unused names can carry over to the next group.
     */
    private fun startCheckTimer() {
        followTimer = Timer()
        followTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (status != FollowSingleStatus.FOLLOWING) {
                    receivedNoteNames.clear()
                    return
                }
                handler.post(object : Runnable {
                    override fun run() {
                        pendingResultNames.clear()
                        synchronized(receivedNoteNames) {
                            pendingResultNames.addAll(receivedNoteNames)
                            receivedNoteNames.clear()
                        }
                        val s = System.currentTimeMillis()
                        checkReceivedNoteList(pendingResultNames, true)
                        Logger.debug(TAG, "duration:${System.currentTimeMillis() - s}")
                    }
                })
            }
        }, 20, 20)
    }

    /**
     * Must run before any other call that touches activity or scoreAiHelper.
     */
    fun bindAiHelper(helper: ScoreAiHelper, activity: JalroRiaBaseActivity) {
        this.activity = activity
        this.scoreAiHelper = helper
        this.scoreAiHelper.setDataCallback(object : ScoreAiHelper.DataCallback {
            override fun onNoteData(
                noteCount: Int,
                noteArray: Array<String>,
                flagArray: IntArray
            ) {
                for (str in noteArray) {
                    Logger.debug("follow_receive_note", str)
                    // Only the part before the first "-" of each incoming string is kept as the
                    // note name.
                    val tokens = str.split("-")
                    if (tokens.isEmpty()) {
                        return
                    }
                    receivedNoteNames.add(tokens[0])
                }
            }
        })
    }

    /**
     * The parameter shadows the field, and this.measureIndex is set back to it once a playable
     * measure is found. clearMeasureHighlight runs first so the previous measure loses its
     * background even when the run ends here.
     */
    private fun advanceMeasure(measureIndex: Int) {
        if (noteSparseArray == null) return
        clearMeasureHighlight()

        if (this.measureIndex == noteSparseArray!!.size()) {
            stopAll(isUser = false, notify = true)
            return
        }

        // noteSparseArray.get returns null for a missing key, and assigning that to a non-null
        // List would throw, so every key from 0 up to the end must be present.
        val noteList: List<FinalNoteData>

        // staffFlag 2 为左手谱表，1 为右手谱表
        if (leftHandMode) {
            val rawData: List<FinalNoteData> = noteSparseArray!!.get(measureIndex);
            val filtered = rawData.filter { it.staffFlag == 2 }
            noteList = filtered.sortedWith(NoteStartTimeComparator1())
        } else if (rightHandMode) {
            val rawData: List<FinalNoteData> = noteSparseArray!!.get(measureIndex);
            val filtered = rawData.filter { it.staffFlag == 1 }
            noteList = filtered.sortedWith(NoteStartTimeComparator2())
        } else {
            val rawData: List<FinalNoteData> = noteSparseArray!!.get(measureIndex);
            noteList = rawData.sortedWith(NoteStartTimeComparator3())
        }

        currentMeasureNoteList.clear()
        currentMeasureNoteList.addAll(noteList)

        // A measure with no notes for the chosen hand, or only one rest, is skipped. measureIndex
        // is incremented and what 0 is sent again after 10 ms.
        if (currentMeasureNoteList.isNotEmpty() && !(currentMeasureNoteList.size == 1 && currentMeasureNoteList[0].isRest)) {
            this.measureIndex = measureIndex

            // BOTH mode tints the whole measure view with a color. Single-hand mode gives the
            // track view a drawable, using two tracks per measure as in highlightMeasure.
            if (handMode == HandMode.BOTH) {
                if (measureViewBeans != null) {
                    currentMeasureView = measureViewBeans!![measureIndex]
                    currentMeasureView!!.view.setBackgroundColor(ContextCompat.getColor(activity, R.color.scoreColor338FD149))
                }
            } else {
                trackViewBeans?.apply {
                    currentTrackView =
                        if (handMode == HandMode.RIGHT) {
                            get(measureIndex * 2)
                        } else {
                            get(measureIndex * 2 + 1)
                        }

                    currentTrackView?.view?.background = ContextCompat.getDrawable(activity, R.drawable.score_shape_practice_measure_pass)
                }
            }

            callback?.onMeasureChanged(this.measureIndex)

            // The list is already sorted, so each run of equal startTime forms one group. For
            // example, start times 0,0,480,960,960 give three groups: [0,0], [480] and [960,960].
            currentMeasureNoteListList.clear()
            var lastStartTime = 0
            var tempList: ArrayList<FinalNoteData>? = null

            for ((index, note) in currentMeasureNoteList.withIndex()) {
                if (index == 0) {
                    tempList = ArrayList()
                    currentMeasureNoteListList.add(tempList)
                    tempList.add(note)
                    lastStartTime = note.startTime
                } else {
                    if (note.startTime == lastStartTime) {
                        tempList?.add(note)
                    } else {
                        tempList = ArrayList()
                        currentMeasureNoteListList.add(tempList)
                        tempList.add(note)
                        lastStartTime = note.startTime
                    }
                }
            }

            if (currentMeasureNoteListList.size == 0) {
                this.measureIndex++
                measureHandler.sendEmptyMessageDelayed(0, 0)
                return
            }

            loadNextMeasure()
        } else {
            this.measureIndex++;
            measureHandler.sendEmptyMessageDelayed(0, 10)
            return
        }
    }

    /**
     * Ticks right away and then every 100 ms, so elapsedTime is accurate only to 100 ms.
     */
    fun startElapsedTimer() {
        measureTimer = Timer()
        measureTimer?.schedule(object : TimerTask() {
            override fun run() {
                elapsedTime += 100
            }
        }, 0, 100)
    }

    /**
     * isUser true suppresses onStopped, and notify is passed on as isSuccess; advanceMeasure
     * passes true when the last measure is done. resetPassedNotes must run before passedNoteList
     * is cleared, and onStopped gets elapsedTime before it is zeroed.
     */
    fun stopAll(isUser: Boolean = false, notify: Boolean = false) {
        clearMeasureHighlight()
        resetPassedNotes()

        measureTimer?.cancel()
        measureTimer = null

        followTimer?.cancel()
        followTimer = null

        status = FollowSingleStatus.IDLE

        if (!isUser) {
            callback?.onStopped(elapsedTime, notify)
        }

        currentMeasureNoteListList.clear()
        currentTimeNoteList.clear()
        passedNoteList.clear()
        errorNoteList.clear()
        currentMeasureNoteList.clear()
        measureHandler.removeCallbacksAndMessages(null)
        measureIndex = 0
        elapsedTime = 0

        stopAiPlayback()
    }

    /**
     * Stops both piano output and live capture on the AI helper.
     */
    private fun stopAiPlayback() {
        scoreAiHelper.gmPianoStop()
        scoreAiHelper.stopLive()
    }

    /**
     * Groups the given notes by startTimeByTotal. It only merges neighbouring equal values, so the
     * list should arrive in that order. The list must not be empty. Hand flags are not rederived
     * here; handMode only changes which keys highlightNote lights. The first group is shown after
     * 100 ms.
     */
    fun startFollow(
        currentClauseErrNoteList: ArrayList<FinalNoteData>,
        handMode: HandMode,
        piano: PianoKeysMidiView,
        playbackEnabled: Boolean
    ) {
        this.handMode = handMode
        this.piano = piano
        this.playbackEnabled = playbackEnabled
        status = FollowSingleStatus.FOLLOWING
        clauseNoteListList.clear()
        var lastStartTime = 0;
        var tempList: ArrayList<FinalNoteData>? = null

        for (index in currentClauseErrNoteList.indices) {
            val note = currentClauseErrNoteList[index]
            if (index == 0) {
                tempList = ArrayList()
                clauseNoteListList.add(tempList)
                tempList.add(note)
                lastStartTime = note.startTimeByTotal
            } else {
                if (note.startTimeByTotal == lastStartTime) {
                    tempList?.add(note)
                } else {
                    tempList = ArrayList()
                    clauseNoteListList.add(tempList)
                    tempList.add(note)
                    lastStartTime = note.startTimeByTotal
                }
            }
        }

        startTransmitTimer()
        val noteList = clauseNoteListList.removeAt(0)
        val m = Message.obtain()
        m.what = 0
        m.obj = noteList
        clauseHandler.sendMessageDelayed(m, 100)
    }

    /**
     * A note counts as played if its name was received or it has no name. Each failed tick with
     * input raises followErrCount, and onNoteErrorReached fires only when the count reaches
     * exactly 5. Because && binds before ||, the group passes when it has at least 4 notes with at
     * most 1 missed, or when none is missed. A 4-note chord with one miss passes, but a 3-note
     * chord with one miss waits on the missed note alone.
     */
    fun checkTransmitNoteList(receivedNoteList: ArrayList<String>) {
        if (status != FollowSingleStatus.FOLLOWING) return
        if (receivedNoteList.size == 0) return

        errorNoteList.clear()
        for (note in currentTimeTransmitNoteList) {
            if (receivedNoteList.contains(note.noteStr) || note.noteStr.isNullOrEmpty()) {
                note.isRight = true
            } else {
                note.followErrCount += 1
                if (note.followErrCount == 5) {
                    callback?.onNoteErrorReached(note)
                }
                errorNoteList.add(note)
            }
        }

        val totalNotes = currentTimeTransmitNoteList.size
        val incorrectNotes = errorNoteList.size
        currentTimeTransmitNoteList.clear()

        Logger.debug(TAG, "current time note$totalNotes:${errorNoteList.size}")

        if (totalNotes >= 4 && incorrectNotes <= 1 || errorNoteList.isEmpty()) {
            // 乐谱录入存在误差，至少4个音中最多错1个时，选择忽略错误继续打拍
            errorNoteList.clear()
            // Every note shown since the last pass is reset, its key cleared and any hint view
            // removed from its parent.
            for (note in transmittedNoteList) {
                note.noteErrorSymbolVisible = View.GONE
                note.reset()
                highlightNote(note, false)
                note.followErrCount = 0

                if (note.followTipsView != null) {
                    val parent = note.followTipsView!!.parent
                    if (parent != null) {
                        (parent as ViewGroup).removeView(note.followTipsView)
                        callback?.onHintCleared()
                    }
                }
                note.followTipsView = null
            }

            transmittedNoteList.clear()
            if (clauseNoteListList.isNotEmpty()) {
                val noteList = clauseNoteListList.removeAt(0)
                val m = Message.obtain()
                m.what = 0
                m.obj = noteList

                // Listeners get a copy, so they do not share the list the handler will store.
                callback?.onAction(1, noteList.toList())

                clauseHandler.sendMessageDelayed(m, 0)
            } else {
                // 曲谱结束
                scoreAiHelper.gmPianoStop()
                scoreAiHelper.stopLive()
                followTimer?.cancel()
                followTimer = null
                callback?.onAction(0)
                status = FollowSingleStatus.IDLE
            }
        } else {
            // Only the missed notes stay in the shown group. The next check judges them as a
            // smaller group, so a single remaining note must be hit exactly.
            currentTimeTransmitNoteList.addAll(errorNoteList)
        }
    }

    /**
     * Uses the same matching and tolerance as checkTransmitNoteList, but it skips only on PAUSE.
     * With checkFlag true, secondaryNoteNames starts as every received name and loses each name a
     * note used; remove takes out one occurrence. For example, receiving [C4,E4] while waiting for
     * [C4] passes and then checks [E4] against the next group. The nested call passes false, so
     * its leftovers stay empty and the nesting stops after one level.
     */
    fun checkReceivedNoteList(receivedNoteList: ArrayList<String>, checkFlag: Boolean) {
        if (status == FollowSingleStatus.PAUSE) return
        if (receivedNoteList.size == 0) return
        if (currentTimeNoteList.size == 0) return

        this.errorNoteList.clear()
        this.secondaryNoteNames.clear()

        Logger.debug(TAG, "result receive $receivedNoteList")

        if (checkFlag) {
            this.secondaryNoteNames.addAll(receivedNoteList)
        }

        for (note in currentTimeNoteList) {
            val noteStr = note.noteStr
            if (receivedNoteList.contains(noteStr) || note.noteStr.isNullOrEmpty()) {
                note.isRight = true
                this.secondaryNoteNames.remove(noteStr)
            } else {
                note.followErrCount += 1
                if (note.followErrCount == 5) {
                    callback?.onNoteErrorReached(note)
                }
                errorNoteList.add(note)
            }
        }

        val totalNotes = currentTimeNoteList.size
        val incorrectNotes = errorNoteList.size
        currentTimeNoteList.clear()

        // On a pass every note in passedNoteList plays its animation and is reset, including tie
        // stops and notes matched in earlier partial checks.
        if (totalNotes >= 4 && incorrectNotes <= 1 || incorrectNotes == 0) {
            Logger.debug(TAG, "result pass")
            errorNoteList.clear()
            for (note in this.passedNoteList) {
                note.playAnim()
                note.reset()
                highlightNote(note, false)
                note.followErrCount = 0

                if (note.followTipsView != null) {
                    val parent = note.followTipsView!!.parent
                    if (parent != null) {
                        (parent as ViewGroup).removeView(note.followTipsView)
                        callback?.onHintCleared()
                    }
                }

                note.followTipsView = null
            }

            this.passedNoteList.clear()

            if (this.currentMeasureNoteListList.isNotEmpty()) {
                this.loadNextMeasure()

                if (this.secondaryNoteNames.isNotEmpty()) {
                    // A copy is needed because the nested call clears secondaryNoteNames as its
                    // first step.
                    val tempList = ArrayList<String>()
                    tempList.addAll(this.secondaryNoteNames)
                    Logger.debug(TAG, "result secondary: $secondaryNoteNames")
                    this.checkReceivedNoteList(tempList, false)
                }
            } else {
                // When the measure is finished the next one is shown at once. If that was the last
                // measure, advanceMeasure stops the run and the carried names are then checked
                // against an empty group, which returns at once.
                this.measureIndex++
                this.advanceMeasure(this.measureIndex)
                if (this.secondaryNoteNames.isNotEmpty()) {
                    val tempList = ArrayList<String>()
                    tempList.addAll(this.secondaryNoteNames)
                    Logger.debug(TAG, "result secondary: $secondaryNoteNames")
                    this.checkReceivedNoteList(tempList, false)
                }
            }
        } else {
            // Names left over from a failed check are dropped and not carried forward.
            this.secondaryNoteNames.clear()
            currentTimeNoteList.addAll(errorNoteList)
            errorNoteList.clear()
        }
    }

    /**
     * In single-hand mode notes from the other staff never light a key. The key is chosen from
     * pitchData.octave minus one, the step and the staff.
     */
    private fun highlightNote(note: FinalNoteData?, selected: Boolean) {
        if (note != null) {
            val pitchData = note.pitchData
            if (pitchData != null) {
                if (handMode == HandMode.RIGHT && note.staffFlag == 2) return
                if (handMode == HandMode.LEFT && note.staffFlag == 1) return
                piano?.selectKeyView(pitchData.octave - 1, pitchData.step, note.staffFlag, selected)
            }
        }
    }

    fun resetPassedNotes() {
        for (note in passedNoteList) {
            if (note != null) {
                note.reset()
                highlightNote(note, false)
            }
        }
    }

    /**
     * Which stored view is cleared depends on handMode at the moment of the call.
     */
    fun clearMeasureHighlight() {
        if (handMode == HandMode.BOTH) {
            currentMeasureView?.view?.background = null
        } else {
            currentTrackView?.view?.background = null
        }
    }

    /**
     * Timers keep ticking, but while PAUSE holds they discard input and no check runs. Live
     * capture stops until startFollowing.
     */
    fun pause() {
        this.status = FollowSingleStatus.PAUSE
        this.scoreAiHelper.stopLive()
    }

    /**
     * Ends a startFollow run: pending clause messages and the 20 ms timer are dropped. The note
     * lists and measureHandler are left as they are.
     */
    fun reset() {
        this.status = FollowSingleStatus.IDLE
        this.clauseHandler.removeCallbacksAndMessages(null)
        this.followTimer?.cancel()
        this.followTimer = null
        this.stopAiPlayback()
    }

    /**
     * Reopens the gate that pause closed and restarts live capture. No group is shown again; the
     * one already waiting stays current.
     */
    fun startFollowing() {
        this.status = FollowSingleStatus.FOLLOWING
        this.scoreAiHelper.startLive()
    }
}
