/*
 * Typed lookups for layout activity_ai_train. Every read calls findViewById again, so keep the
 * result in a local when a view is used many times in one place. The !! throws a
 * NullPointerException when the id is absent, as before setContentView has run.
 */
package kotlinx.android.synthetic.main.activity_ai_train

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.jalroria.app.music.R
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import com.jalroria.app.music.score.practice.AiPracticeMediaPlayer

// The views of layout activity_ai_train that an activity showing it reads by id,
// as the Kotlin Android Extensions plugin (gone from the compiler) used to provide them.

val Activity.fl_piano_key_right: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_piano_key_right)!!
val Activity.fl_ready: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_ready)!!
/**
 * This has the same name as img_back in the other activity layouts' packages, all reading
 * R.id.img_back. Importing two of them into one file makes the name ambiguous.
 */
val Activity.img_back: ImageView get() = findViewById<ImageView>(R.id.img_back)!!
val Activity.img_both_select: ImageView get() = findViewById<ImageView>(R.id.img_both_select)!!
val Activity.img_left_select: ImageView get() = findViewById<ImageView>(R.id.img_left_select)!!
val Activity.img_phrase_menu_arrow: ImageView get() = findViewById<ImageView>(R.id.img_phrase_menu_arrow)!!
val Activity.img_right_select: ImageView get() = findViewById<ImageView>(R.id.img_right_select)!!
val Activity.img_ready: ImageView get() = findViewById<ImageView>(R.id.img_ready)!!
val Activity.img_start: ImageView get() = findViewById<ImageView>(R.id.img_start)!!
val Activity.img_tutorial_close: ImageView get() = findViewById<ImageView>(R.id.img_tutorial_close)!!
val Activity.ll_hand_mode: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_hand_mode)!!
val Activity.ll_help: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_help)!!
val Activity.ll_location: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_location)!!
val Activity.ll_metronome: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_metronome)!!
val Activity.ll_start: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_start)!!
/**
 * This is the androidx NestedScrollView, not the platform ScrollView, and the layout must use that
 * class for the cast to hold.
 */
val Activity.nsv_container: NestedScrollView get() = findViewById<NestedScrollView>(R.id.nsv_container)!!
/**
 * piano and tutorial_player are the app's own view classes. A view of another class at the same id
 * throws ClassCastException when read.
 */
val Activity.piano: PianoKeysMidiView get() = findViewById<PianoKeysMidiView>(R.id.piano)!!
/**
 * The RelativeLayout lookups require the layout to declare a RelativeLayout, or a subclass, at
 * each of these ids.
 */
val Activity.rl_both_hand: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_both_hand)!!
val Activity.rl_hand_mode: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_hand_mode)!!
val Activity.rl_help: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_help)!!
val Activity.rl_left_hand: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_left_hand)!!
val Activity.rl_right_hand: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_right_hand)!!
val Activity.rl_tutorial_video: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_tutorial_video)!!
val Activity.tutorial_player: AiPracticeMediaPlayer get() = findViewById<AiPracticeMediaPlayer>(R.id.tutorial_player)!!
val Activity.tv_ai_feedback: TextView get() = findViewById<TextView>(R.id.tv_ai_feedback)!!
val Activity.tv_ai_settings: TextView get() = findViewById<TextView>(R.id.tv_ai_settings)!!
val Activity.tv_ai_tutorial: TextView get() = findViewById<TextView>(R.id.tv_ai_tutorial)!!
/**
 * tv_countdown is read as a plain TextView, so any TextView subclass at that id also passes the
 * cast.
 */
val Activity.tv_countdown: TextView get() = findViewById<TextView>(R.id.tv_countdown)!!
val Activity.tv_hand_mode0: TextView get() = findViewById<TextView>(R.id.tv_hand_mode0)!!
val Activity.tv_hand_mode1: TextView get() = findViewById<TextView>(R.id.tv_hand_mode1)!!
val Activity.tv_metronome: TextView get() = findViewById<TextView>(R.id.tv_metronome)!!
/**
 * The lines do not depend on each other. A new view in the layout needs one more line of the same
 * shape, with its own id and class.
 */
val Activity.tv_start: TextView get() = findViewById<TextView>(R.id.tv_start)!!
