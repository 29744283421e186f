/*
 * Shows a metronome settings dialog over an Activity, with a beat-speed slider, a volume slider
 * and a grid of preset BPM buttons whose values depend on whether the beat unit is an eighth note
 * (beatType 8) or a quarter note. show must run first: it stores the inputs, inflates and displays
 * the dialog, wires the controls in setupListeners, then sizes the window through setCompactMode.
 * Slider and button changes update bpm or volume, report to the MetronomeListener, and restart the
 * bound MetronomePlayer through restartMetronome, which does nothing while the score is playing.
 * commonBpmViews lists the preset buttons in the same order as the BPM arrays, so a slider value
 * can highlight its matching button; compact mode changes which three views fill the last three
 * slots. dismiss releases the player unless the score is playing, closes the dialog and drops the
 * listener.
 */
package app.score.guide

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getColor

import com.jalroria.app.music.score.ScoreActivity.ScorePlayState
import com.jalroria.app.music.score.musicscore.MetronomePlayer
import com.jalroria.app.music.score.widget.IndicatorSeekBar

import app.common.dp2px
import app.common.screenHeight
import app.common.screenWidth
import app.score.R

/**
 * 节拍器弹窗
 */
class MetronomeDialog {
    /**
     * dialog, view and activity are lateinit and are assigned only in show, so dismiss,
     * setupListeners and the helpers that use view must not run before show.
     */
    private lateinit var dialog: Dialog
    private lateinit var view: View
    private lateinit var activity: Activity
    /**
     * Stays null until show assigns dialog.window; setCompactMode resizes nothing while it is
     * null.
     */
    private var window: Window? = null
    /**
     * Set by BeatClickListener around its own slider update; while it is true, the beat slider's
     * onIndicatorMoved returns at once, so a preset click does not run the slider's bookkeeping.
     */
    private var updating = false
    private var listener: MetronomeListener? = null
    private var player: MetronomePlayer? = null
    /**
     * Chooses both the window size and which of the two preset rows is shown and tracked in
     * commonBpmViews.
     */
    private var compact = false
    /**
     * When this equals ScoreStatePlaying, the metronome is neither started nor released by this
     * dialog.
     */
    private var playState: ScorePlayState? = null

    // 8分音符
    private val eighthBpms = arrayOf(56, 66, 80, 96, 112, 126, 152, 184)
    // 4分音符
    private val quarterBpms = arrayOf(30, 40, 66, 80, 96, 112, 126, 132)

    /**
     * Position i here pairs with index i of eighthBpms or quarterBpms: the first five slots are
     * filled by bindCommonBeatClicks, and the last three by whichever row setCompactMode selects.
     */
    private val commonBpmViews = arrayListOf<TextView>()

    /**
     * defaultBpm is the value both reset controls put back on the beat slider; bpm follows the
     * slider and is the value bindPlayer starts with.
     */
    private var defaultBpm = 60
    private var bpm = 60
    /**
     * defaultVolume is what the reset control and unmuting restore; volume follows the volume
     * slider.
     */
    private var defaultVolume = 86
    private var volume = 86
    /**
     * 8 selects the eighth-note icon, presets and a slider maximum of 184; any other value uses
     * the quarter-note set with a maximum of 132.
     */
    private var beatType = 4

    fun setListener(listener: MetronomeListener) {
        this.listener = listener
    }

    /**
     * Keeps the play state and player for later calls, then starts the metronome at the current
     * bpm unless the score is already playing.
     */
    fun bindPlayer(playState: ScorePlayState?, player: MetronomePlayer) {
        this.playState = playState
        this.player = player
        if (playState == ScorePlayState.ScoreStatePlaying) { // 正在播放，不启动
            return
        }
        restartMetronome(bpm) // 启动节拍器
    }

    /**
     * Callbacks for the host: volume and beat changes while adjusting, the dialog closing, and
     * named events sent when a slider drag ends.
     */
    interface MetronomeListener {
        fun onVolumeChanged(volume: Int)
        fun onBeatChanged(beat: Int)
        fun onDismiss()
        fun onEvent(event: String, beat: Int)
    }

    /**
     * Pushes the speed and beat type to the player before start, so it starts with the current
     * settings; it returns without effect while the score is playing or when no player is bound.
     */
    private fun restartMetronome(bpm: Int) {
        if (playState == ScorePlayState.ScoreStatePlaying) {
            return
        }
        player?.updateBpm(bpm)
        player?.setBeatType(beatType)
        player?.start()
    }

    /**
     * Uses the shorter screen side as the base width so the dialog fits either orientation.
     * Compact: square, 26dp narrower than that side; standard: 96dp narrower, height wrapping the
     * content. On a 1080x2340 portrait screen, compact gives 1080 minus 26dp in pixels for both
     * width and height.
     */
    fun setCompactMode(compact: Boolean) {
        this.compact = compact
        window?.let {
            var screenW = activity.screenWidth()
            val screenH = activity.screenHeight()
            if (screenW > screenH) screenW = screenH
            val w: Int
            val h: Int
            // Row visibility and the commonBpmViews update are paired so the list always holds the
            // views that can be seen.
            if (compact) {
                showCompactBeatRow()
                updateCommonViewList()
                w = screenW - activity.dp2px(26f)
                h = w
            } else {
                showStandardBeatRow()
                collectCommonViews()
                w = screenW - activity.dp2px(96f)
                h = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // The attributes are written back to the window, which applies the new size.
            val attributes = it.attributes
            attributes.width = w
            attributes.height = h
            it.attributes = attributes
        }
    }

    /**
     * Cancelling by back press or an outside touch is turned off, so the dialog closes only
     * through dismiss, reached from the confirm button.
     */
    fun show(activity: Activity, defaultBpm: Int, bpm: Int, volume: Int, beatType: Int, compact: Boolean) {
        this.activity = activity
        this.defaultBpm = defaultBpm
        this.bpm = bpm
        this.beatType = beatType
        this.defaultVolume = volume
        this.compact = compact
        // Inflated with no parent; the AlertDialog builder supplies the container.
        view = (LayoutInflater.from(activity).inflate(R.layout.view_ai_metronome_dialog_layout, null))

        val builder = AlertDialog.Builder(activity, R.style.CommonDialogStyle)
        builder.setView(view)
        dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Listeners are set up before setCompactMode because bindCommonBeatClicks fills the first
        // five slots of commonBpmViews, which the mode helpers then extend.
        setupListeners()
        setCompactMode(compact)
    }

    /**
     * Releases the player only when the score is not playing, because restartMetronome did not
     * start it in that case. Clearing commonBpmViews lets a later show refill it from the start,
     * and onDismiss fires before the listener is dropped.
     */
    fun dismiss() {
        if(playState != ScorePlayState.ScoreStatePlaying) {
            player?.release()
        }
        dialog.dismiss()
        commonBpmViews.clear()
        listener?.onDismiss()
        listener = null
    }

    /**
     * Wires every control to shared state. The reset controls and preset clicks set the beat
     * slider, the slider callbacks keep bpm and the highlighted preset in step, and the mute
     * toggle and volume controls set the volume slider.
     */
    private fun setupListeners() {
        // 设置图标
        view.findViewById<ImageView>(R.id.img_beat_note).also {
            // Eighth-note icon when beatType is 8, quarter-note icon otherwise.
            it.setBackgroundResource(if (beatType == 8) R.drawable.ic_score_note_bafen else R.drawable.ic_score_note_sifen)
        }
        // 完成
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
        }
        // 重置弹窗
        view.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // Full reset: clears the preset highlights, puts both sliders back to their defaults,
            // and restarts at the slider's resulting progress.
            resetTextStates(view)
            view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = defaultBpm
            view.findViewById<IndicatorSeekBar>(R.id.sb_volume).progress = defaultVolume
            restartMetronome(view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress)
        }
        // 重置速度
        view.findViewById<ImageView>(R.id.img_metronome_reset).setOnClickListener {
            resetTextStates(view)
            view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = defaultBpm
            listener?.onBeatChanged(defaultBpm)
            restartMetronome(view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress)
        }
        // 节拍最大值
        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).apply {
            // The slider ends at the largest preset of the active set, 184 or 132, so every preset
            // value can be reached.
            max = if (beatType == 8) 184 else 132
        }
        // 节拍减
        view.findViewById<ImageView>(R.id.img_beat_decrease).setOnClickListener {
            // Steps one BPM and restarts at once; the new value is read back from the slider after
            // it has applied its own limits.
            view.findViewById<IndicatorSeekBar>(R.id.sb_beat).apply {
                progress = this.progress - 1
                restartMetronome(this.progress)
            }
        }
        // 节拍加
        view.findViewById<ImageView>(R.id.img_beat_increase).setOnClickListener {
            view.findViewById<IndicatorSeekBar>(R.id.sb_beat).apply {
                progress = this.progress + 1
                restartMetronome(this.progress)
            }
        }
        val beatIndicator = view.findViewById<TextView>(R.id.tv_indicator_beat)
        // The indicator's layout params are fetched once and changed on each move, so the label
        // follows the thumb.
        val bpmLayoutParams = beatIndicator.layoutParams as ConstraintLayout.LayoutParams
        // 调节节拍
        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).apply {
            progress = bpm
        }.setIndicatorSeekBarChangeListener(object : IndicatorSeekBar.IndicatorSeekBarChangeListener {
            // Enforces a floor of 20 BPM: a value of 20 or below snaps the slider to 20. It then
            // records bpm, notifies the listener, and highlights the matching preset when the
            // value is one of them. Quarter-note example: progress 112 is index 5 in quarterBpms,
            // so commonBpmViews[5] turns white.
            override fun onIndicatorMoved(seekBar: SeekBar?, value: Int, x: Float) {
                if (updating) {
                    return
                }
                if (value <= 20) {
                    view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = 20
                }
                val progress = view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress
                this@MetronomeDialog.bpm = progress
                listener?.onBeatChanged(progress)

                // Values not in the array clear every highlight, so no preset stays lit once the
                // slider leaves it.
                val array = if (beatType == 8) eighthBpms else quarterBpms // 选中播放速度
                if (array.contains(progress)) {
                    val index = array.indexOf(progress)
                    commonBpmViews[index].apply {
                        isSelected = true
                    }.setTextColor(getColor(view.context, R.color.white))
                } else {
                    resetTextStates(view)
                }
                view.findViewById<TextView>(R.id.tv_indicator_beat).apply {
                    text = "$progress"
                }
                // The label's left margin is the thumb x plus 63.5dp, which keeps the number over
                // the thumb.
                bpmLayoutParams.leftMargin = (x + view.context.dp2px(63.5f)).toInt()
                view.findViewById<TextView>(R.id.tv_indicator_beat).apply {
                    layoutParams = bpmLayoutParams
                }
            }

            // Stops the metronome during a drag unless the score is playing; onStopTrackingTouch
            // restarts it at the released value.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (playState == ScorePlayState.ScoreStatePlaying) {
                    // 正在播放
                    return
                }
                player?.release()
            }

            // Repeats the 20 BPM floor for the final value, so a drag released at 12 is saved,
            // reported and restarted as 20. A null seekBar yields 0, which is also raised to 20.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                bpm = seekBar?.progress ?: 0
                if (bpm <= 20) {
                    seekBar?.progress = 20
                    bpm = 20
                }
                listener?.onEvent("score_detail_beat_clicked", bpm)
                restartMetronome(bpm)
            }
        })
        // 静音
        view.findViewById<ImageView>(R.id.img_metronome_mute).setOnClickListener {
            // Muting sets the volume slider to 0; unmuting restores defaultVolume, not the level
            // used before muting.
            it.isSelected = !it.isSelected
            view.findViewById<IndicatorSeekBar>(R.id.sb_volume).progress =
                if (view.findViewById<ImageView>(R.id.img_metronome_mute).isSelected) 0 else defaultVolume
            volume = view.findViewById<IndicatorSeekBar>(R.id.sb_volume).progress
            listener?.onVolumeChanged(volume)
        }
        // 音量减
        view.findViewById<ImageView>(R.id.img_volume_decrease).setOnClickListener {
            // Volume steps change only the slider; listener updates and mute-icon syncing come
            // from the slider callback.
            view.findViewById<IndicatorSeekBar>(R.id.sb_volume).apply {
                progress = this.progress - 1
            }
        }
        // 音量加
        view.findViewById<ImageView>(R.id.img_volume_increase).setOnClickListener {
            view.findViewById<IndicatorSeekBar>(R.id.sb_volume).apply {
                progress = this.progress + 1
            }
        }
        val volumeIndicator = view.findViewById<TextView>(R.id.tv_indicator_volume)
        val volumeLayoutParams = volumeIndicator.layoutParams as ConstraintLayout.LayoutParams
        // 调节音量
        view.findViewById<IndicatorSeekBar>(R.id.sb_volume).apply {
            progress = defaultVolume
        }.setIndicatorSeekBarChangeListener(object : IndicatorSeekBar.IndicatorSeekBarChangeListener {
            // Keeps the mute icon in step with the level: selected only at 0, so dragging to 0
            // shows as muted and any level above 0 clears it.
            override fun onIndicatorMoved(seekBar: SeekBar?, value: Int, x: Float) {
                val volume = value
                listener?.onVolumeChanged(volume)
                this@MetronomeDialog.volume = volume
                if (value == 0) {
                    view.findViewById<ImageView>(R.id.img_metronome_mute).isSelected = true
                } else {
                    view.findViewById<ImageView>(R.id.img_metronome_mute).isSelected = false
                }
                view.findViewById<TextView>(R.id.tv_indicator_volume).apply {
                    text = "$value"
                }
                // Same 63.5dp offset as the beat label, so the volume number follows its thumb.
                volumeLayoutParams.leftMargin = (x + view.context.dp2px(63.5f)).toInt()
                view.findViewById<TextView>(R.id.tv_indicator_volume).apply {
                    layoutParams = volumeLayoutParams
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // Only the end of a drag sends the named volume event; intermediate moves go through
            // onVolumeChanged.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                volume = seekBar?.progress ?: 0
                listener?.onEvent("score_detail_volume_clicked", seekBar?.progress ?: 0)
            }
        })
        // Called last, after both sliders are set up, so preset clicks land on a slider that
        // already has its maximum and listener.
        bindCommonBeatClicks()
    }

    /**
     * Gives each preset its label for the current beat type and attaches a BeatClickListener to
     * all eleven preset views. Only the first five go into commonBpmViews here; setCompactMode
     * adds the last three from whichever row is shown.
     */
    private fun bindCommonBeatClicks() {
        // 设置常用节拍数值
        setCommonBeatTexts()
        commonBpmViews.add(view.findViewById(R.id.tv_common_30))
        view.findViewById<TextView>(R.id.tv_common_30).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_30)))
        commonBpmViews.add(view.findViewById(R.id.tv_common_40))
        view.findViewById<TextView>(R.id.tv_common_40).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_40)))
        commonBpmViews.add(view.findViewById(R.id.tv_common_66))
        view.findViewById<TextView>(R.id.tv_common_66).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_66)))
        commonBpmViews.add(view.findViewById(R.id.tv_common_80))
        view.findViewById<TextView>(R.id.tv_common_80).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_80)))
        commonBpmViews.add(view.findViewById(R.id.tv_common_96))
        view.findViewById<TextView>(R.id.tv_common_96).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_96)))
        // The eighth-note set maps these views to 126, 152 and 184, and the quarter-note set to
        // 112, 126 and 132.
        view.findViewById<TextView>(R.id.tv_common_112).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_112)))
        view.findViewById<TextView>(R.id.tv_common_126).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_126)))
        view.findViewById<TextView>(R.id.tv_common_132).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_132)))

        // The _1 views repeat the last three presets in a separate row used by standard mode.
        view.findViewById<TextView>(R.id.tv_common_112_1).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_112_1)))
        view.findViewById<TextView>(R.id.tv_common_126_1).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_126_1)))
        view.findViewById<TextView>(R.id.tv_common_132_1).setOnClickListener(BeatClickListener(view.findViewById(R.id.tv_common_132_1)))
    }

    /**
     * The view ids stay fixed, but with beatType 8 each shows the eighth-note value at the same
     * position; for example tv_common_30 shows 56. The labels follow the order of eighthBpms and
     * quarterBpms.
     */
    private fun setCommonBeatTexts() {
        if (beatType == 8) { // 8分音符
            view.findViewById<TextView>(R.id.tv_common_30).text = "56"
            view.findViewById<TextView>(R.id.tv_common_40).text = "66"
            view.findViewById<TextView>(R.id.tv_common_66).text = "80"
            view.findViewById<TextView>(R.id.tv_common_80).text = "96"
            view.findViewById<TextView>(R.id.tv_common_96).text = "112"
            view.findViewById<TextView>(R.id.tv_common_112).text = "126"
            view.findViewById<TextView>(R.id.tv_common_126).text = "152"
            view.findViewById<TextView>(R.id.tv_common_132).text = "184"

            view.findViewById<TextView>(R.id.tv_common_112_1).text = "126"
            view.findViewById<TextView>(R.id.tv_common_126_1).text = "152"
            view.findViewById<TextView>(R.id.tv_common_132_1).text = "184"
        } else { // 4分音符
            view.findViewById<TextView>(R.id.tv_common_30).text = "30"
            view.findViewById<TextView>(R.id.tv_common_40).text = "40"
            view.findViewById<TextView>(R.id.tv_common_66).text = "66"
            view.findViewById<TextView>(R.id.tv_common_80).text = "80"
            view.findViewById<TextView>(R.id.tv_common_96).text = "96"
            view.findViewById<TextView>(R.id.tv_common_112).text = "112"
            view.findViewById<TextView>(R.id.tv_common_126).text = "126"
            view.findViewById<TextView>(R.id.tv_common_132).text = "132"

            view.findViewById<TextView>(R.id.tv_common_112_1).text = "112"
            view.findViewById<TextView>(R.id.tv_common_126_1).text = "126"
            view.findViewById<TextView>(R.id.tv_common_132_1).text = "132"
        }
    }

    /**
     * Compact layout: hides the separate row and shows the last three presets, with their
     * placeholders, in the main row.
     */
    private fun showCompactBeatRow() {
        view.findViewById<LinearLayout>(R.id.ll_beat_common1).visibility = View.GONE
        view.findViewById<View>(R.id.v_placeholder0).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_common_112).visibility = View.VISIBLE
        view.findViewById<View>(R.id.v_placeholder1).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_common_126).visibility = View.VISIBLE
        view.findViewById<View>(R.id.v_placeholder2).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_common_132).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_common_132).visibility = View.VISIBLE
    }

    /**
     * Swaps the last three slots to the main-row views, so index 5 to 7 highlighting lands on
     * views that are visible.
     */
    private fun updateCommonViewList() {
        commonBpmViews.remove(view.findViewById<TextView>(R.id.tv_common_112_1))
        commonBpmViews.remove(view.findViewById<TextView>(R.id.tv_common_126_1))
        commonBpmViews.remove(view.findViewById<TextView>(R.id.tv_common_132_1))

        commonBpmViews.add(view.findViewById<TextView>(R.id.tv_common_112))
        commonBpmViews.add(view.findViewById<TextView>(R.id.tv_common_126))
        commonBpmViews.add(view.findViewById<TextView>(R.id.tv_common_132))
    }

    /**
     * Standard layout: the reverse of showCompactBeatRow, showing the separate row and hiding the
     * main-row copies and placeholders.
     */
    private fun showStandardBeatRow() {
        view.findViewById<LinearLayout>(R.id.ll_beat_common1).visibility = View.VISIBLE
        view.findViewById<View>(R.id.v_placeholder0).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_common_112).visibility = View.GONE
        view.findViewById<View>(R.id.v_placeholder1).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_common_126).visibility = View.GONE
        view.findViewById<View>(R.id.v_placeholder2).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_common_132).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_common_132).visibility = View.GONE
    }

    /**
     * Puts the separate-row views into the last three slots and removes the main-row copies that
     * compact mode may have added.
     */
    private fun collectCommonViews() {
        commonBpmViews.add(view.findViewById<TextView>(R.id.tv_common_112_1))
        commonBpmViews.add(view.findViewById<TextView>(R.id.tv_common_126_1))
        commonBpmViews.add(view.findViewById<TextView>(R.id.tv_common_132_1))

        commonBpmViews.remove(view.findViewById<TextView>(R.id.tv_common_112))
        commonBpmViews.remove(view.findViewById<TextView>(R.id.tv_common_126))
        commonBpmViews.remove(view.findViewById<TextView>(R.id.tv_common_132))
    }

    /**
     * Turns every preset back to unselected and the scoreColor999999 colour. The list covers the
     * visible views, and the branch also clears the three hidden copies, so all eleven are reset
     * in either mode.
     */
    private fun resetTextStates(view: View) {
        // 常用BPM区域
        commonBpmViews.forEach { tvCommonBeat ->
            tvCommonBeat.isSelected = false
            tvCommonBeat.setTextColor(getColor(view.context, R.color.scoreColor999999))
        }
        if (compact) {
            view.findViewById<TextView>(R.id.tv_common_112_1).also {
                it.isSelected = false
            }.setTextColor(getColor(view.context, R.color.scoreColor999999))
            view.findViewById<TextView>(R.id.tv_common_126_1).also {
                it.isSelected = false
            }.setTextColor(getColor(view.context, R.color.scoreColor999999))
            view.findViewById<TextView>(R.id.tv_common_132_1).also {
                it.isSelected = false
            }.setTextColor(getColor(view.context, R.color.scoreColor999999))
        } else {
            view.findViewById<TextView>(R.id.tv_common_112).also {
                it.isSelected = false
            }.setTextColor(getColor(view.context, R.color.scoreColor999999))
            view.findViewById<TextView>(R.id.tv_common_126).also {
                it.isSelected = false
            }.setTextColor(getColor(view.context, R.color.scoreColor999999))
            view.findViewById<TextView>(R.id.tv_common_132).also {
                it.isSelected = false
            }.setTextColor(getColor(view.context, R.color.scoreColor999999))
        }
    }

    /**
     * Handles a click on any preset view; the clicked view itself, not the constructor argument,
     * decides which BPM is applied.
     */
    private inner class BeatClickListener(tv: View): View.OnClickListener {
        override fun onClick(v: View?) {
            // Raised before the slider changes so the beat slider's moved callback returns early
            // for the programmatic update.
            updating = true
            resetTextStates(view)
            v?.also {
                it.isSelected = true
                (it as TextView).setTextColor(getColor(view.context, R.color.white))
                // Views are matched by identity. Each branch applies the eighth-note or
                // quarter-note value for that position, and a main-row view and its _1 copy give
                // the same value. For example, with beatType 4, tv_common_126_1 sets 126.
                when (it) {
                    view.findViewById<TextView>(R.id.tv_common_30) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 56 else 30
                    }
                    view.findViewById<TextView>(R.id.tv_common_40) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 66 else 40
                    }
                    view.findViewById<TextView>(R.id.tv_common_66) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 80 else 66
                    }
                    view.findViewById<TextView>(R.id.tv_common_80) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 96 else 80
                    }
                    view.findViewById<TextView>(R.id.tv_common_96) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 112 else 96
                    }
                    view.findViewById<TextView>(R.id.tv_common_112) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 126 else 112
                    }
                    view.findViewById<TextView>(R.id.tv_common_126) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 152 else 126
                    }
                    view.findViewById<TextView>(R.id.tv_common_132) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 184 else 132
                    }
                    view.findViewById<TextView>(R.id.tv_common_112_1) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 126 else 112
                    }
                    view.findViewById<TextView>(R.id.tv_common_126_1) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 152 else 126
                    }
                    view.findViewById<TextView>(R.id.tv_common_132_1) -> {
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = if (beatType == 8) 184 else 132
                    }
                    else -> {
                        // Any other view sets a fallback of 60 BPM.
                        view.findViewById<IndicatorSeekBar>(R.id.sb_beat).progress = 60
                    }
                }
                // The restart reads the slider's own progress, so it uses the value the slider
                // kept after the update.
                view.findViewById<IndicatorSeekBar>(R.id.sb_beat).apply {
                    restartMetronome(this.progress)
                }
            }
            // Lowered after the restart so later slider moves are handled normally again.
            updating = false
        }
    }
}
