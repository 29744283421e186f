/*
 * Shows the result of one AI-scored practice run over the rendered score. It fetches the result by
 * id, parses the score package, lays a view over each measure's staff and a symbol view over each
 * note, then marks wrong notes and rhythm-error measures. The result's practiceType picks the
 * flow: 0 opens a practice-time dialog, 1 shows a whole-piece view for one hand, and 2 adds a
 * selectable phrase list. Data moves from initScoreViewModel through loadClauseList (type 2 only)
 * to loadScorePictures. Once parseScoreData2 runs, the parser's callbacks end in onScoreParsed,
 * which fills the row and part maps and trackViews that every later highlight reads. Selection
 * state lives in handMode, currentClauseIndex and displayedClauseIndex.
 */
package com.jalroria.app.music.score.practice

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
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

import app.audio.tools.AudioPermissionHelper
import app.audio.tools.ScoreLayoutHelper
import com.jalroria.app.common.JalroRiaBaseActivity
import app.common.dp2px
import app.common.optString
import app.common.screenHeight
import app.common.screenWidth
import app.common.util.Logger
import app.file.FileUtils
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.ClauseDataBeanList
import com.jalroria.app.music.score.ErrNoteBean
import com.jalroria.app.music.score.NoteViewInfo
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.ScoreDetailBean
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.musicscore.ScoreSymbolDownView
import com.jalroria.app.music.score.musicscore.ScoreSymbolUpView
import com.jalroria.app.music.score.musicscore.ScoreSymbolView
import com.jalroria.app.music.score.musicscore.data.Coordinator
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.musicscore.data.FinalScoreData
import app.music.score.practice.result.PracticeResultDialog
import app.music.score.support.LayoutIds
import app.music.score.support.ResourceIds
import app.music.score.support.ScoreColors
import app.music.score.support.ScoreTrackHighlight
import app.music.score.support.ScoreViewModel
import app.music.score.support.ViewIds
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.score.guide.AiFollowResultDialog
import app.score.guide.ClauseResultDialog
import app.score.guide.GuideDialog
import app.ui.LoadingDialog
import com.jalroria.lib.biz.network.DefaultObserver
import com.jalroria.lib.storage.kv.StorageManager

import kotlin.math.roundToInt

/**
 * 功能描述：
 * AI弹奏结果详情页
 */
class AiPracticeResultActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {

    override fun shouldUseStatusBarPadding(): Boolean = false

    override fun isImmersiveModeEnabled(): Boolean = true

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    /**
     * Result id from the "id" extra; 0 means it is absent, and onCreate then closes the page with
     * a message.
     */
    private var practiceId = 0
    private lateinit var scoreViewModel: ScoreViewModel
    /**
     * Kept so onDestroy can release the parser; each parseScoreData2 call replaces it.
     */
    private var scoreParser: ScoreDataParser? = null
    /**
     * Pixels per dp, read in initViews and used to size and offset the note symbol views in
     * onScoreParsed.
     */
    private var density = 0f
    private var bookId = 0
    private var scoreId = 0
    private var practiceType = 0
    /**
     * Value of ScoreLayoutHelper.isFullScreen before initViews forced it to false; onDestroy
     * writes it back.
     */
    private var settingFlag = false
    /**
     * Directory the parser unpacked the score into, reported by onUnzipping and deleted in
     * onDestroy.
     */
    private var scoreDir: String? = null
    private var clauseAdapter: ClauseListAdapter? = null
    /**
     * First result entry of a practiceType 1 run. Its errorNotes and rhythmMeasures drive the
     * marks drawn in onScoreParsed and the guide flag of the summary dialog.
     */
    private var currentErrNote: ErrNoteBean? = null
    /**
     * All result entries of a practiceType 2 run, each keyed by startIndex, endIndex and handType;
     * an endIndex of -1 marks a whole-piece entry.
     */
    private var errNoteList: ArrayList<ErrNoteBean>? = null
    private var scoreDetail: ScoreDetailBean? = null
    //绘制谱子矩形视图
    internal var pageLayouts = ArrayList<AbsoluteLayout>()
    //分声部小节数据
    private val measuresByPart = SparseArray<List<FinalMeasureData>>()
    /**
     * Notes keyed by part index, one key for every part from 0 up. Each list holds only notes
     * drawn at a positive x, across all staves of that part.
     */
    private val notesByPart = SparseArray<ArrayList<FinalNoteData>>()
    /**
     * Hand whose staff is highlighted. Every filter here skips staff 2 for RIGHT and staff 1 for
     * LEFT; BOTH uses both staves.
     */
    private var handMode = HandMode.BOTH

    //分行小节数据
    private val measuresByRow = SparseArray<List<FinalMeasureData>>()
    /**
     * Same lists as notesByPart, but keyed by row index, which skips parts whose last staff
     * measure is a repeat. Clause measure numbers, error-note measure indices and
     * trackView.measureIndex all address these keys.
     */
    private val notesByRow = SparseArray<ArrayList<FinalNoteData>>()
    //小节块
    private var trackViews = ArrayList<ScoreTrackHighlight>()
    //当前显示的乐句视图
    private var displayedClauseIndex = -3
    //当前选择的乐句视图
    private var currentClauseIndex = -2
    /**
     * Notes inside the selected clause, rebuilt by highlightClause; clearClauseHighlights resets
     * them before the next selection.
     */
    private var clauseNotes = ArrayList<FinalNoteData>()
    /**
     * Views that show the selected clause uncovered: whole-measure tracks plus the partial views.
     * Rhythm errors are painted only on these.
     */
    private var clauseTrackViews = ArrayList<ScoreTrackHighlight>()
    /**
     * Extra views that highlightClause adds for clauses starting or ending mid-measure.
     * applyClauseSelection removes them from their page before it draws the next selection.
     */
    private var highlightedTrackViews = ArrayList<ScoreTrackHighlight>()
    //乐句列表
    private var clauseList = ArrayList<ClauseBean>()

    /**
     * Back presses go through the back button's click handler, so both paths close the page the
     * same way.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            findViewById<ImageView>(ViewIds.img_back).callOnClick()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag and requestWindowFeature come before super.onCreate and
        // setContentView, because a window feature cannot be requested once content is set.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_ai_practice_result)
        practiceId = optString("id")?.toInt() ?: 0
        if(practiceId==0){
            finishWithMessage("参数异常")
        }
        AudioPermissionHelper.openAppSettings(this)
        // initViews must run first. It reads density and installs the phrase bar listener, which
        // the practiceType 1 branch later overrides.
        initViews()
        initScoreViewModel()
    }

    private val audioHelper = ScoreAudioHelper()
    /**
     * Undoes everything this page changed. It restores the fullscreen flag, releases the parser
     * and audio, and drops queued label updates so none runs on a destroyed page. It also removes
     * the keep-screen-on flag and deletes the unpacked score files.
     */
    override fun onDestroy() {
        super.onDestroy()
        ScoreLayoutHelper.isFullScreen = settingFlag
        scoreParser?.release()
        scoreParser = null
        audioHelper.release()
        pageLayouts.clear()
        measuresByPart.clear()
        notesByPart.clear()
        trackViews.clear()
        clauseNotes.clear()
        clauseTrackViews.clear()
        highlightedTrackViews.clear()
        clauseList.clear()
        errNoteList?.clear()
        phraseHandler.removeCallbacksAndMessages(null)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        FileUtils.deleteDirectory(scoreDir)
    }

    /**
     * Called by the parser when it unpacks; only the path is kept, for cleanup.
     */
    override fun onUnzipping(zipDestDir: String) {
        scoreDir = zipDestDir
    }

    /**
     * 切换到选中的乐句（-1 为全曲）并刷新高亮
     */
    private fun applyClauseSelection(clauseIndex: Int) {
        // -2 is the initial currentClauseIndex; with no clauses it can only mean the whole piece,
        // so it becomes -1. Any other value is used as given: -1 is the whole piece and 0 or more
        // indexes clauseList.
        var index = clauseIndex
        //移除上一次选择的乐句音符
        if (clauseIndex == -2 && clauseList.size == 0) {
            index = -1
        }
        // Must run before the indices change, since it reads displayedClauseIndex to decide
        // whether to reset every note or only the last clause.
        clearClauseHighlights()
        currentClauseIndex = index
        displayedClauseIndex = index
        // Restores each track to its measure's full width and x, undoing the shrinking that
        // highlightClause applies to partial measures, and covers it again. The selection drawn
        // below then has its cover removed.
        for (trackView in trackViews) {
            val view = trackView.view
            val coordinator = trackView.coordinator
            if (coordinator != null) {
                val width = (coordinator.endx - coordinator.startx).roundToInt()
                val params = view.layoutParams as AbsoluteLayout.LayoutParams
                params.width = width
                params.x = coordinator.startx.toInt()
                view.layoutParams = params
            }
            view.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColorB3FFFEF9))
        }
        // The partial-measure views of the previous clause are detached from their page layout.
        for (highlight in highlightedTrackViews) {
            val pageIndex = highlight.pageIndex
            pageLayouts[pageIndex].removeView(highlight.view)
        }
        var handText: String
        when (index) {
            -1 -> {
                // LEFT keeps this default; BOTH and RIGHT replace it.
                handText = "左手"
                when (handMode) {
                    HandMode.BOTH -> handText = "双手"
                    HandMode.RIGHT -> handText = "右手"
                    else -> {}
                }
                // Uncovers the whole piece on the selected hand's staff; the other staff stays
                // covered.
                for (trackView in trackViews) {
                    if ((handMode == HandMode.RIGHT && trackView.staff == 2) || (handMode == HandMode.LEFT && trackView.staff == 1)) {
                        continue
                    }
                    trackView.view.background = null
                }
                findViewById<TextView>(ViewIds.tv_phrase_hand).text = "全曲·$handText"
                findViewById<TextView>(ViewIds.tv_phrase_hand_select).text = "全曲·$handText"
                scrollToCurrentMeasure()
                //获取曲谱错音数据
                val targetNotes = errNoteList?.filter {
                    it.endIndex == -1
                }
                val handTypeValue = when (handMode) {
                    HandMode.RIGHT -> 1
                    HandMode.LEFT -> 2
                    HandMode.BOTH -> 0
                }
                val list = targetNotes?.filter {
                    it.handType == handTypeValue
                }
                if (!list.isNullOrEmpty()) {
                    val targetNote = list[0]
                    val errorNotes = targetNote.errorNotes
                    val rhythmMeasures = targetNote.rhythmMeasures
                    if (errorNotes != null) {
                        for (i in errorNotes.indices) {
                            val note = errorNotes[i]
                            val measureIndex = note.measureIndex
                            // A wrong note marks the first note in its row with the same start
                            // time and pitch string; later notes with the same values stay
                            // unmarked.
                            val notes = notesByRow[measureIndex]
                            for (n in notes) {
                                if (note.tickTimePosition == n.startTime && note.pitch == n.noteStr) {
                                    n.setNoteErrorSymbolVisible(View.VISIBLE)
                                    break
                                }
                            }
                        }
                    }
                    // Each rhythm entry is a row index as text. Matching tracks on the selected
                    // hand's staff get the rhythm-error colour, and with BOTH every staff does.
                    if (rhythmMeasures != null) {
                        for (i in rhythmMeasures.indices) {
                            val index = rhythmMeasures[i].toInt()
                            for (trackView in trackViews) {
                                val view = trackView.view
                                if (trackView.measureIndex == index) {
                                    if (handMode == HandMode.LEFT) {
                                        if (trackView.staff == 1) {
                                            continue
                                        }
                                        view.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColor4000AFFF))
                                    }
                                    if (handMode == HandMode.RIGHT) {
                                        if (trackView.staff == 2) {
                                            continue
                                        }
                                        view.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColor4000AFFF))
                                    }
                                    if (handMode == HandMode.BOTH) {
                                        view.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColor4000AFFF))
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Clause path: highlightClause does the uncovering and error marks itself.
                val clause = clauseList[index]
                highlightClause(clause)
                handText = "左手"
                when (handMode) {
                    HandMode.BOTH -> handText = "双手"
                    HandMode.RIGHT -> handText = "右手"
                    else -> {}
                }
                findViewById<TextView>(ViewIds.tv_phrase_hand).text = "${clause.title}·$handText"
                findViewById<TextView>(ViewIds.tv_phrase_hand_select).text = "${clause.title}·$handText"
                scrollToCurrentMeasure()
            }
        }
    }

    /**
     * 高亮当前选中的乐句
     */
    private fun highlightClause(clause: ClauseBean) {
        // Clause bounds are 1-based measures and beats and become 0-based here. startTick 1 gives
        // startBeatIndex 0, a clause starting on the measure's first beat. An endTick of 0 or less
        // means through the last beat.
        val startMeasureIndex = clause.startMeasure - 1
        var startBeatIndex = clause.startTick - 1
        val endMeasureIndex = clause.endMeasure - 1
        val endTick = clause.endTick
        var endBeatIndex = if (endTick <= 0) {
            -1
        } else {
            endTick - 1
        }
        //修改小节高亮修改
        clauseNotes.clear()
        var isModifyStart = false
        var isModifyEnd = false
        val startNotes = arrayListOf<FinalNoteData>()
        // For a mid-measure start, notes at or after the start beat are taken. startBeatTime is
        // measure-relative because it is built from the measure's length, matching the
        // measure-relative note start times.
        if (startBeatIndex != 0) {
            isModifyStart = true
            val startBeatData = measuresByRow[startMeasureIndex][0]
            //开始节拍时间,例如是从第三拍开始计算
            val startBeatTime = (startBeatData.endTime-startBeatData.startTime)/startBeatData.beats*startBeatIndex
            // For example, a measure from 0 to 1920 with 4 beats and startTick 3 gives 1920 / 4 *
            // 2 = 960, so notes starting at 960 or later belong to the clause.
            val notes = notesByRow[startMeasureIndex]
            for (i in 0 until notes.size) {
                val note = notes[i]
                if (note.startTime >= startBeatTime) {
                    clauseNotes.add(note)
                    startNotes.add(note)
                }
            }
            // If no note starts after that beat, the clause is treated as starting at the
            // measure's beginning. startTick is written back as 1 so later passes agree.
            if (startNotes.isEmpty()) {
                isModifyStart = false
                startBeatIndex = 0
                clause.startTick = 1
            }
        }

        //引导end指向哪个音符//节拍索引
        val endNotes = ArrayList<FinalNoteData>()
        // Beat counts for the end measure come from the first staff of the end row.
        val endBeatData = measuresByRow[endMeasureIndex][0]
        if (endBeatIndex == -1) {
            endBeatIndex = endBeatData.beats - 1
        }
        // For a mid-measure end, the limit is the start of the beat after endBeatIndex. With 1920
        // ticks, 4 beats and endTick 2, that is 1920 / 4 * 2 = 960, and notes starting before it
        // are kept.
        if (endBeatIndex != endBeatData.beats-1) {
            isModifyEnd = true
            val endBeatTime = endBeatIndex+1
            val etMeasureTime = (endBeatData.endTime - endBeatData.startTime) / endBeatData.beats*endBeatTime
            val notes = notesByRow[endMeasureIndex]
            // The scan stops at the first note at or past the limit, so it relies on the row's
            // notes being in start-time order.
            loop@ for (i in 0 until notes.size) {
                val note = notes[i]
                val noteTime = note.startTime
                if (noteTime >= etMeasureTime) {
                    break@loop
                }
                endNotes.add(note)
            }
            // If no note starts before the limit, the clause runs to the end of its measure and
            // endTick is stored as -1.
            if (endNotes.isEmpty()) {
                isModifyEnd = false
                endBeatIndex = endBeatData.beats - 1
                clause.endTick = -1
            }
        }
        // A clause that ends before it starts closes the page.
        if (endMeasureIndex < startMeasureIndex) {
            finishWithMessage("分句数据出错")
            return
        } else if (endMeasureIndex == startMeasureIndex) {
            // Single-measure clause. A whole measure adds all its notes. With both ends partial,
            // clauseNotes still holds the start notes, and keeping only those also in endNotes
            // gives the span between the two beats. With only the start partial, endNotes is empty
            // and the start notes stay; with only the end partial, the end notes are added.
            if (startBeatIndex == 0 && endBeatIndex == endBeatData.beats - 1) {
                clauseNotes.addAll(notesByRow[startMeasureIndex])
            } else if (startBeatIndex != 0 && endBeatIndex != endBeatData.beats - 1) {
                clauseNotes.retainAll(endNotes)
            } else {
                clauseNotes.addAll(endNotes)
            }
        } else if (startMeasureIndex <= endMeasureIndex) {
            // Multi-measure clause. A partial first measure already has its start notes in
            // clauseNotes, and a partial last measure adds endNotes. Every measure in between adds
            // all its notes.
            for (i in startMeasureIndex..endMeasureIndex) {
                when (i) {
                    startMeasureIndex -> {
                        if (startBeatIndex == 0) {
                            clauseNotes.addAll(notesByRow[i])
                        }
                    }

                    endMeasureIndex -> {
                        if (endBeatIndex == endBeatData.beats - 1) {
                            clauseNotes.addAll(notesByRow[i])
                        } else {
                            clauseNotes.addAll(endNotes)
                        }
                    }

                    else -> {
                        clauseNotes.addAll(notesByRow[i])
                    }
                }
            }
        }


        // Both lists are rebuilt from scratch; applyClauseSelection has already detached the old
        // partial views.
        clauseTrackViews.clear()
        highlightedTrackViews.clear()
        // Mid-measure start: each staff track of that measure is split at the first clause note.
        // The track keeps covering the part before the note, and a new view covering the rest is
        // added and uncovered further down.
        if (isModifyStart) {
            val noteData = startNotes.first()
            val measureIndex = noteData.measureIndex
            val coordinator = noteData.coordinator
            val startx = coordinator.startx
            val list = trackViews.filter {
                it.measureIndex == measureIndex
            }
            for (track in list) {
                val staff = track.staff
                val view = track.view
                val coordinator2 = track.coordinator ?: continue
                val startx2 = coordinator2.startx
                val endx2 = coordinator2.endx
                val params = view.layoutParams as AbsoluteLayout.LayoutParams
                // For example, take a track from x 100 to 400, a note at x 250, and 15 dp as 30
                // px. The cover becomes 100 to 220 (width 120), and the new view spans 220 to 400
                // (width 180).
                params.width = (startx - startx2 - dp2px(this, 15f)).roundToInt()
                view.layoutParams = params
                val highlightView = FrameLayout(this)
                val params2 = AbsoluteLayout.LayoutParams(
                    (endx2 - startx + dp2px(this, 15f)).roundToInt(),
                    params.height,
                    (startx - dp2px(this, 15f)).roundToInt(), params.y
                )
                highlightView.layoutParams = params2
                highlightView.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColorB3FFFEF9))
                val pageIndex = track.pageIndex
                val absoluteLayout = pageLayouts[pageIndex]
                absoluteLayout.addView(highlightView)
                val visualHighlight = ScoreTrackHighlight(
                    highlightView, staff,
                    track.clauseIndex,
                    track.measureIndex, track.newLine,
                    track.coordinator, track.pageIndex
                )
                clauseTrackViews.add(visualHighlight)
                highlightedTrackViews.add(visualHighlight)
            }
        }
        // Mid-measure end is the mirror case, split after the last clause note. The track now
        // covers from the note plus 15 dp to the measure end, and the new view spans from the
        // measure start to that point.
        if (isModifyEnd) {
            val noteData = endNotes.last()
            val measureIndex = noteData.measureIndex
            val coordinator = noteData.coordinator
            val startx = coordinator.startx
            val list = trackViews.filter {
                it.measureIndex == measureIndex
            }
            for (track in list) {
                val view = track.view
                val coordinator2 = track.coordinator ?: continue
                val startx2 = coordinator2.startx
                val endx2 = coordinator2.endx
                val params = view.layoutParams as AbsoluteLayout.LayoutParams
                // With the same numbers, the cover becomes 280 to 400 and the new view 100 to 280.
                params.x = (startx + dp2px(this, 15f)).roundToInt()
                params.width = (endx2 - startx - dp2px(this, 15f)).roundToInt()
                view.layoutParams = params
                val highlightView = FrameLayout(this)
                val params2 = AbsoluteLayout.LayoutParams(
                    (startx - startx2 + dp2px(this, 15f)).roundToInt(),
                    params.height,
                    startx2.roundToInt(), params.y
                )
                highlightView.layoutParams = params2
                highlightView.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColorB3FFFEF9))
                val pageIndex = track.pageIndex
                val absoluteLayout = pageLayouts[pageIndex]
                absoluteLayout.addView(highlightView)
                val visualHighlight = ScoreTrackHighlight(
                    highlightView, track.staff,
                    track.clauseIndex,
                    track.measureIndex, track.newLine,
                    track.coordinator, track.pageIndex
                )
                clauseTrackViews.add(visualHighlight)
                highlightedTrackViews.add(visualHighlight)
            }
        }
        //算出小节是否要设置背景颜色
        for (i in 0 until trackViews.size) {
            val trackView = trackViews[i]
            // Staves of the other hand are skipped, so they stay covered.
            when (handMode) {
                HandMode.RIGHT -> if (trackView.staff == 2) {
                    continue
                }

                HandMode.LEFT -> if (trackView.staff == 1) {
                    continue
                }

                else -> {}
            }
            val measureIndex = trackView.measureIndex
            // A whole track is uncovered only when its measure lies fully inside the clause;
            // partial start and end measures show through the split views instead.
            if (startMeasureIndex == endMeasureIndex) {
                if (measureIndex == startMeasureIndex &&
                    startBeatIndex == 0 && endBeatIndex == endBeatData.beats - 1
                ) {
                    clauseTrackViews.add(trackView)
                    trackView.view.background = null
                }
            } else if (startMeasureIndex <= measureIndex && endMeasureIndex >= measureIndex) {
                if (measureIndex == startMeasureIndex) {
                    if (startBeatIndex == 0) {
                        clauseTrackViews.add(trackView)
                        trackView.view.background = null
                    }
                } else if (measureIndex == endMeasureIndex) {
                    if (endBeatIndex == endBeatData.beats - 1) {
                        clauseTrackViews.add(trackView)
                        trackView.view.background = null
                    }
                } else {
                    clauseTrackViews.add(trackView)
                    trackView.view.background = null
                }
            }
        }
        // The split views start with the cover colour and are uncovered here only on the selected
        // hand's staff.
        for (highlight in highlightedTrackViews) {
            when (handMode) {
                HandMode.RIGHT -> if (highlight.staff == 2) continue
                HandMode.LEFT -> if (highlight.staff == 1) continue
                else -> {}
            }
            highlight.view.background = null
        }

        //获取错音数据
        if (errNoteList != null) {
            //找到当前乐句相同的数据
            val targetNotes = ArrayList<ErrNoteBean>()
            val result = errNoteList
            result?.forEach {
                // Results for this clause are found by matching both 0-based measure indices, then
                // by hand type as in the whole-piece path.
                if (it.startIndex == startMeasureIndex && it.endIndex == endMeasureIndex) {
                    targetNotes.add(it)
                }
            }
            val value = when (handMode) {
                HandMode.BOTH -> 0
                HandMode.RIGHT -> 1
                HandMode.LEFT -> 2
            }
            val list = targetNotes.filter {
                it.handType == value
            }
            if (list.isNotEmpty()) {
                val targetNote = list[0]
                //设置音符错误
                val errorNotes = targetNote.errorNotes
                //设置节奏错误
                val rhythmMeasures = targetNote.rhythmMeasures
                if (!errorNotes.isNullOrEmpty()) {
                    for (i in 0 until errorNotes.size) {
                        val note = errorNotes[i]
                        val measureIndex = note.measureIndex
                        // Wrong notes are matched only among this clause's notes, by row, start
                        // time and pitch, marking the first match.
                        loop1@ for (n in clauseNotes) {
                            if (measureIndex == n.measureIndex) {
                                if (note.tickTimePosition == n.startTime && note.pitch == n.noteStr) {
                                    n.setNoteErrorSymbolVisible(View.VISIBLE)
                                    break@loop1
                                }
                            }
                        }
                    }
                }
                // Rhythm errors are painted on the uncovered views of that row, so a partial
                // measure shows the colour only on its selected part.
                if (!rhythmMeasures.isNullOrEmpty()) {
                    for (i in 0 until rhythmMeasures.size) {
                        val index = rhythmMeasures[i].toInt()
                        for (trackView in clauseTrackViews) {
                            val view = trackView.view
                            if (trackView.measureIndex == index) {
                                if (handMode == HandMode.LEFT) {
                                    if (trackView.staff == 1) {
                                        continue
                                    }
                                    view.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColor4000AFFF))
                                }
                                if (handMode == HandMode.RIGHT) {
                                    if (trackView.staff == 2) {
                                        continue
                                    }
                                    view.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColor4000AFFF))
                                }
                                if (handMode == HandMode.BOTH) {
                                    view.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColor4000AFFF))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Undoes the marks of whatever is on screen, as recorded in displayedClauseIndex. After a
     * whole-piece view, every note of every part is reset, since errors could be anywhere. After a
     * clause, only its notes and uncovered views are reset. applyClauseSelection puts the cover
     * colour back afterwards.
     */
    private fun clearClauseHighlights() {
        val lastClauseIndex = displayedClauseIndex
        if (lastClauseIndex == -1) {
            //从整首切换回来了
            for (trackView in trackViews) {
                if ((handMode == HandMode.RIGHT && trackView.staff == 2) || (handMode == HandMode.LEFT && trackView.staff == 1)) {
                    continue
                }
                trackView.view.background = null
            }

            // Part keys run from 0 without gaps, as onScoreParsed puts one per part index.
            val size = notesByPart.size()
            for (i in 0 until size) {
                val notes = notesByPart[i]
                val iterator = notes.iterator()
                while (iterator.hasNext()) {
                    val note = iterator.next()
                    note.setNoteErrorSymbolVisible(View.GONE)
                    note.reset()
                }
            }
        } else {
            if (clauseNotes.isNotEmpty()) {
                val iterator = clauseNotes.iterator()
                while (iterator.hasNext()) {
                    val note = iterator.next()
                    note.setNoteErrorSymbolVisible(View.GONE)
                    note.reset()
                }
            }
            if (clauseTrackViews.isNotEmpty()) {
                val iterator = clauseTrackViews.iterator()
                while (iterator.hasNext()) {
                    val note = iterator.next()
                    note.view.background = null
                }
            }
        }
    }

    /**
     * Collapses every list item and sets its hand back to BOTH, so only the item tapped next is
     * expanded. Does nothing before the adapter exists.
     */
    private fun resetClauseHandState() {
        val adapter = clauseAdapter ?: return
        for (i in 0 until adapter.count) {
            val item = adapter.getItem(i) as ClauseBean
            item.isShowHand = false
            item.handMode = HandMode.BOTH
        }
    }

    /**
     * Scrolls to the row of the first note on screen: the first note of part 0 for the whole
     * piece, otherwise the first clause note. The chosen list must hold a note, since first()
     * throws on an empty list.
     */
    private fun scrollToCurrentMeasure() {
        val currentNote = if (displayedClauseIndex == -1) {
            notesByPart[0].first()
        } else {
            clauseNotes.first()
        }
        val measureIndex = currentNote.measureIndex
        val currentMeasureData = measuresByRow[measureIndex][0]
        scrollToMeasure(currentMeasureData)
    }

    /**
     * A null detail closes the page; otherwise the picture URLs are observed with
     * AiPracticeResultScoreObserver and then requested.
     */
    private fun loadScorePictures(scoreDetail: ScoreDetailBean?) {
        if (scoreDetail != null) {
            val observer = AiPracticeResultScoreObserver(scoreDetail, this)
            scoreViewModel.imageUrls.observe(this, observer)
            // initScoreViewModel checked musicScorePictures as non-empty before building
            // scoreDetail, which is what makes the !! hold.
            scoreViewModel.getScoreImgs(scoreDetail.musicScorePictures!!)
        } else {
            finishWithMessage("未获取到曲谱数据")
        }
    }

    /**
     * Backs the phrase list. Its list is clauseList plus a final whole-piece entry, so the last
     * position maps to index -1 and every other position to the same clauseList index.
     */
    inner class ClauseListAdapter(private val clauses: ArrayList<ClauseBean>) : BaseAdapter() {
        override fun getCount(): Int = clauses.size

        override fun getItem(position: Int): Any = clauses[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Row views are recycled, so every branch below sets each listener and visibility, empty
         * listeners included, to overwrite what a previous item left behind.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ClauseViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(this@AiPracticeResultActivity)
                    .inflate(LayoutIds.view_ai_clause_list_item, null)
                holder = ClauseViewHolder()
                holder.titleLayout = view.findViewById(ViewIds.ll_clause_title)
                holder.titleView = view.findViewById(ViewIds.tv_clause_title)
                holder.arrowView = view.findViewById(ViewIds.img_clause_arrow)
                holder.handLayout = view.findViewById(ViewIds.ll_hand)
                holder.leftHandLayout = view.findViewById(ViewIds.rl_left_hand)
                holder.leftSelectView = view.findViewById(ViewIds.img_left_select)
                holder.leftPracticedView = view.findViewById(ViewIds.tv_left_practiced)
                holder.bothHandLayout = view.findViewById(ViewIds.rl_both_hand)
                holder.bothSelectView = view.findViewById(ViewIds.img_both_select)
                holder.bothPracticedView = view.findViewById(ViewIds.tv_both_practiced)
                holder.rightHandLayout = view.findViewById(ViewIds.rl_right_hand)
                holder.rightSelectView = view.findViewById(ViewIds.img_right_select)
                holder.rightPracticedView = view.findViewById(ViewIds.tv_right_practiced)
                holder.lineView = view.findViewById(ViewIds.line)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ClauseViewHolder
            }

            val clause = clauses[position]
            // Items with no practiced hand are dimmed, and their title does nothing.
            if (!clause.isBothPracticed && !clause.isLeftPracticed && !clause.isRightPracticed) {
                holder.titleLayout.alpha = 0.5f
                holder.titleLayout.setOnClickListener { }
            }else{
                holder.titleLayout.alpha = 1f
                // Tapping a title expands only this item and picks its hand: the current hand if
                // it was practiced here, otherwise a fallback. The order is LEFT, BOTH, RIGHT from
                // LEFT; BOTH, LEFT, RIGHT from BOTH; and RIGHT, LEFT, BOTH from RIGHT. For
                // example, with LEFT active on a clause practiced only with the right hand, the
                // result is RIGHT.
                holder.titleLayout.setOnClickListener {
                    resetClauseHandState()
                    clause.isShowHand = true
                    handMode = when(handMode){
                        HandMode.LEFT -> {
                            if(clause.isLeftPracticed){
                                HandMode.LEFT
                            }else if(clause.isBothPracticed){
                                HandMode.BOTH
                            }else{
                                HandMode.RIGHT
                            }
                        }
                        HandMode.BOTH -> {
                            if(clause.isBothPracticed){
                                HandMode.BOTH
                            }else if(clause.isLeftPracticed){
                                HandMode.LEFT
                            }else{
                                HandMode.RIGHT
                            }
                        }
                        HandMode.RIGHT->{
                            if(clause.isRightPracticed){
                                HandMode.RIGHT
                            }else if(clause.isLeftPracticed){
                                HandMode.LEFT
                            }else{
                                HandMode.BOTH
                            }
                        }
                    }
                    clause.handMode = handMode
                    // The header label and list scroll follow 300 ms later through phraseHandler,
                    // keyed by this position.
                    val message = Message.obtain()
                    message.what = 0
                    message.arg1 = position
                    phraseHandler.sendMessageDelayed(message, 300)
                    notifyDataSetChanged()
                    // Only records the choice. It is applied when the phrase container is tapped
                    // closed and the index differs from displayedClauseIndex.
                    currentClauseIndex = if (position == clauses.size - 1) {
                        -1
                    } else {
                        position
                    }
                }
                if (clause.isLeftPracticed) {
                    holder.leftPracticedView.visibility = View.VISIBLE
                    holder.leftHandLayout.alpha = 1f
                    // Hand buttons apply at once: the container closes and applyClauseSelection
                    // runs for this clause, or -1 for the last item.
                    holder.leftHandLayout.setOnClickListener {
                        handMode = HandMode.LEFT
                        clause.handMode = HandMode.LEFT
                        notifyDataSetChanged()
                        findViewById<RelativeLayout>(ViewIds.rl_phrase_container).visibility = View.GONE
                        val index = if (position == clauses.size - 1) {
                            -1
                        } else {
                            position
                        }
                        applyClauseSelection(index)
                    }
                } else {
                    holder.leftPracticedView.visibility = View.GONE
                    holder.leftHandLayout.alpha = 0.5f
                    // The empty listener replaces a recycled one, so an unpracticed hand cannot be
                    // chosen.
                    holder.leftHandLayout.setOnClickListener { }
                }

                if (clause.isBothPracticed) {
                    holder.bothPracticedView.visibility = View.VISIBLE
                    holder.bothHandLayout.alpha = 1f
                    holder.bothHandLayout.setOnClickListener {
                        handMode = HandMode.BOTH
                        clause.handMode = HandMode.BOTH
                        notifyDataSetChanged()
                        findViewById<RelativeLayout>(ViewIds.rl_phrase_container).visibility = View.GONE
                        val index = if (position == clauses.size - 1) {
                            -1
                        } else {
                            position
                        }
                        applyClauseSelection(index)
                    }
                } else {
                    holder.bothPracticedView.visibility = View.GONE
                    holder.bothHandLayout.alpha = 0.5f
                    holder.bothHandLayout.setOnClickListener { }
                }
                if (clause.isRightPracticed) {
                    holder.rightPracticedView.visibility = View.VISIBLE
                    holder.rightHandLayout.alpha = 1f
                    holder.rightHandLayout.setOnClickListener {
                        handMode = HandMode.RIGHT
                        clause.handMode = HandMode.RIGHT
                        notifyDataSetChanged()
                        findViewById<RelativeLayout>(ViewIds.rl_phrase_container).visibility = View.GONE
                        val index = if (position == clauses.size - 1) {
                            -1
                        } else {
                            position
                        }
                        applyClauseSelection(index)
                    }
                } else {
                    holder.rightPracticedView.visibility = View.GONE
                    holder.rightHandLayout.alpha = 0.5f
                    holder.rightHandLayout.setOnClickListener { }
                }
            }
            holder.titleView.text = clause.title
            // Expanded items show their hand row and a selected arrow; the divider is hidden on
            // the last item.
            holder.handLayout.visibility = if (clause.isShowHand) View.VISIBLE else View.GONE
            holder.arrowView.isSelected = clause.isShowHand
            holder.lineView.visibility = if (position == count - 1) View.GONE else View.VISIBLE
            // Exactly one selection mark shows, the one for the item's stored hand.
            when (clause.handMode) {
                HandMode.BOTH->{
                    view.findViewById<ImageView>(ViewIds.img_left_select).visibility = View.GONE
                    view.findViewById<ImageView>(ViewIds.img_both_select).visibility = View.VISIBLE
                    view.findViewById<ImageView>(ViewIds.img_right_select).visibility = View.GONE
                }
                HandMode.LEFT->{
                    view.findViewById<ImageView>(ViewIds.img_left_select).visibility = View.VISIBLE
                    view.findViewById<ImageView>(ViewIds.img_both_select).visibility = View.GONE
                    view.findViewById<ImageView>(ViewIds.img_right_select).visibility = View.GONE
                }
                HandMode.RIGHT->{
                    view.findViewById<ImageView>(ViewIds.img_left_select).visibility = View.GONE
                    view.findViewById<ImageView>(ViewIds.img_both_select).visibility = View.GONE
                    view.findViewById<ImageView>(ViewIds.img_right_select).visibility = View.VISIBLE
                }
            }
            return view
        }

        /**
         * Cached child views of one row, stored in the row's tag.
         */
        inner class ClauseViewHolder {
            lateinit var titleLayout: View
            lateinit var titleView: TextView
            lateinit var arrowView: View
            lateinit var handLayout: View
            lateinit var leftHandLayout: View
            lateinit var leftSelectView: View
            lateinit var leftPracticedView: View
            lateinit var bothHandLayout: View
            lateinit var bothSelectView: View
            lateinit var bothPracticedView: View
            lateinit var rightHandLayout: View
            lateinit var rightSelectView: View
            lateinit var rightPracticedView: View
            lateinit var lineView: View
        }
    }

    /**
     * 展示弹奏结果弹窗
     */
    private fun showScoreSummaryDialog(
        score: Int, star: Int, pitch: Int, rhythm: Int, language: Int,
        speedName: Int, powerName: Int
    ) {
        // Passes the scores to the dialog in the order of DialogInputBean's constructor. The
        // caller fills pitch with intonationScore, speedName with fluencyScore and powerName with
        // forceScore.
        val inputInfo = PracticeResultDialog.DialogInputBean(
            score, star, pitch,
            rhythm, language, speedName,
            powerName
        )
        // The guide flag is set only for a pitch score of 100 with no rhythm-error measures, where
        // none counts as zero. For example, pitch 100 with two rhythm measures gives false.
        val showGuide = if (pitch == 100) {
            (currentErrNote?.rhythmMeasures?.size ?: 0) == 0
        } else {
            false
        }
        val dialog = PracticeResultDialog(this, inputInfo, showGuide)
        // "What's wrong" plays the audio guide only the first time; "play again" leaves for the
        // play page.
        dialog.setListener(object : PracticeResultDialog.DialogListener {
            override fun onWhatsWrong() {
                showAudioGuideOnce("ai_practice_result_guide")
            }

            override fun onPlayAgain() {
                /** 界面跳转到再次弹奏入口 */
                openScorePlayCenter()
            }

            override fun onCancel() {

            }
        })
        dialog.show()
    }

    /**
     * Used for practiceType 0. It shows the practice time, and the confirm button leads to the
     * play page.
     */
    private fun showScoreResultDialog(practiceTime: Int) {
        val guideDialog = AiFollowResultDialog()
        guideDialog.show(this)
        guideDialog.showPracticeTime(practiceTime)
        guideDialog.setListener(object : AiFollowResultDialog.ResultListener {
            override fun onResult(okButton: Boolean) {
                if (okButton) {
                    /** 再次弹奏入口 */
                    openScorePlayCenter()
                }
            }
        })
    }

    /**
     * 曲谱加载成功
     */
    override fun onScoreParsed(scoreData: FinalScoreData?, midiPath: String) {
        // Error data is drawn here only for practiceType 1. Phrase mode marks errors per selection
        // from errNoteList instead.
        val errorNotes = if (practiceType == 1) {
            currentErrNote?.errorNotes
        } else {
            null
        }
        val rhythmMeasures = if(practiceType == 1){
            currentErrNote?.rhythmMeasures
        }else{
            null
        }
        if (scoreData != null) {
            val midiParseData = scoreData.midiParseData
            if (midiParseData != null) {
                val rootView = findViewById<View>(android.R.id.content)
                //曲谱呈现的布局宽度
                val renderWidth = rootView.width.apply {
                    Logger.log("root width", this.toString())
                }
                //屏幕高度
                val screenHeight = screenHeight(this)
                //曲谱实际呈现布局高度
                val renderHeight = screenHeight - dp2px(this, 60f)
                //声部数据
                val dataList = scoreData.measurePartDataList
                //声部数据总数
                val partCount = dataList.size
                //从第几行开始绘制
                var rowIndex = 0
                //当前声部是否为重复跳转
                var isFollowModify = false
                // Each part entry holds the stacked staff measures of one score position. Index j
                // becomes staff number j + 1, and the current rowIndex becomes the track's measure
                // index.
                for (i in 0 until partCount) {
                    val measurePartData = dataList[i]
                    //小节数据
                    val measures = measurePartData.measureDataList
                    //每行最大小节数
                    val measureCount = measures.size
                    //总的小节片段
                    val measuresTotal = ArrayList<FinalMeasureData>()
                    val notesTotal = ArrayList<FinalNoteData>()
                    for (j in 0 until measureCount) {
                        val measure = measures[j]
                        //绘制坐标
                        val coordinator = measure.coordinator
                        val pageIndex = measure.pageIndex
                        //是否为重复跳转
                        val repeat = measure.isRepeat
                        // Overwritten on each pass, so after the loop it holds the last staff's
                        // repeat flag, which decides whether the part gets a row key.
                        isFollowModify = repeat
                        //小节基本属性
                        val measureClef = if (measureCount > 1) {
                            measures[1].staffHeight
                        } else {
                            0f
                        }
                        // Measures with a page index outside pageLayouts get no track view but
                        // still join the data lists.
                        if (pageIndex >= 0 && pageIndex < pageLayouts.size) {
                            val absoluteLayout = pageLayouts[pageIndex]
                            val trackView = FrameLayout(this)
                            addMeasureTrackView(
                                trackView, coordinator,
                                measure, absoluteLayout,
                                rowIndex, measureClef, j, measure.isNewLine, pageIndex, repeat
                            )
                        }
                        measuresTotal.add(measure)
                        val notes = measure.noteDataList
                        for (noteData in notes) {
                            val noteCoordinator = noteData.coordinator
                            // Notes at x 0 or less get no views and are left out of the note
                            // lists, so no later selection or error mark reaches them.
                            if (!(noteCoordinator.startx <= 0)) {
                                noteData.isAi = true
                                // The width is 12 dp. At density 2.75 it is 33 px and the height
                                // is 132 px. Notes with durationName 1 are widened by half below.
                                var symbolWidth = (density * 12).toInt()
                                var symbolHeight = symbolWidth * 4
                                val symbolX = noteCoordinator.startx.roundToInt()
                                var symbolY = noteCoordinator.starty.roundToInt()
                                if (pageIndex >= 0 && pageIndex < pageLayouts.size) {
                                    val absoluteLayout = pageLayouts[pageIndex]
                                    // Clipping is turned off on both layouts so child views may
                                    // draw outside their bounds.
                                    absoluteLayout.clipChildren = false
                                    val framLayout = FrameLayout(this)
                                    framLayout.clipChildren = false
                                    // The frame holds a 15 dp thumb image, hidden here, and
                                    // becomes the note's view.
                                    val imageView = ImageView(this).apply {
                                        val lp = FrameLayout.LayoutParams(dp2px(this@AiPracticeResultActivity,15f), dp2px(this@AiPracticeResultActivity,15f)).apply {
                                            gravity = Gravity.CENTER_HORIZONTAL
                                        }
                                        layoutParams = lp
                                        visibility = View.GONE
                                        setImageResource(ResourceIds.ic_score_ai_follow_note_zan)
                                    }
                                    framLayout.addView(imageView)
                                    absoluteLayout.addView(framLayout)
                                    noteData.view = framLayout
                                    if (noteData.durationName == 1) {
                                        symbolWidth = (symbolWidth * 1.5).roundToInt()
                                    }
                                    // Stem-up symbols rise by 19 dp minus 2 density units; the
                                    // others rise by 4 density units. At density 2, with 19 dp as
                                    // 38 px, a stem-up note at y 500 goes to 466 and a stem-down
                                    // note to 492.
                                    symbolY = if (noteData.stem == 1) {
                                        symbolY - dp2px(this, 19f) + (2 * density).roundToInt()
                                    } else {
                                        symbolY - (4f * density).roundToInt()
                                    }
                                    val verticalSymbolView: ScoreSymbolView
                                    // The symbol view is created only when the note has none yet,
                                    // and it starts hidden. The stored size and position below are
                                    // written either way.
                                    if (noteData.verSymbolView == null) {
                                        verticalSymbolView = if (noteData.stem == 1) {
                                            ScoreSymbolUpView(this)
                                        } else {
                                            ScoreSymbolDownView(this)
                                        }
                                        val params = AbsoluteLayout.LayoutParams(
                                            symbolWidth,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            symbolX,
                                            symbolY
                                        )
                                        verticalSymbolView.updateParamsForAi(noteData.durationName)
                                        verticalSymbolView.setLineHeight(dp2px(this, 18f))
                                        verticalSymbolView.layoutParams = params
                                        noteData.verSymbolView = verticalSymbolView
                                        absoluteLayout.addView(verticalSymbolView)
                                        //默认不可见
                                        noteData.setNoteErrorSymbolVisible(View.GONE)
                                    }
                                    noteData.verSymbolViewInfo = NoteViewInfo(symbolWidth, symbolHeight, symbolX, symbolY)
                                    // 统计标识点错误
                                    if (errorNotes != null) {
                                        // At most one error entry is consumed per note: the loop
                                        // breaks after one hit. Removing that entry from
                                        // errorNotes keeps it from marking a second note with the
                                        // same row, time and pitch.
                                        val toRemove = ArrayList<Int>()
                                        loop@ for (k in errorNotes.indices) {
                                            val note = errorNotes[k]
                                            if (note.measureIndex == noteData.measureIndex) {
                                                if (note.tickTimePosition == noteData.startTime && note.pitch == noteData.noteStr) {
                                                    toRemove.add(k)
                                                    noteData.setNoteErrorSymbolVisible(View.VISIBLE)
                                                    break@loop
                                                }
                                            }
                                        }
                                        for (index in toRemove){
                                            errorNotes.removeAt(index)
                                        }
                                    }
                                }
                                // Positions in the whole score: the measure's start plus the
                                // note's measure-relative start, and that value plus the note's
                                // duration.
                                noteData.startTimeByTotal = measure.startTime + noteData.startTime
                                noteData.endTimeByTotal = noteData.startTimeByTotal + noteData.duration
                                notesTotal.add(noteData)
                            }
                        }
                    }

                    // Parts ending in a repeat keep a part key but get no row key, so row numbers
                    // count only non-repeat parts.
                    if (!isFollowModify) {
                        measuresByRow.put(rowIndex, measuresTotal)
                        notesByRow.put(rowIndex, notesTotal)
                        rowIndex++
                    }
                    measuresByPart.put(i, measuresTotal)
                    notesByPart.put(i, notesTotal)
                }
                // Phrase mode builds its list and labels now that trackViews and the row data
                // exist; the other types paint their rhythm errors once.
                if (practiceType == 2) {
                    buildClauseList()
                } else {
                    highlightRhythmMeasures(rhythmMeasures)
                }
            } else {
                finishWithMessage("曲谱资源解析失败")
            }
        } else {
            finishWithMessage("曲谱资源解析失败")
        }
    }


    /**
     * Adds one staff track covering a measure on its page and links it to the measure for
     * scrolling. Only non-repeat measures join trackViews and get the cover colour, so repeats are
     * laid out but never highlighted.
     */
    private fun addMeasureTrackView(
        trackView: FrameLayout, coordinator: Coordinator,
        measure: FinalMeasureData, layout: AbsoluteLayout,
        rowIndex: Int, measureClef: Float, measureIndex: Int,
        newLine: Boolean, pageIndex: Int, isRepeat: Boolean
    ) {
        val visualHighlight = ScoreTrackHighlight(
            trackView, measureIndex + 1,
            rowIndex, rowIndex,
            newLine, coordinator, pageIndex
        )
        if (!isRepeat) {
            trackViews.add(visualHighlight)
            trackView.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColorB3FFFEF9))
        }
        val measureWidth = coordinator.endx - coordinator.startx
        // The track is padded vertically by the second staff's height, or by 80 px when there is
        // none, and lifted by half of that. For example, starty 200, endy 300 and staffHeight 120
        // give height 220 at y 140; with no second staff, height 180 at y 160.
        val friendHeight = (coordinator.endy - coordinator.starty).toInt() + if (measureClef == 0f) 80 else measureClef.toInt()
        val trackCoordinator = coordinator.startx
        val trackY = coordinator.starty
        val movY = if (measureClef == 0f) 40 else measureClef.roundToInt() / 2
        val trackWidth = measureWidth.roundToInt()
        val trackHeight = friendHeight
        val trackParams = AbsoluteLayout.LayoutParams(trackWidth, trackHeight, trackCoordinator.roundToInt(), trackY.roundToInt() - movY)
        trackView.layoutParams = trackParams
        layout.addView(trackView)
        measure.view = trackView
    }


    /**
     * Does nothing for a measure without a view. The target's current screen y is used, so the
     * scroll is relative to where the page is now.
     */
    private fun scrollToMeasure(measure: FinalMeasureData) {
        val targetMeasureView = measure.view
        if (targetMeasureView != null) {
            val point = IntArray(2)
            targetMeasureView.getLocationOnScreen(point)
            //实际呈现的y坐标点
            val renderY = point[1]
            val width = screenWidth(this)
            val height = screenHeight(this)
            //调整一些，留在顶部
            Logger.log("height0-----------", height.toString())
            // The shorter screen side is used so the top margin is the same in either orientation.
            // For example, a 1080 px short side gives 180, so a measure at screen y 900 scrolls 720
            // further down.
            val rootHeight = if(height <= width) height else width
            val adjustY = (rootHeight / 6)
            // Every branch equals renderY - adjustY, the else included, since it only runs when
            // the two are equal.
            val realY = when {
                renderY < adjustY -> renderY - adjustY
                renderY > adjustY -> renderY - adjustY
                else -> 0
            }
            val scrollView = findViewById<NestedScrollView>(ViewIds.nsv_container)
            // Animates over 300 ms to the current scroll plus the offset, which leaves the measure
            // adjustY pixels below the top of the screen.
            scrollView.smoothScrollTo(
                0, scrollView.scrollY + realY, 300
            )
        }
    }

    /**
     * 解析曲谱资源
     * @param width 曲谱解析宽度
     */
    internal fun parseScoreData2(
        width: Int, height: Int, wit: String,
        bpm: String, imageUrl: String
    ) {
        // The new parser replaces any earlier one in scoreParser. Results come back through
        // onUnzipping, onScoreParsed and onParseFailed.
        val parserEz = ScoreDataParser(width, height)
        scoreParser = parserEz
        parserEz.setScoreParserListener(this)
        parserEz.parse(wit, bpm, imageUrl)
    }

    /**
     * Any parse failure closes the page; the parser's message is not shown.
     */
    override fun onParseFailed(msg: String) {
        finishWithMessage("曲谱资源解析失败")
    }

    /**
     * Fetches the result for practiceId while a loading dialog shows. For practiceType 2 the
     * dialog stays up until loadClauseList answers; the other types dismiss it before the pictures
     * load.
     */
    private fun initScoreViewModel() {
        scoreViewModel = ViewModelProvider(this).get(ScoreViewModel::class.java)
        LoadingDialog.show(this)
        val observer = object : LoginExpiredObserver<ScorePracticeResultBean>() {
            override fun onData(data: ScorePracticeResultBean?) {
                if(data!=null){
                    val scoreData = data.scoreData
                    // The score needs a .zip resource, pictures, an MD5 and wit; if any is
                    // missing, the page closes.
                    if(scoreData.scoreResource.isNullOrEmpty()
                        || !scoreData.scoreResource.endsWith(".zip")
                        || scoreData.musicScorePictures.isNullOrEmpty()
                        || scoreData.scoreResourceMd5.isNullOrEmpty()
                        || scoreData.wit.isNullOrEmpty()){
                        finishWithMessage("曲谱资源解析失败")
                        return
                    }
                    scoreId = scoreData.id
                    bookId = scoreData.bookId
                    practiceType = data.practiceType
                    // Type 0 shows only the practice time, and duration must be non-null there for
                    // the !! to hold.
                    when (practiceType) {
                        0 -> {
                            val score = data.duration
                            showScoreResultDialog(score!!.toInt())
                        }

                        1 -> {
                            findViewById<LinearLayout>(ViewIds.ll_phrase_mode).visibility = View.VISIBLE
                            findViewById<ImageView>(ViewIds.img_phrase_menu_arrow).visibility = View.INVISIBLE
                            // The phrase bar acts only as a label here. Its arrow is hidden, and
                            // this empty listener replaces the one initViews set, so it no longer
                            // opens the list.
                            findViewById<LinearLayout>(ViewIds.ll_phrase_mode).setOnClickListener { }
                            // Only the first result entry is used. Its handType sets both handMode
                            // and the label: 1 right, 2 left, anything else both.
                            currentErrNote = data.practiceJsonResultModels?.get(0)
                            val handType = currentErrNote?.handType ?: 0
                            findViewById<TextView>(ViewIds.tv_phrase_hand).text = when (handType) {
                                1 -> {
                                    handMode = HandMode.RIGHT
                                    "全曲·右手"
                                }

                                2 -> {
                                    handMode = HandMode.LEFT
                                    "全曲·左手"
                                }

                                else -> {
                                    handMode = HandMode.BOTH
                                    "全曲·双手"
                                }
                            }
                            //显示弹奏答结果
                            showScoreSummaryDialog(
                                data.practiceScore,
                                data.starCount, data.intonationScore,
                                data.rhythmScore, data.integrityScore,
                                data.fluencyScore, data.forceScore
                            )
                        }

                        // Phrase mode keeps all entries for per-clause lookup and asks the user
                        // where to go next.
                        2 -> {
                            findViewById<LinearLayout>(ViewIds.ll_phrase_mode).visibility = View.VISIBLE
                            errNoteList = data.practiceJsonResultModels
                            showPhraseModeDialog(errNoteList)
                        }
                    }
                    val scoreResource = scoreData.scoreResource
                    val scoreResourceMd5 = scoreData.scoreResourceMd5
                    scoreDetail = ScoreDetailBean( scoreData.id, scoreData.musicScoreTitle,scoreResource, scoreResourceMd5, scoreData.wit, scoreData.musicScorePictures, scoreData.isFavorited, scoreData.isDemoVideo, scoreData.aiPracticePayUrl, 0, -1)
                    if (practiceType == 2) {
                        loadClauseList()
                    } else {
                        LoadingDialog.dismissDialog()
                        loadScorePictures(scoreDetail)
                    }
                }else{
                    finishWithMessage("未获取到数据")
                }
            }

            override fun onError(code: Int, msg: String) {
                LoadingDialog.dismissDialog()
                finishWithMessage("未获取到曲谱数据")
            }
        }
        scoreViewModel.getPracticeResult(practiceId).observe(this, observer)
    }

    /**
     * Fills clauseList for phrase mode, then loads the pictures. A null body is routed to onError.
     * An error still loads the pictures with clauseList left as it was, so the list then offers
     * only the whole piece.
     */
    private fun loadClauseList() {
        scoreViewModel.getClauseData(scoreId).observe(this, object : DefaultObserver<ClauseDataBeanList>() {
            override fun onData(clauseDataBean: ClauseDataBeanList?) {
                LoadingDialog.dismissDialog()
                if (clauseDataBean != null) {
                    clauseList.clear()
                    clauseList.addAll(clauseDataBean.dataList)
                    loadScorePictures(scoreDetail)
                } else {
                    onError(0, "")
                }
            }

            override fun onError(code: Int, msg: String) {
                LoadingDialog.dismissDialog()
                loadScorePictures(scoreDetail)
            }
        })
    }

    /**
     * Puts a title tag above the start of each clause whose isComplex is not 1. A mid-measure
     * start places the tag at the first note from that beat on, using the same beat arithmetic as
     * highlightClause; otherwise the tag goes at the measure start.
     */
    private fun addClauseTitleLabels() {
        for (clause in clauseList) {
            if (clause.isComplex == 1) {
                continue
            }
            val startMeasureIndex = clause.startMeasure - 1
            val startBeatIndex = clause.startTick - 1
            val startBeatData = measuresByRow[startMeasureIndex][0]
            //开始节拍时间
            val startBeatTime = (startBeatData.endTime - startBeatData.startTime) / startBeatData.beats * startBeatIndex
            var isModifyStart = false
            val startNotes = arrayListOf<FinalNoteData>()
            if (startBeatIndex != 0) {
                isModifyStart = true
                val notes = notesByRow[startMeasureIndex]
                for (i in 0 until notes.size) {
                    val note = notes[i]
                    if (note.startTime >= startBeatTime) {
                        startNotes.add(note)
                    }
                }
                // As in highlightClause, a start beat with no notes after it falls back to the
                // measure start, and startTick is rewritten as 1.
                if (startNotes.isEmpty()) {
                    isModifyStart = false
                    clause.startTick = 1
                }
            }
            if (isModifyStart) {
                val noteData = startNotes.first()
                val measureIndex = noteData.measureIndex
                val startX = noteData.coordinator.startx.toInt()
                val list = trackViews.filter {
                    it.measureIndex == measureIndex
                }
                for (track in list) {
                    val staff = track.staff
                    // Only staff 1 gets a tag, placed 20 dp above its track.
                    if (staff == 1) {
                        val coordinator2 = track.coordinator ?: continue
                        val trackY = (track.view.layoutParams as AbsoluteLayout.LayoutParams).y
                        val textParams = AbsoluteLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, startX, trackY - dp2px(this, 20f)
                        )
                        val textView = TextView(this).apply {
                            this.setBackgroundResource(ResourceIds.score_shape_ai_clause_text_bg)
                            setPadding(15, 4, 15, 4)
                            text = clause.title
                            textSize = 12f
                            setTextColor(ContextCompat.getColor(this@AiPracticeResultActivity, ScoreColors.scoreColor8A4A1F))
                            layoutParams = textParams
                        }
                        val pageIndex = track.pageIndex
                        val absoluteLayout = pageLayouts[pageIndex]
                        absoluteLayout.addView(textView)
                    }
                }
            } else {
                addClauseTitleLabel(startBeatData, clause)
            }
        }
    }

    /**
     * Places the tag at the measure's x, 20 dp above the first track whose measure index matches.
     * That measure needs at least one track for list[0] to exist.
     */
    private fun addClauseTitleLabel(measureData: FinalMeasureData, clause: ClauseBean) {
        val measureIndex = measureData.measureIndex
        val list = trackViews.filter {
            it.measureIndex == measureIndex
        }
        val trackY = (list[0].view.layoutParams as AbsoluteLayout.LayoutParams).y
        val startX = measureData.coordinator.startx.toInt()
        val textParams = AbsoluteLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, startX, trackY - dp2px(this, 20f)
        )
        val textView = TextView(this).apply {
            this.setBackgroundResource(ResourceIds.score_shape_ai_clause_text_bg)
            setPadding(15, 4, 15, 4)
            text = clause.title
            textSize = 12f
            setTextColor(ContextCompat.getColor(this@AiPracticeResultActivity, ScoreColors.scoreColor8A4A1F))
            layoutParams = textParams
        }
        val pageIndex = measureData.pageIndex
        val absoluteLayout = pageLayouts[pageIndex]
        absoluteLayout.addView(textView)
    }

    /**
     * Runs after onScoreParsed, keeping clauses that fit the parsed rows and resetting their list
     * state. A clause is kept as is when its start is at most its end and its end is within the
     * row count. Otherwise, a clause starting at the last row, or starting before it and ending
     * past it, is cut to end at the last row with endTick -1, and the scan stops there. Any other
     * clause is dropped.
     */
    private fun buildClauseList() {
        val temp = ArrayList<ClauseBean>()
        val measureCount = notesByRow.size()
        val size = clauseList.size
        for (i in 0 until size) {
            val clause = clauseList[i]
            clause.handMode = HandMode.BOTH
            clause.isShowHand = false
            clause.isLeftPracticed = false
            clause.isBothPracticed = false
            clause.isRightPracticed = false
            val startMeasure = clause.startMeasure
            val endMeasure = clause.endMeasure
            // For example, with 20 rows, a clause from 18 to 25 becomes 18 to 20 and ends the
            // scan, while 21 to 22 is dropped and the scan goes on.
            if (startMeasure > endMeasure || measureCount < endMeasure) {
                if (startMeasure == measureCount) {
                    if (endMeasure != measureCount) {
                        clause.endMeasure = measureCount
                        clause.endTick = -1
                        temp.add(clause)
                        break
                    }
                    temp.add(clause)
                }
                if (startMeasure < measureCount && endMeasure > measureCount) {
                    clause.endMeasure = measureCount
                    clause.endTick = -1
                    temp.add(clause)
                    break
                }
            } else {
                temp.add(clause)
            }
        }
        // clauseList holds only real clauses; the whole-piece entry is appended to temp alone.
        // That is why the adapter and phraseHandler treat position clauseList.size as the whole
        // piece.
        clauseList.clear()
        clauseList.addAll(temp)
        val customText = "全曲"
        val fullClause = ClauseBean(customText, 0, 0, -1, 0)
        temp.add(fullClause)
        // With no clauses, the whole-piece entry starts expanded with a both-hands label.
        if (temp.size == 1) {
            fullClause.isShowHand = true
            findViewById<TextView>(ViewIds.tv_phrase_hand).text = "$customText·双手"
            findViewById<TextView>(ViewIds.tv_phrase_hand_select).text = "$customText·双手"
        }
        val errNotes = errNoteList
        if (!errNotes.isNullOrEmpty()) {
            for (clause in temp) {
                // A start measure of 1 or less maps to index 0, and an end measure of -1 stays -1,
                // the key that whole-piece results use. For example, a clause over measures 3 to 5
                // matches results with startIndex 2 and endIndex 4, and their handType sets the
                // practiced flags.
                val index =  clause.startMeasure - 1
                val startMeasureIndex = if (index >= 0) {
                    index
                } else {
                    0
                }
                val endMeasureIndex = if (clause.endMeasure == -1) {
                    -1
                } else {
                    val measureIndex = clause.endMeasure - 1
                    if (measureIndex >= 0) {
                        measureIndex
                    } else {
                        0
                    }
                }
                for (note in errNoteList!!) {
                    val startIndex = note.startIndex
                    val endIndex = note.endIndex
                    if (startMeasureIndex == startIndex && endMeasureIndex == endIndex) {
                        when (note.handType) {
                            0 -> clause.isBothPracticed = true
                            1 -> clause.isRightPracticed = true
                            2 -> clause.isLeftPracticed = true
                            else -> {}
                        }
                    }
                }
            }
        }
        // With only the whole piece, the hand comes from its results: BOTH if both hands were
        // practiced, else LEFT, else RIGHT. With no such result, handMode stays as it was.
        if (temp.size == 1) {
            val errNotes = errNoteList
            if (errNotes != null) {
                val notes = errNotes.filter {
                    it.endIndex == -1
                }
                var both = false
                var left = false
                var right = false
                for (note in notes) {
                    when (note.handType) {
                        0 -> both = true
                        1 -> right = true
                        2 -> left = true
                        else -> {}
                    }
                }
                if (both) {
                } else if (left) {
                    handMode = HandMode.LEFT
                } else if (right) {
                    handMode = HandMode.RIGHT
                }
            }
            fullClause.handMode = handMode
        }
        // The labels need trackViews, which onScoreParsed built before calling this.
        setupPhraseList(temp)
        addClauseTitleLabels()
    }

    private fun setupPhraseList(temp: java.util.ArrayList<ClauseBean>) {
        val phraseListView = findViewById<ListView>(ViewIds.lv_phrase)
        val listParams = phraseListView.layoutParams as RelativeLayout.LayoutParams
        // Five or more items get a fixed list height of 220 dp; fewer items wrap their content.
        if (temp.size >= 5) {
            listParams.height = dp2px(this, 220f)
        } else {
            listParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
        }
        findViewById<ListView>(ViewIds.lv_phrase).layoutParams = listParams
        clauseAdapter = ClauseListAdapter(temp)
        findViewById<ListView>(ViewIds.lv_phrase).adapter = clauseAdapter
    }

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the activity. Message 0 carries a list position in arg1, refreshes both header
     * labels with that item's title and handMode, then scrolls the list to it.
     */
    private val phraseHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    val position = msg.arg1
                    // A position equal to clauseList.size is the appended whole-piece item.
                    val title = if (position == clauseList.size) {
                        "全曲"
                    } else {
                        clauseList[position].title
                    }
                    val handName = when (handMode) {
                        HandMode.BOTH -> "双手"
                        HandMode.RIGHT -> "右手"
                        HandMode.LEFT -> "左手"
                    }
                    val displayText = "$title·$handName"
                   findViewById<TextView>(ViewIds.tv_phrase_hand).text = displayText
                    findViewById<TextView>(ViewIds.tv_phrase_hand_select).text = displayText
                    findViewById<ListView>(ViewIds.lv_phrase).smoothScrollToPosition(position)
                }
                else -> {

                }
            }
        }
    }

    /**
     * 展示乐句选择弹窗
     */
    private fun showPhraseModeDialog(errNoteList: ArrayList<ErrNoteBean>?) {
        // Mode 1 is used when any result entries exist, else 0. Choice 3 plays the guide the first
        // time and otherwise opens the phrase list directly; after the guide, its dismiss handler
        // opens the list instead. Choice 4 goes to the play page.
        val isDeviationIntonation = !errNoteList.isNullOrEmpty()
        val dialog = ClauseResultDialog()
        dialog.show(this, if (isDeviationIntonation) 1 else 0)
        dialog.setListener(object : ClauseResultDialog.ResultListener {
            override fun onResult(which: Int) {
                when (which) {
                    3 -> {
                        if(!showAudioGuideOnce("ai_practice_result_guide")){
                            findViewById<LinearLayout>(ViewIds.ll_phrase_mode).callOnClick()
                        }
                    }

                    4 -> {
                        openScorePlayCenter()
                    }

                    else -> {

                    }
                }
            }
        })
    }

    /**
     * Shows the guide and returns true only if the stored flag for type is unset. The flag is
     * written before showing, so the guide appears once per key. The audio helper is released and
     * set up again with the two guide clips, and each guide step stops any playing clip before
     * playing the clip at that step index.
     */
    private fun showAudioGuideOnce(type: String)=
        if (!StorageManager.getInstance().get(type, false)) {
            StorageManager.getInstance().put(type, true)
            audioHelper.release()
            val audioNames = arrayListOf("score_ai_assessment_note_err_guide.mp3","score_ai_assessment_rhythm_err_guide.mp3")
            audioHelper.init(audioNames, AudioPlaybackListener())
            val dialog = GuideDialog()
            dialog.show(this)
            dialog.setListener(object : GuideDialog.GuideListener {
                override fun onDismiss() {
                    if (practiceType == 2) {
                        findViewById<LinearLayout>(ViewIds.ll_phrase_mode).callOnClick()
                    }
                }

                override fun onStep(step: Int) {
                    audioHelper.stopIfPlaying()
                    audioHelper.playIndex(step)
                }
            })
            true
        }else{
            false
        }

    /**
     * 跳转到曲谱弹奏页并关闭当前页
     */
    private fun openScorePlayCenter() {
        // The ids are passed as strings, and this page finishes after dispatching.
        val request = DefaultUriRequest(this, "jalroria-music://score/scorePlayCenter")
        request.putExtra("scoreId", scoreId.toString())
        request.putExtra("bookId", bookId.toString())
        UriNavigator.dispatch(request)
        finish()
    }

    /**
     * Used by types 0 and 1. Tracks on the selected hand's staff are uncovered, and those whose
     * measure index as text is listed get the rhythm-error colour; tracks of the other hand stay
     * covered. For example, with ["3", "7"], the tracks of rows 3 and 7 are coloured. A null or
     * empty list only uncovers them.
     */
    private fun highlightRhythmMeasures(measures: Array<String>?) {
        loop@ for (i in 0 until trackViews.size) {
            val trackView = trackViews[i]
            val view = trackView.view
            val measureIndex = trackView.measureIndex.toString()
            when (handMode) {
                HandMode.LEFT -> if (trackView.staff == 1) {
                    continue@loop
                }

                HandMode.RIGHT -> if (trackView.staff == 2) {
                    continue@loop
                }

                else -> {}
            }
            if (measures.isNullOrEmpty()) {
                view.background = null
            } else {
                if (measures.contains(measureIndex)) {
                    view.setBackgroundColor(ContextCompat.getColor(this, ScoreColors.scoreColor4000AFFF))
                } else {
                    view.background = null
                }
            }
        }
    }

    private fun initViews() {
        // The global flag is saved so onDestroy can restore it.
        settingFlag = ScoreLayoutHelper.isFullScreen
        ScoreLayoutHelper.isFullScreen = false
        val metrics = resources.displayMetrics
        density = metrics.density
        // Keep-screen-on is cleared again in onDestroy.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //返回
        findViewById<ImageView>(ViewIds.img_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        //进入乐句选择
        findViewById<LinearLayout>(ViewIds.ll_phrase_mode).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val layout = findViewById<RelativeLayout>(ViewIds.rl_phrase_container)
                layout.visibility = View.VISIBLE
            }
        })
        // Tapping the container closes it and applies a pending clause choice. Nothing is applied
        // while the header label still reads "选择乐句" or when the choice matches what is shown.
        findViewById<RelativeLayout>(ViewIds.rl_phrase_container).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val layout =  findViewById<RelativeLayout>(ViewIds.rl_phrase_container)
                layout.visibility = View.GONE
                val handText = findViewById<TextView>(ViewIds.tv_phrase_hand).text.toString()
                if (handText == "选择乐句") {
                    return
                }
                if (currentClauseIndex != displayedClauseIndex) {
                    applyClauseSelection(currentClauseIndex)
                }
            }
        })
    }

}
