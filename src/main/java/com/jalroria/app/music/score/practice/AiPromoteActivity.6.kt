package com.jalroria.app.music.score.practice

import android.os.Message
import android.util.SparseArray
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.ScoreDetailBean
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.helper.ScoreAiHelper
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import app.common.dp2px
import lib.base.app.score.ui.R
import app.music.score.support.ScoreTrackHighlight
import app.music.score.support.ScoreViewModel
import com.jalroria.lib.util.ToastUtil
import kotlin.math.roundToInt

// This file shows part of the class AiPromoteActivity: the code that selects a note range,
// starts and stops playback, resets and selects notes, schedules measure highlights and loads a score.
// Members used here and declared in other parts of the class:
//   val promoteHandler: PromoteHandler
//   fun selectHandNotes(list: ArrayList<FinalNoteData>)
//   fun adjustClauseStartTimes()
//   class ClauseAdapter
//   class FinalNoteStartTimeComparator
//   class AiPromoteScoreObserver
class AiPromoteActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {
    var leftHandMode = false
    var clauseIndex = 0
    var clauseAdapter: ClauseAdapter? = null
    lateinit var scoreViewModel: ScoreViewModel
    var dataParser: ScoreDataParser? = null
    var currentNotes: MutableList<FinalNoteData>? = null
    var isPlaying = false
    var pageLayouts = ArrayList<AbsoluteLayout>()
    val measureDataMap = SparseArray<List<FinalMeasureData>>()
    val noteGroups = SparseArray<ArrayList<FinalNoteData>>()
    val measuresByIndex = SparseArray<List<FinalMeasureData>>()
    var handMode = HandMode.BOTH
    var aiHelper = ScoreAiHelper()
    var assessmentHelper = ScoreAssessmentModeHelper()
    var followSingleHelper = ScoreFollowSingleModeHelper()
    var clauseTrackViews = ArrayList<ScoreTrackHighlight>()
    var activeNotes = ArrayList<FinalNoteData>()
    var errorNotes: ArrayList<FinalNoteData>? = ArrayList()
    var activeClauseViews = ArrayList<ScoreTrackHighlight>()
    var noteBeanList = ArrayList<ScoreTrackHighlight>()
    var midiNotes = ArrayList<MidiNote>()

    /**
     * Builds activeNotes for measures minIndex..maxIndex, optionally trimmed to start at startBeat
     * in the first measure and end after endBeat in the last. An endBeat of -1 means through the
     * last beat.
     */
    fun selectNoteRange(minIndex: Int, maxIndex: Int, startBeat: Int, endBeat: Int) {
        activeNotes.clear()
        // realStart and realEnd fall back to the full-measure values when no note lies inside the
        // partial range, so the whole measure is used instead.
        var realStart = startBeat
        val startNotes = ArrayList<FinalNoteData>()
        var hasStart = false
        if (realStart != 0) {
            val measure = measureDataMap[minIndex][0]
            // One beat is the measure length divided by beats. For a measure of 2000 units with 4
            // beats, a beat is 500, so startBeat 2 gives 1000.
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
            // -1 is turned into the last beat index, e.g. 3 for a 4-beat measure, which marks the
            // end as full.
            realEnd = endMeasure.beats - 1
        }
        var hasEnd = false
        val endNotes = ArrayList<FinalNoteData>()
        if (realEnd != endMeasure.beats - 1) {
            // The cut is at the end of beat realEnd. With 2000 units and 4 beats, realEnd 1 gives
            // (1 + 1) * 500 = 1000.
            val endTime = (realEnd + 1) * ((endMeasure.endTime - endMeasure.startTime) / endMeasure.beats)
            val notes = noteGroups[maxIndex]
            for (note in notes) {
                if (note.startTime >= endTime) {
                    // Stopping at the first late note assumes the group is ordered by start time;
                    // any earlier-starting note after it is never added.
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
        // measureDataMap[maxIndex] is already read above, so this check runs after both indices
        // have been used.
        if (maxIndex < minIndex) {
            finishWithMessage("数据解析失败")
            return
        }
        if (maxIndex == minIndex) {
            if (realStart == 0 && realEnd == endMeasure.beats - 1) {
                activeNotes.addAll(noteGroups[minIndex])
            } else {
                activeNotes.addAll(endNotes)
            }
        } else if (minIndex <= maxIndex) {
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
        if (activeNotes.size > 1) {
            // Notes from different measures and from the partial lists are appended out of order.
            // They are sorted before the MIDI notes are built from them.
            activeNotes.sortWith(FinalNoteStartTimeComparator())
        }
        midiNotes.clear()
        midiNotes.addAll(dataParser?.parseMidiForPromote(activeNotes) ?: ArrayList())
        adjustClauseStartTimes()
        activeClauseViews.clear()
        noteBeanList.clear()
        // Splits each track of the first, partial measure at the first selected note. The old view
        // is shortened to end 15dp before the note, and a new tinted view covers from there to
        // rect.endx. For example, with startx 100, endx 500, note at 300 and 15dp = 45px, the old
        // width is 155 and the new view spans 255..500.
        if (hasStart) {
            val note = startNotes.first()
            val pageIndex = note.measureIndex
            val coordinator = note.coordinator
            val tx1 = coordinator.startx
            val matches = clauseTrackViews.filter { it.measureIndex == pageIndex }
            for (track in matches) {
                val staff = track.staff
                var rect = track.coordinator
                if (rect != null) {
                    var view = track.view
                    var params = view.layoutParams as AbsoluteLayout.LayoutParams
                    params.width = (tx1 - rect.startx - dp2px(this, 15f)).roundToInt()
                    view.layoutParams = params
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
        // Mirror of the start split. The old view now runs from 15dp after the last note to
        // rect.endx, and the new view spans rect.startx to that same point. With the numbers
        // above, the old view is 345..500 and the new one 100..345.
        if (hasEnd) {
            val note = endNotes.last()
            val pageIndex = note.measureIndex
            val coordinator = note.coordinator
            val tx1 = coordinator.startx
            val matches = clauseTrackViews.filter { it.measureIndex == pageIndex }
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
        // Whole measures in range join activeClauseViews here. Partial edge measures are skipped,
        // since their split views were added above. Tracks on the other hand's staff are left as
        // they are.
        for (track in clauseTrackViews) {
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
                    if (pageIndex == minIndex) {
                        if (realStart == 0) {
                            activeClauseViews.add(track)
                            track.view.background = null
                        }
                    } else if (pageIndex == maxIndex) {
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
     * isPlaying ends up true only in RIGHT mode, and leftHandMode only in LEFT mode.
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
        // activeNotes must be non-empty here, since first() and last() throw otherwise. It was
        // sorted by selectNoteRange, so these are the earliest and latest start times.
        val start = activeNotes.first().startTimeByTotal
        val end = activeNotes.last().startTimeByTotal
        val path = dataParser?.writeNewMidi(handMode, start, end, true)
        // When no MIDI file is written, live playback is never started and the result path is not
        // updated.
        if (path.isNullOrEmpty()) {
            ToastUtil.show(this, "midi写入出错")
            return
        }
        assessmentHelper.setResultPath(path)
        aiHelper.startLive()
    }

    fun stopPlayback() {
        // The piano is stopped and live is stopped before the helper is released.
        aiHelper.gmPianoStop()
        aiHelper.stopLive()
        aiHelper.release()
    }

    fun hideErrorSymbols() {
        errorNotes?.forEach { noteBean ->
            noteBean.noteErrorSymbolVisible = View.GONE
        }
    }

    fun resetScoreView() {
        findViewById<PianoKeysMidiView>(R.id.piano).resetKeyView()
        // clauseIndex -1 means the whole score rather than a selected clause, so every track and
        // every note is reset.
        if (clauseIndex == -1) {
            for (track in clauseTrackViews) {
                if (handMode == HandMode.RIGHT && track.staff == 2) continue
                if (handMode == HandMode.LEFT && track.staff == 1) continue
                track.view.background = null
                track.rhythmErr = false
            }
            val size = noteGroups.size()
            for (page in 0 until size) {
                val notes = noteGroups[page]
                for (note in notes) {
                    note.noteErrorSymbolVisible = View.GONE
                    note.reset()
                }
            }
        } else {
            resetSelectedNotes()
            if (activeNotes.isNotEmpty()) {
                for (note in activeNotes) {
                    note.noteErrorSymbolVisible = View.GONE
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
     * Undoes selectSelectedNotes. Each note is reset and its key is deselected using the same
     * octave - 1 mapping.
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
     * Every clause is returned to both hands with its hand marker hidden.
     */
    fun resetClauseHandModes() {
        val adapter = clauseAdapter
        if (adapter != null) {
            for (index in 0 until adapter.getCount()) {
                val item = adapter.getItem(index) as ClauseBean
                item.showHand = false
                item.handMode = HandMode.BOTH
            }
        }
    }

    /**
     * Highlights the measure of the first note: note group 0 for the whole score, otherwise the
     * first selected note. Nothing is sent when there is no such note.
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
        // what = 2 and the 300 ms delay are both read by promoteHandler, which receives the first
        // FinalMeasureData of that measure.
        message.what = 2
        message.obj = measureData
        promoteHandler.sendMessageDelayed(message, 300L)
    }

    fun selectSelectedNotes() {
        if (!currentNotes.isNullOrEmpty()) {
            for (note in currentNotes!!) {
                note.select()
                val pitchData = note.pitchData
                if (pitchData != null) {
                    val piano = findViewById<PianoKeysMidiView>(R.id.piano)
                    // true selects the key; resetSelectedNotes passes false with the same
                    // arguments.
                    piano?.selectKeyView(pitchData.octave - 1, pitchData.step, note.staffFlag, true)
                }
            }
        }
    }

    /**
     * The activity finishes unless the resource is a non-empty ".zip" path and the pictures, MD5
     * and wit are all non-empty. A null detail finishes it with a different message.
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
            // The images are requested only after every check has passed. AiPromoteScoreObserver
            // receives the URLs tied to this activity's lifecycle.
            scoreViewModel.imageUrls.observe(this, AiPromoteScoreObserver(detail, this))
            scoreViewModel.getScoreImgs(detail.musicScorePictures)
        } else {
            finishWithMessage("未获取到曲谱数据")
        }
    }
}
