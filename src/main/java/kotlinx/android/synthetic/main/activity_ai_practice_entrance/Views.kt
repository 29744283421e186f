/*
 * Each property calls findViewById again on every read, so nothing is cached. Its !! turns a
 * missing view into a NullPointerException, so read these only once the activity's content is this
 * layout. A view of another class under the same id fails the cast with a ClassCastException.
 */
package kotlinx.android.synthetic.main.activity_ai_practice_entrance

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.jalroria.app.music.R
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.music.score.practice.AiPracticeHomeMenuItem

// The views of layout activity_ai_practice_entrance that an activity showing it reads by id,
// as the Kotlin Android Extensions plugin (gone from the compiler) used to provide them.

val Activity.download_status: ImageView get() = findViewById<ImageView>(R.id.download_status)!!
/**
 * img_back is declared the same way in other layouts' packages, all reading R.id.img_back, so only
 * the import decides which declaration compiles.
 */
val Activity.img_back: ImageView get() = findViewById<ImageView>(R.id.img_back)!!
val Activity.iv_collect_status: ImageView get() = findViewById<ImageView>(R.id.iv_collect_status)!!
val Activity.ll_download_source: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_download_source)!!
val Activity.ll_menus: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_menus)!!
val Activity.ll_reload: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_reload)!!
/**
 * loading also exists as a Fragment extension in another package, which searches the fragment's
 * view instead of the activity's window.
 */
val Activity.loading: BYLoadingView get() = findViewById<BYLoadingView>(R.id.loading)!!
val Activity.ll_score_collect_status: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_score_collect_status)!!
val Activity.ll_score_video: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_score_video)!!
/**
 * The three menu items are read as AiPracticeHomeMenuItem, so the layout must declare that class,
 * or a subclass, at each of these ids.
 */
val Activity.menu_improve: AiPracticeHomeMenuItem get() = findViewById<AiPracticeHomeMenuItem>(R.id.menu_improve)!!
val Activity.menu_music_reading: AiPracticeHomeMenuItem get() = findViewById<AiPracticeHomeMenuItem>(R.id.menu_music_reading)!!
val Activity.menu_test: AiPracticeHomeMenuItem get() = findViewById<AiPracticeHomeMenuItem>(R.id.menu_test)!!
val Activity.pb_download_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_download_progress)!!
val Activity.tv_collect_status: TextView get() = findViewById<TextView>(R.id.tv_collect_status)!!
val Activity.tv_download_progress: TextView get() = findViewById<TextView>(R.id.tv_download_progress)!!
val Activity.tv_download_status: TextView get() = findViewById<TextView>(R.id.tv_download_status)!!
val Activity.tv_score_title: TextView get() = findViewById<TextView>(R.id.tv_score_title)!!
