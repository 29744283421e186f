package com.jalroria.app.music.score.practice

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalroria.app.common.JalroRiaBaseActivity
import app.common.dp2px
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.R
import com.jalroria.app.music.score.ScoreDataParser
import app.music.score.support.ScoreTrackHighlight
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.helper.ScoreAiHelper
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.Coordinator
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.lib.util.ToastUtil
import kotlin.math.roundToInt

class AiPromoteActivity : JalroRiaBaseActivity(),
    ScoreDataParser.ScoreParserListener {

    /**
     * This is the Message.what value that makes aiHandler pass 3 instead of 2 to gmPianoStart.
     */
    companion object {
        private const val message_play_first = 0
    }

    /**
     * 当前是否是左手模式
     */
    private var isSingleLeftHand = false

    private var isOpenAiKeyboard = false

    private var isLoop = false

    /**
     * 当前乐句索引，-1 表示全曲
     */
    private var currentClause = 0

    private var clauseIndex = 0

    /**
     * 乐句列表适配器
     */
    private var mClauseAdapter: ClauseAdapter? = null

    private var metronomePlayer: MetronomePlayer? = null

    private var currentPageIndex = 0
    private var dataParser: ScoreDataParser? = null

    private var clausesPrepared = false

    private var midiMeasures: SparseArray<MidiMeasureData>? = null
    private var currentNoteIndex = 0

    private var isPlaying = false

    private var tempo = 60

    /**
     * 页面布局容器，索引对应页码
     */
    private var pageLayouts = ArrayList<AbsoluteLayout>()

    /**
     * 音符分组缓存
     */
    private val noteGroups: SparseArray<ArrayList<FinalNoteData>> = SparseArray<ArrayList<FinalNoteData>>()

    /**
     * 小节数据缓存，按小节索引存储
     */
    private val measuresByIndex: SparseArray<MutableList<FinalMeasureData>> = SparseArray<MutableList<FinalMeasureData>>()
    private val altNoteGroups: SparseArray<ArrayList<FinalNoteData>> = SparseArray<ArrayList<FinalNoteData>>()

    /**
     * 当前手模式
     */
    private var handMode = HandMode.BOTH

    private var measureList: ArrayList<FinalMeasureData> = ArrayList<FinalMeasureData>()

    private var aiHelper: ScoreAiHelper? = ScoreAiHelper()
    private var assessmentModeHelper = ScoreAssessmentModeHelper()
    private var followModeHelper = ScoreFollowSingleModeHelper()

    /**
     * 音符高亮列表
     */
    private var trackHighlights: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()

    private var noteTrackHighlights: ArrayList<ScoreTrackHighlight> = ArrayList<ScoreTrackHighlight>()

    /**
     * 乐句数据
     */
    private var clauses = ArrayList<ClauseBean>()

    /** 重复段落列表 */
    private val repeatList = ArrayList<RepeatData>()

    /**
     * 创建 AI 演奏 Handler 的线程
     */
    private inner class AiHandlerThread : Thread() {
        override fun run() {
            super.run()
            // The audio priority is set on this thread before its looper starts, so every message
            // handled below runs at that priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            Looper.prepare()

            // A Handler built with no argument binds to the looper of the current thread, so
            // Looper.prepare() must run first on this thread. Looper.loop() then blocks and keeps
            // serving messages.
            aiHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // A message whose what equals message_play_first passes 3 and any other
                    // message passes 2. The second argument is always 30.
                    aiHelper?.gmPianoStart(
                        if (msg.what == message_play_first) 3 else 2,
                        30
                    )
                }
            }
            Looper.loop()
        }
    }

    /**
     * 乐句数据封装类
     */
    private data class RepeatClauseBean(val isValid: Boolean, val startMeasure: Int)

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
        resetScoreView()
        for (scoreTrackHighlight in this.trackHighlights) {
            val view = scoreTrackHighlight.view

            val coordinator = scoreTrackHighlight.coordinator
            if (coordinator != null) {
                val startx = coordinator.startx
                val endx = coordinator.endx

                // This restores each tracked highlight to its coordinator span. For example,
                // startx 10.4 and endx 50.7 give a width of 40 and an x of 10.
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

        for (scoreTrackHighlight in this.noteTrackHighlights) {
            pageLayouts[scoreTrackHighlight.pageIndex].removeView(scoreTrackHighlight.view)
        }

        // This default is kept for LEFT, because neither when block below changes handName in that
        // mode.
        var handName = "左手"

        var clauseIndex = i
        // 处理全选
        if (clauseIndex == -1 || (clauseIndex == 0 && clauses.isEmpty())) {
            assessmentModeHelper.resetCounters()
            this.currentClause = -1

            this.isPlaying = false
            this.isSingleLeftHand = false

            when (this.handMode) {
                HandMode.BOTH -> {
                    handName = "双手"
                }

                HandMode.RIGHT -> {
                    this.isPlaying = true
                    handName = "右手"
                }

                HandMode.LEFT -> {
                    this.isSingleLeftHand = true
                }
            }

            // 移除未练习手之外的高亮背景
            for (scoreTrackHighlight in this.trackHighlights) {
                val staff = scoreTrackHighlight.staff
                // In RIGHT mode only staff-2 highlights keep their background, and in LEFT mode
                // only staff-1 highlights keep it. In BOTH mode every background is cleared.
                if ((this.handMode == HandMode.RIGHT && staff == 2) || (this.handMode == HandMode.LEFT && staff == 1)) {
                } else {
                    scoreTrackHighlight.view.background = null
                }
            }

            val tvPhraseHand = findViewById<TextView>(R.id.tv_phrase_hand)
            tvPhraseHand.text = ("全曲·$handName")

            val tvPhraseHandSelect = findViewById<TextView>(R.id.tv_phrase_hand_select)
            tvPhraseHandSelect.text = ("全曲·$handName")
        } else {
            // 选中指定乐句
            this.currentClause = clauseIndex

            resetClauseHandModes()

            val selectedClause = clauses[this.currentClause]

            if (repeatList.isNotEmpty()) {
                // With repeat data, the measure range starts from the repeat clause's
                // startMeasure, used as is, and keeps the clause's length. A clause over measures
                // 3..5 with a repeat start of 7 selects 7..9.
                val repeatClause: RepeatClauseBean? = findRepeatClause(selectedClause)
                // If the lookup fails, selection falls back to the whole piece with both hands.
                // The recursive call with -1 takes the whole-piece branch and cannot recurse
                // again. The return skips the label and highlight steps below, because that call
                // already runs them.
                if (repeatClause == null) {
                    ToastUtil.showToast(this@AiPromoteActivity, "数据解析有点问题，练下全曲吧")
                    resetClauseHandModes()
                    this.handMode = HandMode.BOTH

                    // 更新全曲条目的手模式
                    val adapter = mClauseAdapter
                    if (adapter != null) {
                        // The adapter's last item is treated as the whole-piece entry, so the
                        // adapter must not be empty here.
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
                // Ticks are converted from 1-based to 0-based. An endTick of 4 becomes 3, and an
                // endTick of 0 or less is passed as -1.
                val startTick = selectedClause.startTick - 1
                val endTick = selectedClause.endTick
                selectNoteRange(
                    startIndex, endIndex, startTick,
                    if (endTick > 0) endTick - 1 else -1
                )

                startPlayback()
            } else {
                // Clause measures are 1-based and converted to 0-based here, so measures 3..5
                // become indices 2..4.
                val startIndex = selectedClause.startMeasure - 1
                val endIndex = selectedClause.endMeasure - 1
                val startTick = selectedClause.startTick - 1
                val endTick = selectedClause.endTick
                selectNoteRange(
                    startIndex, endIndex, startTick,
                    if (endTick > 0) endTick - 1 else -1
                )

                startPlayback()
            }

            selectedClause.isShowHand = true
            selectedClause.handMode = this.handMode
            mClauseAdapter?.notifyDataSetChanged()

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

    fun prepareMidiAssessment() {
        // Without parsed MIDI measures, nothing is set up.
        val measures = this.midiMeasures ?: return

        findViewById<PianoKeysMidiView>(R.id.piano).setAllClauseData(measures)

        assessmentModeHelper.setNoteData(this.noteGroups, this.trackHighlights)
        val resultPath = if (dataParser != null) dataParser!!.writeNewMidi(this.handMode)
        else null

        // When the MIDI file cannot be written, the note data set above stays in place, but no
        // result path is given.
        if (resultPath == null || resultPath.isEmpty()) {
            ToastUtil.showToast(this@AiPromoteActivity, "midi写入出错")
            return
        }
        assessmentModeHelper.setResultPath(resultPath)
    }

    /**
     * 在小节起始位置添加乐句标题标签
     *
     * @param noteMeasureData 小节数据
     * @param clauseVo 乐句数据
     */
    private fun addClauseLabel(noteMeasureData: FinalMeasureData, clauseVo: ClauseBean) {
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

        // This needs at least one tracked highlight with this measureIndex, or get(0) throws.
        val layoutParams =
            current.get(0).view.getLayoutParams() as AbsoluteLayout.LayoutParams
        // The label sits at the measure's startx, 20dp above the top of the first highlight in
        // that measure.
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
        // The staff is stored 1-based, which matches the staff == 1 and staff == 2 checks
        // elsewhere.
        val highlight = ScoreTrackHighlight(
            highlightView,
            staffIndex + 1,
            pageIndex,
            pageIndex,
            highlightFlag,
            coordinator,
            measureEnd,
            measureData = measureData
        )
        // With skipTracking, the view is still added to the page but is left out of
        // trackHighlights. selectClause then never resizes or recolours it, and no clause label is
        // anchored to it.
        if (!skipTracking) {
            this.trackHighlights.add(highlight)
        }

        val width: Int = (coordinator.endx - coordinator.startx).roundToInt()

        // With a measureHeight of 0, the box grows by 80 and moves up by 40. Otherwise it grows by
        // measureHeight and moves up by half of it. For example, starty 100, endy 160 and
        // measureHeight 60 give a height of 120 and a y of 70.
        val height: Int = (coordinator.endy - coordinator.starty).toInt() +
            (if (measureHeight == 0f) 80 else measureHeight.toInt())

        val x: Int = coordinator.startx.roundToInt()
        val y: Int = coordinator.starty.roundToInt() -
            ((if (measureHeight == 0f) 40 else measureHeight.roundToInt() / 2))

        val params = AbsoluteLayout.LayoutParams(width, height, x, y)
        highlightView.layoutParams = params


        noteContainer.addView(highlightView)
        measureData.view = highlightView
    }

    /**
     * 布局乐句标签
     */
    private fun layoutClauseLabels() {
        //首次初始化布局UI数据不需要再次进
        if (!this.clausesPrepared) {
            // The flag is set first, so labels are created only on the first selectClause call and
            // are not duplicated later.
            this.clausesPrepared = true
            run {
                for (clauseBean in clauses) {
                    if (clauseBean.isComplex == 1) continue  //乐句复合不参与

                    val startIndex = clauseBean.startMeasure - 1
                    val tickOffset = clauseBean.startTick - 1

                    // measuresByIndex must hold a non-empty list for the clause's 0-based start
                    // measure.
                    val measure = this.measuresByIndex.get(startIndex).get(0)
                    // This is the length of one beat. For example, startTime 0, endTime 2000 and 4
                    // beats give 500 per beat, so a startTick of 3 (offset 2) gives a targetTime
                    // of 1000.
                    val duration = (measure.endTime - measure.startTime) / measure.beats
                    val targetTime = tickOffset * duration
                    val currentMeasureNotes =
                        ArrayList<FinalNoteData>()
                    // An offset of 0 skips the scan, so the label goes through addClauseLabel at
                    // the start of the measure.
                    if (tickOffset != 0) {
                        for (note in this.altNoteGroups.get(startIndex)) {
                            if (note.startTime >= targetTime) currentMeasureNotes.add(note)
                        }
                    }
                    val hasNotesAfterOffset = !currentMeasureNotes.isEmpty()
                    // If no note starts at or after the target, startTick is reset to 1, which
                    // selectClause later passes as tick 0.
                    if (!hasNotesAfterOffset) clauseBean.startTick = 1

                    if (hasNotesAfterOffset) {
                        // The first note in list order that passes the filter anchors the label's
                        // x position.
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

                        for (scoreTrackHighlight in tracksInMeasure) {
                            // Labels are added only over staff-1 highlights, one for each such
                            // highlight in the measure, at the note's x and 20dp above the
                            // highlight's top.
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
            this.updateClauseSelectable()
        }
    }
}
