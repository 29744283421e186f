/*
 * Shows a countdown overlay on the activity's content frame while ScoreAiManager reports beats,
 * then removes it and starts recording when the beat reaches zero. initView must run before
 * startCountdown, because startCountdown dereferences the text view and the beat listener adds the
 * inflated overlay. dismiss removes the overlay and clears the listener.
 */
package app.score.guide

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.common.IdRes
import app.common.LayoutIds
import com.jalroria.app.music.score.helper.ScoreAiManager

class ScoreCountdownView(private val activity: Activity) {
    private var countdownView: View? = null
    private var countdownText: TextView? = null
    private var contentLayout: FrameLayout? = null

    fun initView() {
        contentLayout = activity.findViewById(android.R.id.content)

        countdownView = View.inflate(activity, LayoutIds.common_view_score_countdown, null)
        // The no-op listener makes the overlay consume taps, so views beneath it do not receive
        // them.
        countdownView!!.setOnClickListener(EmptyClickListener)
        countdownText = countdownView!!.findViewById<View>(IdRes.tv_countdown) as TextView
    }

    fun dismiss() {
        contentLayout?.removeView(countdownView)
        ScoreAiManager.beatListener = null
    }

    fun startCountdown(count: Int) {
        // The text is preset to "4" because the overlay only becomes visible on beat 4, and it
        // must not show stale text then.
        countdownText!!.text = "4"
        ScoreAiManager.startCountdown(count)
        ScoreAiManager.beatListener = object : ScoreAiManager.OnBeatListener {
            override fun onBeat(beat: Int) {
                if (beat == 0) {
                    contentLayout?.removeView(countdownView)
                    ScoreAiManager.initRecordPaths()
                    ScoreAiManager.startRecording()
                } else {
                    countdownText?.text = beat.toString()
                    // The overlay is added only on beat 4, so earlier beats update text that is
                    // not yet on screen.
                    if (beat == 4) {
                        contentLayout!!.addView(countdownView)
                    }
                }
            }
        }
    }

    object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
}
