/*
 * Shows a slide deck full-screen as a horizontally snapping list of page images, with a thumbnail
 * catalogue, a page counter and tappable hotspots that play media or open an image list. initView
 * reads the deck id and calls loadDirectory. The directory's slice list sets the page count and is
 * sent for URL signing, and when the signed map arrives the catalogue and the first group of ten
 * pages are shown. Later pages are fetched ten at a time by showPageAt and kept in pageSparseArray
 * by group number, which goToPage checks before scrolling. Both adapters bind nothing until urlMap
 * is set, and the top, middle and catalogue controls are hidden again by a delayed handler message
 * after each interaction.
 */
package com.jalroria.app.jigou.course

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalroria.lib.util.ToastUtil
import app.common.dp2px
import app.common.optString
import app.common.util.Logger
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.course.ClassroomViewModel
import com.jalroria.app.jigou.course.base.JGBaseActivity
import com.jalroria.app.jigou.course.helper.CoursePptGuideHelper
import com.jalroria.app.jigou.course.widget.AudioAnimView
import com.jalroria.app.jigou.ui.media.JGMediaPlayer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import java.util.TreeMap
import kotlin.math.roundToInt
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class CoursePptActivity : JGBaseActivity<ClassroomViewModel>(ClassroomViewModel::class.java) {

    /**
     * groupIndex and subIndex remember the group and offset of a page that goToPage asked for
     * before its group was loaded; onPageLoaded uses them to finish the move, and showPageAt
     * compares a response's group with groupIndex to decide whether it should navigate.
     */
    private var groupIndex = 0
    private var subIndex = 0
    /**
     * Zero-based index of the page shown; the counter text displays it plus one.
     */
    private var currentPage = 0

    /**
     * Set from the catalogue size in onCatalogueLoaded. Zero means the directory never loaded,
     * which the refresh button uses to choose between reloading the directory and refetching a
     * page group.
     */
    private var pageCount = 0
    private var pptId: Int = 0
    /**
     * Maps a group number (page / 10) to that group's page list of at most ten entries; a missing
     * key means the group has not been fetched.
     */
    private var pageSparseArray = SparseArray<ArrayList<CoursePptPageInfoBean>>()
    /**
     * Lookup from a raw media URL to its signed form, filled from signResults; until it is set
     * both adapters leave their items unbound.
     */
    private var urlMap: TreeMap<String, String>? = null
    /**
     * Directory response, read by the signResults observer to fill the catalogue and the first
     * page group.
     */
    private var dirBean: CoursePptDirBean? = null

    private val tag = CoursePptActivity::class.java.simpleName

    private val pptAdapter by lazy {
        PptAdapter(pageSparseArray)
    }

    private var catalogueList = ArrayList<CoursePptCatalogueBean>()

    private val thumbAdapter by lazy { PptThumbAdapter(catalogueList) }

    private val guideHelper by lazy { CoursePptGuideHelper(this) }

    private fun openWebLink(mediaUrl: String?) {
        if (mediaUrl.isNullOrEmpty())
            return
    }

    /**
     * Routes to the in-app image screen with the URL passed as img_list; null or empty input does
     * nothing.
     */
    private fun openImageList(mediaUrl: String?) {
        if (mediaUrl.isNullOrEmpty())
            return
        val request = DefaultUriRequest(this, "jalroria-music://course/image")
        request.putExtra("img_list", mediaUrl)
        UriNavigator.dispatch(request)
    }

    /**
     * Passing true shows the playing animation and hides the audio icon, and false does the
     * reverse, because both helpers hide their view when passed true.
     */
    private fun setPlaybackControls(isPlaying: Boolean) {
        if (isPlaying) {
            setAudioAnimVisible(false)
            setAudioIconVisible(true)
        } else {
            setAudioAnimVisible(true)
            setAudioIconVisible(false)
        }
    }

    /**
     * Passing true sets the icon to GONE and false makes it visible, so callers pass true to hide
     * it.
     */
    private fun setAudioIconVisible(isVisible: Boolean) {
        findViewById<ImageView>(R.id.imgAudio).visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    /**
     * Same sense as setAudioIconVisible: true hides the animation view.
     */
    private fun setAudioAnimVisible(isVisible: Boolean) {
        findViewById<AudioAnimView>(R.id.imgAudioAnim).visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    /**
     * 2 marks the full video frame started by playVideoMode and 1 the inline playback from
     * playVideo. The player listener returns early while the value is 2, so video playback leaves
     * the audio icon and animation alone.
     */
    private var mode = 2
    /**
     * Used for hotspots of media type 1. Both audio views are hidden, the video frame is shown,
     * the shared player factory is switched to Exo2 (beforeCreate selected Ijk), and the player is
     * given the URL with the speed button hidden.
     */
    private fun playVideoMode(mediaUrl: String?) {
        if (mediaUrl.isNullOrEmpty())
            return

        mode = 2
        setAudioAnimVisible(true)
        setAudioIconVisible(true)

        findViewById<FrameLayout>(R.id.flVideo).visibility = View.VISIBLE

        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        findViewById<JGMediaPlayer>(R.id.player).hideSpeedBtn()
        val videoOption = GSYVideoManager.instance()
        videoOption.setNeedMute(false)
        GSYVideoType.setShowType(1)
        findViewById<JGMediaPlayer>(R.id.player).hideLoadingView(false)
        findViewById<JGMediaPlayer>(R.id.player).setUp(mediaUrl, true, "")
    }

    /**
     * Used for media type 2: sets up the same player without showing the video frame and attaches
     * a listener that drives the audio icon and animation. Playback is not started here; tapping
     * imgAudio in the normal state calls startPlayLogic.
     */
    private fun playVideo(mediaUrl: String?) {
        if (mediaUrl.isNullOrEmpty())
            return

        mode = 1
        findViewById<JGMediaPlayer>(R.id.player).setUp(mediaUrl, true, "")
        findViewById<JGMediaPlayer>(R.id.player).mediaPlayerListener = object : JGMediaPlayer.MediaPlayerListener {
            override fun onPrepare() {
            }

            // Pause and completion switch back to the idle audio icon.
            override fun onPause() {
                if (mode == 2) return
                setPlaybackControls(false)
            }

            override fun onProgressUpdate(
                progress: Int,
                totalTime: String,
                currentTime: String
            ) {

            }

            override fun onComplete() {
                if (mode == 2) return
                setPlaybackControls(false)
            }

            override fun onVideoClick() {
            }

            override fun onSpeedClick() {
            }

            override fun onError(msg: String) {
            }

            // Once prepared, the icon is hidden and the animation shown.
            override fun onPrepared() {
                if (mode == 2) return
                setAudioIconVisible(true)
                setAudioAnimVisible(false)
                setPlaybackControls(true)
            }

        }
    }

    /**
     * Fetches the directory with the loading layer shown. Non-null data hides the status layer and
     * passes the slice list to onCatalogueLoaded before dirBean is stored. Null data goes through
     * onErrorMessage with code -1, so it also ends in the network-error layer.
     */
    fun loadDirectory() {
        showLoading()
        viewModel.fetchPptDirs(pptId).observe(this, object : LoginExpiredObserver<CoursePptDirBean>() {
            override fun onData(t: CoursePptDirBean?) {
                t?.let {
                    hideStatusLayer()
                    onCatalogueLoaded(it.pptSliceList)
                    dirBean = it
                }?: run {
                    onErrorMessage(-1, "未获取到数据")
                }
            }

            override fun onErrorMessage(code: Int, msg: String) {
                super.onErrorMessage(code, msg)
                showNetworkError()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_course_ppt
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    /**
     * Finishes with a message when pptId is missing; Integer.parseInt throws on a non-numeric
     * value. The rest wires navigation, catalogue, media and refresh controls, sets up both lists,
     * shows the controls and starts loadDirectory.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val data = optString(this, "pptId")
        if (data.isNullOrEmpty()) {
            finishWithMessage("参数异常")
            return
        }
        pptId = Integer.parseInt(data)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.imgPrev).visibility = View.GONE
        findViewById<ImageView>(R.id.imgPrev).setOnClickListener {
            // On page 0 this becomes -1 and only a toast is shown. Otherwise the page is opened
            // and the controls are shown again with a fresh three-second hide timer.
            val preIndex = currentPage - 1
            if (preIndex == -1) {
                ToastUtil.show(this, "已经是第一页")
                return@setOnClickListener
            }

            goToPage(preIndex)
            scheduleHide()
            setControlsVisible(false)
        }

        findViewById<ImageView>(R.id.imgNext).setOnClickListener {
            // Mirrors the previous button: reaching pageCount means the last page is already
            // shown.
            val nextPage = currentPage + 1
            if (nextPage == pageCount) {
                ToastUtil.show(this, "已经是最后一页")
                return@setOnClickListener
            }

            goToPage(nextPage)
            scheduleHide()
            setControlsVisible(false)
        }

        // Toggles the right-hand thumbnail panel; tapping the panel itself closes it.
        findViewById<RelativeLayout>(R.id.rlCatalogue).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlRight).visibility =
                if (findViewById<RelativeLayout>(R.id.rlRight).visibility == View.GONE)
                    View.VISIBLE
                else
                    View.GONE
        }

        findViewById<RelativeLayout>(R.id.rlRight).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlRight).visibility = View.GONE
        }

        // Acts on the player's current state. Normal, completed or error states start playback,
        // playing pauses, and pause resumes. The playing controls are set here only on resume,
        // since onPrepared handles a fresh start. Other states are ignored.
        findViewById<ImageView>(R.id.imgAudio).setOnClickListener {
            this@CoursePptActivity.findViewById<JGMediaPlayer>(R.id.player).run {
                when (currentState) {
                    GSYVideoView.CURRENT_STATE_NORMAL -> {
                        findViewById<JGMediaPlayer>(R.id.player).startPlayLogic()
                    }

                    GSYVideoView.CURRENT_STATE_PLAYING -> {
                        findViewById<JGMediaPlayer>(R.id.player).onVideoPause()
                    }

                    GSYVideoView.CURRENT_STATE_PAUSE -> {
                        findViewById<JGMediaPlayer>(R.id.player).onVideoResume()
                        setPlaybackControls(true)
                    }

                    GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, GSYVideoView.CURRENT_STATE_ERROR -> {
                        findViewById<JGMediaPlayer>(R.id.player).startPlayLogic()
                    }
                }
            }
        }

        // Tapping the animation only pauses; in any state but playing the tap does nothing.
        findViewById<AudioAnimView>(R.id.imgAudioAnim).setOnClickListener {
            this@CoursePptActivity.findViewById<JGMediaPlayer>(R.id.player).run {
                when (currentState) {
                    GSYVideoView.CURRENT_STATE_PLAYING -> {
                        findViewById<JGMediaPlayer>(R.id.player).onVideoPause()
                        setPlaybackControls(false)
                    }
                }
            }
        }

        // Closing the video frame hides it and stops the shared player manager.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            findViewById<FrameLayout>(R.id.flVideo).visibility = View.GONE
            findViewById<JGMediaPlayer>(R.id.player).run {
                this.gsyVideoManager.stop()
            }
        }

        // With no page count the directory itself failed, so it is reloaded. Otherwise the group
        // being requested is fetched again, and because it matches groupIndex the response
        // completes the pending move.
        findViewById<TextView>(R.id.tvRefresh).setOnClickListener {
            if (pageCount == 0)
                loadDirectory()
            else
                showPageAt(groupIndex * 10)
        }

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvThumbList).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvThumbList).adapter = thumbAdapter

        // The slide list scrolls horizontally and a LinearSnapHelper settles it on one page, so
        // when scrolling stops the last completely visible position is taken as the page. -1,
        // meaning nothing is fully visible, is ignored.
        val layoutManager1 = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.vp2).layoutManager = layoutManager1
        findViewById<RecyclerView>(R.id.vp2).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val completelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (completelyVisibleItemPosition >= 0) {
                            goToPage(completelyVisibleItemPosition)
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.vp2).adapter = pptAdapter

        val linearSnapHelper = androidx.recyclerview.widget.LinearSnapHelper()
        linearSnapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.vp2))

        // Shows the controls and arms the hide timer before the first fetch.
        setControlsVisible(false)
        loadDirectory()
    }

    /**
     * Makes the window full-screen and selects the Ijk player for the shared player factory.
     */
    override fun beforeCreate() {
        // 全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
    }

    override fun afterInit() {

    }

    /**
     * Stops playback, clears the animation and drops any pending hide message so the handler does
     * not touch views after destruction.
     */
    override fun onDestroy() {
        findViewById<JGMediaPlayer>(R.id.player).run {
            this.gsyVideoManager.stop()
        }
        findViewById<AudioAnimView>(R.id.imgAudioAnim).clearLineAnimations()
        hideHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        findViewById<JGMediaPlayer>(R.id.player).run {
            this.onVideoPause()
        }
    }

    /**
     * Splits the page into group and offset; for example, page 23 gives group 2, offset 3. If
     * group 2 is not in pageSparseArray, the request is kept in groupIndex and subIndex and the
     * group starting at page 20 is fetched, and onPageLoaded then calls back with 23. Otherwise
     * both lists are scrolled, the thumbnail highlight and counter ("24/N") are updated, the panel
     * is closed and running playback is stopped.
     */
    private fun goToPage(page: Int) {
        if (page > pageCount)
            return
        val groupIndex = page / 10
        val pageIndex = page % 10
        if (pageSparseArray.get(groupIndex) == null) {
            this.groupIndex = groupIndex
            this.subIndex = pageIndex

            showPageAt(groupIndex * 10)
        } else {
            currentPage = page
            val currentLayoutManager = findViewById<RecyclerView>(R.id.vp2).layoutManager as LinearLayoutManager
            currentLayoutManager.scrollToPositionWithOffset(page, 0)
            findViewById<RecyclerView>(R.id.rvThumbList).scrollToPosition(
                currentPage
            )

            thumbAdapter.setSelectedIndex(currentPage)
            thumbAdapter.notifyDataSetChanged()

            findViewById<RelativeLayout>(R.id.rlRight).visibility = View.GONE
            findViewById<TextView>(R.id.tvPageNum).text = "${page + 1}/${pageCount}"

            if (findViewById<JGMediaPlayer>(R.id.player).isInPlayingState) {
                findViewById<JGMediaPlayer>(R.id.player).run {
                    this.gsyVideoManager.stop()
                }
                // Both audio views are hidden after playback is stopped.
                setAudioIconVisible(true)
                setAudioAnimVisible(true)
            }
        }

        // Uses currentPage, which is unchanged when the group was still loading, to hide the
        // previous arrow on the first page and the next arrow on the last.
        findViewById<ImageView>(R.id.imgPrev).visibility = if (currentPage == 0) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.imgNext).visibility = if (currentPage == pageCount - 1) View.GONE else View.VISIBLE
    }

    /**
     * Requests ten pages from pageStart, which callers pass as a multiple of ten. The group number
     * is captured now because groupIndex may change before the response arrives. Only a response
     * for the current groupIndex goes through onPageLoaded and moves to the pending page; any
     * other is stored and the list refreshed.
     */
    private fun showPageAt(pageStart: Int) {
        showLoading()
        val group = pageStart / 10
        viewModel.fetchPptPages(pptId, pageStart, 10).observe(this,
            object : LoginExpiredObserver<CoursePptPageBean>() {
                override fun onData(t: CoursePptPageBean?) {
                    t?.let {
                        hideStatusLayer()
                        if (group == groupIndex) {
                            onPageLoaded(it)
                        } else {
                            pageSparseArray.put(group, it.pptSlicePageInfo.dataList)
                            pptAdapter.notifyDataSetChanged()
                        }
                    }?: run {
                        onErrorMessage(-1, "未获取到数据")
                    }
                }

                override fun onErrorMessage(code: Int, msg: String) {
                    super.onErrorMessage(code, msg)
                    showNetworkError()
                }
            })
    }

    /**
     * Message 0 hides the controls through setControlsVisible(true); scheduleHide posts it and
     * showNetworkError cancels it.
     */
    private val hideHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> setControlsVisible(true)
            }
        }
    }

    /**
     * Replaces any pending hide with one due in 3000 ms, so repeated interaction keeps pushing the
     * hide back.
     */
    private fun scheduleHide() {
        hideHandler.removeMessages(0)
        hideHandler.sendEmptyMessageDelayed(0, 3000L)
    }

    /**
     * Thumbnail list over catalogueList; a thumbnail's position is the page index it opens.
     */
    private inner class PptThumbAdapter(
        private val dataList: ArrayList<CoursePptCatalogueBean>,
    ) : RecyclerView.Adapter<PptThumbAdapter.ThumbViewHolder>() {

        private var selectedIndex = 0

        inner class ThumbViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbImage: ImageView = itemView.findViewById<ImageView>(R.id.imgThumbPpt)
            val edgeView: View = itemView.findViewById<View>(R.id.vEdge)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
            return ThumbViewHolder(
                LayoutInflater.from(this@CoursePptActivity)
                    .inflate(R.layout.view_classroom_course_ppt_thumb_item, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * Binds nothing while urlMap is null. The image is loaded from the signed URL of the
         * item's media URL. The edge highlight is reset first because holders are reused, then
         * shown only at the selected position.
         */
        override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
            urlMap?.run {
                Glide
                    .with(this@CoursePptActivity)
                    .load(this[dataList[position].mediaUrl])
                    .placeholder(R.drawable.img_classroom_placeholder)
                    .into(holder.thumbImage)

                holder.itemView.setOnClickListener {
                    goToPage(position)
                }

                holder.edgeView.visibility = View.GONE
                if (selectedIndex == position) {
                    holder.edgeView.visibility = View.VISIBLE
                }
            }
        }

        /**
         * goToPage follows this with notifyDataSetChanged to redraw the highlight.
         */
        fun setSelectedIndex(pos: Int) {
            this.selectedIndex = pos
        }
    }

    /**
     * Slide list adapter. Its size comes from setItemCount rather than from the loaded groups, so
     * positions in unloaded groups exist but stay unbound until their group arrives.
     */
    private inner class PptAdapter(
        private val pageSparseArray: SparseArray<ArrayList<CoursePptPageInfoBean>>,
    ) : RecyclerView.Adapter<PptAdapter.PptViewHolder>() {

        inner class PptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val imgPpt = itemView.findViewById<ImageView>(R.id.imgPpt)

            private val imgPlaceholder = itemView.findViewById<ImageView>(R.id.imgPlaceholder)

            private val flPpt = itemView.findViewById<FrameLayout>(R.id.flPpt)

            private val flClickArea = itemView.findViewById<FrameLayout>(R.id.flClickArea)

            val pptImage get() = imgPpt
            val placeholder get() = imgPlaceholder
            val pptFrame get() = flPpt
            val clickArea get() = flClickArea
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PptViewHolder {
            return PptViewHolder(
                LayoutInflater.from(this@CoursePptActivity)
                .inflate(R.layout.view_classroom_course_ppt_item, parent, false)
            )
        }

        /**
         * Position maps to group and entry as in goToPage; for example, 17 gives group 1, entry 7.
         * Nothing is bound while urlMap is null or the group is missing.
         */
        override fun onBindViewHolder(holder: PptViewHolder, position: Int) {
            urlMap?.run urls@{
                val groupIndex = position / 10
                val pageIndex = position % 10
                pageSparseArray.get(groupIndex)?.run {
                    val pageInfo = this.get(pageIndex)
                    val target = Glide
                        .with(this@CoursePptActivity)
                        .load(this@urls[pageInfo.sliceMediaUrl])

                    // The listener swaps the slide image and the placeholder. Returning false
                    // keeps Glide's default handling, so the drawable is still set on success.
                    target.listener(object : RequestListener<Drawable?> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model : Any?,
                            target : Target<Drawable?>?,
                            isFirstResource : Boolean
                        ) : Boolean {
                            holder.pptImage.visibility = View.GONE
                            holder.placeholder.visibility = View.VISIBLE
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model : Any?,
                            target : Target<Drawable?>,
                            dataSource : DataSource?,
                            isFirstResource : Boolean
                        ) : Boolean {
                            holder.pptImage.visibility = View.VISIBLE
                            holder.placeholder.visibility = View.GONE
                            return false
                        }
                    })

                    target.into(holder.pptImage)

                    holder.pptFrame.setOnClickListener {
                        setControlsVisible(false)
                    }

                    val eleList = pageInfo.pptElementDTOList
                    // Holders are reused, so hotspot views from an earlier page are removed before
                    // this page's are added.
                    holder.clickArea.removeAllViews()
                    addElementOverlays(holder.clickArea, pageInfo.sliceWidth, pageInfo.sliceHeight, eleList )
                }
            }
        }

        /**
         * Stays 0 until showPageInfo passes pageCount.
         */
        override fun getItemCount(): Int {
            return itemCount
        }

        private var itemCount = 0

        /**
         * Adds a 40 dp transparent tap target for each element, centred on the element's point,
         * with x and y taken as percentages of the slide. Returns when the list is empty or either
         * size is not positive; Integer.parseInt throws on a non-numeric size.
         */
        private fun addElementOverlays(
            parent: FrameLayout,
            sliceWidth: String?,
            sliceHeight: String?,
            eleList: ArrayList<CoursePptElementListBean>?
        ) {
            if (eleList.isNullOrEmpty())
                return
            if (sliceWidth.isNullOrEmpty() || Integer.parseInt(sliceWidth) <= 0 || sliceHeight.isNullOrEmpty() || Integer.parseInt(sliceHeight) <= 0)
                return

            val root = findViewById<FrameLayout>(android.R.id.content)
            val width = Integer.parseInt(sliceWidth)
            val height = Integer.parseInt(sliceHeight)
            // Defers the work to a later main-thread message, so the content root's width and
            // height are read outside binding.
            root.post(object : Runnable {
                override
                fun run() {
                    Logger.info(tag, "widthxheight:" + width + " x " + height)
                    Logger.info(tag, "root widthxheight:" + root.width + " x " + root.height)

                    val clientHeight = root.height
                    val clientWidth = root.width

                    // The slide is first fitted to the screen height. The branch below switches to
                    // fitting the width when the height-fitted slide is wider than the screen.
                    var rate = root.height / height.toFloat()

                    Logger.info(tag, "screen rate:" + rate)
                    for (ele in eleList) {
                        val tv = TextView(parent.context)
                        tv.gravity = Gravity.CENTER
                        parent.addView(tv)
                        tv.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.transparent))

                        val layout = FrameLayout.LayoutParams(dp2px(this@CoursePptActivity, 40f), dp2px(this@CoursePptActivity, 40f))
                        Logger.info(tag, "element x y:" + ele.x + " x " + ele.y)

                        var realWidth = width
                        var realHeight = height
                        val left: Int
                        val top: Int
                        // The height-fitted slice width is compared with the root width. In the
                        // 1000x750 example the slice is centred horizontally: left = (1920 - 1440)
                        // / 2 + x% of 1440, so x = 50 gives 240 + 720 = 960. top is y% of 1080, so
                        // y = 50 gives 540.
                        if (realWidth * rate <= clientWidth) {
                            left = ((clientWidth - realWidth * rate) / 2f).roundToInt() + (ele.x * realWidth * rate / 100f).roundToInt()
                            top = (ele.y * clientHeight / 100f).roundToInt()
                        } else {
                            // Example: a 2000x750 slide on 1920x1080 is 2880 wide at rate 1.44, so
                            // rate becomes 0.96 and the slide is 720 high. It is centred
                            // vertically with (1080 - 720) / 2 = 180 above it, so y = 50 gives 180
                            // + 360 = 540, and x = 50 gives 960.
                            rate = clientWidth.toFloat() / realWidth
                            left = (ele.x * clientWidth / 100f).roundToInt()
                            top = ((clientHeight - realHeight * rate) / 2f).roundToInt() + (ele.y * realHeight * rate / 100f).roundToInt()
                        }
                        // Subtracting half of the 40 dp size centres the target on the computed
                        // point.
                        layout.leftMargin = left - dp2px(this@CoursePptActivity, 20f)
                        layout.topMargin = top - dp2px(this@CoursePptActivity, 20f)

                        tv.layoutParams = layout
                        // Captured before the listener so each target keeps its own element's
                        // values. Type 1 opens the video frame, 2 plays inline, 3 opens the image
                        // list and 4 calls openWebLink; other values do nothing.
                        val mediaType = ele.mediaType
                        val mediaUrl = ele.mediaUrl
                        tv.setOnClickListener {
                            when (mediaType) {
                                1 -> {
                                    playVideoMode(mediaUrl)
                                }
                                2 -> {
                                    playVideo(mediaUrl)
                                }
                                3 -> {
                                    openImageList(mediaUrl)
                                }
                                4 -> {
                                    openWebLink(mediaUrl)
                                }
                            }
                        }
                    }
                }
            })
        }

        fun setItemCount(pageCount: Int) {
            itemCount = pageCount
        }
    }

    /**
     * Passing true hides the top bar, middle controls and catalogue button. Passing false shows
     * them and schedules them to hide after three seconds.
     */
    private fun setControlsVisible(isVisible: Boolean) {
        findViewById<LinearLayout>(R.id.llTop).visibility = if (isVisible) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlMiddle).visibility = if (isVisible) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCatalogue).visibility = if (isVisible) View.GONE else View.VISIBLE
        if (!isVisible) scheduleHide()
    }

    private fun showLoading() {
        findViewById<FrameLayout>(R.id.flStatus).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLoading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.GONE
    }

    /**
     * Showing the controls schedules a hide, which is cancelled straight away so the controls stay
     * visible beside the error layer.
     */
    private fun showNetworkError() {
        setControlsVisible(false)
        hideHandler.removeMessages(0)

        findViewById<FrameLayout>(R.id.flStatus).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llNetworkError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLoading).visibility = View.GONE
    }

    /**
     * Also shows the controls, which then hide on the timer.
     */
    private fun hideStatusLayer() {
        findViewById<FrameLayout>(R.id.flStatus).visibility = View.GONE
        setControlsVisible(false)
    }

    /**
     * Stores the group under groupIndex and re-enters goToPage with the remembered offset, which
     * now takes the loaded branch.
     */
    private fun onPageLoaded(t: CoursePptPageBean) {
        pageSparseArray.put(groupIndex, t.pptSlicePageInfo.dataList)
        pptAdapter.notifyDataSetChanged()

        goToPage(groupIndex * 10 + subIndex)
    }

    /**
     * Appends, so entries are added to any already in the catalogue.
     */
    private fun addCatalogue(tmpList: ArrayList<CoursePptCatalogueBean>) {
        catalogueList.addAll(tmpList)
        thumbAdapter.notifyDataSetChanged()
    }

    /**
     * Group 0 comes from the directory's pptDetail rather than from showPageAt, and the adapter
     * size is set to the full page count here.
     */
    private fun showPageInfo(it: CoursePptPageBean) {
        findViewById<TextView>(R.id.tvTitle).text = it.pptName
        pageSparseArray.put(0, it.pptSlicePageInfo.dataList)
        pptAdapter.run {
            setItemCount(pageCount)
            notifyDataSetChanged()
        }
    }

    /**
     * Sets pageCount and the counter text, and finishes the screen when the list is empty. Each
     * slice's media URL is sent to signResourceList. When signResults delivers the map, it is
     * stored as urlMap and, if dirBean is set, the catalogue and first page group are shown. The
     * result is cast to a TreeMap, so any other value type throws.
     */
    private fun onCatalogueLoaded(t: ArrayList<CoursePptCatalogueBean>) {
        pageCount = t.size

        findViewById<TextView>(R.id.tvPageNum).text = "1/$pageCount"

        if (pageCount <= 0) {
            finishWithMessage("未获取到数据")
            return
        }

        val mediaUrlList = ArrayList<String>()
        t.forEach {
            mediaUrlList.add(it.mediaUrl)
        }
        viewModel.signResults.observe(this, object : Observer<Any?> {
            override fun onChanged(urlData: Any?) {
                val urlMap = (urlData as TreeMap<String, String>)
                this@CoursePptActivity.urlMap = urlMap

                dirBean?.run {
                    addCatalogue(this.pptSliceList)
                    showPageInfo(this.pptDetail)
                }
            }

        })

        viewModel.signResourceList(mediaUrlList)
    }
}
