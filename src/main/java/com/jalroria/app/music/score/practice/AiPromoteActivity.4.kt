package com.jalroria.app.music.score.practice

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.ClauseDataBeanList
import com.jalroria.app.music.score.PracticeResultReqBean
import com.jalroria.app.music.score.ScoreDataParser
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.lib.biz.network.DefaultObserver
import com.jalroria.lib.storage.kv.StorageManager
import app.common.dp2px
import app.ui.LoadingDialog
import app.music.score.support.AnimResIds
import app.music.score.support.ScoreViewModel
import app.music.score.support.SoundPlayer
import app.music.score.support.ViewIds

/**
 * AI 提升练习页。
 */
class AiPromoteActivity : JalroRiaBaseActivity(), ScoreDataParser.ScoreParserListener {

    data class RepeatClauseBean(val isValid: Boolean, val startMeasure: Int)

    private var clauseCount = 0
    internal var scoreDetail: ScoreDetailBean? = null
    internal var currentNoteIndex = -1
    internal var errorNotes = arrayListOf<FinalNoteData>()
    private var practiceResult: PracticeResultReqBean? = null

    private var tempo = 60
    private var pianoPlayer: SoundPlayer? = null
    private var metronomePlayer: MetronomePlayer? = null
    private lateinit var scoreViewModel: ScoreViewModel
    private var scoreParser: ScoreDataParser? = null
    private var audioHelper = ScoreAudioHelper()
    private val repeatList = arrayListOf<RepeatData>()

    internal var currentPhraseIndex = -1

    private var beatNum = 3

    private var aiMode = 2
    private var aiHandlerThread: AiHandlerThread? = null
    private var feedbackPlaying = false
    private var demoPlaying = false     // 自动演示回放中
    private var initClause: ClauseBean?=null
    private var clauseIndex: Int = 0
    private var clauseAdapter: ClauseAdapter? = null
    private var clauseList = arrayListOf<ClauseBean>()
    private var endMeasure = 0

    internal inner class AiHandlerThread : Thread() {
        override fun run() {
            super.run()
            // Raised to audio priority so the piano start is not delayed by other work.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare()
            // Handler() binds to the looper of the thread that creates it, so it must be built
            // after Looper.prepare() on this thread. Messages posted to it then run here, not on
            // the UI thread.
            messageHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // A message with what 0 starts gmPianoStart in mode 3; any other value starts
                    // it in mode 2.
                    aiHelper?.gmPianoStart(if (msg.what == 0) 3 else 2, 30)
                }
            }
            Looper.loop()
        }
    }

    private fun playGuideSounds() {
        // The indices here are the cases handled in onFinish below. Reordering or inserting a clip
        // changes which follow-up runs after it.
        val lessonMedias = arrayListOf(
            /*0*/ "score_ai_promote_mode.mp3",
            /*1*/"score_ai_promote_first_phrase.mp3",
            /*2*/"score_ai_promote_rhythm_better.mp3",
            /*3*/"score_ai_promote_practice_again.mp3",
            /*4*/"score_ai_promote_play_good.mp3",
            /*5*/"score_ai_promote_keep_hard.mp3",
            /*6*/"voice_first_note.mp3",
            /*7*/"score_ai_promote_small_err.mp3",
            /*8*/"score_ai_promote_show_right.mp3",
            /*9*/"score_ai_follow_right_note.mp3",
            /*10*/"score_ai_assessment_note_err_guide.mp3",
            /*11*/"score_ai_assessment_rhythm_err_guide.mp3"
        )

        audioHelper.init(lessonMedias, object : ScoreAudioHelper.OnFinishListener {
            override fun onFinish(mp: MediaPlayer, indexOfList: Int) {
                // Reset on every clip end, so -1 means no guide clip is playing until a branch
                // below starts another one.
                currentPhraseIndex = -1
                when (indexOfList) {
                    0 -> {
                    // The video guide is shown at most once. The flag is saved before showing it,
                    // and only when title2 is non-empty. Otherwise the flow goes on to the phrase
                    // hint, clip 1.
                    if (title2.isNullOrEmpty().not() &&
                        !StorageManager.getInstance().get("ai_tutorial_video_guide_promote", false)) {
                        StorageManager.getInstance().put("ai_tutorial_video_guide_promote", true)
                        showVideoGuide(true, title2)
                    } else {
                        setGuideFinished(false)
                        currentPhraseIndex = 1
                        audioHelper.playIndex(currentPhraseIndex) // 引导手势哪一小节 开始
                        findViewById<ImageView>(ViewIds.img_hand).visibility = View.VISIBLE
                        val anim = AnimationUtils.loadAnimation(this@AiPromoteActivity, AnimResIds.anim_score_hand_scale)
                        findViewById<ImageView>(ViewIds.img_hand).startAnimation(anim)
                    }
                }
               1 -> {
                   setPhraseSelectable(true)
                   findViewById<LinearLayout>(ViewIds.ll_start).visibility = View.VISIBLE
                   findViewById<ImageView>(ViewIds.img_hand).visibility = View.GONE
                   findViewById<ImageView>(ViewIds.img_hand).clearAnimation()
            }
                2->{
                    setGuideFinished(true)
                    val curIndex = getNoteCursor()
                    refreshScoreView()
                    resumePractice()
                }
                3->{
                    setGuideFinished(true)
                    resumePractice()
                }
                4-> setGuideFinished(true)
                5->{
                   setGuideFinished(true)
                }
                6->{
                    setGuideFinished(true)
                    resumePractice()
                }
                7->{
                    setGuideFinished(true)
                    // This is a no-op while messageHandler is still null, such as before
                    // AiHandlerThread has run.
                    messageHandler?.sendEmptyMessage(0)
                    followHelper.runFollowPlay(getNextNotes(), getHandMode(), findViewById(ViewIds.piano),isCountingDown())
                }
                8->{
                    setGuideFinished(true)
                    demoPlaying = true
                    // A cursor of -1 means nothing has been replaced yet, so the demo measure
                    // comes from the last note of the first note group.
                    val curIndex = if (getNoteCursor() == -1) {
                        // 没有替换过，直接播放初始小节，
                        val noteList = getNoteGroups()[0]
                        noteList.last().measureIndex
                    } else {
                        val notes = getActiveNotes()
                        notes.last().measureIndex
                    }
                    // 针对当前小节进行演示
                    val data = getAltMeasureGroups()[curIndex][0]
                    applyMeasureData(data)
                    refreshScoreView()
                    playDemo()
                    resumePractice()
                }
                else -> { }
            }
            }
        })
        // Playback starts with clip 0. The start button stays hidden and controls stay disabled
        // until the guide chain re-enables them.
        currentPhraseIndex = 0
        audioHelper.playIndex(currentPhraseIndex)
        findViewById<LinearLayout>(ViewIds.ll_start).visibility = View.GONE
        setControlsEnabled(false)
    }

    private fun setupPhraseList( phases:ArrayList<ClauseBean>) {
        findViewById<ListView>(ViewIds.lv_phrase).apply {
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                // With 5 or more phrases, the list is capped at 220dp and scrolls. Fewer phrases
                // wrap their content. The cast requires the list's parent to be a RelativeLayout.
                height = if (phases.size >= 5) dp2px(
                    220f
                ) else ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        clauseAdapter = ClauseAdapter(phases)
        findViewById<ListView>(ViewIds.lv_phrase).adapter = clauseAdapter!!
    }


    private fun loadClauses() {
        scoreViewModel = ViewModelProvider(this)[ScoreViewModel::class.java]
        LoadingDialog.show(this)
        scoreViewModel.getClauseData(clauseCount)
            .observe(this, object : DefaultObserver<ClauseDataBeanList?>() {
                override fun onData(data: ClauseDataBeanList?) {
                    LoadingDialog.dismissDialog()
                    if (data != null) {
                        // Cleared first so a repeated load replaces the clauses instead of
                        // appending to them.
                        clauseList.clear()
                        clauseList.addAll(data.dataList)
                        applyScoreDetail(getScoreDetail())
                    } else {
                        // Null data takes the error path, so the score still loads without clauses
                        // and the dialog is always dismissed.
                        onError(0, "")
                    }
                }

                override fun onError(errorCode: Int, msg: String) {
                    LoadingDialog.dismissDialog()
                    applyScoreDetail(getScoreDetail())
                }
            })
    }

    private fun initPlayers() {
        pianoPlayer = SoundPlayer()
        findViewById<PianoKeysMidiView>(ViewIds.piano).setInstrumentType(1)
        // The keyboard view and the metronome share this one SoundPlayer instance.
        findViewById<PianoKeysMidiView>(ViewIds.piano).setPlayer(pianoPlayer!!)
        metronomePlayer = MetronomePlayer()
        metronomePlayer?.setPlayer(pianoPlayer!!, 1)
    }



}
