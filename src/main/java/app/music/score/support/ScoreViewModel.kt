/*
 * Backs a score screen by turning optional analytics fields into a tracker map, sending score
 * requests through a ScoreApi service created fresh on each call, resolving image addresses off
 * the main thread and assembling share entries. buildShareInfos chooses a share type, title,
 * content, thumbnail and link from a ShareInfoBean or from defaults, then passes them to
 * addShareChannels once per channel. addCollect and cancelCollect post to the same resultLiveData,
 * so an observer cannot tell which call produced a value. Resolved images arrive through
 * imageUrls, while the other request methods hand their LiveData or call straight back to the
 * caller.
 */
package app.music.score.support

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.UrlConfig
import app.common.util.StatisticTracker
import app.relogin.LoginExpiredCallback
import com.jalroria.app.common.share.ShareInfoBean
import com.jalroria.app.music.score.AddCollectReqBean
import com.jalroria.app.music.score.ClauseDataBeanList
import com.jalroria.app.music.score.PracticeResultReqBean
import com.jalroria.app.music.score.ScoreDetailBean
import com.jalroria.app.music.score.practice.ScorePracticeResultBean
import com.jalroria.lib.biz.network.BizCall
import com.jalroria.lib.biz.network.BizLiveData
import com.jalroria.lib.biz.network.BizResponse
import com.jalroria.lib.share.ChannelCode
import com.jalroria.lib.share.ShareInfo
import lib.network.ApiServiceFactory
import app.music.score.support.ScoreUtilsKt.getOssImageUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScoreViewModel: ViewModel() {
    /**
     * Exposes viewModelScope, so coroutines started here, including the image fetches in
     * getScoreImgs, are cancelled when the view model is cleared.
     */
    val scope = viewModelScope


    /**
     * Each non-null argument becomes one map entry under a fixed snake_case key, and null
     * arguments are left out. For example, scoreId = 12 and mode = 2 give {score_id=12, mode=2}.
     * count is always passed to the tracker and defaults to 0.
     */
    fun reportEvent(
        eventId: String,
        count: Int = 0,
        scoreId: Int? = null,
        selected: Int? = null,
        type: Int? = null,
        volume: Int? = null,
        beat: Int? = null,
        mode: Int? = null,
        isContinue: Int? = null,
        orientation: Int? = null,
        duration: Int? = null,
        measureIndex: Int? = null,
        isHide:Int? = null
    ) {
        val map = hashMapOf<String, Int>()
        scoreId?.let {
            map["score_id"] = it
        }
        selected?.let {
            map["selected"] = it
        }
        type?.let {
            map["type"] = it
        }
        volume?.let {
            map["volume"] = it
        }
        beat?.let {
            map["beat"] = it
        }
        mode?.let {
            map["mode"] = it
        }
        isContinue?.let {
            map["is_continue"] = it
        }
        orientation?.let {
            map["orientation"] = it
        }
        duration?.let {
            map["duration"] = it
        }
        measureIndex?.let {
            map["measure_index"] = it
        }
        isHide?.let {
            map["is_hide"] = it
        }
        StatisticTracker.trackEventWithCount(eventId, count, map)
    }

    /**
     * The imageUrls getter returns this same mutable object, so code outside the view model can
     * also post to it.
     */
    private val imageUrlsLiveData = MutableLiveData<ArrayList<String>>()
    val imageUrls: MutableLiveData<ArrayList<String>>
        get() = imageUrlsLiveData

    // shareType: 1 = text, 2 = image, 3 = web page
    fun addShareChannels(
        shareType: Int,
        shareInfoList: ArrayList<ShareInfo>,
        title: String,
        content: String,
        thumbImageUrl: String,
        linkUrl: String,
        channelCode: Int
    ) {
        // Only codes 1, 2, 3, 6 and 7 have their own channel. Any other number, such as 4, falls
        // back to WX_SESSION, so an unknown code adds a session entry instead of being skipped.
        val shareCode = when (channelCode) {
            1 -> ChannelCode.WX_SESSION
            2 -> ChannelCode.WX_TIMELINE
            3 -> ChannelCode.WEIBO
            6 -> ChannelCode.QQ
            7 -> ChannelCode.SMS
            else -> {
                ChannelCode.WX_SESSION
            }
        }
        // A shareType outside 1 to 3 adds nothing. Text entries carry only content, and image
        // entries send thumbImageUrl as imageUrl and ignore content and link.
        when (shareType) {
            1 -> {
                shareInfoList.add(
                    ShareInfo(
                        code = shareCode,
                        type = 1,
                        content = content
                    )
                )
            }
            2 -> {
                shareInfoList.add(
                    ShareInfo(
                        code = shareCode,
                        type = 2,
                        title = title,
                        imageUrl = thumbImageUrl
                    )
                )
            }

            3 -> {
                shareInfoList.add(
                    ShareInfo(
                        code = shareCode,
                        type = 3,
                        thumbImageUrl = thumbImageUrl,
                        linkUrl = linkUrl,
                        title = title,
                        content = content
                    )
                )
            }
        }
    }
    /**
     * A posted null marks a failed collect or cancel. postValue accepts values from any thread,
     * and if several posts land before the main thread runs, only the last one is delivered.
     */
    val resultLiveData = MutableLiveData<BizResponse<Any>?>()
    fun addCollect(scoreId:Int , bookId:Int , sourceType:Int) {
        // scoreId is sent as contentId, bookId as contentParentId and sourceType as contentType,
        // the same mapping cancelCollect uses.
        val bodyBean = AddCollectReqBean(contentId = scoreId, contentType = sourceType, contentParentId = bookId)
        val liveData: BizLiveData<Any> = ApiServiceFactory.create(ScoreApi::class.java).addFavorite(bodyBean)
        liveData.enqueue(object : LoginExpiredCallback<Any>() {
            override fun onErrorMessage(code: Int, message: String) {
                // Calls the base LoginExpiredCallback handling before reporting the failure as
                // null.
                super.onErrorMessage(code, message)
                resultLiveData.postValue(null)
            }

            override fun onSuccess(response: BizResponse<Any>) {
                resultLiveData.postValue(response)
            }

            override fun onData(it: Any) {

            }
        })
    }

    fun cancelCollect(scoreId:Int , bookId:Int , sourceType:Int){
        val bodyBean = AddCollectReqBean(contentId = scoreId, contentType = sourceType, contentParentId = bookId)
        val liveData: BizLiveData<Any> = ApiServiceFactory.create(ScoreApi::class.java).cancelFavorite(bodyBean)
        liveData.enqueue(object : LoginExpiredCallback<Any>() {
            override fun onErrorMessage(code: Int, message: String) {
                super.onErrorMessage(code, message)
                resultLiveData.postValue(null)
            }

            override fun onSuccess(response: BizResponse<Any>) {
                resultLiveData.postValue(response)
            }

            override fun onData(it: Any) {

            }
        })
    }

    fun getPracticeResult(scoreId: Int): BizLiveData<ScorePracticeResultBean> {
        return ApiServiceFactory.create(ScoreApi::class.java).getPracticeDetail(scoreId)
    }

    fun getClauseData(scoreId: Int): BizLiveData<ClauseDataBeanList> {
        return ApiServiceFactory.create(ScoreApi::class.java).getClauseList(scoreId)
    }

    fun getScoreDetail(scoreId: Int, bookId: Int): MutableLiveData<BizResponse<ScoreDetailBean>> {
        // The arguments go to the API in reverse order, bookId first and scoreId second.
        return ApiServiceFactory.create(ScoreApi::class.java).getScoreDetail(bookId, scoreId)
    }

    fun getScoreImgs(imgArray: Array<String>) {
        // A new list is built on every call. If any single fetch throws, the partial list is
        // thrown away and an empty list is posted instead.
        val imageUrl = arrayListOf<String>()
        scope.launch {
            try {
                imgArray.forEach {
                    // Each fetch completes before the loop moves on, so images are fetched one at
                    // a time on the IO dispatcher. The posted list keeps the order of imgArray,
                    // and an empty array posts an empty list.
                    val ossImageUrlAsync = withContext(Dispatchers.IO) {
                        getOssImageUrl(it)
                    }
                    imageUrl.add(ossImageUrlAsync)
                }
                imageUrlsLiveData.postValue(imageUrl)
            } catch (e: Exception) {
                imageUrlsLiveData.postValue(arrayListOf<String>())
            }
        }
    }

    /**
     *根据 shareInfo 构建分享内容
     */
    fun buildShareInfos(scoreId: Int, bookId: Int, scoreTitle: String, shareInfo: ShareInfoBean?): List<ShareInfo> {
        val shareInfoList = arrayListOf<ShareInfo>()
        if (shareInfo != null) {
            // A missing type or 0 becomes 3, so the bean is treated as a web page share.
            var shareType = shareInfo.type ?: 0
            if (shareType == 0) {
                shareType = 3
            }
            var title = ""
            // This default text is used when the bean has no content of its own, and it is also
            // the text used when no bean is given.
            var content = "天才=99%的努力+1%的天赋，多多练习，做整条Gai最靓的崽！"
            var thumbImageUrl = ""
            var linkUrl = ""
            when (shareType) {
                1 -> {
                    content = shareInfo.content ?: content
                }
                2 -> {
                    // Starts from the fixed default image. Only the first entry of imageArray
                    // replaces it, after being resolved through UrlConfig.getStaticUrl, and any
                    // later entries are ignored.
                    thumbImageUrl = "https://share-assets.example/h5/shareIcon/score_detail_share_img0.png"
                    val imageArray = shareInfo.imageArray
                    if (!imageArray.isNullOrEmpty()) {
                        thumbImageUrl = UrlConfig.getStaticUrl(imageArray[0])
                    }
                    // For image shares, the bean's content (or the default text) becomes the
                    // title, and content is cleared because image entries do not carry it.
                    title = shareInfo.content ?: content
                    content = ""
                    linkUrl = ""
                }
                3 -> {
                    // Without a bean title, the title is built from scoreTitle.
                    title = shareInfo.title ?: "${scoreTitle}的曲谱就在这里，快来看看吧！"
                    content = shareInfo.content ?: content
                    thumbImageUrl = shareInfo.thumbImageUrl ?: ""
                    // A missing or empty thumbnail falls back to the default image. A non-empty
                    // one is treated as a path and resolved through getStaticUrl.
                    thumbImageUrl = if (thumbImageUrl.isEmpty()) {
                        "https://share-assets.example/h5/shareIcon/score_detail_share_img0.png"
                    } else {
                        UrlConfig.getStaticUrl(thumbImageUrl)
                    }
                    // The default link embeds both ids. For example, scoreId 5 and bookId 9 give
                    // the H5 path scorePlayback?id=5&bookId=9.
                    linkUrl = shareInfo.linkUrl ?: UrlConfig.getH5Url("scorePlayback?id=$scoreId&bookId=$bookId")
                }
            }
            val channelArray = shareInfo.channels
            // Each channel entry adds one ShareInfo in order, so a repeated code produces a
            // repeated entry.
            if (channelArray != null && channelArray.isNotEmpty()) {
                channelArray.forEach { channelCode ->
                    addShareChannels(shareType, shareInfoList, title, content, thumbImageUrl, linkUrl, channelCode)
                }
            } else {
                // Without channels, this adds a session entry and then a timeline entry, both of
                // type 3, whatever the shareType. With shareType 1, their title, thumbnail and
                // link are therefore empty strings.
                shareInfoList.add(
                    ShareInfo(
                        code = ChannelCode.WX_SESSION,
                        type = 3,
                        thumbImageUrl = thumbImageUrl,
                        linkUrl = linkUrl,
                        title = title,
                        content = content,
                    )
                )
                shareInfoList.add(
                    ShareInfo(
                        code = ChannelCode.WX_TIMELINE,
                        type = 3,
                        thumbImageUrl = thumbImageUrl,
                        linkUrl = linkUrl,
                        title = title,
                        content = content,
                    )
                )
            }
        } else {
            // With no bean, this uses the same defaults the type 3 branch falls back to and adds
            // the same session and timeline pair.
            val title = "${scoreTitle}的曲谱就在这里，快来看看吧！"
            val linkUrl = UrlConfig.getH5Url("scorePlayback?id=$scoreId&bookId=$bookId")
            val thumbImageUrl = "https://share-assets.example/h5/shareIcon/score_detail_share_img0.png"
            val content = "天才=99%的努力+1%的天赋，多多练习，做整条Gai最靓的崽！"
            shareInfoList.add(
                ShareInfo(
                    code = ChannelCode.WX_SESSION,
                    type = 3,
                    thumbImageUrl = thumbImageUrl,
                    linkUrl = linkUrl,
                    title = title,
                    content = content,
                )
            )
            shareInfoList.add(
                ShareInfo(
                    code = ChannelCode.WX_TIMELINE,
                    type = 3,
                    thumbImageUrl = thumbImageUrl,
                    linkUrl = linkUrl,
                    title = title,
                    content = content,
                )
            )
        }
        return shareInfoList
    }

    /**
     * Returns the LiveData form of the practice submission. createSubmitPracticeCall below sends
     * the same bean through a BizCall.
     */
    fun submitPracticeResult(practiceResult: PracticeResultReqBean): BizLiveData<Any> {
        return ApiServiceFactory.create(ScoreApi::class.java).addPracticeResultLive(practiceResult)
    }

    fun createSubmitPracticeCall(practiceResult: PracticeResultReqBean): BizCall<Any> {
        return ApiServiceFactory.create(ScoreApi::class.java).addPracticeResult(practiceResult)
    }
}
