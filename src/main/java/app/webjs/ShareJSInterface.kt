/*
 * Gives a web page's JavaScript a "share" module. share parses a JSON SharePara, and dispatchShare
 * picks a path by channel count. With no channels the page gets a failure. With one channel the
 * content goes straight to ShareService. With several channels a configured ShareService instance
 * receives one ShareInfo per channel. Every path gives each channel its own copy of the page's
 * ShareInfo with that channel's code set, and replies to the page with the same callbackId.
 */
package app.webjs

import android.webkit.JavascriptInterface
import app.launch.StringIds
import app.share2.ShareManager
import com.jalroria.app.common.webview.SharePara
import com.jalroria.lib.share.ChannelCode
import com.jalroria.lib.share.ShareInfo
import com.jalroria.lib.wvsupport.BaseJSInterface
import com.jalroria.lib.wvsupport.IWebView
import com.jalroria.lib.wvsupport.JSResponse
import com.jalroria.lib.share.ChannelFactory as ChannelProvider
import com.jalroria.lib.share.ShareConfig as ScoreApi
import com.jalroria.lib.share.ShareChannel
import com.jalroria.lib.share.ShareFailReason as ShareFailure
import com.jalroria.lib.share.ShareCallback as ShareListener
import com.jalroria.lib.share.ShareKit as ShareService
import com.jalroria.lib.share.style.ShareStyle as ShareTypes
import lib.util.JsonUtils
import com.jalroria.lib.util.ToastUtil

class ShareJSInterface(webview: IWebView) : BaseJSInterface(webview) {
    /**
     * The new object gets the same field values but starts with ChannelCode.NONE, so callers set a
     * channel code on it without changing para.shareInfo.
     */
    fun copyShareInfo(shareInfo: ShareInfo): ShareInfo {
        return ShareInfo(ChannelCode.NONE,
                shareInfo.type, shareInfo.title, shareInfo.content, shareInfo.thumbImageUrl,
                shareInfo.imageUrl, shareInfo.imageArray, shareInfo.mediaPath,
                shareInfo.mediaUrl, shareInfo.linkUrl, shareInfo.imageBase64,
                shareInfo.imageBase64Array, shareInfo.filePath)
    }

    fun addShareForChannel(channel: Int, shareInfo: ShareInfo, list: ArrayList<ShareInfo>) {
        val newInfo = copyShareInfo(shareInfo)
        // Turns the page's integer channel value into a ChannelCode before the copy is added to
        // the list.
        newInfo.code = ChannelCode.fromValue(channel)
        list.add(newInfo)
    }


    fun dispatchShare(para: SharePara, callbackId: String) {
        // For example, channels [1, 2] take the multi-channel path, and [] fails at once with no
        // message.
        when (para.channels.size) {
            0 -> {
                webview.sendResponseToJS(JSResponse.fail(callbackId))
            }
            1 -> {
                shareSingleChannel(para, callbackId)
            }
            else -> {
                shareMultiChannel(para, callbackId)
            }
        }
    }

    /**
     * The list keeps the order of para.channels and has one entry per value, repeats included.
     */
    fun buildShareList(para: SharePara): List<ShareInfo> {
        val shareList: ArrayList<ShareInfo> = ArrayList()
        for (channel in para.channels) {
            addShareForChannel(channel, para.shareInfo, shareList)
        }
        return shareList
    }

    fun shareSingleChannel(para: SharePara, callbackId: String) {
        // Only the first channel is read, since dispatchShare calls this only when exactly one is
        // present.
        val code = ChannelCode.fromValue(para.channels[0])
        val shareInfo = copyShareInfo(para.shareInfo)
        shareInfo.code = code
        ShareService.share(webview.context, shareInfo, object : ShareListener {
            override fun onSuccess(shareInfo: ShareInfo) {
                webview.sendResponseToJS(JSResponse.success(callbackId, null))
            }

            override fun onFailure(shareInfo: ShareInfo, failReason: ShareFailure) {
                webview.sendResponseToJS(JSResponse.fail(callbackId, failReason.message))
            }
        })
    }

    class ShareChannelProvider : ChannelProvider {
        /**
         * Returns a new ShareManager for every code, whatever the code is.
         */
        override fun createChannel(code: ChannelCode): ShareChannel {
            return ShareManager()
        }

    }

    fun shareMultiChannel(para: SharePara, callbackId: String) {
        // Uses the default channel list and DEFAULT style, with ShareChannelProvider building each
        // channel.
        ShareService.create(
                ScoreApi(ScoreApi.defaultChannels(), ShareTypes.DEFAULT, ShareChannelProvider())).share(webview.context,
                buildShareList(para), object : ShareListener {
            override fun onSuccess(shareInfo: ShareInfo) {
                // Only the multi-channel path shows toasts, so single-channel results reach the
                // page without any native message.
                ToastUtil.showRes(webview.context, StringIds.txt_share_success)
                webview.sendResponseToJS(JSResponse.success(callbackId, null))
            }

            override fun onFailure(shareInfo: ShareInfo, failReason: ShareFailure) {
                ToastUtil.show(webview.context, failReason.message)
                webview.sendResponseToJS(JSResponse.fail(callbackId, failReason.message))
            }
        }
        )
    }

    @JavascriptInterface
    fun share(callbackId: String, para: String) {
        var param: SharePara? = null
        try {
            param = JsonUtils.getGson().fromJson(para, SharePara::class.java)
        } catch (ignored: Exception) {
        }

        // Invalid JSON, or a body that parses to null, gets a plain failure with no message.
        if (param != null) {
            dispatchShare(param, callbackId)
        } else {
            webview.sendResponseToJS(JSResponse.fail(callbackId))
        }
    }

    // The module name is fixed; assignments are ignored.
    override var moduleName: String
        get() {
            return "share"
        }
        set(value) {
        }
}
