/*
 * Forwards a page's callNative request to the native bridge service that the router finds under
 * the request's module name, and answers the page through the web view under the same callbackId.
 * Bad JSON, missing names and unknown modules are answered with a failure at once, on the calling
 * thread. The service's success or error is posted to the main thread before it reaches the page.
 */
package com.core.lib.service.web.bridge.impl

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.activity.tracker.BridgeService
import app.activity.tracker.bridge.BridgeCallback
import app.activity.tracker.bridge.BridgeRequest
import com.jalroria.lib.wvsupport.BaseJSInterface
import com.jalroria.lib.wvsupport.IWebView
import com.jalroria.lib.wvsupport.JSResponse
import com.sankuai.waimai.router.Router
import lib.util.JsonUtils

/**
 * 模块 "bridge"：页面调用原生桥模块（与 Flutter 的 callNative 相同的 BridgeService，按模块名在路由中注册），
 * 参数 {moduleName, methodName, params}，结果在主线程回给页面
 */
class BridgeJSInterface(webView: IWebView) : BaseJSInterface(webView) {
    /**
     * Fixed: the setter ignores any value, so the name always reads "bridge".
     */
    override var moduleName: String
        get() = "bridge"
        set(value) {}

    private val handler = Handler(Looper.getMainLooper())

    data class CallNativePara(val moduleName: String?, val methodName: String?, val params: Map<String, Any>?)

    @JavascriptInterface
    fun callNative(callbackId: String, params: String) {
        // Malformed JSON becomes null here, and the check below turns that into a failure answer
        // instead of an exception on the JavaScript thread.
        val para = try {
            JsonUtils.gson().fromJson(params, CallNativePara::class.java)
        } catch (e: Exception) {
            null
        }
        if (para?.moduleName == null || para.methodName == null) {
            webview.sendResponseToJS(JSResponse.fail(callbackId, "moduleName and methodName must not be null!"))
            return
        }
        val service = Router.getService(BridgeService::class.java, para.moduleName)
        if (service == null) {
            webview.sendResponseToJS(JSResponse.fail(callbackId, "method not supported!"))
            return
        }
        service.call(BridgeRequest(para.moduleName, para.methodName, para.params), object : BridgeCallback {
            override fun onSuccess(data: Any?) {
                handler.post { webview.sendResponseToJS(JSResponse.success(callbackId, data)) }
            }

            override fun onError(message: String, code: Int) {
                handler.post { webview.sendResponseToJS(JSResponse.fail(callbackId, message)) }
            }
        })
    }
}
