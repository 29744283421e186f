/*
 * Routes URIs whose host starts with "flutter" to a Flutter page opened in a new engine. The page
 * URL is the URI with its query cut off and decoded. Query parameters and intent extras from the
 * request are merged into one parameter map for the page.
 */
package app.router

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.jalroria.app.common.SerializableMap
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import java.net.URLDecoder

internal class FlutterRouteHandler : com.navigation.router.core.config.RouteHandlerGroup() {
    /**
     * When the request context is an Activity, the page starts for a result with the request's
     * request code, defaulting to 0. Otherwise it starts plainly. Completion is reported as 200 in
     * both cases.
     */
    override fun handleInternal(request: UriRequest, callback: UriCallback) {
        BoostFlutterActivity.withNewEngine().apply {
            url(extractUrlWithoutQuery(request.uri.toString()))
            params(buildParams(request, request.uri.toString()))
            backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
            val intent = build(request.context)
            if (request.context is Activity) {
                (request.context as Activity).startActivityForResult(
                    intent,
                    request.getIntField(
                        "com.sankuai.waimai.router.activity.request_code", 0
                    )
                )
            } else {
                request.context.startActivity(intent)
            }
        }
        callback.onComplete(200)
    }

    override fun shouldHandle(request: UriRequest): Boolean {
        request.uri.host?.also {
            if (it.isNotEmpty() && it.startsWith("flutter")) {
                return true
            }
        }
        return false
    }

    fun extractUrlWithoutQuery(url: String): String {
        var outerUrl = url
        val uri = Uri.parse(outerUrl)
        uri.query?.also {
            if (it.isNotEmpty()) {
                outerUrl = outerUrl.substring(0, outerUrl.indexOf('?'))
            }
        }
        return URLDecoder.decode(outerUrl, "UTF-8")
    }

    /**
     * Query values come first; bundle entries with the same key then overwrite them.
     */
    fun buildParams(request: UriRequest, url: String): MutableMap<String, Any?> {
        val map = hashMapOf<String, Any?>()
        val uri = Uri.parse(url)
        uri.query?.also {
            if (it.isNotEmpty()) {
                uri.queryParameterNames.forEach { name ->
                    map[name] = uri.getQueryParameter(name)
                }
            }
        }
        val bundle = request.getField(
            Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra", null
        )
        bundle?.also {
            it.keySet().forEach { key ->
                val value = bundle.get(key)
                // A SerializableMap is flattened, so its entries become top-level parameters
                // instead of one nested value.
                if (value is SerializableMap) {
                    value.data?.forEach { entry ->
                        map.put(entry.key, entry.value)
                    }
                } else {
                    map[key] = bundle.get(key)
                }
            }
        }
        return map
    }
}
