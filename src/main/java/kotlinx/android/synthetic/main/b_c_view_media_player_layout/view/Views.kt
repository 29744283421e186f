package kotlinx.android.synthetic.main.b_c_view_media_player_layout.view

import android.view.View
import com.jalroria.app.jigou.ui.media.VideoControllerView
import com.jalroria.app.jigou.ui.media.VideoLoadingView
import com.jalroria.app.music.R

// The views of layout b_c_view_media_player_layout that a view showing it reads by id,
// as the Kotlin Android Extensions plugin (gone from the compiler) used to provide them.

val View.videoController: VideoControllerView get() = findViewById<VideoControllerView>(R.id.videoController)!!
val View.videoLoading: VideoLoadingView get() = findViewById<VideoLoadingView>(R.id.videoLoading)!!
