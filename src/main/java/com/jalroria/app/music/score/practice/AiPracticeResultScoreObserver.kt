/*
 * Builds one page view per score image URL and starts score parsing once the first page image is
 * ready. For each URL it adds a FrameLayout to the ll_img container, has Glide load the image into
 * an ImageView inside it, and lays an AbsoluteLayout over it that is recorded in the activity's
 * pageLayouts. An empty or null list, a failed load or a null drawable ends the activity with the
 * failure message.
 */
package com.jalroria.app.music.score.practice

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.common.util.StrippedUrl
import app.music.score.support.ViewIds
import com.jalroria.app.music.score.ScoreDetailBean
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.math.roundToInt

class AiPracticeResultScoreObserver(
    private val scoreDetail: ScoreDetailBean,
    private val activity: AiPracticeResultActivity
) : Observer<ArrayList<String>?> {

    override fun onChanged(t: ArrayList<String>?) {
        // With no URLs there is nothing to show, so the activity is finished before any view is
        // added.
        if (t.isNullOrEmpty()) {
            activity.finishWithMessage("曲谱资源解析失败")
            return
        }
        // One params instance is shared by all ImageViews: full width with content height, so
        // adjustViewBounds keeps each page's aspect ratio.
        val layoutParams = FrameLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        for (index in t.indices) {
            val fl = FrameLayout(activity)
            fl.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Containers are appended in URL order, so their order in ll_img follows the list.
            activity.findViewById<LinearLayout>(ViewIds.ll_img).addView(fl)
            val bgUrl = t[index]
            val imageView = ImageView(activity)
            imageView.adjustViewBounds = true
            imageView.layoutParams = layoutParams
            // Returning false from both callbacks lets Glide go on to update the ImageView target
            // itself.
            Glide.with(activity)
                .load(StrippedUrl(bgUrl))
                .priority(Priority.IMMEDIATE)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        activity.finishWithMessage("曲谱资源解析失败")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resource == null) {
                            activity.finishWithMessage("曲谱资源解析失败")
                            return false
                        }
                        val intrinsicWidth = resource.intrinsicWidth
                        val intrinsicHeight = resource.intrinsicHeight
                        val rootView = activity.findViewById<View>(android.R.id.content)
                        val rootViewWidth = rootView.width
                        // Page height when scaled to the root view's width
                        val rootViewHeight =
                            (rootViewWidth * 1f / intrinsicWidth * intrinsicHeight).roundToInt()
                        // Only the first page starts parsing, using its scaled size; for example,
                        // a root width of 1080 with a 2000x2800 image gives a height of 1512. The
                        // !! calls throw NullPointerException if the score detail lacks a
                        // resource, an MD5 or a wit value.
                        if (index == 0) {
                            activity.parseScoreData2(
                                rootViewWidth,
                                rootViewHeight,
                                scoreDetail.scoreResource!!,
                                scoreDetail.scoreResourceMd5!!,
                                scoreDetail.wit!!
                            )
                        }
                        return false
                    }
                }).into(imageView)
            fl.addView(imageView)

            // It fills the FrameLayout and is added after the ImageView, so it is drawn on top of
            // the page image.
            val absoluteLayout = AbsoluteLayout(activity)
            absoluteLayout.layoutParams = FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            fl.addView(absoluteLayout)
            // Each URL adds one overlay, so pageLayouts keeps the same order as the URL list.
            activity.pageLayouts.add(absoluteLayout)
        }
    }
}
