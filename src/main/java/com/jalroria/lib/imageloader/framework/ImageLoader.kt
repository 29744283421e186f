/*
 * Each loadWith… entry picks a Glide RequestManager for its activity, fragment or context, so the
 * load follows that owner's lifecycle, and all of them end in load. load turns the request's own
 * priority and disk-cache enums into Glide options, adds placeholder, error and fallback images,
 * stacks the crop and corner transformations, and starts the load into the request's view. config
 * only holds what init was given and stays null before that; load does not read it.
 */
package com.jalroria.lib.imageloader.framework

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.music.lib.image.loader.ImageLoaderConfig

/**
 * The app's image loader, over Glide. with(…) starts an ImageRequestBuilder; its into(view) or
 * start() hands the filled ImageRequest to the loadWith… entry that fits the context.
 */
object ImageLoader {
    /**
     * Only init can write this; a later init replaces the earlier config.
     */
    var config: ImageLoaderConfig? = null
        private set

    @JvmStatic
    fun init(config: ImageLoaderConfig) {
        this.config = config
    }

    @JvmStatic
    fun with(context: Context): ImageRequest.ImageRequestBuilder = ImageRequest.ImageRequestBuilder(context)

    @JvmStatic
    fun with(fragment: Fragment): ImageRequest.ImageRequestBuilder = ImageRequest.ImageRequestBuilder(fragment)

    fun loadWithFragmentActivity(activity: FragmentActivity, request: ImageRequest) = load(Glide.with(activity), request)

    @Suppress("DEPRECATION")
    fun loadWithActivity(activity: Activity, request: ImageRequest) = load(Glide.with(activity), request)

    fun loadWithContext(context: Context, request: ImageRequest) = load(Glide.with(context), request)

    fun loadWithFragment(fragment: Fragment, request: ImageRequest) = load(Glide.with(fragment), request)

    /**
     * Loads the request's uri or url into its view. overrideSize is the corner radius in dp (the
     * callers pass 3 to 8 for covers and banners); a request without a view loads nothing.
     */
    private fun load(manager: RequestManager, request: ImageRequest) {
        val view = request.imageView ?: return
        // Priority is mapped by constant name, so ImageRequest's priority names must match
        // Glide's, or valueOf throws IllegalArgumentException.
        var options = RequestOptions()
            .priority(Priority.valueOf(request.priority.name))
            .diskCacheStrategy(
                when (request.diskCacheStrategy) {
                    ImageRequest.DiskCacheStrategy.ALL -> DiskCacheStrategy.ALL
                    ImageRequest.DiskCacheStrategy.NONE -> DiskCacheStrategy.NONE
                    // SOURCE becomes Glide's DATA, which caches the fetched original; any other
                    // value falls to RESOURCE, the decoded and transformed result.
                    ImageRequest.DiskCacheStrategy.SOURCE -> DiskCacheStrategy.DATA
                    else -> DiskCacheStrategy.RESOURCE
                }
            )
        // A resource id of 0 means none was set.
        if (request.placeholderResId != 0) options = options.placeholder(request.placeholderResId)
        request.placeholderDrawable?.let { options = options.placeholder(it) }
        if (request.errorResId != 0) options = options.error(request.errorResId)
        request.errorDrawable?.let { options = options.error(it) }
        if (request.fallbackResId != 0) options = options.fallback(request.fallbackResId)
        // Order matters: transform applies the list in sequence, so the center crop happens before
        // the circle or the rounded corners cut the result.
        val transforms = ArrayList<com.bumptech.glide.load.Transformation<Bitmap>>()
        if (request.centerCrop) transforms.add(CenterCrop())
        if (request.isCircle) transforms.add(CircleCrop())
        if (request.overrideSize > 0) {
            // This converts dp to px and rounds: a radius of 4 at a density of 2.75 gives 4 × 2.75
            // + 0.5 = 11.5, which is cut to 11 px.
            transforms.add(RoundedCorners((request.overrideSize * view.resources.displayMetrics.density + 0.5f).toInt()))
        }
        if (transforms.isNotEmpty()) options = options.transform(*transforms.toTypedArray())
        // uri wins over url; when both are null, Glide gets a null model and shows the fallback
        // image if one was set.
        var builder = manager.load(request.uri ?: request.url).apply(options)
        if (request.crossFade) builder = builder.transition(DrawableTransitionOptions.withCrossFade())
        builder.into(view)
    }
}
