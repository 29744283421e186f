package kotlinx.android.synthetic.main.view_score_ai_video_layout.view

import android.view.View
import android.widget.ImageView
import com.jalroria.app.music.R

// The views of layout view_score_ai_video_layout that a view showing it reads by id,
// as the Kotlin Android Extensions plugin (gone from the compiler) used to provide them.

val View.img_start: ImageView get() = findViewById<ImageView>(R.id.img_start)!!
