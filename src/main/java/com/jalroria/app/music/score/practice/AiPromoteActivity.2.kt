package com.jalroria.app.music.score.practice

import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.jalroria.app.common.JalroRiaBaseActivity
import app.common.dp2px
import app.common.screenHeight
import app.common.screenWidth
import app.common.util.Logger
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.NoteViewInfo
import com.jalroria.app.music.score.PracticeResultReqBean
import com.jalroria.app.music.score.R
import com.jalroria.app.music.score.ScoreDataParser.ScoreParserListener
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.ScoreSymbolDownView
import com.jalroria.app.music.score.musicscore.ScoreSymbolUpView
import com.jalroria.app.music.score.musicscore.ScoreSymbolView
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.musicscore.data.FinalScoreData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class AiPromoteActivity : JalroRiaBaseActivity(), ScoreParserListener {
    var selectedClauseIndex = 0
    var endMeasure = 0
    var clauseNotes: ArrayList<FinalNoteData>? = null
    var clauseAdapter: ClauseAdapter? = null
    var metronomePlayer: MetronomePlayer? = null
    var beatIndex = 0
    var currentMeasure = 0
    var practiceResult: PracticeResultReqBean? = null
    var midiMeasures: SparseArray<MidiMeasureData>? = null
    var tempo = 60
    var currentBpm = 60
    var defaultBpm = 60
    var pageLayouts = ArrayList<AbsoluteLayout>()
    var cacheMusicXml = ""
    val measureDataMap = SparseArray<List<FinalMeasureData>>()
    val noteGroups = SparseArray<ArrayList<FinalNoteData>>()
    val measuresByIndex = SparseArray<List<FinalMeasureData>>()
    val altNoteGroups = SparseArray<ArrayList<FinalNoteData>>()
    var assessmentHelper = ScoreAssessmentModeHelper()
    var followSingleModeHelper = ScoreFollowSingleModeHelper()
    var activeNotes = ArrayList<FinalNoteData>()
    var midiNotes = ArrayList<MidiNote>()
    var clauseList = ArrayList<ClauseBean>()
    val repeatList = ArrayList<RepeatData>()

    data class RepeatClauseBean(
        val isValid: Boolean,
        val startMeasure: Int
    )
    fun releaseResources() {
        val pianoKeysMidiView = findViewById<com.jalroria.app.music.score.musicscore.PianoKeysMidiView>(R.id.piano)
        pianoKeysMidiView.releaseForPromote()
        activeNotes.forEach { it.clear() }
        midiNotes.forEach {
            it.release()
            it.keyView?.updateBackground()
        }

        // Pending handler messages are dropped before the metronome is released.
        promoteHandler.removeCallbacksAndMessages(null)
        metronomePlayer?.release()

        assessmentHelper.finishAssessment(true)

        // Clause notes are cleared and endMeasure reset only when no clause is selected.
        if (selectedClauseIndex == -1) {
            endMeasure = 0

            clauseNotes?.let {
                it.forEach { data -> data.clear() }
            }
        }
    }

    fun scrollToMeasure(measureData: FinalMeasureData) {
        measureData.view?.let { measureView ->
            val location = IntArray(2)
            measureView.getLocationOnScreen(location)
            val measureY = location[1]

            val screenWidth = screenWidth(this)
            val screenHeight = screenHeight(this)
            Logger.debug("height0-----------", "$screenHeight")
            // The shorter screen side is used, so the target is the same in either orientation.
            val sh = if(screenHeight > screenWidth) screenWidth else screenHeight
            // 让小节停在屏幕1/6左右
            val oneSixthOfScreen = sh / 6

            // No scroll happens only when the measure is exactly at the 1/6 mark. With a short
            // side of 1080 the mark is 180, so a measure at y 900 scrolls to 720.
            val scrollY = if (measureY >= oneSixthOfScreen && measureY <= oneSixthOfScreen) 0 else measureY - oneSixthOfScreen

            val nestedScrollView = findViewById<NestedScrollView>(R.id.nsv_container)
            nestedScrollView.smoothScrollTo(0, scrollY, 300)
        }
    }

    /**
     * handSelectable is true only when the clause has notes on both staff 1 and staff 2. Measure
     * indexes go through measuresByIndex and altNoteGroups, which skip repeat parts, and only the
     * first entry of each measure gives timing.
     */
    fun updateClauseSelectable() {
        for (clause in clauseList) {
            val startMeasure = clause.startMeasure - 1
            // Start and end ticks are 1-based beats. An end tick of 0 or less means the clause
            // runs to the last beat of its end measure.
            var startTick = clause.startTick - 1

            val endMeasure = clause.endMeasure - 1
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

            // Note start times count from their own measure's start. With a measure spanning
            // 0..1920 over 4 beats, a beat is 480, so startTick 3 gives 960, and endTick 2 gives
            // (1 + 1) * 480 = 960.
            val clauseStartTime = (startM.endTime - startM.startTime) / startM.beats * startTick
            val clauseEndTime = (endTick + 1) * ((endM.endTime - endM.startTime) / endM.beats)

            if (startMeasure == endMeasure) {
                val measureNotes = altNoteGroups[startMeasure]
                // A clause covering the whole measure checks every note without filtering by time.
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
                    clause.handSelectable = hasBoth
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
                    clause.handSelectable = hasBoth
                }
            } else {
                val clauseNotes = mutableListOf<FinalNoteData>()
                // When the start measure comes after the end measure, no notes are collected and
                // the clause is not hand-selectable.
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
                clause.handSelectable = hasBoth
            }
        }

        // The adapter's last item is the whole-piece clause. It scans noteGroups, which also hold
        // repeat parts.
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
                    // This break only leaves the inner loop. The check below also stops the outer
                    // loop.
                    if (hasBoth)
                        break
                }

                if (hasBoth)
                    break
                index++
            }
            wcClause.handSelectable = hasBoth
        }
    }

    /**
     * Clause measure numbers are 1-based and repeat bounds are 0-based. Returns the clause start
     * as an offset into the repeated measures laid end to end, or null unless the clause fits
     * wholly inside one repeat.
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

            // Each repeat that does not hold the clause shifts later offsets by its length. With
            // repeats 2..4 and 7..9 and a clause on measures 8-9 (7..8 zero-based), the first
            // repeat adds 3, and the second gives 3 - 7 + 7 = 3.
            startOffset += repeatEnd - repeatStart + 1
        }

        return null
    }

    fun submitPracticeResult() {
        practiceResult?.let {
            // GlobalScope is not tied to the activity lifecycle, so the submission keeps running
            // after the screen closes. Nothing is sent when there is no result.
            GlobalScope.launch(Dispatchers.IO) {
                AiPromoteSubmitResultCoroutine(it, this@AiPromoteActivity).run()
            }
        }
    }

    var screenDensity = 0F
    fun setBackEnabled(enabled: Boolean) {
        findViewById<ImageView>(R.id.img_back).isEnabled = enabled
        findViewById<ImageView>(R.id.img_back).alpha = if(enabled) 1f else 0.5f
    }

    /**
     * Disabled controls are dimmed to half opacity as well as made non-clickable.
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

    override fun onScoreParsed(
        scoreData: FinalScoreData?,
        midiPath: String
    ) {
        // The path is kept even if parsing failed.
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
            // currentMeasure holds ticks per quarter here and is passed to the piano view below.
            currentMeasure = it.ticksPerQuarter
        }

        // measuresByIndex and altNoteGroups are keyed by a counter that counts only non-repeat
        // parts. measureDataMap and noteGroups are keyed by the part index, so the two key sets
        // drift apart after the first repeat part.
        val measurePartDataList = scoreData.measurePartDataList
        val partSize = measurePartDataList.size
        var mIndex = 0
        var isRepeat = false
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
                // This is overwritten for each measure, so the part's last measure decides whether
                // the whole part is a repeat.
                isRepeat = measureData.isRepeat
                // Every measure uses the second measure's staff height. A part with a single
                // measure gets 0.
                val staffHeight = if (mSize > 1) {
                    measureDataList[1].staffHeight
                } else {
                    0F
                }
                // Measures on a page outside pageLayouts get no highlight view but are still
                // recorded.
                if (pageIndex >= 0 && pageIndex < pageLayouts.size) {
                    val relativeLayout = pageLayouts[pageIndex]
                    val frameLayout = FrameLayout(this)
                    addNoteHighlight(frameLayout, coordinator, measureData, relativeLayout, mIndex, staffHeight, index, measureData.isNewLine, pageIndex, isRepeat)
                }
                measuresPerPart.add(measureData)
                val noteDataList = measureData.noteDataList
                for (note in noteDataList) {
                    val coordinator = note.coordinator
                    // Notes with no positive x position are left out entirely: no view, no total
                    // times, and no place in the note groups.
                    if (coordinator.startx <= 0)
                        continue

                    val noteX = coordinator.startx
                    val noteY = coordinator.starty
                    note.ai = true
                    // Density is truncated before scaling. At density 3 the width is 36 px, a
                    // whole-type note (durationName 1) gets 54, and width2 is 144.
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

                        val symbolWidth = if (note.durationName == 1) (widthSymbol * 1.5).roundToInt() else widthSymbol
                        // This value is the y position given to AbsoluteLayout, not a height.
                        // Stem-up symbols sit about 19dp above the note.
                        val symbolHeight =  if (note.stem == 1) {
                            yInt - dp2px(this, 19f) + (2 * screenDensity).roundToInt()
                        } else {
                            yInt - (4 * screenDensity).roundToInt()
                        }
                        // The symbol view is created only once per note, so a repeated parse adds
                        // no duplicate views. Its size and position info below is refreshed every
                        // time.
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
                            note.noteErrorSymbolVisible = View.GONE
                        }
                        note.verSymbolViewInfo =
                            NoteViewInfo(symbolWidth, width2, xInt, symbolHeight)
                    }
                    // Total times add the measure start: a measure at 1920 with a note at 480
                    // lasting 240 gives 2400..2640.
                    note.startTimeByTotal = measureData.startTime + note.startTime
                    note.endTimeByTotal = note.startTimeByTotal + note.duration
                    notesPerPart.add(note)
                }
            }
            if (!isRepeat) {
                //不计入反复部分
                measuresByIndex.put(mIndex, measuresPerPart)
                altNoteGroups.put(mIndex, notesPerPart)
                mIndex++
            }
            measureDataMap.put(i, measuresPerPart)
            noteGroups.put(i, notesPerPart)
        }

        val data = midiParseData.midiMeasureDataSparseArray
        // This is assigned before the null and empty checks, so it may hold a null or empty array
        // when the screen finishes.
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

        initPracticeModes()
        startGmPianoThread()

        // The clause list must exist before the first clause is selected.
        buildClauseList()

        selectClause(0)
    }

}
