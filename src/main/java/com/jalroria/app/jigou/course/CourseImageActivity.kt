/*
 * Shows a vertical list of course images. They come either from courseware fetched by a
 * classwareId extra or from a comma-separated img_list extra. Both paths end in
 * showCoursewareData, which copies the raw URLs into imageUrls, observes signResults and then asks
 * the view model to sign them. Signed URLs collect in urlMap, keyed by raw URL. The adapter looks
 * each URL up at bind time, so rows stay empty until the first signing result arrives. Each loaded
 * image is then resized to the screen width while keeping its aspect ratio.
 */
package com.jalroria.app.jigou.course

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.optString
import app.common.screenWidth
import com.jalroria.app.common.webview.WebViewModel
import app.course.ClassroomViewModel
import com.jalroria.app.course.R
import com.jalroria.app.jigou.course.base.JGBaseActivity
import app.relogin.LoginExpiredObserver
import app.ui.LoadingDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.util.TreeMap

class CourseImageActivity : JGBaseActivity<ClassroomViewModel>(ClassroomViewModel::class.java) {
    /**
     * The adapter keeps a reference to imageUrls itself, so later addAll calls show through after
     * notifyDataSetChanged. The lazy delegate defers construction until initView, when imageUrls
     * is already set.
     */
    private val imgAdapter by lazy {
        ImageAdapter(imageUrls)
    }
    private val imageUrls = arrayListOf<String>()
    private var classwareId = 0
    /**
     * Stays null until the first signing result arrives; while it is null, onBindViewHolder loads
     * nothing.
     */
    private var urlMap: TreeMap<String, String>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_course_pdf_img
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rvImg = findViewById<RecyclerView>(R.id.rvImg)
        rvImg.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        rvImg.layoutManager = LinearLayoutManager(this)
        rvImg.adapter = imgAdapter
        // Both extras are optional, and either one or both can drive the screen.
        val data = optString("classwareId") ?: ""
        val img_list = optString("img_list") ?: ""

        // toInt parses the extra, so classwareId must be a decimal integer string.
        if (data.isNotEmpty()) {
            classwareId = data.toInt()
            loadClasswareData()
        }
        if (img_list.isNotEmpty()) {
            // For example, "a.jpg,b.jpg" yields two entries, while a value without a comma becomes
            // a one-element list.
            val imgUrls = if (!img_list.contains(",")) {
                arrayListOf(img_list)
            } else {
                val data = img_list.split(",")
                data as ArrayList<String>
            }
            // Wraps the direct list in the same bean type as fetched courseware, so both sources
            // share one display path.
            showCoursewareData(WebViewModel.CoursewareDataBean("图片", "", imgUrls))
        }
        // The screen finishes with an error message only when neither extra was supplied.
        if (data.isEmpty() && img_list.isEmpty()) {
            finishWithMessage("参数异常")
        }
    }

    private fun loadClasswareData() {
        LoadingDialog.show(this)
        // The error path runs the base handling first and then hides the dialog. A null bean is
        // sent through that same path with code -1.
        viewModel.getCoursewareData(classwareId).observe(this, object : LoginExpiredObserver<WebViewModel.CoursewareDataBean>() {
            override fun onErrorMessage(code: Int, message: String?) {
                super.onErrorMessage(code, message)
                LoadingDialog.dismissDialog()
            }
            override fun onData(bean: WebViewModel.CoursewareDataBean?) {
                if (bean == null) {
                    onErrorMessage(-1, "未获取到数据")
                    return
                }
                showCoursewareData(bean)
            }
        })
    }

    private fun showCoursewareData(bean: WebViewModel.CoursewareDataBean) {
        findViewById<TextView>(R.id.tvTitle).text = bean.classwareName
        val images = bean.classwareUrls
        // A null or empty URL list ends the screen before any signing is requested.
        if (images == null || images.isEmpty()) {
            finishWithMessage("资源链接错误")
            return
        }
        imageUrls.addAll(images)
        // Each result is merged into a new TreeMap. Earlier keys are kept and matching keys take
        // the newest value. For example, old {a→a1} plus new {a→a2, b→b1} gives {a→a2, b→b1}. A
        // null result finishes the screen instead.
        viewModel.signResults.observe(this, Observer<TreeMap<String, String>> {
            if (it != null) {
                val merged = TreeMap<String, String>()
                urlMap?.let { old -> merged.putAll(old) }
                merged.putAll(it)
                urlMap = merged
                imgAdapter.notifyDataSetChanged()
            } else {
                finishWithMessage("资源签名失败")
            }
        })
        viewModel.signResourceList(images)
        // The dialog is dismissed as soon as signing is requested, not when the signed URLs
        // arrive.
        LoadingDialog.dismissDialog()
    }

    override fun onDestroy() {
        // Dismissing here keeps the shared loading dialog from outliving the activity.
        LoadingDialog.dismissDialog()
        super.onDestroy()
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.img)
    }

    inner class ImageAdapter(private val dataList: ArrayList<String>)
        : RecyclerView.Adapter<ImageViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = LayoutInflater.from(this@CourseImageActivity)
                .inflate(R.layout.view_course_image_item_layout, parent, false)
            return ImageViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            // A raw URL missing from the map gives a null realUrl, which is passed straight to
            // Glide.
            val map = urlMap ?: return
            val realUrl = map[dataList[position]]
            val request = Glide.with(this@CourseImageActivity)
                .load(realUrl)
                .placeholder(R.drawable.img_classroom_placeholder)
            request.listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    if (resource != null) {
                        // Scales the image to the screen width. For example, a 1080 px screen and
                        // a 540×800 image give a ratio of 2.0 and a height of 1600.
                        val ratio = screenWidth(this@CourseImageActivity).toFloat() / resource.intrinsicWidth.toFloat()
                        val height = (resource.intrinsicHeight.toFloat() * ratio).toInt()
                        val params = holder.img.layoutParams as ConstraintLayout.LayoutParams
                        params.width = screenWidth(this@CourseImageActivity)
                        params.height = height
                        holder.img.layoutParams = params
                    }
                    // Returning false lets Glide still place the drawable into the ImageView after
                    // the size change.
                    return false
                }
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // Returning false leaves failure handling to Glide's default behaviour.
                    return false
                }
            })
            request.into(holder.img)
        }
    }
}
