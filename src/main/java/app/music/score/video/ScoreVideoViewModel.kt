/*
 * Holds the state behind a score video screen: it fetches the video record, adds or removes
 * favourites, resolves a signed share link, reports statistics and builds share entries. Network
 * and coroutine results are posted to three LiveData fields, so observers get them on the main
 * thread whichever thread finished the work. Failures post null rather than keeping the old value,
 * so a null in any field means the last request failed or had no data. buildShareInfos picks the
 * shared text, image and link from a ShareInfoBean or from defaults, then calls addShareChannel
 * once per listed channel to fill the returned list.
 */
package app.music.score.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.UrlConfig
import app.common.util.StatisticTracker
import app.relogin.LoginExpiredCallback
import com.jalroria.app.common.share.ShareInfoBean
import com.jalroria.app.music.score.video.AddCollectReqBean
import com.jalroria.app.music.score.video.ScoreVideoBean
import com.jalroria.lib.biz.network.BizResponse
import com.jalroria.lib.biz.oss.BizType
import com.jalroria.lib.share.ChannelCode
import com.jalroria.lib.share.ShareInfo
import lib.oss.download.DownloadManager
import lib.network.ApiServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Random

class ScoreVideoViewModel : ViewModel() {

    /**
     * Holds null after a failed or null response, otherwise the data part of the last successful
     * response.
     */
    val videoData = MutableLiveData<ScoreVideoBean?>()
    /**
     * Shared by addCollect and removeCollect, so this field alone does not tell which of the two
     * produced a value; null means the error path ran.
     */
    val collectResult = MutableLiveData<BizResponse<Any>?>()
    /**
     * Receives the signed URL from loadShareUrl, or null when the input was null or no client was
     * returned.
     */
    val shareUrl = MutableLiveData<String?>()

    /**
     * A null input posts null at once and starts no coroutine.
     */
    fun loadShareUrl(ossUrl: String?) {
        if (ossUrl == null) {
            shareUrl.postValue(null)

            return
        }

        // Launched in viewModelScope, so the work is cancelled when the ViewModel is cleared and
        // nothing is posted after that.
        val scope = viewModelScope.launch {
            // The client lookup and the signing run on the IO dispatcher; the await below resumes
            // in viewModelScope's context before posting.
            val urlAsync = async(Dispatchers.IO) {
                // Only one leading slash is dropped before signing, e.g. "/a/b.mp4" becomes
                // "a/b.mp4" and "//a" becomes "/a".
                val path =
                    if (ossUrl.startsWith("/")) {
                        ossUrl.substring(1)
                    } else {
                        ossUrl
                    }

                val objectClient = DownloadManager.instance
                    .getClient(UrlConfig.getResourceBaseUrl())

                // If getClient returns null, the safe call yields null, and that null is what gets
                // posted as the share URL.
                objectClient?.getSignedUrl(
                    UrlConfig.getBucketNameFor(BizType.SCORE),
                    path,
                    3600,
                )
            }
            val url = urlAsync.await()

            shareUrl.postValue(url)
        }

        if (scope == null) {
            shareUrl.postValue(null)
        }
    }

    /**
     * The request is enqueued asynchronously; videoData is set only through onSuccess or
     * onErrorMessage, since onData does nothing.
     */
    fun loadVideo(bookId: Int, scoreId: Int) {
        ApiServiceFactory.create(
            ScoreVideoApi::class.java,
        ).getScoreVideo(bookId, scoreId).enqueue(
            object : LoginExpiredCallback<ScoreVideoBean>() {
                override fun onData(data: ScoreVideoBean?) {
                }

                override fun onErrorMessage(code: Int, message: String?) {
                    // The base class handling runs first, then null is posted to mark the failure.
                    super.onErrorMessage(code, message)
                    videoData.postValue(null)
                }

                // A null response and a response whose data is null both end up as null in
                // videoData.
                override fun onSuccess(response: BizResponse<ScoreVideoBean>?) {
                    if (response != null) {
                        videoData.postValue(response.data)
                    } else {
                        videoData.postValue(null)
                    }
                }
            },
        )
    }

    /**
     * The request bean takes its arguments in a different order from this method: targetType,
     * bookId, scoreId, collectType.
     */
    fun addCollect(
        collectType: Int,
        targetType: Int,
        bookId: Int,
        scoreId: Int,
    ) {
        val addCollectReqBean =
            AddCollectReqBean(targetType, bookId, scoreId, collectType)

        ApiServiceFactory.create(
            ScoreVideoApi::class.java,
        ).addFavorite(addCollectReqBean)
        .enqueue(
            object : LoginExpiredCallback<Any>() {
                override fun onErrorMessage(
                    code: Int,
                    message: String?,
                ) {
                    super.onErrorMessage(code, message)
                    collectResult.postValue(null)
                }

                // The whole response wrapper is posted, not just its data.
                override fun onSuccess(response: BizResponse<Any>?) {
                    collectResult.postValue(response)
                }

                override fun onData(data: Any?) {
                }
            },
        )
    }

    /**
     * Builds the same request bean as addCollect but sends it to cancelFavorite; results land in
     * the same collectResult field.
     */
    fun removeCollect(
        collectType: Int,
        targetType: Int,
        bookId: Int,
        scoreId: Int,
    ) {
        val addCollectReqBean =
            AddCollectReqBean(targetType, bookId, scoreId, collectType)

        ApiServiceFactory.create(
            ScoreVideoApi::class.java,
        ).cancelFavorite(addCollectReqBean)
        .enqueue(
            object : LoginExpiredCallback<Any>() {
                override fun onErrorMessage(
                    code: Int,
                    message: String?,
                ) {
                    super.onErrorMessage(code, message)
                    collectResult.postValue(null)
                }

                override fun onSuccess(response: BizResponse<Any>?) {
                    collectResult.postValue(response)
                }

                override fun onData(data: Any?) {
                }
            },
        )
    }

    /**
     * Only non-null optional arguments become map entries, so a call with just eventId sends an
     * empty map and a count of 0.
     */
    fun reportEvent(
        eventId: String,
        count: Int = 0,
        scoreId: Int? = null,
        selected: Int? = null,
        type: Int? = null,
        speed: String? = null,
    ) {
        val map = HashMap<String, Any>()

        scoreId?.let { map["score_id"] = it }
        selected?.let { map["selected"] = it }
        type?.let { map["type"] = it }
        speed?.let { map["speed"] = it }

        StatisticTracker.trackEventWithCount(
            eventId,
            count,
            map,
        )
    }

    /**
     * Appends at most one entry; a type other than 1, 2 or 3 adds nothing to the list.
     */
    fun addShareChannel(
        type: Int,
        list: ArrayList<ShareInfo>,
        title: String?,
        content: String?,
        image: String?,
        urlPage: String?,
        channel: Int
    ) {
        // Codes 1, 2, 3, 6 and 7 map to named channels; any other value, such as 4, falls back to
        // WX_SESSION, so the list can hold more than one WX_SESSION entry.
        val channelCode = when (channel) {
            1 -> ChannelCode.WX_SESSION
            2 -> ChannelCode.WX_TIMELINE
            3 -> ChannelCode.WEIBO
            6 -> ChannelCode.QQ
            7 -> ChannelCode.SMS
            else -> ChannelCode.WX_SESSION
        }

        when (type) {
            // Type 1 carries only the content, type 2 only the image URL, and type 3 carries
            // title, content, thumbnail and link.
            1 -> list.add(
                ShareInfo(
                    channelCode,
                    1,
                    content = content,
                ),
            )

            2 -> list.add(
                ShareInfo(
                    channelCode,
                    2,
                    imageUrl = image,
                ),
            )

            3 -> list.add(
                ShareInfo(
                    channelCode,
                    3,
                    title = title,
                    content = content,
                    thumbImageUrl = image,
                    linkUrl = urlPage,
                ),
            )
        }
    }

    /**
     * With no bean it returns two fixed link entries for WX_SESSION and WX_TIMELINE; with a bean,
     * its fields are used and defaults fill the gaps.
     */
    fun buildShareInfos(
        bookId: Int,
        demoVideoId: Int,
        title: String,
        authorId: Int,
        shareInfoBean: ShareInfoBean?
    ): List<ShareInfo> {
        val list = ArrayList<ShareInfo>()
        val defOfficialTitle = "360°全方位高清名师演奏示范就在这里了，赶快看看吧！"
        val defOfficialImgUrl = "https://cdn.example/h5/shareIcon/demovideo0.png"
        // 构造默认分享控件
        if (shareInfoBean == null) {
            // The default link puts type=0 in its query, while the custom branch below uses the
            // resolved shareType, which is never 0.
            val defOfficialWebUrl =
                UrlConfig.getH5Url("demovideoDetail?bookId=$bookId&scoreId=$demoVideoId&type=0")
            list.add(
                ShareInfo(
                    ChannelCode.WX_SESSION,
                    3,
                    title = "演奏方法不熟练？来这里看看示范吧！",
                    content = defOfficialTitle,
                    thumbImageUrl = defOfficialImgUrl,
                    linkUrl = defOfficialWebUrl,
                ),
            )
            list.add(
                ShareInfo(
                    ChannelCode.WX_TIMELINE,
                    3,
                    title = "演奏方法不熟练？来这里看看示范吧！",
                    content = defOfficialTitle,
                    thumbImageUrl = defOfficialImgUrl,
                    linkUrl = defOfficialWebUrl,
                ),
            )
            return list
        }
        // 构建定制分享控件
        var imgUrl: String?
        var webUrl: String?
        var shareTitle: String? = ""
        // Content starts as the default text, so types 1 and 3 keep it when the bean's content is
        // null.
        var content: String? = defOfficialTitle
        // 0-默认分享 1-文字形式 2-图片形式 3-链接形式
        val shareType = (shareInfoBean.type ?: 0).let { if (it == 0) 3 else it }
        Random().nextInt(2)
        when (shareType) {
            1 -> {
                shareTitle = ""
                content = shareInfoBean.content ?: content
                imgUrl = ""
                webUrl = ""
            }

            2 -> {
                shareTitle = ""
                content = ""
                // Only the first image is used; a missing or empty array falls back to the default
                // image.
                imgUrl = if (shareInfoBean.imageArray?.isNotEmpty() == true)
                    UrlConfig.getStaticUrl(shareInfoBean.imageArray!![0])
                else defOfficialImgUrl
                webUrl = ""
            }

            3 -> {
                shareTitle = shareInfoBean.title ?: "演奏方法不熟练？来这里看看示范吧！"
                content = shareInfoBean.content ?: content
                // A null or empty thumbnail falls back to the default image, but linkUrl falls
                // back only when it is null, so an empty link string is kept.
                imgUrl =
                    if (shareInfoBean.thumbImageUrl.isNullOrEmpty()) defOfficialImgUrl
                    else UrlConfig.getStaticUrl(shareInfoBean.thumbImageUrl!!)
                webUrl = shareInfoBean.linkUrl
                    ?: UrlConfig.getH5Url("demovideoDetail?bookId=$bookId&scoreId=$demoVideoId&type=$shareType")
            }

            else -> {
                // Everything is blanked for unknown types; addShareChannel then adds nothing for
                // them, but the default-channel branches below still add two link entries with
                // empty fields.
                shareTitle = ""
                content = ""
                imgUrl = ""
                webUrl = ""
            }
        }
        // 构造具体渠道的分享控件
        val channels = shareInfoBean.channels
        // Each listed channel goes through addShareChannel with the resolved shareType, while an
        // empty or null channel list yields two WX_SESSION and WX_TIMELINE entries.
        channels?.let {
            if (channels.isNotEmpty()) {
                for (channel in channels) {
                    addShareChannel(shareType, list, shareTitle, content, imgUrl, webUrl, channel)
                }
            } else {
                // These fallback entries always use type 3, even when shareType is 1 or 2, so a
                // text or image choice is sent as link fields.
                list.add(
                    ShareInfo(
                        ChannelCode.WX_SESSION,
                        3,
                        title = shareTitle,
                        content = content,
                        thumbImageUrl = imgUrl,
                        linkUrl = webUrl,
                    ),
                )
                list.add(
                    ShareInfo(
                        ChannelCode.WX_TIMELINE,
                        3,
                        title = shareTitle,
                        content = content,
                        thumbImageUrl = imgUrl,
                        linkUrl = webUrl,
                    ),
                )
            }
        } ?: run {
            // channels 为空 添加默认渠道
            list.add(
                ShareInfo(
                    ChannelCode.WX_SESSION,
                    3,
                    title = shareTitle,
                    content = content,
                    thumbImageUrl = imgUrl,
                    linkUrl = webUrl,
                ),
            )
            list.add(
                ShareInfo(
                    ChannelCode.WX_TIMELINE,
                    3,
                    title = shareTitle,
                    content = content,
                    thumbImageUrl = imgUrl,
                    linkUrl = webUrl,
                ),
            )
        }
        // The list can be empty when channels are listed but shareType is outside 1 to 3.
        return list
    }
}
