package com.jalroria.app.music.score.practice

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.SparseArray
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jalroria.app.common.JalroRiaBaseActivity
import app.common.dp2px
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.ErrNoteBean
import com.jalroria.app.music.score.PracticeResultReqBean
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.ScoreDetailBean
import com.jalroria.app.music.score.helper.ScoreAiHelper
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import app.music.score.support.ResourceIds
import app.music.score.support.ScoreTrackHighlight
import app.music.score.support.ViewIds

class AiPromoteActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {

    private var scorePath: String? = null
    private var aiKeyboardOpen = false
    private var practiceMode: Int = 0
    private var clauseIndex = 0
    private var bookId: Int = 0
    private lateinit var clauseAdapter: ClauseAdapter
    private var clauseCount = 0

    private lateinit var metronomePlayer: MetronomePlayer     // 节拍器
    private var currentNotes: List<FinalNoteData>? = null
    private var currentMeasure = 0
    private var scoreDetail: ScoreDetailBean? = null          // 曲谱详情
    private var practiceResult: PracticeResultReqBean? = null // 弹奏结果

    private var currentNoteIndex = 0
    private var tempo = 60
    private var defaultBpm = 60
    private var cachedText = ""

    private val noteGroups = SparseArray<ArrayList<FinalNoteData>>()
    private val altNoteGroups = SparseArray<ArrayList<FinalNoteData>>()

    private var handMode = HandMode.BOTH
    private var aiHelper = ScoreAiHelper()
    private var assessmentHelper = ScoreAssessmentModeHelper()
    private var followHelper = ScoreFollowSingleModeHelper()
    private var noteBeanList = ArrayList<ScoreTrackHighlight>()
    private var audioHelper = ScoreAudioHelper()
    private var clauseDataList = ArrayList<ClauseBean>()
    private var currentClause = -1

    data class RepeatClauseBean(val isValid: Boolean, val startMeasure: Int)

    // 在单独的 Looper 线程中以高优先级处理电子琴启动消息
    inner class PianoThread : Thread() {
        override fun run() {
            super.run()
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            // Looper.prepare must run before the no-argument Handler is built, so the handler
            // binds to this thread's looper. Looper.loop then blocks, and every message is handled
            // here at urgent-audio priority.
            Looper.prepare()
            messageHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val what = msg.what
                    aiHelper?.gmPianoStart(if (what == 0) 3 else 2, 30)
                }
            }
            Looper.loop()
        }
    }

    // 按手型挑选每只手最先弹奏的一组音符
    private fun selectHandNotes(noteDataList: ArrayList<FinalNoteData>) {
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
            // Uses the start time of the first right-staff note in list order, not the smallest
            // start time. Only notes sharing exactly that start time are kept.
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
        // In single-hand modes only that hand's first group is used, and activeNotes is left
        // unused.
        if (handMode == HandMode.RIGHT) {
            currentNotes = rightHandNotes
            return
        }
        val leftStartTime = if (leftHandNotes.isNotEmpty()) leftHandNotes[0].startTimeByTotal else -1
        if (handMode == HandMode.LEFT) {
            currentNotes = leftHandNotes
            return
        }
        // -1 marks a staff with no notes. The earlier-starting hand is chosen, equal start times
        // take both hands (right first), and if both staffs are empty activeNotes stays empty.
        // Example: right 480, left 0 gives the left notes; right 480, left -1 gives the right
        // notes.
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
        // A result is set only when practice data exists; otherwise the caller gets the default
        // result.
        if (practiceResult != null) {
            val intent = Intent()
            intent.putExtra("mode", 2)
            setResult(Activity.RESULT_OK, intent)
        }
        // Playback stops before finish so nothing keeps sounding after the screen closes.
        stopPlayback()
        finish()
    }

    // 构建乐句列表，超出小节总数的乐句被截断或丢弃
    private fun buildClauseList() {
        val filteredClauses = ArrayList<ClauseBean>()
        val groupCount = altNoteGroups.size()
        val clauseTotal = clauseDataList.size
        for (index in 0 until clauseTotal) {
            val clauseBean = clauseDataList[index]
            // Every clause is reset to both hands, selectable and hidden before filtering.
            clauseBean.handSelectable = true
            clauseBean.showHand = false
            clauseBean.handMode = HandMode.BOTH
            val startMeasure = clauseBean.startMeasure
            val endMeasure = clauseBean.endMeasure
            // groupCount is the number of measure groups. A clause with start > end, or one ending
            // past groupCount, is not kept as is. Only a clause that starts inside or exactly at
            // groupCount and ends past it is clamped. Any other such clause is dropped and the
            // loop goes on.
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
                // A clause that runs past the last measure is cut at groupCount with endTick -1,
                // and no later clause is kept. Example: groupCount 10, clause 8–12 becomes 8–10.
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
        // clauseDataList keeps only the filtered clauses; the whole-piece entry is added
        // afterwards to the list passed on.
        clauseDataList.clear()
        clauseDataList.addAll(filteredClauses)
        val fullClause = ClauseBean("全曲", 0, 0, 0, 0)
        filteredClauses.add(fullClause)
        // When no clause survives, only the whole-piece entry remains, so it is selected (index
        // -1) with both hands shown.
        if (filteredClauses.size == 1) {
            clauseIndex = -1
            fullClause.showHand = true
            val tvHand = findViewById<TextView>(ViewIds.tv_phrase_hand)
            tvHand.text = "全曲·双手"
            val tvHandSelect = findViewById<TextView>(ViewIds.tv_phrase_hand_select)
            tvHandSelect.text = "全曲·双手"
        }
        applyClauses(filteredClauses)
    }

    // 初始化练习模式
    private fun initPracticeModes() {
        aiHelper.init(this)
        assessmentHelper.init(aiHelper, this, clauseCount)
        assessmentHelper.setSessionConfig(handMode, currentMeasure, tempo, cachedText, bookId)
        assessmentHelper.setListener(object : ScoreAssessmentModeHelper.AssessmentListener {
            override fun onStatus(status: Int) {
            }

            override fun onErrorNotes(errInfoList: ArrayList<ErrNoteBean>) {
                val endIndexMissing = ArrayList<ErrNoteBean>()
                val fullError = ArrayList<ErrNoteBean>()
                for (item in errInfoList) {
                    if (item.endIndex == -1) {
                        endIndexMissing.add(item)
                    } else {
                        fullError.add(item)
                    }
                }
                // Sorted by startIndex, with endIndex breaking ties.
                fullError.sortWith(compareBy<ErrNoteBean>({ it.startIndex }, { it.endIndex }))
                // Entries without an end index go after the sorted ones, in the order they
                // arrived.
                fullError.addAll(endIndexMissing)
                practiceResult = PracticeResultReqBean(
                    clauseCount,
                    2,
                    practiceCount = leftOffset,
                    practiceErrInfoList = fullError
                )
            }

            override fun onResult(result: PracticeResultReqBean) {
            }

            override fun onAction(action: Int, payload: Any?, result: Boolean?) {
                when (action) {
                    0 -> {
                        setPracticeStarted(false)
                        if (payload != null) {
                            setPlayingState(false)
                            val noteList = payload as ArrayList<FinalNoteData>
                            nextNotes.clear()
                            nextNotes.addAll(noteList)
                            nextNotes.sortBy { it.startTimeByTotal }
                            // first() throws on an empty list, so payload must hold at least one
                            // note, and its measure must have an entry in altMeasureGroups.
                            val measureIndex = noteList.first().measureIndex
                            val measureData = altMeasureGroups.get(measureIndex)[0]
                            showMeasure(measureData)
                            // The prompt and delayed message 3 follow only when result is false
                            // and no clause repeat was started.
                            if (result == false && !tryRepeatClause(0)) {
                                currentClause = 7
                                audioHelper.playIndex(7)
                                promoteHandler.sendEmptyMessageDelayed(3, 300L)
                            }
                        }
                    }

                    1 -> {
                        setPracticeStarted(false)
                        setPlayingState(false)
                        resetScorePosition()
                        if (!tryRepeatClause(1)) {
                            currentClause = 2
                            audioHelper.playIndex(2)
                            promoteHandler.sendEmptyMessageDelayed(3, 300L)
                        }
                    }

                    2 -> {
                        setPracticeStarted(false)
                        if (payload != null) {
                            val noteList = payload as ArrayList<FinalNoteData>
                            nextNotes.clear()
                            nextNotes.addAll(noteList)
                        }
                        setPlayingState(false)
                        currentClause = 8
                        audioHelper.playIndex(8)
                    }

                    3, 4 -> {
                        if (payload != null) {
                            val noteList = payload as ArrayList<FinalNoteData>
                            nextNotes.clear()
                            nextNotes.addAll(noteList)
                        }
                        setPlayingState(false)
                        var resultType = 4
                        val nextTitle: String
                        if (noteCursor == -1) {
                            if (action == 3) {
                                currentClause = 5
                                audioHelper.playIndex(5, false)
                                resultType = 5
                            } else {
                                currentClause = 4
                                audioHelper.playIndex(4, false)
                            }
                            nextTitle = ""
                        } else {
                            // Picks the clause after repeatCount. At the last clause it gives -1,
                            // meaning the whole piece ("全曲模式"), and past the end it wraps to 0.
                            // Example: 3 clauses and repeatCount 1 gives 2; repeatCount 2 gives
                            // -1.
                            val nextClauseIndex = if (repeatCount < clauseDataList.size - 1) {
                                repeatCount + 1
                            } else if (repeatCount == clauseDataList.size - 1) {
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
                            // depending on whether a next clause exists. With noteCursor -1 it is
                            // 5 for action 3 and 4 for action 4.
                            if (action == 3) {
                                currentClause = 5
                                audioHelper.playIndex(5, false)
                                resultType = if (nextClauseIndex != -1) 1 else 3
                            } else {
                                currentClause = 4
                                audioHelper.playIndex(4)
                                resultType = if (nextClauseIndex == -1) 2 else 0
                            }
                        }
                        showFinishDialog(resultType, nextTitle)
                    }
                }
            }
        })
        followHelper.bindAiHelper(aiHelper, this)
        followHelper.setPlaybackEnabled(aiKeyboardOpen)
        followHelper.setListener(object : ScoreFollowSingleModeHelper.ScoreFollowCallback {
            override fun onResult(action: Int, payload: Any?) {
                when (action) {
                    0 -> {
                        setPracticeStarted(false)
                        // resetClauseProgress runs only when noteCursor is not -1; tips and score
                        // position are cleared either way.
                        if (noteCursor == -1) {
                            clearFollowTips()
                            resetScorePosition()
                        } else {
                            clearFollowTips()
                            resetClauseProgress()
                            resetScorePosition()
                        }
                        setPlayingState(false)
                        currentClause = 3
                        audioHelper.playIndex(3)
                        promoteHandler.sendEmptyMessageDelayed(3, 300L)
                    }

                    1 -> {
                        if (payload != null) {
                            val measureIndex = (payload as FinalNoteData).measureIndex
                            val measureData = altMeasureGroups.get(measureIndex)[0]
                            showMeasure(measureData)
                        }
                    }
                }
            }

            override fun onNoteErrorReached(noteData: FinalNoteData) {
                // No prompt and no icon are produced when the note has no pitch data or no
                // matching key view exists.
                val pitchData = noteData.pitchData ?: return
                val pianoView = findViewById<PianoKeysMidiView?>(ViewIds.piano)
                val rightKey = pianoView?.getKeyView(
                    pitchData.octave - 1,
                    pitchData.step,
                    noteData.staffFlag,
                    true
                ) ?: return
                currentClause = 9
                audioHelper.playIndex(9)
                val tipIcon = ImageView(this@AiPromoteActivity).apply {
                    setImageResource(ResourceIds.ic_score_ai_right_key)
                }
                val iconSize = dp2px(
                    this@AiPromoteActivity,
                    20.0f
                )
                val layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
                // Places the 20dp icon so its center sits on the key's horizontal center: key
                // center minus half the icon width (10dp). Example: key right 300px and width 40px
                // give a center of 280px, minus 10dp.
                layoutParams.leftMargin =
                    rightKey.right - rightKey.width / 2 - dp2px(this@AiPromoteActivity, 10.0f)
                tipIcon.layoutParams = layoutParams
                findViewById<FrameLayout>(ViewIds.fl_piano_key_right).addView(tipIcon)
                // The icon is kept on the note so it can be found and removed later.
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
}
