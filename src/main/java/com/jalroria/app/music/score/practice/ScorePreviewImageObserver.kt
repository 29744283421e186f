/*
 * Turns a list of score page image URLs into stacked page views inside the activity's ll_img
 * container. Each page is a FrameLayout holding a Glide-loaded ImageView and an AbsoluteLayout
 * overlay, and each overlay is also appended to the activity's pageLayouts. An empty list, or any
 * image that fails to load, finishes the activity with a message. When the first page's image
 * arrives, its height scaled to the content width is passed, together with the bean's score
 * resource fields, to parseScoreData.
 */
package com.jalroria.app.music.score.practice

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import app.common.util.StrippedUrl
import com.jalroria.app.music.score.ScoreDetailBean
import app.music.score.support.ViewIds
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import kotlin.math.roundToInt

/**
 * 乐谱预览图片观察者，处理异步返回的图片地址
 */
class ScorePreviewImageObserver(
    private val bean: ScoreDetailBean,
    private val activity: AiPracticeActivity,
) : Observer<ArrayList<String>> {

    /**
     * 处理异步请求乐谱返回的数据
     * @param data ArrayList<String>
     * @return Unit
     */
    override fun onChanged(data: ArrayList<String>) {
        // With no page URLs there is nothing to lay out, so the activity is finished before any
        // view is added.
        if (data.size == 0) {
            activity.finishWithMessage("曲谱资源解析失败")
            return
        }
        // 布局参数
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        for (index in data.indices) {
            // 容器布局
            val parentView = FrameLayout(activity)
            parentView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Each container is added to ll_img in loop order, so the pages stack in the same
            // order as the URLs in data.
            activity.findViewById<LinearLayout>(ViewIds.ll_img).addView(parentView)
            val imageUrl: String = data[index]
            val mImageView = ImageView(activity)
            mImageView.adjustViewBounds = true
            mImageView.layoutParams = params
            // 第一次设置图片，获取宽度、高度，请求乐谱信息
            Glide.with(activity).load(StrippedUrl(imageUrl)).priority(Priority.IMMEDIATE).apply {
                listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failure on any page, not only the first, finishes the activity.
                        activity.finishWithMessage("曲谱资源解析失败")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (resource != null) {
                            val bitmapWidth = resource.intrinsicWidth
                            val bitmapHeight = resource.intrinsicHeight
                            // 按内容区宽度等比计算图片高度
                            val contentView =
                                activity.findViewById<View>(android.R.id.content)
                            val width = contentView.width
                            // The image is scaled to the content view's width at the time of the
                            // callback. For example, a 1000×1400 image on a 1080-wide content view
                            // gives 1080 / 1000 × 1400 = 1512.0, which rounds to 1512.
                            val calculateHeight =
                                width.toFloat() / bitmapWidth * bitmapHeight
                            val height = calculateHeight.roundToInt()
                            // Only the first page's width and height go to parseScoreData, so
                            // score parsing starts once, sized from page one.
                            if (index == 0) {
                                activity.parseScoreData(
                                    width,
                                    height,
                                    bean.scoreResource,
                                    bean.scoreResourceMd5,
                                    bean.wit,
                                )
                            }
                        } else {
                            activity.finishWithMessage("曲谱资源解析失败")
                        }
                        return false
                    }
                })
            }.into(mImageView)
            parentView.addView(mImageView)
            // 绝对布局
            val mLayout = AbsoluteLayout(activity)
            mLayout.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            parentView.addView(mLayout)
            // The overlay is added to pageLayouts in the same pass as its container, before the
            // image loads, so pageLayouts index i always matches data index i.
            activity.pageLayouts.add(mLayout)
        }
    }
}
