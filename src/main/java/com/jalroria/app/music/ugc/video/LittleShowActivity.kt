/*
 * Shows a paged list of short videos and plays the one on the current page, with like, comment,
 * upload and share actions beside it. The list comes from the intent, either as JSON strings or as
 * a serialized list, or otherwise page by page from the view model. The shared items list backs
 * the adapter. The layout manager's page listener calls playItem, which sets currentItem,
 * contentId, likeState and currentItemView, and every action works on those fields. A like result
 * comes back through resultLiveData, and like and comment changes are sent out as a local
 * broadcast.
 */
package com.jalroria.app.music.ugc.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean
import com.jalroria.app.common.bean.ugc.ModuleItemDataBean
import com.jalroria.app.common.share.ShareInfoBean
import app.common.ExtensionsKt.getPublicImageUrl
import app.common.optArrayListString
import app.common.optInt
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.share2.ShareManager
import app.common.util.GuideBase.Companion as GuideBase
import app.common.util.Logger
import app.common.util.UserHelper
import com.base.app.feature.ugc.LayoutIds
import app.music.score.support.ViewIds
import app.ugc.guide.AbstractVideoPlayListener
import app.ugc.guide.UgcShareViewModel as LittleShowViewModel
import app.ugc.guide.UgcGuideView
import com.jalroria.lib.imageloader.framework.ImageLoader
import com.jalroria.lib.share.ShareChannel as IShareChannel
import com.jalroria.lib.share.ChannelFactory as IShareChannelFactory
import com.jalroria.lib.share.ShareCallback as IShareResultListener
import com.jalroria.lib.share.ShareConfig
import com.jalroria.lib.share.ShareKit as ShareDialogFactory
import com.jalroria.lib.share.ShareFailReason
import com.jalroria.lib.share.style.ShareStyle
import lib.util.JsonUtils
import lib.util.AppUtil
import lib.utils.DisplayUtils
import com.jalroria.lib.util.ToastUtil
import com.jalroria.lib.share.ChannelCode
import com.jalroria.lib.share.ShareInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import java.util.ArrayList

class LittleShowActivity : JalroRiaBaseActivity(), View.OnClickListener {
    /**
     * Must be assigned in onCreate before initView and observeStarState run, because both the
     * click handlers and the observer use it.
     */
    private lateinit var littleShowViewModel: LittleShowViewModel
    /**
     * Offset of the next page requested from the view model, and the adapter position where that
     * page is inserted; it grows by the size of each page added.
     */
    private var currentIndex = 0
    private var currentItem: ModuleItemDataBean? = null
    /**
     * Adapter position of the page shown now; it starts at defaultIndex so the list first scrolls
     * there.
     */
    private var startIndex: Int = 0
    private lateinit var pageAdapter: PageAdapter
    private var contentId = 0
    /**
     * 1 when the current item is liked and 0 when not; the like click uses it to choose likeVideo
     * or unlikeVideo.
     */
    private var likeState: Int = 0
    private var currentItemView: View? = null
    /**
     * Playback position in milliseconds saved in onPause so onResume can seek back to it.
     */
    private var playbackPosition = 0
    private var dataList: ArrayList<String>? = null
    private var initialList: ArrayList<ModuleItemDataBean>? = null
    private var shareInfo: ShareInfoBean? = null

    private var pageSize = 20
    private var hasMore = true
    /**
     * The same instance is handed to PageAdapter, so any addition here must be followed by a
     * notify call on the adapter.
     */
    private val items = ArrayList<ModuleItemDataBean>()
    private var isFirstResume = true
    /**
     * Set to false while a like or unlike request is in flight, which drops repeated taps until a
     * result arrives.
     */
    private var likeAllowed = true
    private var isLoading = false

    @SuppressLint("LongLogTag")
    private fun observeStarState() {
        // The lock is released on every result, but the item only toggles when the result is
        // non-null, so a failed request leaves both the item and the view unchanged.
        littleShowViewModel.resultLiveData.observe(this, Observer<Any?> { o ->
            likeAllowed = true
            if (o != null) {
                currentItem?.let {
                    when (likeState) {
                        0 -> {
                            it.isStar = true
                            // Null counts stay null here, and the label then shows the text null.
                            it.starCount = it.starCount?.plus(1)
                            likeState = 1
                        }
                        else -> {
                            it.isStar = false
                            it.starCount = it.starCount?.minus(1)
                            likeState = 0
                        }
                    }
                    // Only the view of the page playing now is updated; the adapter is not
                    // notified, and the new count reaches other rows only through the mutated
                    // bean.
                    currentItemView?.findViewById<TextView>(ViewIds.tv_like)?.isSelected =
                        likeState == 1
                    currentItemView?.findViewById<TextView>(ViewIds.tv_like)?.text =
                        it.starCount.toString()
                    //主页视频点赞状态同步
                    val intent = Intent("action_ai_ugc_item_update")
                    intent.putExtra("id", currentItem?.id ?: 0)
                    intent.putExtra("isLike", likeState == 1)
                    intent.putExtra("likeCount", it.starCount)
                    LocalBroadcastManager.getInstance(AppUtil.AppContextHolder.getApp())
                        .sendBroadcast(intent)
                }
            }
        })
    }

    /**
     * The cast requires rl_top to sit in a FrameLayout; its top margin is set to the status-bar
     * height so the bar clears the transparent status bar.
     */
    private fun initView() {
        val layoutParams =
            findViewById<RelativeLayout>(ViewIds.rl_top).layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(ViewIds.rl_top).layoutParams = layoutParams
        findViewById<ImageView>(ViewIds.img_back).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.img_share).setOnClickListener(this)
        initRecyclerView()

        // These GSY settings are global to the player manager, not tied to one view, so they
        // affect every player created afterwards.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
        GSYVideoManager.instance().setNeedMute(false)
    }

    private fun initRecyclerView() {
        pageAdapter = PageAdapter(items)
        pageAdapter.setOnItemChildClickListener(object :
            OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                when (view.id) {
                    ViewIds.tv_like -> {
                        if (UserHelper.isLoggedIn()) {
                            if (likeAllowed) {
                                // Cleared here and set back to true by the resultLiveData
                                // observer.
                                likeAllowed = false
                                if (likeState == 0) {
                                    littleShowViewModel.likeVideo(contentId, 90)
                                } else {
                                    littleShowViewModel.unlikeVideo(contentId, 90)
                                }
                            } else {
                                // Returning here also skips the star tracking below, so a dropped
                                // tap is not counted.
                                return
                            }
                        } else {
                            UriNavigator.openUri(this@LittleShowActivity, "jalroria-music://user/login")
                        }
                        // likeState still holds its value from before the click because the result
                        // has not arrived yet, so the last argument is 1 for a like tap and 0 for
                        // an unlike tap. Logged-out taps are tracked too.
                        littleShowViewModel.trackEvent(
                            "ugc_show_star_clicked", 0,
                            contentId,
                            if (likeState == 0) 1 else 0
                        )
                    }
                    ViewIds.tv_comment -> {
                        if (UserHelper.isLoggedIn()) {
                            DefaultUriRequest(
                                this@LittleShowActivity,
                                "jalroria-music://pgc/commentList"
                            ).let {
                                it.putExtra("from_ugc", true)
                                it.putExtra("contentId", contentId)
                                it.putExtra("contentType", 90)
                                // The current count is read back from the label text rather than
                                // from the bean, so the label must hold a plain integer.
                                it.putExtra(
                                    "count",
                                    currentItemView?.findViewById<TextView>(ViewIds.tv_comment)?.text.toString()
                                        .toInt()
                                )
                                // Request code 0 is the one onActivityResult checks to pick up the
                                // new comment count.
                                it.activityRequestCode(0)
                                UriNavigator.dispatch(it)
                            }
                        } else {
                            UriNavigator.openUri(this@LittleShowActivity, "jalroria-music://user/login")
                        }
                        littleShowViewModel.trackEvent("ugc_show_comment_clicked", 0, contentId, null)
                    }
                    ViewIds.tv_upload -> {
                        if (UserHelper.isLoggedIn()) {
                            UriNavigator.openUri(this@LittleShowActivity, "jalroria-music://ugc/publish")
                        } else {
                            UriNavigator.openUri(this@LittleShowActivity, "jalroria-music://user/login")
                        }
                        littleShowViewModel.trackEvent("ugc_show_ipload_clicked", 0, contentId, null)
                    }
                }
            }
        })
        // Prefetch is off so that only pages actually laid out are attached and reach the page
        // listener.
        val layoutManager = LittleShowLayoutManager(this).apply { isItemPrefetchEnabled = false }
        layoutManager.pageListener = object : LittleShowLayoutManager.PageStateListener {
            // Resets and releases the player of a page leaving the screen and clears its callback,
            // so a recycled view starts with no old video state.
            override fun onViewDetached(itemView: View) {
                itemView.findViewById<LittleShowPlayer>(ViewIds.player).onVideoReset()
                itemView.findViewById<LittleShowPlayer>(ViewIds.player).release()
                itemView.findViewById<LittleShowPlayer>(ViewIds.player)
                    .setVideoAllCallBack(null)
            }

            override fun onViewSettled(itemView: View, isToPrev: Boolean) {
                val position = layoutManager.getPosition(itemView)
                // Skips a page that is already current. Because startIndex starts at defaultIndex,
                // settling on the starting page does not restart it.
                if (startIndex == position) return
                startIndex = position
                playItem(itemView, position)
                // Loads the next page only when the settled position is within five of the end,
                // isToPrev is true, more pages exist and no load is running. For example, with 20
                // items, settling on position 15 qualifies.
                if (startIndex >= items.size - 5 && isToPrev && hasMore && !isLoading) loadData()
            }

            override fun onViewAttached(itemView: View) {
                val position = layoutManager.getPosition(itemView)
                // An attached page starts playing at once, without waiting for it to settle.
                playItem(itemView, position)
            }
        }
        findViewById<RecyclerView>(ViewIds.vp).apply {
            this.layoutManager = layoutManager
            adapter = pageAdapter
            scrollToPosition(startIndex)
        }
    }

    /**
     * Takes only the first content URL. If it is null or empty, a toast is shown and nothing
     * plays.
     */
    private fun playItem(itemView: View, position: Int) {
        items[position].let { itemData ->
            currentItem = itemData
            contentId = currentItem?.id ?: 0
            likeState = if (currentItem?.isStar == true) 1 else 0
            val url = currentItem?.contentUrls?.get(0)
            if (url.isNullOrEmpty()) {
                ToastUtil.show(this@LittleShowActivity, "无资源路径")
                return
            }
            shareInfo = currentItem?.shareInfo
            currentItemView = itemView
            // The player is reset before setUp so the view drops any earlier source before the new
            // URL is loaded with looping on.
            itemView.findViewById<LittleShowPlayer>(ViewIds.player).onVideoReset()
            itemView.findViewById<LittleShowPlayer>(ViewIds.player)
                .setUp(getPublicImageUrl(this@LittleShowActivity, url))
            itemView.findViewById<LittleShowPlayer>(ViewIds.player).isLooping = true
            itemView.findViewById<LittleShowPlayer>(ViewIds.player).apply {
                // The bottom progress bar is set back to zero so a reused view does not show the
                // previous video's progress.
                findViewById<ProgressBar>(ViewIds.bottom_progressbar)?.progress = 0
            }
            itemView.findViewById<LittleShowPlayer>(ViewIds.player)
                .setVideoAllCallBack(PlayerCallback())
            itemView.findViewById<LittleShowPlayer>(ViewIds.player).startPlayLogic()
        }
    }

    /**
     * Both overrides are empty, so this callback adds no behaviour beyond its base class.
     */
    class PlayerCallback : AbstractVideoPlayListener() {
        override fun onAutoComplete(url: String?, vararg objects: Any?) {
        }

        override fun onPrepared(url: String?, vararg objects: Any?) {
        }
    }

    /**
     * isLoading is set before the request and cleared in onData and onError, which keeps
     * onViewSettled from starting a second request for the same page.
     */
    private fun loadData() {
        isLoading = true
        littleShowViewModel.loadHomeParadise(currentIndex, pageSize)
            .observe(this, object : LoginExpiredObserver<HomeParadiseDataBean>() {
                override fun onData(t: HomeParadiseDataBean?) {
                    isLoading = false
                    t?.let { bean ->
                        hasMore = bean.hasMore
                        val list = bean.dataList
                        if (list != null) {
                            items.addAll(list)
                            // With currentIndex 0 and an empty first page, the screen closes with
                            // a message instead of showing an empty list.
                            if (currentIndex == 0 && items.size == 0) {
                                finishWithMessage("没有数据")
                            } else {
                                // Inserts at the old offset and then advances it. For example,
                                // with currentIndex 20 and 20 new items, positions 20 to 39 are
                                // inserted and currentIndex becomes 40.
                                pageAdapter.notifyItemRangeInserted(currentIndex, list.size)
                                currentIndex += list.size
                            }
                        } else if (items.size == 0) {
                            finishWithMessage("数据异常")
                        }
                        Logger.debug("LittleShowActivity currentIndex", "$currentIndex")
                    }
                }

                override fun onError(code: Int, message: String?) {
                    isLoading = false
                    super.onError(code, message)
                }

                // Only logs the error; the super call in onError handles the rest.
                override fun onErrorMessage(code: Int, message: String?) {
                    Logger.debug("HomeFragment", "$code:$message")
                }
            })
    }

    inner class PageAdapter(dataList: ArrayList<ModuleItemDataBean>) :
        BaseQuickAdapter<ModuleItemDataBean, BaseViewHolder>(
            LayoutIds.fragment_ugc_video_layout,
            dataList
        ) {

        /**
         * Child clicks are delivered only for views whose ids are registered here, which is why
         * these three ids match the cases in the item child click listener.
         */
        init {
            //在创建view时，给点击键注册监听
            addChildClickViewIds(ViewIds.tv_like, ViewIds.tv_comment, ViewIds.tv_upload)
        }

        override fun convert(helper: BaseViewHolder, item: ModuleItemDataBean) {
            helper.itemView.apply {
                // Each row's view id is set to the item's content id, which requires the id to be
                // non-null.
                id = item.id!!
                // The avatar is only loaded when a URL is present, so a bound view keeps whatever
                // image it already had when the URL is null.
                item.avatarUrl?.let {
                    val request = ImageLoader.with(this@LittleShowActivity)
                    request.load(getPublicImageUrl(this@LittleShowActivity, it))
                    request.start()
                    request.into(this.findViewById<ImageView>(ViewIds.img_avatar))
                }
                findViewById<TextView>(ViewIds.tv_nickname).text = item.nickName
                findViewById<TextView>(ViewIds.tv_desc).text = item.popText
                // A null isStar is shown as not liked.
                findViewById<TextView>(ViewIds.tv_like).isSelected = item.isStar ?: false
                findViewById<TextView>(ViewIds.tv_like).text = item.starCount.toString()
                findViewById<TextView>(ViewIds.tv_comment).text = item.reviewCount.toString()
            }
        }

        @SuppressLint("LongLogTag")
        override fun onViewRecycled(holder: BaseViewHolder) {
            super.onViewRecycled(holder)
            Logger.debug("LittleShowActivity holePos", "${holder.adapterPosition}")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Matches the request code set for the comment list screen, and only runs on RESULT_OK.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val intExtra = data?.getIntExtra("count", 0) ?: 0
            // The label is only overwritten for a positive count, but the broadcast below always
            // sends the value, including 0.
            if (0 < intExtra) currentItemView?.findViewById<TextView>(ViewIds.tv_comment)?.text =
                intExtra.toString()

            // 主页视频评论状态同步
            val intent = Intent("action_ai_ugc_item_update")
            intent.putExtra("id", currentItem?.id ?: 0)
            intent.putExtra("commentCount", intExtra)
            LocalBroadcastManager.getInstance(AppUtil.AppContextHolder.getApp())
                .sendBroadcast(intent)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back closes the screen. Share builds share infos from the current item's id, popText
            // and stored shareInfo.
            ViewIds.img_back -> finish()
            ViewIds.img_share -> {
                shareItem()
                littleShowViewModel.trackEvent("ugc_show_share",
                    0, contentId, null)
            }
        }
    }

    private fun shareItem() {
        val id = currentItem?.id ?: 0
        val popText = currentItem?.popText ?: ""
        val shareInfoList = littleShowViewModel.buildShareInfos(id, popText, shareInfo)
        // Uses the default channels and style and routes every channel through
        // ShareChannelFactory, with the result only logged.
        ShareDialogFactory.create(
            ShareConfig(ShareConfig.defaultChannels(), ShareStyle.DEFAULT, ShareChannelFactory())
        ).share(this, shareInfoList, ShareResultListener())
    }

    class ShareChannelFactory : IShareChannelFactory {
        override fun createChannel(channelCode: ChannelCode): IShareChannel {
            // Returns a new ShareManager for every channel code.
            return ShareManager()
        }
    }

    class ShareResultListener : IShareResultListener {
        override fun onFailure(info: ShareInfo, failReason: ShareFailReason) {
            Logger.info("share", "share fail: $failReason")
        }

        override fun onSuccess(info: ShareInfo) {
            Logger.info("share", "share success: $info")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_ugc_little_show)

        // dataList holds JSON strings and initialList holds ready-made beans; either one, when
        // non-empty, replaces the network load.
        dataList = optArrayListString("dataList")
        startIndex = optInt("defaultIndex", 0)
        initialList = intent.getSerializableExtra("little_show_list") as? ArrayList<ModuleItemDataBean>

        littleShowViewModel = ViewModelProvider(this).get(LittleShowViewModel::class.java)

        // Each JSON string is parsed into MyLittleShowItem and mapped field by field into a
        // ModuleItemDataBean. The only content URL becomes an empty string when contentUrl is
        // null.
        dataList?.let { jsonList ->
            if (jsonList.isNotEmpty()) {
                jsonList.forEach { data ->
                    val showItem = try {
                        JsonUtils.gson().fromJson(data, MyLittleShowItem::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    showItem!!.let { item ->
                        ModuleItemDataBean(
                            id = item.showId.toInt(),
                            coverUrl = item.coverPicture,
                            popText = item.textContent,
                            playCount = item.viewCount,
                            userId = item.userId.toInt(),
                            nickName = item.userNickName,
                            avatarUrl = item.userAvatarUrl,
                            contentUrls = arrayOf(item.contentUrl ?: ""),
                            starCount = item.starCount,
                            isStar = item.isStar,
                            reviewCount = item.reviewCount
                        ).let { moduleItemData ->
                            items.add(moduleItemData)
                        }
                    }
                }
                // Entries from dataList are a fixed set, so paging is turned off for them.
                hasMore = false
            }
        }

        initialList?.let {
            if (it.isNotEmpty()) {
                items.addAll(it)
                // This grows by the whole size of items, which at this point also counts any
                // entries built from dataList.
                currentIndex += items.size
            }
        }

        // initView must run after items is filled so scrollToPosition(startIndex) has a target,
        // and after the view model exists because the click handlers use it.
        initView()
        observeStarState()

        // Loads the first page only when neither intent list supplied any data.
        if ((dataList == null || dataList!!.isEmpty()) && (initialList == null || initialList!!.isEmpty()))
            loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the player of the page shown last is released here; detached pages were already
        // released by the page listener.
        currentItemView?.let {
            it.findViewById<LittleShowPlayer>(ViewIds.player)?.removeAllViews()
            it.findViewById<LittleShowPlayer>(ViewIds.player)?.releaseVideos()
        }
    }

    override fun onPause() {
        super.onPause()
        currentItemView?.findViewById<LittleShowPlayer>(ViewIds.player)?.onVideoPause()
        // Saves the position after pausing so the value matches the frame shown.
        playbackPosition = currentItemView?.findViewById<LittleShowPlayer>(ViewIds.player)?.currentPositionWhenPlaying ?: 0
    }

    override fun onResume() {
        super.onResume()
        littleShowViewModel.trackEvent("ugc_show_pv", 2, null, null)
        // Skipped on the first resume, because playItem already starts playback when the first
        // page is attached.
        if (!isFirstResume) {
            currentItemView?.findViewById<LittleShowPlayer>(ViewIds.player)
                ?.setSeekOnStart(playbackPosition.toLong())
            currentItemView?.findViewById<LittleShowPlayer>(ViewIds.player)?.startPlayLogic()
        }
        isFirstResume = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hides the navigation bar with the sticky immersive flag, so it only shows briefly
            // after a swipe. It is set again on every resume because the system can clear these
            // flags.
            var flag =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            window.navigationBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = flag
        }
    }

    override fun onStop() {
        super.onStop()
        littleShowViewModel.trackEvent("ugc_show_pv", 3, null, null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The guide is shown at most once, the first time the window gains focus while the guide
        // flag is still on, and it is then turned off for later launches.
        if (hasFocus && GuideBase.shouldShow("ugc_first_use")) {
            val use = UgcGuideView()
            val contentView: ViewGroup = findViewById(android.R.id.content)
            use.showGuide(contentView, contentView)
            GuideBase.disableGuide("ugc_first_use")
        }
    }

    /**
     * These three answers configure the base activity's status-bar handling; initView shifts the
     * top bar below the status bar separately.
     */
    override fun isStatusBarPaddingDisabled() = false

    override fun isTransparentStatusBar() = true

    override fun isFullScreenLayout() = false
}
