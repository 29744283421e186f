/*
 * Reacts to a list of score image URLs by building one page per URL in the scrolling layout,
 * unless the activity is in full screen. An empty list closes the activity with an error message.
 * Each page is a FrameLayout that holds an ImageView loaded through Glide with an AbsoluteLayout
 * overlay on top, and the overlay is added to the activity's page layouts. Glide callbacks decide
 * the next step: for score type 1, the first page's image size starts score resource parsing; for
 * score type 3, the last page enables the play controls and the orientation listener. Any load
 * failure closes the activity.
 */
package com.jalroria.app.music.score

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import app.common.util.StrippedUrl
import app.music.score.support.ViewIds

/**
 * 曲谱加载成功的处理
 */
class ScoreImagesObserver(private val scoreDetail: ScoreDetailBean,
                          private val activity: ScoreActivity) : Observer<ArrayList<String>> {

    override fun onChanged(t: ArrayList<String>) {
        // With an empty list there is nothing to show, so the activity is closed with a message
        // and no views are built.
        if (t == null || t.isEmpty()) {
            activity.finishWithMessage("曲谱资源解析失败")
            return
        }

        // In full screen mode no pages are built here, and the list is ignored.
        if (!activity.isFullScreen()) {
            val scrollView: NestedScrollView = activity.findViewById(ViewIds.svContainer)
            scrollView.visibility = View.VISIBLE
            //移除viewpager
            if (activity.findViewById<ViewPager>(ViewIds.vp).parent != null) {
                (activity.findViewById<ViewPager>(ViewIds.vp).parent as ViewGroup).removeView(activity.findViewById<ViewPager>(ViewIds.vp))
            }

            // The loop shares this one LayoutParams instance across every page's ImageView.
            val lpView = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            for (i in 0 until (t.size)) {
                val frameLayout: FrameLayout = FrameLayout(activity)
                // These are LinearLayout params because the page goes into the ll_img
                // LinearLayout.
                frameLayout.layoutParams = LinearLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                activity.findViewById<LinearLayout>(ViewIds.ll_img).addView(frameLayout)

                //加载曲谱图片
                val imgUrl = t[i]
                val ssImageView = ImageView(activity)
                ssImageView.adjustViewBounds = true
                ssImageView.layoutParams = lpView


                // The decoded resource is cached on disk and loaded at immediate priority. The URL
                // is wrapped in StrippedUrl before loading.
                val request = Glide.with(activity).load(StrippedUrl(imgUrl)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).priority(Priority.IMMEDIATE)
                // Gives the listener this page's position so it can check for the first page or
                // the last page.
                val index: Int = i
                request.listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        activity.finishWithMessage("曲谱资源解析失败")
                        // Returning false leaves Glide's normal failure handling for the target in
                        // place.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (resource != null) {
                            //曲谱加载成功，处理标注信息
                            val imgW = resource.intrinsicWidth
                            val imgH = resource.intrinsicHeight
                            // Only page 0's intrinsic size is passed to parseScoreResource, so the
                            // overlay data is parsed once, against the first image.
                            if (activity.getScoreType() == 1) {
                                //第一页加载结束后开始加载图层
                                if (index == 0) {
                                    // The !! operators throw if scoreResource, scoreResourceMd5 or
                                    // wit is null.
                                    activity.parseScoreResource(imgW, imgH, scoreDetail.scoreResource!!, scoreDetail.scoreResourceMd5!!, scoreDetail.wit!!)
                                }
                            } else if (activity.getScoreType() == 3) {
                                // This runs when the last page's image is ready. It does not wait
                                // for the other pages to finish.
                                if (index == t.size - 1) {
                                    //最后一张曲谱加载结束
                                    activity.invokeUpdateHandControls(true)
                                    activity.findViewById<LinearLayout>(ViewIds.ll_play).isEnabled = true
                                    activity.invokeInitOrientationListener()
                                }
                            }
                        } else {
                            //曲谱加载失败
                            activity.finishWithMessage("曲谱资源解析失败")
                        }
                        // Returning false lets Glide put the drawable into the ImageView itself.
                        return false
                    }
                })
                // The listener is attached before into(), which starts the load.
                request.into(ssImageView)

                // The overlay fills the whole page. It is added after the image, so it draws on
                // top of it.
                val clipView = AbsoluteLayout(activity)
                clipView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
                frameLayout.addView(ssImageView)
                frameLayout.addView(clipView)
                // The overlays are stored in page order, so list index i matches URL index i.
                activity.getPageLayouts().add(clipView)
            }
        }
    }
}
