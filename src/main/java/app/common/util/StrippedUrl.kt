/*
 * Gives Glide a cache key without the query string, so "a?x=1" and "a?x=2" share the cached image
 * for "a".
 */
package app.common.util

import com.bumptech.glide.load.model.GlideUrl

/**
 * 用于加载图片的地址，url相同就不会重新加载，url不同就重新加载，不带参数
 */
internal class StrippedUrl(private val url: String) : GlideUrl(url) {

    override fun getCacheKey(): String {
        return getBaseUrl()
    }

    fun getBaseUrl(): String {
        var result: String
        if (url.contains("?")) {
            result = url.substring(0, url.indexOf("?"))
        } else {
            result = url;
        }
        return result;
    }
}
