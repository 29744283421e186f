/*
 * Builds the home screen: a two-column staggered RecyclerView whose adapter holds a stack of
 * header views (banner, category grid, recommendations, ad, recent study, AI product card,
 * exam-level cards) above a paged feed of cards. loadHomeData fetches the home sections from the
 * fragment's view model. renderHomeData then clears the headers, sorts the sections by their sort
 * field and re-adds one cached header per moduleId before placing the first feed items. Later feed
 * pages come from loadParadise through the adapter's load-more module, with loadedCount as the
 * offset and reloadGeneration used to drop replies that predate a reload. An activity-scoped
 * shared model drives the unread red dot, and its badgeCount and pageCount trigger full reloads
 * and AI-header refreshes.
 */
package com.jalroria.app.music.home.ui.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean
import com.jalroria.app.common.bean.ugc.ModuleItemDataBean
import app.common.UrlConfig
import app.common.dp2px
import app.common.getPublicImageUrl
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import app.common.screenWidth
import com.jalroria.app.common.ui.BYBannerView
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.common.ui.BYPtrHeaderView
import app.common.util.Logger
import app.common.util.StatisticTracker
import app.common.util.TimeFormat
import app.common.util.UserHelper
import com.jalroria.app.music.home.R
import com.jalroria.app.music.home.bean.HomeDataBean
import com.jalroria.app.music.home.bean.HomeUgcItemDataUpdate
import com.jalroria.app.music.home.bean.ModuleItemBean
import app.home.data.HomeViewModel as HomeSharedViewModel
import app.home.decor.GuideLoadMoreView
import app.home.decor.HomeDataViewModel as HomeViewModel
import app.home.decor.SpacingItemDecoration
import com.jalroria.app.music.home.ui.score.SeriesBookGroupRecyclerView
import com.jalroria.lib.biz.app.framework.BaseFragment
import image.rounding.RoundedCornersTransform
import com.jalroria.lib.imageloader.framework.ImageLoader
import lib.utils.DisplayUtils
import com.jalroria.lib.util.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.util.ArrayList
import java.util.HashMap

/**
 * Header views live in nullable fields, so each is inflated once per fragment instance and
 * refilled on every reload. The view model must be set in onCreateView and the adapter created in
 * onViewCreated before any load runs.
 */
class HomeFragment : BaseFragment() {

    private val TAG = "HomeFragment"

    /**
     * Screen-scoped model from ViewModelProvider(this), assigned in onCreateView; every fetch call
     * below depends on that callback having run.
     */
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Activity-scoped model shared with other screens; its badgeCount, pageCount and hasUnread
     * LiveData drive reloads and the red dot.
     */
    private val sharedModel: HomeSharedViewModel by activityViewModels()
    /**
     * Created in onViewCreated just before the first loadHomeData, because renderHomeData and
     * loadParadise both use it and it is lateinit.
     */
    private lateinit var homeListAdapter: ParadiseAdapter
    /**
     * Offset passed to fetchParadisePage. loadHomeData resets it to 0, section 109 raises it by
     * the first page size, and each later page adds its own size. Example: 20 items in section 109
     * followed by a 10-item page makes the next request start at 30.
     */
    private var loadedCount: Int = 0

    /**
     * Incremented by every loadHomeData. loadParadise captures the value when it asks for a page
     * and ignores the reply if a reload happened in between, so a page from an old list is never
     * appended to the fresh one.
     */
    private var reloadGeneration = 0

    /**
     * Set when the banner header is filled; isBannerScrolling reads it to block pull-to-refresh
     * during horizontal banner swipes.
     */
    private var bannerView: BYBannerView<*, *>? = null

    /**
     * One indicator dot per exam-level card, rebuilt by buildExamLevelHeader; the card scroll
     * listener selects the dot at the settled card's index.
     */
    private val examDotList: ArrayList<ImageView> by lazy { arrayListOf<ImageView>() }

    /**
     * Receives the category grid in showGuide; setGuideListener stores it only once.
     */
    private var guideListener: ShowGuideListener? = null

    /**
     * Cached headers: each builder inflates its layout the first time and afterwards refills the
     * same instance, so a reload never inflates a header twice.
     */
    private var bannerHeaderView: View? = null
    private var kingDistrictView: View? = null
    private var adHeaderView: View? = null
    private var recentStudyHeaderView: View? = null
    /**
     * Horizontal list inside the recent-study header, kept so pull-to-refresh can be refused while
     * it is scrolling sideways.
     */
    private var recentStudyRecyclerView: SeriesBookGroupRecyclerView? = null
    private var aiProduceView: View? = null
    private var recommendView: View? = null
    private var examLevelView: View? = null

    // snap helper of the exam level cards, attached once
    private var snapHelper: androidx.recyclerview.widget.LinearSnapHelper? = null

    /**
     * The first onResume skips the recent-study refresh; the home load started in onViewCreated
     * fills that header through section 107.
     */
    private var firstResume: Boolean = true
    /**
     * Set when badgeCount triggers a reload and cleared in both loadHomeData callbacks; while it
     * is set, onResume does not start its own recent-study refresh.
     */
    private var needRefresh: Boolean = false

    /**
     * Only the first non-null listener is kept. Later calls are ignored once one is stored, and
     * passing null while none is stored leaves it unset.
     */
    fun setGuideListener(guideListener: ShowGuideListener?) {
        if (this.guideListener == null) {
            this.guideListener = guideListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the model and its LiveData survive view recreation for as
        // long as the fragment lives.
        homeViewModel =
            ViewModelProvider(this).get(HomeViewModel::class.java)
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Logs a page view on every resume. For a logged-in user on a later resume, it refetches only
     * the recent-study header instead of the whole page, unless a badge-triggered reload is
     * pending.
     */
    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume ")
        StatisticTracker.trackEventWithParams("home_pv")
        if (UserHelper.isLoggedIn()) {
            if (!firstResume && !needRefresh) {
                observeRecentStudy()
            }
        }
        // Cleared after the check, so only the very first resume is skipped.
        firstResume = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two vertical spans. GAP_HANDLING_NONE stops the manager from moving items between spans
        // on its own, so spans are reassigned only through the explicit call in the scroll
        // listener below.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        requireView().findViewById<RecyclerView>(R.id.list_home).apply {
            layoutManager = manager
            // No item animator, so appended pages and replaced data do not animate cards across
            // spans.
            itemAnimator = null
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Receives the first fully visible position of each of the two spans.
                    val firstItems = IntArray(2)
                    manager.findFirstCompletelyVisibleItemPositions(firstItems)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When scrolling settles with position 1 fully visible in either span, the
                        // span assignments are recomputed and the top of the list is laid out
                        // again.
                        if (firstItems[0] == 1 || firstItems[1] == 1) {
                            // adjust span's start item
                            manager.invalidateSpanAssignments()
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val contentView = requireView().findViewById<RecyclerView>(R.id.list_home)
                    // The result is only logged and does not change the UI.
                    if (contentView.canScrollVertically(1)) {
                        Logger.info(TAG, "direction 1: true")
                    } else {
                        Logger.info(TAG, "direction 1: false")
                    }
                    // canScrollVertically(-1) is true once the list has moved away from its top.
                    // The title then shrinks to 18sp, centred and without padding; back at the top
                    // it returns to 24sp, left aligned, with a 16dp start padding.
                    if (contentView.canScrollVertically(-1)) {
                        requireView().findViewById<TextView>(R.id.tv_home_title).apply {
                            setPadding(0, 0, 0, 0)
                            textSize = 18.0f
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                        Logger.info(TAG, "direction -1: true$dy")
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_home_title).apply {
                            setPadding(this@HomeFragment.context!!.dp2px(16.0f), 0, 0, 0)
                            textSize = 24.0f
                            gravity = Gravity.LEFT
                        }
                        Logger.info(TAG, "direction -1: false$dy")
                    }
                }
            })
            addItemDecoration(SpacingItemDecoration())
        }
        requireView().findViewById<ImageView>(R.id.iv_message).apply {
            setOnClickListener {
                // Passes the fragment's context, which may be null; onMessageClicked only
                // navigates when it is not.
                onMessageClicked(this@HomeFragment.context)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_service).apply {
            setOnClickListener {
                StatisticTracker.trackEventWithParams("home_contact_clicked")
                openCustomerService()
            }
        }
        // The same custom header is registered as a UI handler here and set as the frame's header
        // view a few lines below.
        val header = BYPtrHeaderView(context!!)
        requireView().findViewById<PtrFrameLayout>(R.id.pfl_home).apply {
            // Horizontal drags do not start a pull, so sideways swipes inside the headers are not
            // taken as a refresh.
            disableWhenHorizontalMove(true)
            addPtrUIHandler(header)
            setPtrHandler(object : PtrHandler {
                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    // A pull reloads the whole page; both loadHomeData callbacks call
                    // refreshComplete to close the header.
                    loadHomeData()
                }

                override fun checkCanDoRefresh(
                    frame: PtrFrameLayout?,
                    content: View?,
                    header: View?
                ): Boolean {
                    // A pull is allowed only when the content is at its top and neither the banner
                    // nor the recent-study row is in the middle of a horizontal scroll.
                    return PtrDefaultHandler.checkContentCanBePulledDown(
                        frame,
                        content,
                        header
                    ) && !isBannerScrolling() && !isRecentStudyScrolling()
                }
            })
        }
        requireView().findViewById<BYLoadingView>(R.id.loading).apply {
            setOnRetryListener(object : BYLoadingView.OnRetryListener {
                override fun onRetry() {
                    // The retry action on the loading view runs the same full reload as a pull.
                    loadHomeData()
                }
            })
        }
        requireView().findViewById<PtrFrameLayout>(R.id.pfl_home).apply {
            headerView = header
        }
        // Must exist before loadHomeData, because the load callbacks fill this adapter.
        homeListAdapter = ParadiseAdapter()
        homeListAdapter.addLoadMoreModule(homeListAdapter)
        loadHomeData()

        // A positive badge count marks a pending refresh and reloads the page; values of 0 or
        // below are ignored.
        sharedModel.badgeCount.observe(viewLifecycleOwner, {
            if (it > 0) {
                Logger.debug(TAG, "needRefresh: ")
                needRefresh = true
                loadHomeData()
            }
        })

        // A positive page count refetches only the AI product header through observeAiProduce, not
        // the whole page.
        sharedModel.pageCount.observe(viewLifecycleOwner, {
            if (it > 0) {
                observeAiProduce()
            }
        })
    }


    /**
     * 广告
     */
    private fun buildAdHeader(list: List<ModuleItemDataBean>?): View {
        // Inflated with a null parent; the adapter's header container becomes its parent when
        // renderHomeData adds it.
        if (adHeaderView == null) {
            adHeaderView = layoutInflater.inflate(R.layout.home_ad_header, null)
        }
        // A null or empty list hides the cached view but still returns it, so it is added as a
        // zero-size header.
        if (list == null || list.isEmpty()) {
            adHeaderView?.visibility = View.GONE
        } else {
            adHeaderView?.visibility = View.VISIBLE
            // Only the first ad is shown; any further entries are ignored.
            val item = list[0]
            val imgUrl = getPublicImageUrl(item.pictureUrl ?: "")
            adHeaderView?.run {
                val img  = findViewById<ImageView>(R.id.img_home_ad)!!
                Glide.with(this@HomeFragment.context!!).load(imgUrl).listener(object :RequestListener<Drawable>{
                    // On failure the image gets a fixed size and a placeholder background: width
                    // is screen width minus 32dp, height is a fifth of that. Example: a 1080px
                    // screen at density 3 gives 1080 − 96 = 984 wide and 196 high.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        img.apply {
                            val params = layoutParams
                            params.width = this@HomeFragment.context!!.screenWidth - this@HomeFragment.context!!.dp2px(32.0f)
                            params.height = params.width / 5
                            layoutParams = params
                            setBackgroundResource(R.drawable.img_home_ad_placeholder)
                        }
                        // Returning false lets Glide carry on with its normal handling of the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On success any fixed size left from an earlier failure is undone, so the
                        // view takes the parent's width and wraps the image height.
                        img.apply {
                            val params = layoutParams
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                            layoutParams = params
                        }
                        return false
                    }
                }).into(img)


                // Opens the ad's targetUrl; nothing happens when it is null or the fragment has no
                // context.
                img.setOnClickListener {
                    item.targetUrl?.let { url ->
                        this@HomeFragment.context?.let { c ->
                            UriNavigator.openUri(c, url)
                        }
                    }
                }
            }
        }
        return adHeaderView!!
    }

    /**
     * Banner
     */
    private fun buildBannerHeader(list: List<ModuleItemDataBean>?): View {
        // Same pattern as the other headers: inflate once, hide for a null or empty list, and
        // always return the cached view.
        if (bannerHeaderView == null) {
            bannerHeaderView = layoutInflater.inflate(R.layout.viewpager_home_banner, null)
        }
        if (list.isNullOrEmpty()) {
            bannerHeaderView?.visibility = View.GONE
        } else {
            bannerHeaderView?.visibility = View.VISIBLE
            // The view is stored in bannerView so isBannerScrolling can report swipe state to the
            // pull-to-refresh check.
            bannerView = bannerHeaderView?.run {
                findViewById<BYBannerView<*, *>>(R.id.vp_home_banner).apply {
                    setIntercept(true)
                    // Registers the fragment as lifecycle observer, then sets a new adapter for
                    // this list on every render, a circle indicator, and calls start().
                    addBannerLifecycleObserver(this@HomeFragment)
                        .apply {
                            adapter = HomeBannerAdapter(this@HomeFragment, list)
                        }
                    indicator = CircleIndicator(this@HomeFragment.context)
                    start()
                }
            }
        }
        return bannerHeaderView!!
    }

    /**
     * Before any banner has been built this reports no scrolling, so pull-to-refresh stays
     * allowed.
     */
    private fun isBannerScrolling(): Boolean {
        return bannerView?.isHorizontalScrolling ?: false
    }

    /**
     * Reports no scrolling until the recent-study header has been filled at least once.
     */
    private fun isRecentStudyScrolling(): Boolean {
        return recentStudyRecyclerView?.isHorizontalScrolling ?: false
    }

    /**
     * Space
     */
    private fun buildSpacer(): View {
        // A fixed 15dp full-width gap, always the first header added in renderHomeData.
        return View(context).apply {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(15)
            )
            layoutParams = params
        }
    }

    /**
     * 考级代办
     */
    private fun buildExamLevelHeader(bean: ModuleItemBean): View? {
        // Unlike the other builders, this one returns null for a missing or empty module list, and
        // renderHomeData then adds no header at all. It takes the whole section so it can also
        // read moduleName for the title.
        val examLevelList = bean.modules
        if (examLevelList.isNullOrEmpty()) return null
        if (this.examLevelView == null) {
            examLevelView = layoutInflater.inflate(R.layout.home_exam_level_header, null)
        }
        val item = examLevelView!!
        item.findViewById<TextView>(R.id.tv_exam_title).run {
            // Falls back to a built-in title when the section has no name.
            text = bean.moduleName ?: "考级代办"
        }

        val dotNum = examLevelList.size
        // Dots are built only for two or more cards; with a single card the dot row is not
        // touched.
        if (dotNum > 1) {
            item.findViewById<LinearLayout>(R.id.ll_dot).run {
                // Clears both the row's children and examDotList, so dot i always matches card i
                // after a reload.
                removeAllViews()
                examDotList.clear()
                for (i in 0 until dotNum) {
                    val imgDot = ImageView(activity!!)
                    val params =
                        LinearLayout.LayoutParams(activity!!.dp2px(8.0f), activity!!.dp2px(8.0f)).apply {
                            rightMargin = activity!!.dp2px(3.0f)
                            leftMargin = rightMargin
                            imgDot.setBackgroundResource(R.drawable.home_exam_header_item_dot_bg)
                        }
                    imgDot.layoutParams = params
                    // The first dot starts selected, matching the list's initial position.
                    if (i == 0) {
                        imgDot.setSelected(true)
                    }
                    examDotList.add(imgDot)
                    addView(imgDot)
                }
            }
        }

        item.findViewById<SeriesBookGroupRecyclerView>(R.id.rv_exam_todo).run {
            layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.HORIZONTAL, false)
            if (dotNum > 1) {
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // State 0 is SCROLL_STATE_IDLE. When a scroll settles, every dot is
                        // cleared and the one for the last fully visible card is selected.
                        // Example: three cards settled on the third gives position 2, so
                        // examDotList[2] is selected.
                        if (newState == 0) {
                            val lastVisibleItemPosition =
                                layoutManager.findLastCompletelyVisibleItemPosition()
                            // −1 means no card is fully visible. Positions at or beyond the dot
                            // count are ignored so the list index stays in range.
                            if (lastVisibleItemPosition < 0) return
                            if (dotNum <= lastVisibleItemPosition) return
                            examDotList.forEach {
                                it.isSelected = false
                            }
                            examDotList[lastVisibleItemPosition].isSelected = true
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
            }
            adapter = ExamLevelAdapter(examLevelList)
            // The recycler lives inside the cached header view, so one LinearSnapHelper is
            // attached only once. Attaching a second helper to a RecyclerView that already has a
            // fling listener throws IllegalStateException.
            if (snapHelper == null) {
                snapHelper = androidx.recyclerview.widget.LinearSnapHelper()
                snapHelper!!.attachToRecyclerView(this)
            }
        }
        return examLevelView
    }

    /**
     * Binds each module entry to one exam card. It holds no view references; every bind looks its
     * views up by id on itemView.
     */
    inner class ExamLevelAdapter(private val examLevelList: List<ModuleItemDataBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return examLevelList.size
        }

        override fun onBindViewHolder(ho: RecyclerView.ViewHolder, position: Int) {
            ho.itemView.run {
                val params = layoutParams as RecyclerView.LayoutParams
                // With several cards, each card is 30dp narrower than the screen; with one card
                // the layout's own width is kept. Example: 1080px at density 3 gives 990px per
                // card.
                if (itemCount > 1) {
                    params.width = activity!!.screenWidth - activity!!.dp2px(30.0f)
                }
                layoutParams = params

                val bean = examLevelList[position]
                Glide.with(this@HomeFragment.context!!).load(getPublicImageUrl(bean.iconsUrl ?: "")).into(
                    findViewById<ImageView>(R.id.img_exam)
                )
                findViewById<TextView>(R.id.tv_exam_name).run {
                    text = bean.title
                }
                findViewById<TextView>(R.id.tv_student_name).run {
                    text = bean.examineesName
                }
                findViewById<TextView>(R.id.tv_student_sign).run {
                    text = bean.itemDesc
                }
                findViewById<TextView>(R.id.tv_exam_desc).run {
                    text = bean.text
                }
                findViewById<TextView>(R.id.tv_todo).run {
                    // gradeType 1, 2 and 3 each pick a fixed action label; any other value leaves
                    // the label empty.
                    text = when (bean.gradeType) {
                        1 -> "选择场地"
                        2 -> "打印准考证"
                        3 -> "上传视频"
                        else -> ""
                    }
                }

                // Opens targetUrl when it is set; otherwise the card does nothing on click.
                setOnClickListener {
                    if (bean.targetUrl != null) {
                        this@HomeFragment.context?.let {
                            UriNavigator.openUri(it, bean.targetUrl!!)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Inflated against the parent with attachToRoot false, so the view gets
            // RecyclerView.LayoutParams, which onBindViewHolder casts to.
            val view = LayoutInflater.from(context!!)
                .inflate(R.layout.home_exam_level_header_item, parent, false)
            return ExamLevelViewHolder(view)
        }

        inner class ExamLevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }
    }

    /**
     * 大家在看
     */
    private fun buildRecommendHeader(list: List<ModuleItemDataBean>?): View {
        if (recommendView == null) {
            recommendView = layoutInflater.inflate(R.layout.home_recommend_header, null)
        }
        // A null or empty list hides the cached view; otherwise a fresh RecommendAdapter with the
        // new list is set on each build.
        if (list == null || list.isEmpty()) {
            recommendView?.visibility = View.GONE
        } else {
            recommendView?.visibility = View.VISIBLE
            recommendView?.apply {
                findViewById<GridView>(R.id.gv_recommend).run {
                    adapter = RecommendAdapter(list)
                }
            }
        }
        return recommendView!!
    }

    /**
     * GridView adapter using the convertView holder pattern: a new row inflates the layout and
     * stores a RecommendViewHolder in its tag, and a recycled row reads the holder back.
     */
    inner class RecommendAdapter(private val recommendList: List<ModuleItemDataBean>) :
        BaseAdapter() {

        override fun getItem(position: Int): ModuleItemDataBean {
            return recommendList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return recommendList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            var holder: RecommendViewHolder? = null
            if (convertView == null) {
                view = LayoutInflater.from(context!!)
                    .inflate(R.layout.home_hot_recommend_item, parent, false)
                holder = RecommendViewHolder().apply {
                    coverView = view.findViewById(R.id.iv_cover_recommend)
                    tagView = view.findViewById(R.id.img_tag)
                    viewCountView = view.findViewById(R.id.tv_view_count)
                    titleView = view.findViewById(R.id.tv_recommend_title)
                    tag0View = view.findViewById(R.id.tv_recommend_tag0)
                    tag1View = view.findViewById(R.id.tv_recommend_tag1)
                }
                view.tag = holder
            } else {
                holder = convertView.tag as RecommendViewHolder?
                view = convertView
            }

            val item = (getItem(position))
            holder?.run {
                val ctx = context!!
                // Two covers share the screen width minus 48dp, and each height is the half width
                // times 0.53571427. Example: 1080px at density 3 gives 1080 − 144 = 936, so each
                // cover is 468 wide and 250 high (250.7 truncated).
                val iw = ctx.screenWidth - ctx.dp2px(48.0f)
                coverView.apply {
                    val imgWidth = iw / 2
                    val imgHeight = imgWidth * 0.53571427f
                    layoutParams.height = imgHeight.toInt()
                    layoutParams.width = imgWidth
                }.let {
                    ImageLoader.with(this@HomeFragment).url(getPublicImageUrl(item.pictureUrl ?: ""))
                        .withBorderInfo()
                        .round(6).placeholder(R.drawable.img_home_card).into(it)
                }
                titleView.text = item.popText
                // The count is formatted by TimeFormat.formatCount, with null treated as 0, and a
                // fixed suffix is appended.
                viewCountView.text = TimeFormat.formatCount(item.viewCount ?: 0) + "在学习"
                // Both tags are reset to visible first because rows are recycled and a previous
                // item may have hidden them.
                tag0View.visibility = View.VISIBLE
                tag1View.visibility = View.VISIBLE
                // tags is a comma-separated string, and contains(",") guarantees split returns at
                // least two parts, so tagList[1] is in range. Each of the first two parts is cut
                // to 6 characters plus "..." when longer, and an empty part hides its tag.
                // Example: "beginners,scales" shows "beginn..." and "scales".
                item.tags?.let {
                    if (it.contains(",")) {
                        val tagList = it.split(",")
                        var tag0 = tagList[0]
                        if (tag0.isNotEmpty()) {
                            tag0View.text = if (tag0.length > 6) {
                                tag0 = tag0.substring(0, 6) + "..."
                                tag0
                            } else tag0
                        } else {
                            tag0View.visibility = View.INVISIBLE
                        }
                        var tag1 = tagList[1]
                        if (tag1.isNotEmpty()) {
                            tag1View.text = if (tag1.length > 6) {
                                tag1 = tag1.substring(0, 6) + "..."
                                tag1
                            } else tag1
                        } else {
                            tag1View.visibility = View.INVISIBLE
                        }
                    } else {
                        // Without a comma the whole string is one tag, hidden when empty and cut
                        // the same way; the second tag is always hidden.
                        tag0View.visibility = if (it.isNotEmpty()) {
                            View.VISIBLE
                        } else {
                            View.INVISIBLE
                        }
                        tag0View.text = if (it.length > 6) it.substring(0, 6) + "..." else it
                        tag1View.visibility = View.INVISIBLE
                    }
                }
                // The corner tag image is shown only for chargeType 1.
                tagView.visibility = if (item.chargeType == 1) View.VISIBLE else View.INVISIBLE
                // The click listener is set on every bind, so a recycled row opens its current
                // item and not the one it showed before.
                view.setOnClickListener {
                    openRecommendItem(item)
                }
            }
            return view
        }

        /**
         * Plain holder kept in the row's tag; every field is assigned when the row is inflated.
         */
        inner class RecommendViewHolder {
            lateinit var coverView: ImageView
            lateinit var titleView: TextView
            lateinit var tagView: ImageView
            lateinit var viewCountView: TextView
            lateinit var tag0View: TextView
            lateinit var tag1View: TextView
        }
    }

    /**
     * 最近学习
     */
    private fun buildRecentStudyHeader(list: List<ModuleItemDataBean>?): View {
        if (recentStudyHeaderView == null) {
            recentStudyHeaderView =
                layoutInflater.inflate(R.layout.home_recent_study_header, null)
        }
        // Shown only with at least 3 entries; null, empty or shorter lists hide the cached header.
        if (list == null || list.isEmpty() || list.size < 3) {
            recentStudyHeaderView?.visibility = View.GONE
        } else {
            recentStudyHeaderView?.visibility = View.VISIBLE
            // Keeps at most the first 10 entries, then appends one entry carrying only the
            // practice-list link as the trailing card. Example: 12 entries give 10 + 1 = 11 cards;
            // 4 entries give 5.
            val centerList: MutableList<ModuleItemDataBean> =
                (if (list.size > 10) list.subList(0, 10) else list) as MutableList<ModuleItemDataBean>
            centerList.add(
                ModuleItemDataBean(
                    targetUrl = "jalroria-music://flutter.user/myPractice"
                )
            )
            recentStudyHeaderView?.run {
                // Kept in recentStudyRecyclerView for the pull-to-refresh check. The adapter and a
                // new horizontal layout manager are set on every build.
                recentStudyRecyclerView = findViewById(R.id.rv_recent_study)
                recentStudyRecyclerView?.adapter = RecentStudyAdapter(centerList)
                recentStudyRecyclerView?.layoutManager =
                    LinearLayoutManager(this@HomeFragment.context!!, LinearLayoutManager.HORIZONTAL, false)
            }
        }
        return recentStudyHeaderView!!
    }

    /**
     * The last position is always the appended link entry and is bound differently from the
     * others.
     */
    inner class RecentStudyAdapter(private val recentStudyList: List<ModuleItemDataBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return recentStudyList.size
        }

        override fun onBindViewHolder(ho: RecyclerView.ViewHolder, position: Int) {
            ho.itemView.run {
                // Every card gets a 16dp left margin, no right margin and a visible tag; these are
                // reset first because holders are recycled across positions.
                val params = layoutParams as RecyclerView.LayoutParams
                params.rightMargin = 0
                params.leftMargin = this@HomeFragment.context!!.dp2px(16.0f)
                findViewById<TextView>(R.id.tv_study_tag).visibility = View.VISIBLE
                layoutParams = params

                // The last card gets an extra 16dp right margin, hides its tag and title, and
                // shows the more label instead.
                if (position == itemCount - 1) {
                    val finalParams = layoutParams as RecyclerView.LayoutParams
                    finalParams.rightMargin = this@HomeFragment.context!!.dp2px(16.0f)
                    layoutParams = finalParams

                    findViewById<TextView>(R.id.tv_study_tag).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.tv_study_title).run {
                        visibility = View.GONE
                    }
                    findViewById<TextView>(R.id.tv_study_more).run {
                        visibility = View.VISIBLE
                    }
                } else {
                    findViewById<TextView>(R.id.tv_study_tag).run {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_study_title).run {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_study_more).run {
                        visibility = View.GONE
                    }
                }
                val bean = recentStudyList[position]
                // type picks the tag's text and background: 0, 1, 3 and 4 set a label, 2 hides the
                // tag, and any other value leaves it as reset above. Setting text does not change
                // visibility, so the last card's tag stays hidden whatever its type.
                when (bean.type) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_study_tag).run {
                            text = "电子曲谱"
                            setBackgroundResource(R.drawable.home_recent_study_score_tag)
                        }
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tv_study_tag).run {
                            text = "演奏示范"
                            setBackgroundResource(R.drawable.home_recent_study_demo_tag)
                        }
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_study_tag).run {
                            visibility = View.GONE
                        }
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tv_study_tag).run {
                            text = "AI陪练"
                            setBackgroundResource(R.drawable.home_recent_study_ai_tag)
                        }
                    }
                    4 -> {
                        findViewById<TextView>(R.id.tv_study_tag).run {
                            text = "音基练习"
                            setBackgroundResource(R.drawable.home_recent_study_question_tag)
                        }
                    }
                    else -> {
                    }
                }
                // The cover is centre-cropped, then given 6dp rounded corners. The placeholder
                // thumbnail gets RoundedCornersTransform(6) and is shown while the real image
                // loads.
                val roundCornerTransform = MultiTransformation<Bitmap>(
                    CenterCrop(),
                    RoundedCorners(this@HomeFragment.context!!.dp2px(6.0f))
                )
                val coverUrl = getPublicImageUrl(bean.pictureUrl ?: "")
                // The last card loads a local drawable instead of a URL; Glide accepts either
                // through the Any-typed model.
                val imgUrl: Any = if (position == itemCount - 1) {
                    R.drawable.img_home_recent_study_more
                } else {
                    coverUrl
                }

                Glide.with(this@HomeFragment.context!!)
                    .load(imgUrl)
                    .transform(roundCornerTransform)
                    .thumbnail(
                        Glide.with(this@HomeFragment.context!!)
                            .load(R.drawable.img_home_recent_study_placeholder)
                            .apply(
                                RequestOptions()
                                    .transform(
                                        RoundedCornersTransform(6)
                                    )
                            )
                    )
                    .into(findViewById<ImageView>(R.id.img_study_cover))

                findViewById<TextView>(R.id.tv_study_title).run {
                    text = bean.popText
                }
                // Opens the entry's targetUrl; for the trailing card this is the practice-list
                // link added in buildRecentStudyHeader.
                setOnClickListener {
                    if (bean.targetUrl != null) {
                        this@HomeFragment.context?.let {
                            UriNavigator.openUri(it, bean.targetUrl!!)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context!!)
                .inflate(R.layout.home_recent_study_item, parent, false)
            return RecentStudyViewHolder(view)
        }

        inner class RecentStudyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }
    }

    /**
     * AI 陪练
     */
    private fun buildAiProduceHeader(list: List<ModuleItemDataBean>?): View {
        if (aiProduceView == null) {
            aiProduceView = layoutInflater.inflate(R.layout.home_score_ai_header, null)
        }
        // A null or empty list hides the cached view; otherwise only the first product in the list
        // is displayed.
        if (list == null || list.isEmpty()) {
            aiProduceView?.visibility = View.GONE
        } else {
            aiProduceView?.visibility = View.VISIBLE
            val item = list[0]
            aiProduceView!!.run {
                findViewById<TextView>(R.id.tv_ai_name).run {
                    text = item.productName
                }
                findViewById<TextView>(R.id.tv_ai_current_price).run {
                    // A null price is shown as 0.
                    text = (item.productPrice ?: 0).toString()
                }
                findViewById<TextView>(R.id.tv_ai_time_limit).run {
                    text = "/" + item.timeUnitName
                }
                findViewById<TextView>(R.id.tv_ai_desc).run {
                    text = item.productNameDesc.toString()
                }
                findViewById<TextView>(R.id.tv_ai_origin_price).run {
                    // Builds the original price as currency sign, market price, slash and unit; in
                    // string concatenation a null field prints as the text null.
                    text = "￥" + item.marketPrice + "/" + item.timeUnitName
                }
                findViewById<TextView>(R.id.tv_ai_right_title).run {
                    text = item.productDescTitle ?: "陪练专享权益"
                }
                // The price tag label is hidden for a null or empty description and shown with
                // that text otherwise.
                if (item.productPriceDesc == null || item.productPriceDesc!!.isEmpty()) {
                    findViewById<TextView>(R.id.tv_ai_tag).run {
                        visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.tv_ai_tag).run {
                        visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tv_ai_tag).run {
                        text = item.productPriceDesc.toString()
                    }
                }
                // Rights are laid out two per row. Every child of ll_ai_rights after the first is
                // removed before rebuilding, so repeated builds from renderHomeData and
                // observeAiProduce do not stack rows; the first child stays.
                item.productDescList?.let {
                    val dotRightMargin = this@HomeFragment.context!!.dp2px(16.0f)
                    val tvRightMargin = this@HomeFragment.context!!.dp2px(6.0f)
                    val llRight = findViewById<LinearLayout>(R.id.ll_ai_rights)
                    if (llRight.childCount > 1) {
                        val llRight = findViewById<LinearLayout>(R.id.ll_ai_rights)
                        llRight.removeViews(1, llRight.childCount - 1)
                    }
                    var lineLayout: LinearLayout? = null
                    for (i in it.indices) {
                        // An even index starts a new horizontal row with a 16dp top margin and
                        // places the item in it with weight 2. An odd index joins the current row
                        // with weight 1.2. Example: five rights form rows [0,1], [2,3] and [4].
                        if (i % 2 == 0) {
                            lineLayout = LinearLayout(this@HomeFragment.context!!).apply {
                                val lineLayoutParams =
                                    LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                lineLayoutParams.topMargin = dotRightMargin
                                orientation =
                                    LinearLayout.HORIZONTAL
                                layoutParams = lineLayoutParams
                            }
                            findViewById<LinearLayout>(R.id.ll_ai_rights).run {
                                addView(lineLayout)
                            }
                            TextView(this@HomeFragment.context!!).apply {
                                textSize = 12f
                                setTextColor(
                                    ContextCompat.getColor(
                                        this@HomeFragment.context!!,
                                        R.color.homeColor5E6675
                                    )
                                )
                                setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.home_ai_right_item_dot, 0, 0, 0
                                )
                                compoundDrawablePadding = tvRightMargin
                                val rightParams = LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                rightParams.run {
                                    leftMargin = dotRightMargin
                                    weight = 2f
                                }
                                setLayoutParams(rightParams)
                                text = it[i]
                                lineLayout?.addView(this)
                            }
                        } else {
                            val lineRightParams = LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            lineRightParams.run {
                                leftMargin = dotRightMargin
                                rightMargin = dotRightMargin
                                weight = 1.2f
                            }
                            val lineRight = TextView(this@HomeFragment.context!!).apply {
                                textSize = 12f
                                setTextColor(
                                    ContextCompat.getColor(
                                        this@HomeFragment.context!!,
                                        R.color.homeColor5E6675
                                    )
                                )
                                setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.home_ai_right_item_dot, 0, 0, 0
                                )
                                compoundDrawablePadding = tvRightMargin
                                layoutParams = lineRightParams

                                text = it[i]
                            }
                            lineLayout?.addView(lineRight)
                        }
                    }
                }
                // Strikes through the original price; assigning paintFlags replaces any flags the
                // view had with these two.
                findViewById<TextView>(R.id.tv_ai_origin_price).run {
                    paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
                // The whole buy area opens targetUrl when it is present.
                findViewById<ConstraintLayout>(R.id.cl_ai_buy).run {
                    setOnClickListener {
                        if (item.targetUrl != null) {
                            this@HomeFragment.context?.let {
                                UriNavigator.openUri(it, item.targetUrl!!)
                            }
                        }
                    }
                }
            }
        }
        return aiProduceView!!
    }

    /**
     * Opens the hybrid base URL with the customer-service path appended; nothing happens without a
     * context.
     */
    private fun openCustomerService() {
        context?.let {
            UriNavigator.openWebUrl(it, "${UrlConfig.getHybridBaseUrl()}customer-service")
        }
    }

    // 登录
    private fun openLogin() {
        // Dispatched through the URI router with activity request code 1000.
        context?.let {
            val request = DefaultUriRequest(it, "jalroria-music://user/login")
                .activityRequestCode(1000)
            UriNavigator.dispatch(request)
        }
    }

    /**
     * Logged-in users clear the shared unread flag, which hides the red dot through the hasUnread
     * observer, before the message page opens. Other users are sent to login.
     */
    private fun onMessageClicked(context: Context?) {
        StatisticTracker.trackEventWithParams("home_message_clicked")
        if (UserHelper.isLoggedIn()) {
            sharedModel.hasUnread.value = false
            context?.let {
                UriNavigator.openUri(
                    it,
                    "jalroria-music://flutter.user/message"
                )
            }
        } else {
            openLogin()
        }
    }


    /**
     * Requests the next feed page at offset loadedCount and appends it. Each call observes a new
     * LiveData from the view model, with the view lifecycle as owner.
     */
    private fun loadParadise() {
        // Captured before the request so both callbacks can tell whether loadHomeData ran since. A
        // mismatch drops the reply without touching the adapter or the load-more state.
        val requestGeneration = reloadGeneration
        homeViewModel.fetchParadisePage(loadedCount).observe(viewLifecycleOwner, object :
            LoginExpiredObserver<HomeParadiseDataBean?>() {
            override fun onData(paradiseBean: HomeParadiseDataBean?) {
                if (requestGeneration != reloadGeneration) return
                // A null bean counts as no further pages.
                val hasMore = paradiseBean?.hasMore ?:false
                paradiseBean?.dataList?.let {
                    // The offset grows by the page size as the items are appended, so the next
                    // page starts after them.
                    loadedCount += it.size
                    homeListAdapter.addData(it)
                }

                // loadMoreComplete lets the module request again at the list end; loadMoreEnd
                // stops further requests.
                if (hasMore) {
                    homeListAdapter.loadMoreModule.loadMoreComplete()
                } else {
                    homeListAdapter.loadMoreModule.loadMoreEnd()
                }
            }

            // On failure the module shows its failed state, and a toast appears if the fragment
            // still has a context.
            override fun onErrorMessage(code: Int, message: String?) {
                if (requestGeneration != reloadGeneration) return
                homeListAdapter.loadMoreModule.loadMoreFail()
                context?.let {
                    ToastUtil.show(it, resources.getString(R.string.txt_common_request_error_msg))
                }
            }
        })
    }

    private fun openRecommendItem(bean: ModuleItemDataBean) {
        // Logs the click with the item's id as a string, then opens targetUrl when both it and a
        // context exist.
        StatisticTracker.trackEvent("home_recommend_item_clicked", "recommend_item_id", bean.id.toString())
        bean.targetUrl?.let{
            context?.let {
                UriNavigator.openUri(
                    it,
                    bean.targetUrl!!
                )
            }
        }
    }

    /**
     * Refetches with fetchParadise and refills only the cached AI product header from the returned
     * dataList. That view is already in the header list, so no re-add is needed. Errors are
     * ignored.
     */
    private fun observeAiProduce() {
        homeViewModel.fetchParadise().observe(
            viewLifecycleOwner,
            object : LoginExpiredObserver<HomeParadiseDataBean?>() {
                override fun onData(p1: HomeParadiseDataBean?) {
                    p1?.dataList?.let {
                        buildAiProduceHeader(it)
                    }
                }

                override fun onErrorMessage(p0: Int, p1: String?) {

                }
            })
    }

    /**
     * Full reload: resets the feed offset, increments reloadGeneration so any in-flight page is
     * dropped, fetches the home sections and re-registers the message observers.
     */
    private fun loadHomeData() {
        loadedCount = 0
        reloadGeneration++
        homeViewModel.fetchHome().observe(viewLifecycleOwner, object :
            LoginExpiredObserver<HomeDataBean?>() {
            // Closes the pull header, sets loading status 1 and shows the common error toast;
            // needRefresh is cleared on this path as well as on success.
            override fun onErrorMessage(code: Int, message: String?) {
                requireView().findViewById<PtrFrameLayout>(R.id.pfl_home).refreshComplete()
                requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(1)
                context?.let {
                    ToastUtil.show(it, resources.getString(R.string.txt_common_request_error_msg))
                }
                needRefresh = false
            }

            override fun onData(p1: HomeDataBean?) {
                requireView().findViewById<PtrFrameLayout>(R.id.pfl_home).refreshComplete()
                renderHomeData(p1)
                needRefresh = false

            }
        })
        sharedModel.observeMessages(viewLifecycleOwner)

        // Observers this owner has on hasUnread are removed first, so repeated reloads keep one
        // observer for the red dot (visible when true, invisible otherwise).
        sharedModel.hasUnread.removeObservers(viewLifecycleOwner)
        sharedModel.hasUnread.observe(viewLifecycleOwner, {
            requireView().findViewById<ImageView>(R.id.iv_red_dot)
                .visibility = if (it) View.VISIBLE else View.INVISIBLE
        })
    }

    /**
     * Refetches the recent-study entries with fetchParadiseRecommend and refills the cached header
     * in place, with the same 3-entry minimum and 10-entry cap. Errors are only logged.
     */
    private fun observeRecentStudy() {
        homeViewModel.fetchParadiseRecommend().observe(viewLifecycleOwner, object :
            LoginExpiredObserver<HomeParadiseDataBean?>() {
            override fun onData(ip1: HomeParadiseDataBean?) {
                ip1?.dataList?.let {
                    buildRecentStudyHeader(it)
                }
            }

            override fun onErrorMessage(p0: Int, p1: String?) {
                Logger.info("HomeFragment","$p0"+":"+"$p1")
            }

        })

    }

    /**
     * With data, sets loading status 11 and rebuilds the headers in section order; with no data,
     * sets status 2. In both cases the feed click listener is set and the adapter is assigned to
     * the list.
     */
    private fun renderHomeData(it: HomeDataBean?) {
        it?.let {
            requireView().findViewById<BYLoadingView>(R.id.loading)
                .setLoadingStatus(11)
            homeListAdapter.run {
                // Every header is removed before re-adding, so the cached views can be added again
                // and the header order follows the new sort.
                removeAllHeaderView()
                addHeaderView(buildSpacer())
                // Load more is switched on and its listener set on each render; each trigger
                // fetches the next page through loadParadise.
                loadMoreModule.isEnableLoadMore = true
                loadMoreModule.setOnLoadMoreListener {
                    loadParadise()
                }
                // Sorts the received list in place by sort, ascending, so headers are added top to
                // bottom in that order. Example: sections with sort 3, 1, 2 add the second
                // section's header, then the third, then the first.
                it.dataList.sortBy { section -> section.sort }
                it.dataList.forEach { section ->
                    when (section.moduleId) {
                        // moduleId picks the builder, and ids not listed here add nothing. The
                        // builders for 101, 103, 106, 107, 108 and 110 always return a view,
                        // hidden when its list is empty.
                        101 -> {
                            addHeaderView(
                                buildBannerHeader(
                                    section.modules
                                )
                            )
                        }

                        103 -> {
                            addHeaderView(
                                buildRecommendHeader(
                                    section.modules
                                )
                            )
                        }

                        106 -> {
                            addHeaderView(
                                buildAdHeader(section.modules)
                            )
                        }

                        108 -> {
                            addHeaderView(
                                buildAiProduceHeader(section.modules)
                            )
                        }

                        107 -> {
                            addHeaderView(
                                buildRecentStudyHeader(
                                    section.modules
                                )
                            )
                        }

                        // Exam cards are the only header left out entirely, when
                        // buildExamLevelHeader returns null.
                        112 -> {
                            val examLevelHeaderView = buildExamLevelHeader(section)
                            examLevelHeaderView?.let { view -> addHeaderView(view) }
                        }

                        // Section 109 supplies the first feed page. The title header is added only
                        // when the section has items, the adapter data is replaced, loadedCount
                        // grows by its size, and loading ends at once when hasMore is false.
                        109 -> {
                            if (!section.modules.isNullOrEmpty()) {
                                addHeaderView(buildParadiseTitle())
                            }
                            setNewData(section.modules)
                            loadedCount += section.modules?.size ?: 0
                            if (!section.hasMore) {
                                loadMoreModule.loadMoreEnd()
                            }
                        }

                        110 -> {
                            addHeaderView(
                                buildKingDistrictHeader(section.modules)
                            )
                        }
                    }
                }
            }
        }
            ?: run {
                // A null bean shows loading status 2, and the headers from the previous render
                // stay in place.
                requireView().findViewById<BYLoadingView>(R.id.loading)
                    .setLoadingStatus(2)
            }
        homeListAdapter.run {
            // A card click opens the list screen with the clicked position as defaultIndex and a
            // new ArrayList holding every current feed item.
            setOnItemClickListener { _, _, position ->
                val request = DefaultUriRequest(this@HomeFragment.context!!, "jalroria-music://ugc/list")
                request.putExtra("defaultIndex", position)
                val list = arrayListOf<ModuleItemDataBean>()
                list.addAll(homeListAdapter.data)
                request.putExtra("little_show_list", list)
                UriNavigator.dispatch(request)
            }
        }
        // The adapter is assigned after its data is in place; later renders assign the same
        // instance again.
        requireView().findViewById<RecyclerView>(R.id.list_home).adapter = homeListAdapter
    }


    /**
     * 乐谱天堂
     */
    private fun buildParadiseTitle(): View {
        // Inflated fresh on each render, unlike the cached headers; the previous one is dropped by
        // removeAllHeaderView.
        return LayoutInflater.from(context).inflate(R.layout.home_paradise_title, null)
    }

    /**
     * Feed adapter with a single item layout. Implementing LoadMoreModule lets BaseQuickAdapter
     * attach a load-more module, which the addLoadMoreModule override builds.
     */
    inner class ParadiseAdapter(list: MutableList<ModuleItemDataBean>? = null) :
        BaseQuickAdapter<ModuleItemDataBean, BaseViewHolder>(
            R.layout.home_music_paradise_item, list
        ), LoadMoreModule {

        override fun convert(holder: BaseViewHolder, item: ModuleItemDataBean) {
            // Card height depends on position. The first two positions get fixed heights, so the
            // two columns start at different heights; later cards follow the image's aspect ratio,
            // capped at 1.5 times the width.
            val itemPosition = getItemPosition(item)
            val screenWidth = context!!.screenWidth
            // Two columns share the screen width minus 36dp. Example: 1080px at density 3 gives
            // 972 of content and 486 per card; position 0 is then 729 high and position 1 is 486.
            val contentWidth =
                screenWidth - context!!.dp2px(36.0f)
            val itemWidth = contentWidth / 2
            val itemHeight =
                when (itemPosition) {
                    0 -> itemWidth * 1.5
                    1 -> itemWidth
                    else -> {
                        // Landscape images (width above height) get a square card; portrait or
                        // square ones use height/width, capped at 1.5. Example at width 486:
                        // 600×800 gives 486 × 1.333 = 648, and 600×1200 gives ratio 2, capped at
                        // 729. Width 0 with a positive height takes the cap; both 0 yield NaN,
                        // which toInt turns into 0.
                        if ((item.width <= item.height)) {
                            if (item.height > item.width * 1.5) {
                                itemWidth * 1.5
                            } else {
                                itemWidth * (item.height.toFloat() / item.width)
                            }
                        } else {
                            itemWidth
                        }
                    }
                }
            holder.getView<ImageView>(R.id.img_paradise).apply {
                val itemParams = this.layoutParams
                itemParams.width = itemWidth
                itemParams.height = itemHeight.toInt()
                this.layoutParams = itemParams
            }.let {
                // The size is set before the image loads, so the staggered layout reserves the
                // space up front.
                ImageLoader.with(this@HomeFragment).url(getPublicImageUrl(item.pictureUrl ?: "")).withBorderInfo()
                    .round(5).placeholder(R.drawable.home_paradise_img_shape_placeholder).into(it)
            }
            holder.setText(R.id.tv_paradise_title, item.popText)
            holder.setText(R.id.tv_user_name, item.nickName)
            // The avatar is cropped to a circle; a null URL becomes an empty string first.
            Glide.with(context!!).load(getPublicImageUrl(item.avatarUrl ?: ""))
                .circleCrop().into(holder.getView<ImageView>(R.id.img_user_avatar))

            holder.setText(R.id.tv_view_count, TimeFormat.formatCount(item.viewCount ?: 0))
        }

        /**
         * Supplies the load-more module with GuideLoadMoreView as its footer view.
         */
        override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
            val loadMoreModule = BaseLoadMoreModule(baseQuickAdapter)
            loadMoreModule.loadMoreView = GuideLoadMoreView()
            return loadMoreModule
        }

    }

    /**
     * 王牌专区
     */
    private fun buildKingDistrictHeader(moduleList: List<ModuleItemDataBean>?): View {

        if (kingDistrictView == null) {
            kingDistrictView =
                layoutInflater.inflate(R.layout.gridview_king_districty, null)
        }
        // A null or empty list hides the cached grid and returns it unchanged.
        if (moduleList.isNullOrEmpty()) {
            kingDistrictView?.visibility = View.GONE
        } else {
            kingDistrictView?.visibility = View.VISIBLE
            kingDistrictView?.run {
                findViewById<GridView>(R.id.gv_king_district).run {
                    // The column count equals the entry count, up to 4, so one to three entries
                    // share a single row evenly; five or more wrap into rows of 4.
                    if (moduleList.size < 4) {
                        numColumns = moduleList.size
                    } else {
                        numColumns = 4
                    }
                    adapter = CategoryAdapter(moduleList)
                }
            }
        }
        return kingDistrictView!!
    }


    /**
     * Requires the category header to have been built at least once, since kingDistrictView is
     * dereferenced with !!. post runs the callback on a later main-thread turn, after the grid has
     * had a chance to lay out.
     */
    fun showGuide() {
        val gridView = kingDistrictView!!.findViewById<GridView>(R.id.gv_king_district)
        gridView.post {
            Logger.info("childFragments---", gridView.toString())
            guideListener?.toShowGuide(gridView)
        }
    }

    /**
     * Jumps to position 0 without a smooth scroll.
     */
    fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.list_home).scrollToPosition(0)
    }


    /**
     * A null list gives zero rows. getItem assumes a non-null list, which holds for every position
     * getCount reports.
     */
    inner class CategoryAdapter(private val moduleList: List<ModuleItemDataBean>?) : BaseAdapter() {

        override fun getCount(): Int {
            return moduleList?.size ?: 0
        }

        override fun getItem(position: Int): ModuleItemDataBean {
            return moduleList!![position]
        }

        /**
         * Logs the entry's index in the list (−1 when the list is null, and indexOf also returns
         * −1 if absent) and its URL when present, then opens that URL.
         */
        private fun openCategory(bean: ModuleItemDataBean) {
            val params = HashMap<String, Any>()
            params["district_position"] = moduleList?.indexOf(bean) ?: -1
            bean.targetUrl?.let{
                params["district_url"] = it
            }

            StatisticTracker.trackEventWithParams("home_king_district_clicked", params)
            bean.targetUrl?.let { url ->
                this@HomeFragment.context?.let {
                    UriNavigator.openUri(
                        it,
                        url
                    )
                }
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView and its holder tag when available; otherwise inflates the cell with a
         * null parent and stores a new holder.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var convertView = convertView
            val holder: CategoryViewHolder?
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.home_content_category, null)
                holder = CategoryViewHolder()
                holder.textCategory = convertView.findViewById(R.id.tv_category)
                holder.imgCategory = convertView.findViewById(R.id.iv_category)
                convertView.tag = holder
            } else {
                holder = convertView.tag as CategoryViewHolder?
            }
            holder?.textCategory?.text = getItem(position).popText
            holder?.imgCategory?.let {
                ImageLoader.with(this@HomeFragment)
                    .url(getPublicImageUrl(getItem(position).pictureUrl ?: "")).into(it)
            }
            convertView?.setOnClickListener { openCategory(getItem(position)) }
            return convertView
        }

        inner class CategoryViewHolder {
            lateinit var textCategory: TextView
            lateinit var imgCategory: ImageView
        }
    }
    /**
     * Banner Adapter
     */
    class HomeBannerAdapter(
        private val fragment: HomeFragment,
        list: List<ModuleItemDataBean>
    ) :
        BannerAdapter<ModuleItemDataBean, HomeBannerAdapter.BannerViewHolder>(list) {
        /**
         * Nested rather than inner, so it reaches the fragment through an explicit field for
         * context, image loading and screen size.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.home_item_banner, parent, false)

            return BannerViewHolder(view)
        }

        override fun onBindView(
            holder: BannerViewHolder,
            data: ModuleItemDataBean,
            position: Int,
            size: Int
        ) {
            // Each banner image is the screen width minus 32dp wide, and that width divided by
            // 2.45 high. Example: 1080px at density 3 gives 984 wide and 401 high.
            val screenWidth =
                fragment.activity!!.screenWidth - fragment.activity!!.dp2px(32.0f)
            holder.bannerImage.run {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.width = screenWidth
                params.height = (screenWidth / 2.45).toInt()
                layoutParams = params
            }
            ImageLoader.with(fragment).url(fragment.getPublicImageUrl(data.pictureUrl ?:""))
                .withBorderInfo().round(8).placeholder(
                    R.drawable.img_home_banner
                ).into(holder.bannerImage)

            // A click opens targetUrl when it is present and the fragment still has a context.
            holder.bannerImage.setOnClickListener {
                data.targetUrl?.let { url ->
                    fragment.context?.let {
                        UriNavigator.openUri(it, url)
                    }
                }
            }
        }

        class BannerViewHolder(private val view: View) :
            RecyclerView.ViewHolder(view) {
            lateinit var bannerImage: ImageView

            /**
             * Looks up the banner image once per holder, so each bind reuses it.
             */
            init {
                bannerImage = view.findViewById(R.id.iv_banner)
            }
        }
    }

    /**
     * The host implements this and receives the category grid from showGuide.
     */
    interface ShowGuideListener {
        fun toShowGuide(view: View)
    }

    /**
     * Applies a counts update to feed items with the same id. A null or non-positive id is
     * ignored, counts overwrite only when above 0, and isLike is always copied.
     */
    fun updateItem(ugcItemDataUpdate: HomeUgcItemDataUpdate) {
        if ((ugcItemDataUpdate.id ?: 0) <= 0) return
        for (ugcItemData in homeListAdapter.data) {
            val itemId = ugcItemData.id
            // The loop does not stop at the first hit, so every item with that id is updated.
            if (itemId == (ugcItemDataUpdate.id ?: 0)) {
                ugcItemDataUpdate.commentCount.takeIf {
                    it > 0
                }?.let {
                    ugcItemData.reviewCount = ugcItemDataUpdate.commentCount
                }
                ugcItemDataUpdate.likeCount.takeIf {
                    it > 0
                }?.let {
                    ugcItemData.starCount = ugcItemDataUpdate.likeCount
                }
                ugcItemData.isStar = ugcItemDataUpdate.isLike
            }
        }
    }
}
