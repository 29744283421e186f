package kotlinx.android.synthetic.main.activity_comment_list_layout

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalroria.app.music.pgc.CommentView
import com.jalroria.app.music.R

// The views of layout activity_comment_list_layout that an activity showing it reads by id,
// as the Kotlin Android Extensions plugin (gone from the compiler) used to provide them.

val Activity.comment_view: CommentView get() = findViewById<CommentView>(R.id.comment_view)!!
val Activity.img_back: ImageView get() = findViewById<ImageView>(R.id.img_back)!!
val Activity.img_close: ImageView get() = findViewById<ImageView>(R.id.img_close)!!
val Activity.rv_comment: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_comment)!!
val Activity.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)!!
