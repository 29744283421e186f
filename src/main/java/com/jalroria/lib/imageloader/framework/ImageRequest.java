/*
 * Holds every setting of one image load in public mutable fields, with getters and a few setters,
 * and nests a builder that fills one such object and hands it to ImageLoader.INSTANCE. The builder
 * creates its request in the constructor. Each chained method writes a field of that same object
 * and returns the builder, and into(ImageView) stores the view and then calls start(). start()
 * picks the loader entry from what the builder was given: a non-null context first, by its most
 * specific type, and the fragment only when the context is null. Fields that no builder method
 * sets keep their defaults unless a caller assigns them directly.
 */
package com.jalroria.lib.imageloader.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

public final class ImageRequest {
    public Loader<?, ?> loader;
    public byte[] resourceBytes;

    public boolean crossFade;
    public boolean fromCache;
    public ImageView imageView;
    /**
     * Resource ids stay 0 until set; the builder writes errorResId and placeholderResId through
     * error() and placeholder().
     */
    public int errorResId;
    public int placeholderResId;
    public int fallbackResId;
    public Drawable errorDrawable;
    public Drawable placeholderDrawable;
    public File cacheFile;
    public String tag;
    public String url;
    public Uri uri;
    /**
     * Written by override(), radius() and round() alike, so the last call wins:
     * override(200).round(8) leaves 8.
     */
    public int overrideSize;
    public float thumbnailScale;

    public Transformation transformation;
    public Decoder decoder;
    /**
     * Separate from the isPreloadOnly field: getPreloadOnly() reads this one and isPreloadOnly()
     * reads the other, so setting one leaves the other unchanged.
     */
    public boolean preloadOnly;
    public int maxWidth;
    public int maxHeight;

    public boolean isCircle;
    public boolean centerCrop;
    /**
     * These are the only fields with non-zero defaults: a new request starts at NORMAL priority
     * and the RESULT disk strategy.
     */
    public Priority priority = Priority.NORMAL;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;

    public ProgressListener progressListener;
    public RequestListener requestListener;
    public CacheKeyGenerator cacheKeyGenerator;

    public boolean isPreloadOnly;
    public boolean placeholderShown;

    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    public enum DiskCacheStrategy {
        ALL,
        NONE,
        SOURCE,
        RESULT
    }

    public final boolean getPreloadOnly() {
        return preloadOnly;
    }

    public final boolean isCircle() {
        return isCircle;
    }

    public final boolean isPreloadOnly() {
        return isPreloadOnly;
    }

    public final void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public final void setCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
    }

    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public final void setErrorResId(int errorResId) {
        this.errorResId = errorResId;
    }

    public final void setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    public final void setOverrideSize(int overrideSize) {
        this.overrideSize = overrideSize;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final Transformation getTransformation() {
        return transformation;
    }

    public final int getMaxWidth() {
        return maxWidth;
    }

    public final DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public final int getMaxHeight() {
        return maxHeight;
    }

    public final Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public final int getFallbackResId() {
        return fallbackResId;
    }

    public final File getCacheFile() {
        return cacheFile;
    }

    public final CacheKeyGenerator getCacheKeyGenerator() {
        return cacheKeyGenerator;
    }

    public final Decoder getDecoder() {
        return decoder;
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public final Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public final int getErrorResId() {
        return errorResId;
    }

    public final Priority getPriority() {
        return priority;
    }

    public final byte[] getResourceBytes() {
        return resourceBytes;
    }

    public final int getPlaceholderResId() {
        return placeholderResId;
    }

    public final int getOverrideSize() {
        return overrideSize;
    }

    public final ProgressListener getProgressListener() {
        return progressListener;
    }

    public final Loader<?, ?> getLoader() {
        return loader;
    }

    public final float getThumbnailScale() {
        return thumbnailScale;
    }

    public final RequestListener getRequestListener() {
        return requestListener;
    }

    public final Uri getUri() {
        return uri;
    }

    public final String getUrl() {
        return url;
    }

    public final String getTag() {
        return tag;
    }

    public final boolean isFromCache() {
        return fromCache;
    }

    public final boolean isCrossFade() {
        return crossFade;
    }

    public final boolean isPlaceholderShown() {
        return placeholderShown;
    }

    /**
     * Each builder owns exactly one request, so calling start() or into() twice hands the same
     * object to the loader both times, with any changes made in between.
     */
    public static final class ImageRequestBuilder {
        /**
         * Static factory holder; ofContext and ofFragment only call the one-argument constructors.
         */
        public static final Companion Companion = new Companion();
        public final Context context;
        public final Fragment fragment;
        public final ImageRequest request;

        /**
         * Either argument may be null; start() uses the context whenever it is non-null and then
         * ignores the fragment.
         */
        public ImageRequestBuilder(Context context, Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
            request = new ImageRequest();
        }

        public ImageRequestBuilder(Context context) {
            this(context, null);
        }

        public ImageRequestBuilder(Fragment fragment) {
            this(null, fragment);
        }

        public static final class Companion {
            public Companion() {
            }

            public final ImageRequestBuilder ofContext(Context context) {
                return new ImageRequestBuilder(context);
            }

            public final ImageRequestBuilder ofFragment(Fragment fragment) {
                return new ImageRequestBuilder(fragment);
            }
        }

        public final ImageRequest getRequest() {
            return request;
        }

        /**
         * No builder method sets fromCache or crossFade back to false; the flags can only be
         * cleared on the request object itself.
         */
        public final ImageRequestBuilder enableFromCache() {
            request.setFromCache(true);
            return this;
        }

        public final ImageRequestBuilder enableCrossFade() {
            request.setCrossFade(true);
            return this;
        }

        /**
         * Terminal call that returns nothing; the view is stored before start() so the loader
         * finds it in the request.
         */
        public final void into(ImageView imageView) {
            request.setImageView(imageView);
            start();
        }

        public final ImageRequestBuilder placeholder(int resId) {
            request.setPlaceholderResId(resId);
            return this;
        }

        /**
         * url() below does exactly the same thing.
         */
        public final ImageRequestBuilder load(String url) {
            request.setUrl(url);
            return this;
        }

        public final ImageRequestBuilder error(int resId) {
            request.setErrorResId(resId);
            return this;
        }

        public final ImageRequestBuilder override(int size) {
            request.setOverrideSize(size);
            return this;
        }

        /**
         * Rounded corners of the given dp, the same setting as override().
         */
        public final ImageRequestBuilder radius(int radius) {
            // Goes through override(), so radius(12) sets overrideSize to 12 exactly as
            // override(12) would.
            return override(radius);
        }

        public final ImageRequestBuilder round(int radius) {
            return override(radius);
        }

        public final ImageRequestBuilder url(String url) {
            return load(url);
        }

        /**
         * The corners set by round() are drawn on the loaded image itself, which this loader
         * always does, so there is nothing more to set.
         */
        public final ImageRequestBuilder withBorderInfo() {
            // Returns the builder unchanged; no field of the request is written.
            return this;
        }

        /**
         * Writes the field directly because ImageRequest has no setter for it.
         */
        public final ImageRequestBuilder centerCrop() {
            request.centerCrop = true;
            return this;
        }

        public final void start() {
            Context context = this.context;
            if (context != null) {
                // FragmentActivity is tested before Activity because it extends Activity; in the
                // other order a FragmentActivity would reach loadWithActivity.
                if (context instanceof FragmentActivity) {
                    ImageLoader.INSTANCE.loadWithFragmentActivity((FragmentActivity) context, getRequest());
                } else if (context instanceof Activity) {
                    ImageLoader.INSTANCE.loadWithActivity((Activity) context, getRequest());
                } else {
                    ImageLoader.INSTANCE.loadWithContext(context, getRequest());
                }
            } else {
                Fragment fragment = this.fragment;
                // With neither a context nor a fragment, start() does nothing and reports nothing.
                if (fragment != null) {
                    ImageLoader.INSTANCE.loadWithFragment(fragment, getRequest());
                }
            }
        }
    }

}
