/*
 * These lookups work on a View and search that view and its descendants, so call them on the
 * inflated root of view_score_video_layout or an ancestor of it. A missing id throws a
 * NullPointerException from the !!.
 */
package kotlinx.android.synthetic.main.view_score_video_layout

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalroria.app.music.R

// The views of layout view_score_video_layout that a view showing it reads by id,
// as the Kotlin Android Extensions plugin (gone from the compiler) used to provide them.

val View.cl_video: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_video)!!
val View.img_cover: ImageView get() = findViewById<ImageView>(R.id.img_cover)!!
val View.img_performer_avatar: ImageView get() = findViewById<ImageView>(R.id.img_performer_avatar)!!
/**
 * img_start is declared the same way on View in the view_score_ai_video_layout.view package. Both
 * read R.id.img_start, so importing both makes the name clash.
 */
val View.img_start: ImageView get() = findViewById<ImageView>(R.id.img_start)!!
val View.rl_performer: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_performer)!!
val View.tv_hand_double: TextView get() = findViewById<TextView>(R.id.tv_hand_double)!!
val View.tv_hand_left: TextView get() = findViewById<TextView>(R.id.tv_hand_left)!!
val View.tv_hand_right: TextView get() = findViewById<TextView>(R.id.tv_hand_right)!!
val View.tv_performer_name: TextView get() = findViewById<TextView>(R.id.tv_performer_name)!!
val View.tv_performer_title: TextView get() = findViewById<TextView>(R.id.tv_performer_title)!!
val View.tv_switch_hand: TextView get() = findViewById<TextView>(R.id.tv_switch_hand)!!
val View.tv_video_top: TextView get() = findViewById<TextView>(R.id.tv_video_top)!!
/**
 * current and progress are extensions on every View, and a member wins over an extension. Called
 * on a ProgressBar, including a SeekBar, progress therefore resolves to its own int progress, not
 * to this lookup.
 */
val View.current: TextView get() = findViewById<TextView>(R.id.current)!!
val View.progress: SeekBar get() = findViewById<SeekBar>(R.id.progress)!!
