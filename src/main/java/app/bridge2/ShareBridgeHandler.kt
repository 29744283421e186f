/*
 * Handles bridge calls for the "share" method. It reads a channel list from the request's
 * shareInfo map. A single channel is shared directly with the application context, and several
 * channels go through a share panel hosted by the current activity. Parameters become ShareInfo
 * through a JSON round trip, with the channel code set afterwards. SDK results return to the
 * bridge callback as success with the ShareInfo or as failure with the reason's message.
 */
package app.bridge2

import app.activity.tracker.ActivityTracker
import app.share2.ShareManager
import com.jalroria.lib.share.ChannelCode
import com.jalroria.lib.share.ShareInfo
import com.sankuai.waimai.router.annotation.RouterService
import app.activity.tracker.bridge.BridgeCallback
import app.activity.tracker.bridge.BridgeRequest
import app.activity.tracker.BridgeService
import com.jalroria.lib.share.ShareChannel
import com.jalroria.lib.share.ChannelFactory as ShareChannelFactory
import com.jalroria.lib.share.ShareFailReason
import com.jalroria.lib.share.ShareCallback as ShareListener
import com.jalroria.lib.share.ShareConfig as ShareRequest
import com.jalroria.lib.share.ShareKit as ShareSdk
import com.jalroria.lib.share.style.ShareStyle as ShareType
import lib.util.JsonUtils
import lib.util.AppUtil.AppContextHolder

@RouterService
class ShareBridgeHandler : BridgeService {

    /**
     * Supplies channel objects to the multi-channel panel; whatever the channel code, it returns a
     * new ShareManager.
     */
    class ShareChannelProvider : ShareChannelFactory {
        override fun createChannel(channelCode: ChannelCode): ShareChannel {
            return ShareManager()
        }
    }

    /**
     * Dispatches on the method name; any name other than "share" is rejected with a failure
     * message.
     */
    override fun handle(request: BridgeRequest, callback: BridgeCallback) {
        when (request.method) {
            "share" -> share(
                request.params,
                callback
            )
            else -> callback.onFail("method not supported!")
        }
    }

    /**
     * Serializes the map to JSON and parses it as ShareInfo, so the map keys must match
     * ShareInfo's fields; a parse exception yields null instead of throwing. The same map parsed
     * for channels 1 and 2 gives two objects that differ only in code.
     */
    fun parseShareInfo(channel: Int, shareInfo: Map<String, Any>): ShareInfo? {
        val code = ChannelCode.fromValue(channel)
        val json = JsonUtils.toJson(shareInfo)

        val shareInfo: ShareInfo? = try {
            JsonUtils.gson().fromJson(json, ShareInfo::class.java)
        } catch (e: Exception) {
            null
        }
        if (shareInfo != null) {
            shareInfo.code = code
        }
        return shareInfo
    }

    fun share(paras: Map<String, Any>?, callback: BridgeCallback) {
        if (paras == null) {
            callback.onFail("paras must not be empty!")
            return
        }

        // A missing shareInfo, a missing channels key or a value of another type all become an
        // empty list, which is then reported as a failure.
        val channels = try {
            val shareInfo = paras["shareInfo"] as Map<String, Any>
            shareInfo["channels"] as List<Int>
        } catch (e: Exception) {
            listOf<Int>()
        }

        // Works on a copy so the resolved channel list can sit at the top level, where
        // buildShareInfoList reads it, while the caller's map stays unchanged.
        val params = paras.toMutableMap()
        params["channels"] = channels

        // Example: channels [3] goes to shareSingle with 3, [1, 2] goes to shareMultiple, and []
        // fails.
        when (channels.size) {
            0 -> callback.onFail("must specify as least on channel")
            1 -> shareSingle(channels[0], params, callback)
            else -> shareMultiple(params, callback)
        }
    }

    /**
     * Builds one ShareInfo per channel from the same shareInfo map; channels whose parse fails are
     * dropped, so the result can be shorter than the channel list or empty.
     */
    fun buildShareInfoList(paras: Map<String, Any>): List<ShareInfo> {
        val shareInfoList = mutableListOf<ShareInfo>()
        val channels = paras["channels"] as List<Int>
        for (channel in channels) {
            val shareInfo =
                parseShareInfo(channel, paras["shareInfo"] as Map<String, Any>)
            if (shareInfo != null) {
                shareInfoList.add(shareInfo)
            }
        }
        return shareInfoList
    }

    fun shareSingle(channel: Int, paras: Map<String, Any>, callback: BridgeCallback) {
        val shareInfo = parseShareInfo(channel, paras["shareInfo"] as Map<String, Any>)
        if (shareInfo == null) {
            callback.onFail("shareInfo cannot be null!")
            return
        }

        // Single-channel sharing needs only the application, not a visible activity.
        val app = AppContextHolder.getApplication()
        if (app != null) {
            ShareSdk.share(app, shareInfo, ShareResultListener(shareInfo, callback))
        }
    }

    fun shareMultiple(paras: Map<String, Any>, callback: BridgeCallback) {
        // The panel needs a live activity to attach to; its channel set and style are defaults,
        // and the ShareInfo list is the requested content.
        val activity = ActivityTracker.getCurrentActivity()
        if (activity != null) {
            val request =
                ShareRequest(
                    ShareRequest.defaultChannels(),
                    ShareType.DEFAULT,
                    ShareChannelProvider()
                )
            // Forwards SDK results to the bridge callback the same way ShareResultListener does.
            ShareSdk.create(request)
                .share(activity, buildShareInfoList(paras), object : ShareListener {
                    override fun onSuccess(info: ShareInfo) {
                        callback.onSuccess(info)
                    }

                    override fun onFailure(info: ShareInfo, failReason: ShareFailReason) {
                        callback.onFail(failReason.message)
                    }
                })
        }
        else {
            callback.onFail("current activity not alive")
        }
    }



    /**
     * 分享结果监听器
     */
    class ShareResultListener(info: ShareInfo, private val callback: BridgeCallback) :
        ShareListener {
        override fun onSuccess(info: ShareInfo) {
            callback.onSuccess(info)
        }

        /**
         * Only the reason's message reaches the caller; the ShareInfo is not passed back on
         * failure.
         */
        override fun onFailure(info: ShareInfo, failReason: ShareFailReason) {
            callback.onFail(failReason.message)
        }
    }
}
