package com.jalroria.app.music.score.practice

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.SparseArray
import android.widget.FrameLayout
import android.widget.TextView
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.score.R
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.ScoreDetailBean
import app.music.score.support.ScoreTrackHighlight
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiNote
import app.score.guide.AiKeyboardSelectDialog
import app.score.guide.MetronomeDialog
import app.score.guide.PauseDialog
import com.jalroria.app.music.score.helper.ScoreAiHelper
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.lib.storage.kv.StorageManager

class AiPromoteActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {

    private lateinit var scoreTitle: String

    /**
     * AI 钢琴演奏键盘是否已展开。
     */
    private var aiKeyboardOpen: Boolean = false

    private var clauseIndex = 0

    private var startMeasure: Int = 0

    private lateinit var clauseNotes: ArrayList<FinalNoteData>

    /**
     * 单句列表适配器。
     */
    private lateinit var clauseAdapter: ClauseAdapter

    private var lastIndex = 0

    private var isRepeatPending: Boolean = false

    /**
     * 节拍器播放器。
     */
    private var metronomePlayer: MetronomePlayer? = null

    private lateinit var currentNotes: List<FinalNoteData>

    private var beatIndex: Int = 0

    private lateinit var scoreDetail: ScoreDetailBean
    private var initialSpeed: Int = 86
    private var tempo: Int = 60
    private var currentBpm = 60
    private var defaultBpm = 60

    private val altNoteGroups = SparseArray<ArrayList<FinalNoteData>>()

    /**
     * AI 模块的辅助类，用来执行一些功能。
     */
    private var aiHelper: ScoreAiHelper? = ScoreAiHelper()

    private var activeClauseViews = arrayListOf<ScoreTrackHighlight>()

    private var noteBeanList = arrayListOf<ScoreTrackHighlight>()

    /**
     * 保存所有 midi 数据的集合。
     */
    private var midiNotes: ArrayList<MidiNote> = arrayListOf()

    /**
     * 音频辅助类，用来播放一些评分功能使用的音频。
     */
    private var audioHelper = ScoreAudioHelper()

    private var currentPhraseIndex = -1

    /**
     * 保存反复标识
     */
    private val repeatList = arrayListOf<RepeatData>()

    inner class AiHandlerThread : Thread() {

        override fun run() {
            super.run()
            // The audio thread runs at urgent-audio priority. Looper.prepare() must come before
            // the no-argument Handler below, which binds to the current thread's looper and throws
            // if there is none.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            Looper.prepare()
            // 需要先设定当前线程的 handler
            val tmpHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val triggerWhat = msg.what
                    // A message with what == 0 starts note value 3. Any other what value starts
                    // note value 2.
                    val noteValue = if (triggerWhat == 0) 3 else 2
                    aiHelper?.gmPianoStart(noteValue, 30)
                }
            }
            // messageHandler is published before Looper.loop(), because loop() blocks for the life
            // of this thread and nothing after it runs until the looper quits.
            messageHandler = tmpHandler
            Looper.loop()
        }
    }

    /**
     * 展示需要再次分析单句或者返回结果的弹窗
     */
    fun showRestartPauseDialog(mode: PauseMode) {
        // lastIndex is captured when the dialog is created. The listener is attached after show().
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.PauseListener {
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
                        clearPlayRecords()
                        resetClauseViews()
                        setPaused(false)
                        // The restart sequence is the same everywhere it appears: set
                        // currentPhraseIndex to the audio index being played, then post message 3
                        // after 300 ms.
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
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.PauseListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    0 -> {
                        // 跳过单句
                        setPaused(false)
                        currentPhraseIndex = 7
                        audioHelper.playIndex(7)
                        promoteHandler.sendEmptyMessageDelayed(3, 300L)
                    }

                    1 -> {
                        // 再次分析
                        assessmentHelper.decrementAttempts()
                        stopCountDown()
                        clearPlayRecords()
                        resetClauseViews()
                        setPaused(false)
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
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.PauseListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    1 -> {
                        // 继续当前状态，重新播放对应的语音
                        when (currentClause) {
                            2 -> {
                                setPaused(false)
                                audioHelper.playIndex(2)
                            }

                            3 -> {
                                setPaused(false)
                                audioHelper.playIndex(3)
                            }

                            6 -> {
                                // Resuming phrase 6 hides the keyboard and resets the clause views
                                // before its audio replays.
                                setKeyboardVisible(false)
                                resetClauseViews()
                                setPaused(false)
                                audioHelper.playIndex(6)
                            }

                            // Resuming phrase 7 restarts keyboard playback before its audio
                            // replays.
                            7 -> {
                                resumeKeyboardPlay()
                                setPaused(false)
                                audioHelper.playIndex(7)
                            }

                            8 -> {
                                setPaused(false)
                                audioHelper.playIndex(8)
                            }
                        }
                    }

                    0 -> {
                        when (currentClause) {
                            // Clauses 2, 3, 7 and 8 move on to the next clause. Clause 6 instead
                            // opens keyboard mode.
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
                                // Audio 5 plays before the next clause or whole-piece dialog is
                                // shown.
                                audioHelper.playIndex(5)
                                if (nextClauseIndex == -1) {
                                    // 全曲模式
                                    showClauseDialog(3, "全曲模式")
                                } else {
                                    // 获取对应的标题
                                    val clauseBean = clauseDataList[nextClauseIndex]
                                    val title = clauseBean.title
                                    showClauseDialog(1, title)
                                }
                            }

                            6 -> {
                                setKeyboardVisible(true)
                                setKeyboardMode(true)
                                resumeKeyboardPlay()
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
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.PauseListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    1 -> {
                        // Declining keyboard mode hides the keyboard, turns the mode off and
                        // restarts phrase 6. Unlike the other restarts, no delayed message 3 is
                        // posted here.
                        setKeyboardVisible(false)
                        setKeyboardMode(false)
                        resetClauseViews()
                        setPaused(false)
                        currentPhraseIndex = 6
                        audioHelper.playIndex(6)
                    }

                    0 -> {
                        // 开启键盘模式
                        setKeyboardVisible(true)
                        setKeyboardMode(true)
                        resumeKeyboardPlay()
                    }
                }
            }
        })
    }

    /**
     * 展示 AI 演奏暂停弹窗
     */
    fun showAiPausePlayDialog(mode: PauseMode) {
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.PauseListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    1 -> {
                        followHelper.showResult()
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
        val dialog = PauseDialog(mode, lastIndex)
        dialog.show(this)
        dialog.setListener(object : PauseDialog.PauseListener {
            override fun onResult(resultCode: Int) {
                when (resultCode) {
                    1 -> {
                        followHelper.showResult()
                    }

                    0 -> {
                        // Follow state and the right-hand key views are cleared before the next
                        // clause dialog opens.
                        followHelper.reset()
                        val rightPianoKey = findViewById<FrameLayout>(R.id.fl_piano_key_right)
                        rightPianoKey.removeAllViews()
                        audioHelper.playIndex(5)
                        stopCountDown()
                        // currentPhraseIndex == -1 always shows dialog 5, whatever clauseIndex is.
                        // If clauseIndex is past the last clause, none of these branches shows a
                        // dialog.
                        if (currentPhraseIndex == -1) {
                            showClauseDialog(5, "")
                        } else if (clauseIndex == clauseDataList.size - 1) {
                            // 当前单句是全曲的最后一个单句
                            showClauseDialog(3, "全曲模式")
                        } else if (clauseIndex < clauseDataList.size - 1) {
                            // 获取下一个单句的
                            val nextClauseIndex = clauseIndex + 1
                            val nextClauseBean = clauseDataList[nextClauseIndex]
                            val title = nextClauseBean.title
                            // 弹出下一个单句的弹窗
                            showClauseDialog(1, title)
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
        val dialog = AiKeyboardSelectDialog()
        dialog.show(this, aiKeyboardOpen)
        dialog.setListener(object : AiKeyboardSelectDialog.SelectListener {
            override fun onResult(isOpen: Boolean) {
                // The chosen keyboard state goes to the follow helper and the piano view. It is
                // also saved under "ai_keyboard_is_open", so the choice is kept in storage.
                isCountingDown = isOpen
                followHelper.setOpenKeyboard(isCountingDown)
                findViewById<PianoKeysMidiView>(R.id.piano).setOpenKeyboard(isCountingDown)
                StorageManager.getInstance().put("ai_keyboard_is_open", isCountingDown)
            }
        })
    }

    /**
     * 展示节拍器弹窗
     */
    fun showMetronomeDialog() {
        val dialog = MetronomeDialog()
        dialog.show(this, defaultBpm, tempo, initialSpeed, beatIndex, true)
        // metronomePlayer must already be set before this dialog opens. The !! throws
        // NullPointerException if it is null.
        dialog.bindPlayer(null, metronomePlayer!!)
        dialog.setListener(object : MetronomeDialog.MetronomeListener {
            override fun onBeatChanged(beatIndex: Int) {
                findViewById<TextView>(R.id.tv_metronome).text = beatIndex.toString()
                // The value reported by onBeatChanged is used as the tempo. It is pushed to the
                // piano view, the metronome and the assessment helper, then mirrored into
                // currentBpm, so all of them share one tempo.
                tempo = beatIndex
                findViewById<PianoKeysMidiView>(R.id.piano).updateBpm(tempo)
                metronome?.updateBpm(tempo)
                assessmentHelper?.setTempo(tempo)
                currentBpm = tempo
            }

            override fun onEvent(event: String, value: Int) {
                scoreViewModel.reportEvent(event, value)
            }

            override fun onDismiss() {
                // isRepeatPending suppresses exactly one dismiss. The flag is cleared here, so the
                // next dismiss restarts the phrase normally.
                if (isRepeatPending) {
                    isRepeatPending = false
                    return
                }
                // With no phrase started yet (-1), practice data is reset and the first note group
                // is loaded before the phrase restarts. Otherwise only the hand mode is reapplied.
                if (currentPhraseIndex == -1) {
                    resetPracticeData()
                    val clauseList = noteGroups[0]
                    loadClauseNotes(clauseList)
                    resetClauseViews()
                    setPaused(false)
                    currentPhraseIndex = 6
                    audioHelper.playIndex(6)
                    promoteHandler.sendEmptyMessageDelayed(3, 300L)
                } else {
                    assessmentHelper.setHandMode(handMode)
                    setPaused(false)
                    resetClauseViews()
                    currentPhraseIndex = 6
                    audioHelper.playIndex(6)
                    promoteHandler.sendEmptyMessageDelayed(3, 300L)
                }
            }

            override fun onVolumeChanged(volume: Int) {
                // The volume is stored in initialSpeed and sent to the metronome divided by 100,
                // so 75 becomes 0.75.
                initialSpeed = volume
                val fixVolume = volume.toFloat() / 100
                metronome?.updateVolume(fixVolume)
            }
        })
    }

}
