/*
 * Gives a web page's JavaScript an "auth" module with two calls, one for WeChat binding and one
 * for opening a mini program. Each call answers through sendResponseToJS using the callbackId the
 * page passed in.
 */
package app.webjs

import android.webkit.JavascriptInterface
import app.share.WechatAuth
import app.share.WechatAuth.AuthCallback
import com.jalroria.app.common.auth.WeChatUtil
import com.jalroria.lib.wvsupport.BaseJSInterface
import com.jalroria.lib.wvsupport.IWebView
import com.jalroria.lib.wvsupport.JSResponse
import lib.util.JsonUtils

class AuthJSInterface(webview: IWebView) : BaseJSInterface(webview) {

    @JavascriptInterface
    fun bindWeChat(callbackId: String) {
        // All three outcomes answer the same callbackId, and a user cancel is sent to the page as
        // a failure with a fixed message.
        WechatAuth.INSTANCE.loginWithCode(object : AuthCallback {
            override fun onSuccess(code: Int, result: HashMap<String, Any>) {
                val response = JSResponse.success(callbackId, result)
                webview.sendResponseToJS(response)
            }

            override fun onFailure(code: Int, errorMessages: String) {
                val response = JSResponse.fail(callbackId, errorMessages)
                webview.sendResponseToJS(response)
            }

            override fun onCancel(code: Int) {
                val response = JSResponse.fail(callbackId, "user cancelled")
                webview.sendResponseToJS(response)
            }

        }, 0)
    }

    @JavascriptInterface
    fun openMiniProgram(callbackId: String, para: String) {
        // Malformed JSON leaves param null, and it is still passed to launchMiniProgram, whose
        // boolean result alone decides the reply.
        var param: WeChatUtil.WXPara? = null
        try {
            param = JsonUtils.getGson().fromJson(para, WeChatUtil.WXPara::class.java)
        } catch (ignored: Exception) {
        }

        val result = WeChatUtil.INSTANCE.launchMiniProgram(param)
        if (result) {
            webview.sendResponseToJS(JSResponse.success(callbackId, null))
        } else {
            webview.sendResponseToJS(JSResponse.fail(callbackId))
        }
    }

    // The module name is fixed; assignments are ignored.
    override var moduleName: String
        get() {
            return "auth"
        }
        set(value) {
        }

}
