package com.jalroria.app.music.score.practice

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.music.score.support.LayoutIds
import app.music.score.support.ScoreTrackHighlight
import app.music.score.support.ViewIds
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.score.ClauseBean
import com.jalroria.app.music.score.ScoreDataParser.ScoreParserListener
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.helper.ScoreAssessmentModeHelper
import com.jalroria.app.music.score.helper.ScoreAudioHelper
import com.jalroria.app.music.score.helper.ScoreFollowSingleModeHelper
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.musicscore.data.FinalMeasureData

class AiPromoteActivity : JalroRiaBaseActivity(), ScoreParserListener {

    val measureDataMap = SparseArray<MutableList<FinalMeasureData>>()
    val repeatList = arrayListOf<RepeatData>()
    var midiMeasures: SparseArray<MidiMeasureData>? = null
    private var tempo = 60
    private var cachedText = ""
    private var currentBpm = 60
    private var defaultBpm = 60
    var countdownMs: Long = 5L

    private var audioHelper = ScoreAudioHelper()

    var activeClauseViews = ArrayList<ScoreTrackHighlight>()

    private var metronomePlayer: MetronomePlayer? = null
    private var beatIndex = 0

    inner class PhraseTapListener(view: View, toClauseIndex: Int) : GestureDetector.OnDoubleTapListener {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Taps are ignored during playback. Every path returns false, so the tap is never
            // consumed.
            if (audioHelper.isPlaying) {
                return false
            }
            val phraseModeLayout = findViewById<LinearLayout>(ViewIds.ll_phrase_mode)
            val isVisible = phraseModeLayout.getVisibility() == View.VISIBLE
            showPhraseMode(!isVisible)
            // Outside assessment and follow mode, the start container is hidden only when its
            // label matches this fixed text. In either active mode it is shown at full opacity and
            // enabled instead.
            if (assessmentHelper.getState() != ScoreAssessmentModeHelper.AssessmentState.ASSESSING
                && followHelper.getStatusValue() != ScoreFollowSingleModeHelper.FollowSingleStatus.FOLLOWING) {
                val startBtnText = findViewById<TextView>(ViewIds.tv_start)
                val btnText = startBtnText.getText().toString()
                if (btnText == "\u6211\u5f39\u5b8c\u4e86") {
                    val startBtnContainer = findViewById<LinearLayout>(ViewIds.ll_start)
                    startBtnContainer.setVisibility(View.GONE)
                }
            } else {
                val startBtnContainerVisible = findViewById<LinearLayout>(ViewIds.ll_start)
                startBtnContainerVisible.setAlpha(1.0f)
                val startBtnContainerEnabled = findViewById<LinearLayout>(ViewIds.ll_start)
                startBtnContainerEnabled.setEnabled(true)
            }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return false
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return false
        }
    }

    inner class AiHandlerThread : Thread() {

        override fun run() {
            super.run()
            // -19 is Android's THREAD_PRIORITY_URGENT_AUDIO level, one step short of the highest
            // priority (-20), so piano playback on this thread is scheduled ahead of ordinary
            // work.
            android.os.Process.setThreadPriority(-19)
            // The looper must be prepared before the no-argument Handler is built, because that
            // Handler binds to the current thread's looper and throws if there is none.
            Looper.prepare()
            messageHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    val what = msg.what
                    val helper = aiHelper
                    if (helper != null) {
                        // Message what 0 selects sound code 3 and every other value selects 2. The
                        // message is dropped silently while aiHelper is null.
                        val soundCode = if (what == 0) 3 else 2
                        helper.gmPianoStart(soundCode, 30)
                    }
                }
            }
            // Blocks for the life of the thread while it dispatches messages, so messageHandler
            // can only take messages once run() has reached this point.
            Looper.loop()
        }
    }

    inner class ClauseListAdapter(private val clauseList: ArrayList<ClauseBean>) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ClauseViewHolder
            // View-holder recycling: a reused row must carry the ClauseViewHolder set as its tag
            // here, or the cast below fails.
            val view = if (convertView == null) {
                val inflatedView = LayoutInflater.from(this@AiPromoteActivity)
                    .inflate(LayoutIds.view_ai_clause_list_item, null)
                holder = ClauseViewHolder()
                holder.ll_clause_title = inflatedView.findViewById<LinearLayout>(ViewIds.ll_clause_title)
                holder.tv_clause_title = inflatedView.findViewById<TextView>(ViewIds.tv_clause_title)
                holder.img_clause_arrow = inflatedView.findViewById<ImageView>(ViewIds.img_clause_arrow)
                holder.ll_hand = inflatedView.findViewById<RelativeLayout>(ViewIds.ll_hand)
                holder.rl_left_hand = inflatedView.findViewById<RelativeLayout>(ViewIds.rl_left_hand)
                holder.img_left_select = inflatedView.findViewById<ImageView>(ViewIds.img_left_select)
                holder.rl_both_hand = inflatedView.findViewById<RelativeLayout>(ViewIds.rl_both_hand)
                holder.img_both_select = inflatedView.findViewById<ImageView>(ViewIds.img_both_select)
                holder.rl_right_hand = inflatedView.findViewById<RelativeLayout>(ViewIds.rl_right_hand)
                holder.img_right_select = inflatedView.findViewById<ImageView>(ViewIds.img_right_select)
                holder.line = inflatedView.findViewById<TextView>(ViewIds.line)
                inflatedView.setTag(holder)
                inflatedView
            } else {
                holder = convertView.getTag() as ClauseViewHolder
                convertView
            }
            val clause = clauseList[position]
            holder.ll_hand.visibility = if (clause.isShowHand) View.VISIBLE else View.GONE
            holder.tv_clause_title.setText(clause.title)
            holder.img_clause_arrow.setSelected(clause.isShowHand)
            // The divider is hidden under the last row only.
            holder.line.setVisibility(if (position == count - 1) View.GONE else View.VISIBLE)
            holder.ll_clause_title.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    prepareClauseSelection()
                    // A clause that cannot be split by hand is always stored as BOTH, whatever
                    // hand was chosen before.
                    if (!clause.isHandSelectable) {
                        handMode = HandMode.BOTH
                    }
                    clause.handMode = handMode
                    clause.isShowHand = true
                    // Row position travels in arg1 with what 5, and the message is delivered 300
                    // ms after the tap rather than straight away.
                    val msg = Message.obtain()
                    msg.what = 5
                    msg.arg1 = position
                    promoteHandler.sendMessageDelayed(msg, 300L)
                    notifyDataSetChanged()
                    // The last clause passes -1 instead of its index. The same mapping is used in
                    // the hand-choice handlers below.
                    setNoteCursor(if (position == this@ClauseListAdapter.clauseList.size - 1) -1 else position)
                }
            })
            // Hand listeners are reassigned on every bind because rows are recycled. This way each
            // click acts on the current clause and position, and it also replaces the no-op
            // listeners that a dimmed row may have left behind.
            view.findViewById<RelativeLayout>(ViewIds.rl_left_hand).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    handMode = HandMode.LEFT
                    clause.handMode = handMode
                    notifyDataSetChanged()
                    findViewById<RelativeLayout>(ViewIds.rl_phrase_container).setVisibility(View.GONE)
                    onClauseHandChanged(if (position == this@ClauseListAdapter.clauseList.size - 1) -1 else position)
                }
            })
            view.findViewById<RelativeLayout>(ViewIds.rl_both_hand).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    handMode = HandMode.BOTH
                    clause.handMode = handMode
                    notifyDataSetChanged()
                    findViewById<RelativeLayout>(ViewIds.rl_phrase_container).setVisibility(View.GONE)
                    onClauseHandChanged(if (position == this@ClauseListAdapter.clauseList.size - 1) -1 else position)
                }
            })
            view.findViewById<RelativeLayout>(ViewIds.rl_right_hand).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    handMode = HandMode.RIGHT
                    clause.handMode = handMode
                    notifyDataSetChanged()
                    findViewById<RelativeLayout>(ViewIds.rl_phrase_container).setVisibility(View.GONE)
                    onClauseHandChanged(if (position == this@ClauseListAdapter.clauseList.size - 1) -1 else position)
                }
            })
            when (clause.handMode) {
                HandMode.BOTH -> {
                    view.findViewById<ImageView>(ViewIds.img_left_select).setVisibility(View.GONE)
                    view.findViewById<ImageView>(ViewIds.img_both_select).setVisibility(View.VISIBLE)
                    view.findViewById<ImageView>(ViewIds.img_right_select).setVisibility(View.GONE)
                }
                HandMode.LEFT -> {
                    view.findViewById<ImageView>(ViewIds.img_left_select).setVisibility(View.VISIBLE)
                    view.findViewById<ImageView>(ViewIds.img_both_select).setVisibility(View.GONE)
                    view.findViewById<ImageView>(ViewIds.img_right_select).setVisibility(View.GONE)
                }
                HandMode.RIGHT -> {
                    view.findViewById<ImageView>(ViewIds.img_left_select).setVisibility(View.GONE)
                    view.findViewById<ImageView>(ViewIds.img_both_select).setVisibility(View.GONE)
                    view.findViewById<ImageView>(ViewIds.img_right_select).setVisibility(View.VISIBLE)
                }
                else -> {}
            }
            // Full opacity is restored here because a recycled row may have been dimmed for an
            // earlier clause.
            if (clause.isHandSelectable) {
                view.findViewById<RelativeLayout>(ViewIds.rl_left_hand).setAlpha(1.0f)
                view.findViewById<RelativeLayout>(ViewIds.rl_right_hand).setAlpha(1.0f)
            } else {
                // Single-hand choices are dimmed and ignore clicks for this clause
                view.findViewById<RelativeLayout>(ViewIds.rl_left_hand).setAlpha(0.5f)
                view.findViewById<RelativeLayout>(ViewIds.rl_left_hand).setOnClickListener { }
                view.findViewById<RelativeLayout>(ViewIds.rl_right_hand).setAlpha(0.5f)
                view.findViewById<RelativeLayout>(ViewIds.rl_right_hand).setOnClickListener { }
            }
            return view
        }

        override fun getItem(position: Int): Any {
            return clauseList[position]
        }

        /**
         * Ids equal positions, so they are not stable when the list changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return clauseList.size
        }

        inner class ClauseViewHolder {
            lateinit var ll_clause_title: View
            lateinit var tv_clause_title: TextView
            lateinit var img_clause_arrow: View
            lateinit var ll_hand: View
            lateinit var line: View
            lateinit var rl_left_hand: View
            lateinit var img_left_select: View
            lateinit var rl_both_hand: View
            lateinit var img_both_select: View
            lateinit var rl_right_hand: View
            lateinit var img_right_select: View
        }
    }
}
