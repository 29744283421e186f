/*
 * Gives the picture selector one shared Glide-backed ImageEngine, built on first use whichever
 * getter is called. Plain loads go straight into the ImageView, and folder and grid thumbnails are
 * centre-cropped. The long-image load decodes a bitmap and hands it to whichever view is showing,
 * with the callback's loading calls around it.
 */
package app.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * The picture selector's image loading, over Glide.
 */
object ImageEngines {
    /**
     * Kotlin's lazy is synchronized by default, so both getters share a single GlideEngine even
     * when called from different threads.
     */
    private val glideEngine: ImageEngine by lazy { GlideEngine() }

    @JvmStatic
    fun getEngine(): ImageEngine = glideEngine

    @JvmStatic
    fun createImageEngine(): ImageEngine = glideEngine

    private class GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        override fun loadImage(
            context: Context, url: String, imageView: ImageView,
            longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
        ) {
            // With no long-image view this is a plain load, and the callback is never told about
            // loading.
            if (longImageView == null) {
                Glide.with(context).load(url).into(imageView)
                return
            }
            callback?.onShowLoading()
            // asBitmap is needed because the long view takes an ImageSource built from a Bitmap,
            // not a Drawable.
            Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    callback?.onHideLoading()
                    // A visible long view wins. Otherwise the decoded bitmap goes into the
                    // ordinary ImageView.
                    if (longImageView.visibility == View.VISIBLE) {
                        longImageView.setImage(ImageSource.bitmap(resource))
                    } else {
                        imageView.setImageBitmap(resource)
                    }
                }

                // On failure only the loading indicator is hidden, and neither view is changed.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback?.onHideLoading()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }
    }
}
