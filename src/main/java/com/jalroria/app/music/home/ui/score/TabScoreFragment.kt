/*
 * Builds a score-browsing screen that shows a banner and one pager page per book type for a chosen
 * art type. The load runs as a chain: loadTabData gets the art types from storage or the network,
 * loadInstrumentsForArtType gets the book-type groups, loadScoreTab gets the tab payload, and
 * setupTabs rebuilds the tabs and pager. Each step starts only from the previous step's success
 * callback; an error sets the loading view to status 1 and an empty result sets it to status 2.
 * The selected art type is shared state: the dialog, the pager adapter and book search all read
 * it, and logged-in users have it persisted under getStorageKey. Pull-to-refresh, retry and a
 * positive badge count each restart the chain from the beginning.
 */
package com.jalroria.app.music.home.ui.score

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.common.dp2px
import app.common.ExtensionsKt.getPublicImageUrl
import app.common.screenWidth
import app.relogin.LoginExpiredCallback
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import com.jalroria.app.common.ui.BYBannerView
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.common.ui.BYPtrHeaderView
import app.common.util.Logger
import app.common.util.StatisticTracker
import app.common.util.UserHelper
import com.jalroria.app.music.home.R
import com.jalroria.app.music.home.bean.ArtType
import com.jalroria.app.music.home.bean.ArtTypeBean
import com.jalroria.app.music.home.bean.ArtTypeResponse
import com.jalroria.app.music.home.bean.TabScoreBanner
import com.jalroria.app.music.home.bean.score.ArtTypeBooks
import com.jalroria.app.music.home.bean.score.ArtTypeList
import com.jalroria.app.music.home.bean.score.BookTypeItem
import com.jalroria.app.music.home.bean.score.ScoreTabBean
import app.home.data.ArtTypeApi
import app.home.data.HomeViewModel as HomeSharedViewModel
import app.score.home.ArtTypeViewModel
import app.score.home.ScoreGuideView
import app.score.home.ScoreTabViewModel
import com.jalroria.app.music.home.ui.dialog.MusicalInstrumentsSelectDialog
import com.jalroria.lib.biz.app.framework.BaseFragment
import lib.network.ApiServiceFactory
import com.jalroria.lib.imageloader.framework.ImageLoader
import com.jalroria.lib.storage.kv.StorageManager
import lib.util.JsonUtils
import com.jalroria.lib.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class TabScoreFragment : BaseFragment() {

    /**
     * Activity-scoped, so it is shared with sibling screens; only badgeCount is read here.
     */
    private val sharedModel by activityViewModels<HomeSharedViewModel>()

    private lateinit var scoreViewModel: ScoreTabViewModel
    private lateinit var artTypeListViewModel: ArtTypeViewModel

    /**
     * Stays null until it is restored from storage (logged-in users only) or resolved in
     * loadScoreTab; every reader falls back to ArtType.default().
     */
    private var selectedArtType: ArtType? = null

    /**
     * Rewritten on every banner bind as 13 dp plus the computed banner height.
     */
    private var bannerOffset: Double = 0.0

    /**
     * Negated to build the isDemoVideo extra in openBookSearch.
     */
    private var demoVideoHidden = true

    /**
     * Read in onViewCreated for the back button and the guide alignment, so setRootTab must be
     * called before the view is created.
     */
    private var isRootTab = true

    /**
     * Assigned in loadTabData before setupInstrumentsSwitch runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var allArtTypes: List<ArtTypeBean>
    /**
     * Assigned only when the loaded group list is non-empty, and read by loadScoreTab to pick the
     * book types.
     */
    private lateinit var allArtTypeBooksGroupList: List<ArtTypeBooks>

    /**
     * The tab count, the tab titles and the pager page count all come from this list, so it must
     * change only right before setupTabs rebuilds them.
     */
    private var currentBookTypeList: List<BookTypeItem> = emptyList()

    /**
     * Kept so that the next setupTabs can detach this mediator before it attaches a new one.
     */
    private var tabMediator: TabLayoutMediator? = null

    companion object {
        fun newInstance(): TabScoreFragment {
            return TabScoreFragment()
        }

        /**
         * Scoped per user; for example, user id 42 gives "user_aty_type_storage_key_42".
         */
        fun getStorageKey(): String {
            return "user_aty_type_storage_key_${UserHelper.getUserId()}"
        }
    }

    /**
     * Gates pull-to-refresh: it returns false only when scroll_flag is fully on screen. For
     * example, 40 px visible of a 60 px flag counts as hidden, so the refresh is refused.
     */
    private fun isScrollFlagHidden(): Boolean {
        val scrollFlag = requireView().findViewById<View>(R.id.scroll_flag)
        val visibleRect = Rect()
        val visible = scrollFlag.getGlobalVisibleRect(visibleRect)
        return if(visible) {
            visibleRect.height() < scrollFlag.measuredHeight
        } else {
            true
        }
    }

    /**
     * Runs once per position as TabLayoutMediator populates the tabs; the position stays in range
     * because the adapter count comes from the same list.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.layout_tab_item)
        tab.text = currentBookTypeList[position].bookTypeName
    }

    /**
     * A cached art-type list skips the network. A successful fetch stores both the whole response
     * as JSON and the score list, so the next call takes the cached branch.
     */
    private fun loadTabData() {
        val storageManager = StorageManager.getInstance()
        val storageArtTypes: List<ArtTypeBean>? = storageManager.get("ScoreArtTypes") as List<ArtTypeBean>?
        if (storageArtTypes.isNullOrEmpty()) {
            ApiServiceFactory.create(ArtTypeApi::class.java).artTypes
                .enqueue(object : LoginExpiredCallback<ArtTypeResponse>() {

                    override fun onErrorMessage(code: Int, message: String?) {
                        view?.findViewById<BYLoadingView>(R.id.loading)?.setLoadingStatus(1)
                        super.onErrorMessage(code, message)
                    }

                    override fun onData(t: ArtTypeResponse?) {
                        val scoreArtTypes = t?.score
                        if (scoreArtTypes != null) {
                            StorageManager.getInstance().put("BYStorageKey_ArtTypes", JsonUtils.toJson(t))
                            StorageManager.getInstance().put("ScoreArtTypes", scoreArtTypes)
                            allArtTypes = scoreArtTypes
                            // The response can arrive after the view is gone; the data is still
                            // cached and kept, but no view work is done.
                            if (view == null) return

                            setupInstrumentsSwitch()
                            loadInstrumentsForArtType()
                        } else {
                            view?.findViewById<BYLoadingView>(R.id.loading)?.setLoadingStatus(2)
                        }
                    }
                })
        } else {
            allArtTypes = storageArtTypes

            setupInstrumentsSwitch()
            loadInstrumentsForArtType()
        }
    }

    /**
     * The observer is bound to viewLifecycleOwner, so LiveData delivers only while the view is
     * started and drops the observer when the view is destroyed. This keeps the requireView calls
     * inside it from running without a view.
     */
    private fun loadInstrumentsForArtType() {
        artTypeListViewModel.loadArtTypes().observe(
            viewLifecycleOwner,
            object : LoginExpiredObserver<ArtTypeList>() {
                override fun onErrorMessage(code: Int, message: String?) {
                    requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(1)
                    if (context != null) {
                        context?.let {
                            ToastUtil.show(it, resources.getString(R.string.txt_common_request_error_msg))
                        }
                    }
                }

                override fun onData(t: ArtTypeList?) {
                    val loadBooks = t?.dataList
                    if (loadBooks.isNullOrEmpty()) {
                        requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(2)
                    } else {
                        allArtTypeBooksGroupList = loadBooks
                        loadScoreTab()
                    }
                }

            }
        )
    }

    /**
     * For a logged-in user the saved choice replaces the in-memory one. A logged-out user keeps
     * whatever was picked in the dialog, and id 0 is requested when nothing is set.
     */
    private fun loadScoreTab() {
        if (UserHelper.isLoggedIn()) {
            selectedArtType = StorageManager.getInstance().get(getStorageKey(), null)
        }

        scoreViewModel.loadScoreTab(selectedArtType?.id ?: 0).observe(
            viewLifecycleOwner,
            object : LoginExpiredObserver<ScoreTabBean>() {

                override fun onErrorMessage(code: Int, message: String?) {
                    requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(1)
                    super.onErrorMessage(code, message)
                }

                override fun onData(bean: ScoreTabBean?) {
                    if (bean == null) {
                        requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(2)
                    } else {
                        // banner
                        requireView().findViewById<LinearLayout>(R.id.banner_container).removeAllViews()
                        val bannerView = createBannerView(bean.bannerList)
                        requireView().findViewById<LinearLayout>(R.id.banner_container).addView(bannerView)

                        var fetchSelectedArtType: ArtType? = null
                        // The labelled run lets return@outerLoop leave both loops at the first
                        // match. For example, groups [[3,5],[5,8]] with bean.artType 5 take the 5
                        // from the first group.
                        run outerLoop@ {
                            allArtTypes.forEach {
                                it.artTypes.forEach { artType ->
                                    if (bean.artType == artType.id) {
                                        fetchSelectedArtType = artType
                                        return@outerLoop
                                    }
                                }
                            }
                        }
                        // The server's art type takes the place of the requested one; an id that
                        // matches no known type falls back to the default.
                        selectedArtType = fetchSelectedArtType ?: ArtType.default()

                        // When several groups share the selected id the last one wins; when none
                        // does, the book type list from the previous load is kept (none on the
                        // first load: no tabs).
                        allArtTypeBooksGroupList.forEach {
                            if (it.artType == selectedArtType!!.id) {
                                // A matching group whose bookTypes is null throws a
                                // NullPointerException here.
                                currentBookTypeList = it.bookTypes!!
                            }
                        }

                        val instrumentsBtn = requireView().findViewById<TextView>(R.id.tv_selected_art_type)
                        instrumentsBtn.text = selectedArtType!!.artName

                        // Runs only after currentBookTypeList and the label are updated, since the
                        // tabs and pages read them.
                        setupTabs()
                        requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(11)
                    }
                }

            }
        )
    }

    /**
     * Inflated without a parent, so the root's layout params from XML are not applied. The
     * banner's lifecycle observer is the fragment itself, not the view lifecycle.
     */
    private fun createBannerView(bannerList: List<TabScoreBanner>): View {
        val bannerView = layoutInflater.inflate(R.layout.viewpager_tab_score_banner, null)
        val vpBanner: BYBannerView<TabScoreBanner, ScoreBannerAdapter> = bannerView.findViewById(R.id.vp_tab_score_banner)
        vpBanner.setIntercept(true)
        vpBanner.addBannerLifecycleObserver(this)
            .setAdapter(ScoreBannerAdapter(bannerList))
        vpBanner.setIndicator(CircleIndicator(context))
        vpBanner.start()
        return bannerView
    }

    private fun setupTabs() {
        // Detaching the old mediator and clearing the listeners keeps a reload from leaving two
        // mediators or duplicate selection callbacks on the same TabLayout.
        tabMediator?.detach()
        requireView().findViewById<TabLayout>(R.id.score_content_tabLayout).clearOnTabSelectedListeners()
        // attach() at the end repopulates the tabs from the adapter through configureTab, so the
        // tabs and titles set in these loops are rebuilt there.
        repeat(currentBookTypeList.size) {
            requireView().findViewById<TabLayout>(R.id.score_content_tabLayout).addTab(requireView().findViewById<TabLayout>(R.id.score_content_tabLayout).newTab())
        }

        // A new adapter on each rebuild recreates the pages, so each BookFragment receives the
        // current selectedArtType. The adapter must be set before attach(), which requires one.
        val adapter = BookPagerAdapter(this)
        val viewPager = requireView().findViewById<ViewPager2>(R.id.score_content_viewPager)
        viewPager.adapter = adapter

        repeat(currentBookTypeList.size) {
            requireView().findViewById<TabLayout>(R.id.score_content_tabLayout).getTabAt(it)?.let { tab ->
                tab.text = currentBookTypeList[it].bookTypeName
            }
        }

        requireView().findViewById<TabLayout>(R.id.score_content_tabLayout).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                applySelectedTabTheme(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                applySelectedTabTheme(tab)
            }

            // customView!! depends on configureTab having set layout_tab_item; TabLayout puts the
            // tab text into its android.R.id.text1 view.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val textView = tab.customView!!.findViewById<TextView>(android.R.id.text1)
                // Below API 23 only the deprecated overload that takes a Context exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textView.setTextAppearance(context, R.style.ScoreTabItemUnselectedTheme)
                } else {
                    textView.setTextAppearance(R.style.ScoreTabItemUnselectedTheme)
                }
            }
        })
        // With autoRefresh set to false, the tabs do not follow adapter data changes, which is why
        // each reload runs setupTabs again.
        tabMediator = TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.score_content_tabLayout), requireView().findViewById<ViewPager2>(R.id.score_content_viewPager),
            false, object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    configureTab(tab, position)
                }
            }
        ).also { it.attach() }
    }

    private fun reloadArtTypes() {
        loadTabData()
    }

    /**
     * The click reads selectedArtType and allArtTypes when it happens, so the dialog opens on the
     * latest selection; allArtTypes must be assigned before the first click.
     */
    private fun setupInstrumentsSwitch() {
        requireView().findViewById<LinearLayout>(R.id.ll_instruments_switch).setOnClickListener {
            val instrument: ArtType = selectedArtType ?: ArtType.default()
            val instrumentSelectDialog = MusicalInstrumentsSelectDialog(instrument, allArtTypes)
            instrumentSelectDialog.setOnInstrumentChangedListener(object : MusicalInstrumentsSelectDialog.OnInstrumentChangedListener {
                override fun onArtTypeSelected(instrument: ArtType) {
                    selectedArtType = instrument
                    if (UserHelper.isLoggedIn()) {
                        // Persisted only for logged-in users, matching loadScoreTab, which
                        // restores it only for them.
                        StorageManager.getInstance().put(getStorageKey(), instrument)
                    }

                    // For a logged-in user loadScoreTab reads back the value just saved; otherwise
                    // it uses the in-memory value set above.
                    loadScoreTab()

                    val instrumentsBtn = requireView().findViewById<TextView>(R.id.tv_selected_art_type)
                    instrumentsBtn.text = instrument.artName

                    // postValue publishes the id asynchronously on the main thread, so other
                    // observers see it after this callback returns.
                    artTypeListViewModel.selectedIndex.postValue(instrument.id)
                }
            })
            instrumentSelectDialog.show(childFragmentManager, "")
        }
    }

    /**
     * Does nothing when the fragment is detached; isDemoVideo is sent as 1 or 0.
     */
    private fun openBookSearch() {
        context?.let {
            val hasBook = !demoVideoHidden

            val artType = selectedArtType ?: ArtType.default()

            UriNavigator.dispatch(DefaultUriRequest(it, "jalroria-music://flutter.score/bookSearch")
                .putExtra("artId", artType.id)
                .putExtra("artName", artType.artName)
                .putExtra("isDemoVideo", if (hasBook) 1 else 0)
            )
        }
    }

    /**
     * One-time flag: it is cleared after the first view creation even if no host activity was
     * available to show the guide.
     */
    private fun showFirstUseGuide() {
        if (StorageManager.getInstance().get("user_score_tab_first_use", true)) {
            getHostActivity()?.apply {
                ScoreGuideView().apply {
                    setAligned(isRootTab)
                }.showGuide(findViewById<ViewGroup>(android.R.id.content), requireView().findViewById<LinearLayout>(R.id.ll_instruments_switch))
            }
            StorageManager.getInstance().put("user_score_tab_first_use", false)
        }
    }

    /**
     * Inner, so binding can reach requireContext and write bannerOffset on the fragment.
     */
    inner class ScoreBannerAdapter(bannerList: List<TabScoreBanner>) : BannerAdapter<TabScoreBanner, ScoreBannerAdapter.BannerViewHolder>(bannerList) {

        override fun onBindView(holder: BannerViewHolder, data: TabScoreBanner, position: Int, size: Int) {
            val factor = 1.0
            // For example, a 1080 px screen at density 3 loses 96 px (32 dp), leaving 984 px; at
            // 343:95 that gives 984 / 343 * 95 ≈ 272.5, stored as 272 px.
            val availWidth = screenWidth(requireContext()).toDouble() * factor - dp2px(requireContext(), 32f).toDouble()
            // banner images are 343x95
            val bannerH = availWidth / 343 * 95
            holder.bannerImage.layoutParams.height = bannerH.toInt()

            // With the numbers above, 39 px + 272.5 px = 311.5 px.
            bannerOffset = dp2px(requireContext(), 13f).toDouble() + bannerH

            val imageRequest = ImageLoader.with(this@TabScoreFragment)
            imageRequest.load(getPublicImageUrl(this@TabScoreFragment, data.pictureUrl))
            imageRequest.enableFromCache()
            imageRequest.override(8)
            imageRequest.error(R.drawable.img_tab_exam_banner_placeholder)
            imageRequest.into(holder.bannerImage)
            holder.bannerImage.setOnClickListener {
                // The id is sent as a string; a banner without a targetUrl only records the click.
                StatisticTracker.trackEvent("exam_tab_banner_clicked", "banner_id", data.id.toString())

                val targetUrl = data.targetUrl
                if (targetUrl != null) {
                    context?.let {
                        UriNavigator.openUri(it, targetUrl)
                    }
                }
            }
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.home_item_banner, parent, false)
            return BannerViewHolder(itemView)
        }

        inner class BannerViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            var bannerImage: ImageView = view.findViewById(R.id.iv_banner)
        }

    }

    /**
     * The page count and each page's book type are read from currentBookTypeList at call time, so
     * the list must not change without setupTabs.
     */
    inner class BookPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment){
        override fun getItemCount(): Int = currentBookTypeList.size

        override fun createFragment(position: Int): Fragment {
            val bookType = currentBookTypeList[position].bookType
            Logger.debug("TAG", "createFragment: bookType  $bookType")
            // The art type is fixed when the page is created; a later selection reaches it only
            // through a new adapter.
            return BookFragment(bookType, selectedArtType ?: ArtType.default())
        }

    }

    private fun applySelectedTabTheme(tab: TabLayout.Tab) {
        val textView = tab.customView!!.findViewById<TextView>(android.R.id.text1)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, R.style.ScoreTabItemSelectedTheme)
        } else {
            textView.setTextAppearance(R.style.ScoreTabItemSelectedTheme)
        }
    }

    fun setRootTab(isRootTab: Boolean) {
        this.isRootTab = isRootTab
    }

    /**
     * The ViewModels are fragment-scoped, so they outlive view recreation; they are created here
     * because the view's load callbacks use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        artTypeListViewModel = ViewModelProvider(this).get(ArtTypeViewModel::class.java)
        scoreViewModel = ViewModelProvider(this).get(ScoreTabViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.tab_score_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        StatisticTracker.trackEventWithParams("home_score_pv")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A positive count restarts the whole chain; zero or a negative count does nothing.
        sharedModel.badgeCount.observe(viewLifecycleOwner, Observer{ num ->
            if (num > 0) {
                reloadArtTypes()
            }
        })

        showFirstUseGuide()

        requireView().findViewById<LinearLayout>(R.id.ll_score_search).setOnClickListener {
            StatisticTracker.trackEventWithParams("home_score_search_clicked")
            openBookSearch()
        }
        // The back button is shown only when setRootTab(false) was called before this point.
        if (!isRootTab) {
            requireView().findViewById<ImageView>(R.id.score_btn_back).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.score_btn_back).setOnClickListener {
                getHostActivity()?.onBackPressed()
            }
        }

        val headerView = BYPtrHeaderView(requireContext())
                requireView().findViewById<PtrFrameLayout>(R.id.pfl_score_tab).disableWhenHorizontalMove(true)
                requireView().findViewById<PtrFrameLayout>(R.id.pfl_score_tab).addPtrUIHandler(headerView)
                requireView().findViewById<PtrFrameLayout>(R.id.pfl_score_tab).setPtrHandler(object : PtrHandler {
                    override fun onRefreshBegin(frame: PtrFrameLayout) {
                        // refreshComplete runs right after the async load starts, so the header
                        // closes before any data arrives.
                        loadTabData()
                        requireView().findViewById<PtrFrameLayout>(R.id.pfl_score_tab).refreshComplete()
                    }

                    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                        return !isScrollFlagHidden()
                    }
                })

        // Retry restarts the chain from the art types, not just the failed step.
        requireView().findViewById<BYLoadingView>(R.id.loading).setOnRetryListener(object : BYLoadingView.OnRetryListener {
            override fun onRetry() {
                reloadArtTypes()
            }
        })

        requireView().findViewById<PtrFrameLayout>(R.id.pfl_score_tab).setHeaderView(headerView)

        // Started last, after every listener and the header are wired, so the first results find
        // the views ready.
        reloadArtTypes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
