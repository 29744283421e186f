/*
 * Hosts the app's main screen: a bottom navigation bar over a navigation host whose tabs, titles
 * and icons come from cached tab configuration, and whose course and score tabs swap according to
 * a stored or fetched course flag. At creation it reads the intent to pick the first tab, wires
 * navigation, registers a local receiver for login, membership, rights and feed updates, and
 * starts a chain of coupon and VIP dialogs. Broadcasts and activity results become counter bumps
 * on the shared view model, which other screens can observe. Tab clicks update icons, the current
 * tab id and the course-tab check in a fixed order.
 */
package com.jalroria.app.music.home

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.jalroria.app.music.home.bean.CouponActivityInfo
import com.jalroria.app.music.home.bean.CouponInfo
import com.jalroria.app.music.home.bean.CouponInfoList
import com.jalroria.app.music.home.bean.HasCourseTab
import com.jalroria.app.music.home.bean.HomeUgcItemDataUpdate
import com.jalroria.app.music.home.bean.TabConfigResourceLocal
import com.jalroria.app.music.home.ui.home.HomeFragment
import com.jalroria.app.music.home.ui.score.TabScoreFragment
import com.jalroria.lib.biz.app.framework.BaseActivity
import com.jalroria.lib.storage.kv.StorageManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import app.common.NavItemListener
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import app.common.NavigationUiKt.setupBottomNavigation
import app.common.util.GuideBase
import app.common.util.Logger
import app.common.util.StatisticTracker
import app.ui.LoadMoreView
import app.ui.VipDialog
import com.music.core.feature.home.R
import app.coupon.dialog.CouponDialogHelper
import coupon.dialog.HomeCouponDialog
import coupon.dialog.NewUserCouponDialog
import course.tabguide.CourseTabGuide
import app.home.decor.GuideOverlay
import app.home.data.HasCourseTabViewModel
import app.home.data.HomeViewModel
import com.jalroria.lib.util.ToastUtil as ToastUtil2
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates

class HomeActivity : BaseActivity(), HomeFragment.ShowGuideListener {
    private lateinit var navView: BottomNavigationView
    /**
     * Time of the last back press that showed the exit toast; zero until the first press, so the
     * first press always shows the toast.
     */
    private var lastBackPressTime: Long = 0
    //Tab
    private var currentTabId: Int = R.id.navigation_home
    /**
     * Menu position picked from the launching intent; applyTabTitles later uses it to decide which
     * item gets the selected icon.
     */
    private var pendingIndex = 0
    private lateinit var homeTabViewModel: HasCourseTabViewModel
    /**
     * Tab configuration keyed by its code ("index", "score", "course", "grade", "mine"); duplicate
     * codes overwrite each other, so the map can end up with fewer entries than the cached list.
     */
    private val tabConfigResourceMap = HashMap<String, TabConfigResourceLocal>()
    private lateinit var sharedModel: HomeViewModel
    private lateinit var navController: NavController
    /**
     * Set when the course-tab guide finishes while another tab is showing, so the home refresh
     * runs later, the next time the home tab is selected.
     */
    private var courseTabPending = false
    private val TAG = "HomeActivityyyy"

    /**
     * Turns local broadcasts into view-model counter bumps or feed item updates;
     * LocalBroadcastManager delivers them on the main thread.
     */
    inner class HomeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return

            when (action) {
                "action_refresh_profile",
                "collection_user_info",
                "action_membership_got",
                "action_logout",
                "action_login" -> {
                    // Login, logout, profile and membership changes all map to the same membership
                    // counter, so observers refresh once per event whatever its kind.
                    bumpMembershipRefreshCounter()
                }

                "action_ai_rights_got" -> {
                    bumpRightsRefreshCounter()
                }

                "action_ai_ugc_item_update" -> {
                    // A missing extra falls back to 0 or false, so an intent without "id" yields
                    // an update for item id 0.
                    val ugcItemDataUpdate = HomeUgcItemDataUpdate(
                        intent.getIntExtra("id", 0),
                        intent.getBooleanExtra("isLike", false),
                        intent.getIntExtra("likeCount", 0),
                        intent.getIntExtra("commentCount", 0)
                    )

                    // Posted to the nav view so the lookup runs after pending fragment and layout
                    // work; the update only reaches the feed when the nav host's first child
                    // fragment is the HomeFragment.
                    getNavView().post {
                        val navHostFragment = supportFragmentManager
                            .findFragmentById(R.id.nav_host_fragment)!!
                        val fragments = navHostFragment.childFragmentManager.fragments
                        val firstFragment:Fragment = fragments[0]

                        if (firstFragment is HomeFragment) {
                            firstFragment.updateItem(ugcItemDataUpdate)
                        }
                    }
                }
            }
        }
    }

    private lateinit var homeReceiver: HomeReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the cached tab configuration before any view exists, because the ready flag below
        // must be set before initNavigation applies titles and icons.
        val tabConfigCachedList =
            StorageManager.getInstance().get("tab_config_new", ArrayList<TabConfigResourceLocal>())
        homeTabViewModel = ViewModelProvider(this).get(HasCourseTabViewModel::class.java)
        tabConfigCachedList.forEach { localResource ->
            Logger.debug(
                TAG,
                "tabConfigResourceLocal: tabConfigResourceLocal  $localResource"
            )
            tabConfigResourceMap[localResource.code] = localResource
        }
        Logger.debug(TAG, "onCreate: tabConfigLocalResourceMap $tabConfigResourceMap")
        // Icons and titles are customised only when all five tab codes are present; with four
        // codes, or with a duplicate code, the default menu stays.
        isTabConfigResourcesReady = tabConfigResourceMap.size == 5

        setContentView(R.layout.activity_home)
        navView = findViewById<BottomNavigationView>(R.id.nav_view).also {
            // Sizes every bottom-bar icon from the dimension resource, since configured icons are
            // loaded from files with their own pixel sizes.
            it.itemIconSize = resources.getDimension(R.dimen.design_bottom_navigation_icon_size).toInt()
        }

        //获取获取首页 两个编入的key
        intent.let {
            it.getStringExtra("pageName").also { pageName ->

                pendingIndex = it.getIntExtra("index", tabIndexFromName(pageName))

                // Positions count every menu item, hidden ones too, so the id depends on the
                // menu's declared order and not on which tabs are visible.
                currentTabId = getMenuItemIdAt(pendingIndex)
            }
        }
        sharedModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        // On recreation, navigation is set up in onRestoreInstanceState instead, once the saved
        // tab id is known.
        if (savedInstanceState == null) {
            initNavigation()
        }
        // Sets the list library's global load-more footer, which affects every adapter created
        // after this point.
        com.chad.library.adapter.base.module.LoadMoreModuleConfig.defLoadMoreView = LoadMoreView()
        // 注册刷新Profile数据的BroadcastReceiver
        val intentFilter = IntentFilter().apply {
            addAction("action_refresh_profile")
            addAction("action_login")
            addAction("action_logout")
            addAction("action_membership_got")
            addAction("action_ai_rights_got")
            addAction("action_ai_ugc_item_update")
            addAction("collection_user_info")

        }
        homeReceiver = HomeReceiver()
        // Registered here and removed in onDestroy, so the receiver lives exactly as long as this
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(homeReceiver, intentFilter)

        // Starts the dialog chain: new-user coupons, then the activity coupon, then the VIP
        // dialog, each only if the previous one was not shown.
        checkNewUserCoupons()

        handleSchemeUri(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from request codes 1000 or 1001 bumps the membership counter;
        // cancelled results leave it alone.
        if ((requestCode == 1000 || requestCode == 1001) && resultCode == Activity.RESULT_OK) {
            bumpMembershipRefreshCounter()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(homeReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms close the screen; for example a press at 0 ms shows
            // the toast, one at 1500 ms finishes, but one at 2500 ms shows the toast again and
            // restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出星河乐园~", Toast.LENGTH_SHORT).show()
                lastBackPressTime = System.currentTimeMillis()
            } else {
                finish()
            }
            // The back key is always consumed here, so the default back handling never runs for
            // it.
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Uses the same index and page-name rule as onCreate, so a new intent can switch tabs
        // while the activity is already running.
        pendingIndex = intent.getIntExtra("index", tabIndexFromName(intent.getStringExtra("pageName")))

        selectTabByIndex(pendingIndex)
        // Position 1 is the one the "book" page name maps to.
        if (pendingIndex == 1) {
            checkScoreTabFragment(intent)
        }
        handleSchemeUri(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        navView = findViewById(R.id.nav_view)

        // Falls back to the id worked out from the intent in onCreate when the bundle lacks the
        // saved key.
        currentTabId = savedInstanceState?.getInt("state_current_tab_id", currentTabId) ?: currentTabId
        // Pairs with the savedInstanceState check in onCreate, so navigation is set up once per
        // creation either way.
        initNavigation()
        navView.selectedItemId = currentTabId
    }

    override fun onResume() {
        Logger.debug(TAG, "onResume: home")
        // Lets the profile screen refresh each time the activity comes back while that tab is
        // showing.
        if (currentTabId == R.id.navigation_profile) {
            val profileTabIntent = Intent("action_profile_tab_show")
            LocalBroadcastManager.getInstance(this).sendBroadcast(profileTabIntent)
        }

        val notOfRadioGroupTab = currentTabId != R.id.navigation_score && currentTabId != R.id.navigation_course
        // The course flag is re-fetched only away from the score and course tabs, since
        // updateCourseTabVisibility would ignore it there anyway.
        if (notOfRadioGroupTab) {

            observeHasCourseTab()
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onRestoreInstanceState so a recreated activity reopens on the same tab.
        outState.putInt("state_current_tab_id", currentTabId)
    }

    /**
     * Assigned in onCreate before any read; reading it earlier throws because of the notNull
     * delegate.
     */
    var isTabConfigResourcesReady: Boolean by Delegates.notNull()

    private fun initNavigation() {
        // A null tint list makes the bar draw icons in their own colours instead of tinting them,
        // which configured bitmap icons need.
        navView.itemIconTintList = null
        navView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        navController =
            Navigation.findNavController(this, R.id.nav_host_fragment)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        ///  拿取缓存里面的课程状态
        val cachedHasCourse = hasCourseFromStorage()
        // Applies the cached course flag first so the bar has the right tabs before the listener
        // is attached; a fresh value comes later from observeHasCourseTab.
        updateCourseTabVisibility(cachedHasCourse)//更新tab 的显示状态
        setupBottomNavigation(
            navView,
            navHostFragment.childFragmentManager,
            R.id.nav_host_fragment,
            navController,
            currentTabId,
            object : NavItemListener {
                override fun onItemSelected(item: MenuItem) {
                    val itemId = item.itemId
                    // Icons are updated before currentTabId changes, so onTabClicked still sees
                    // the previous tab id.
                    onTabClicked(item)
                    setCurrentTabId(itemId)
                    //点击我的刷新页面
                    if (getCurrentTabId() == R.id.navigation_profile) {
                        val profileTabIntent = Intent("action_profile_tab_show")
                        LocalBroadcastManager.getInstance(this@HomeActivity)
                            .sendBroadcast(profileTabIntent)
                    }
                    Logger.debug(TAG, "onTabChange: currentTabId  ${getCurrentTabId()}")
                    val notOfRadioGroupTab =
                        getCurrentTabId() != R.id.navigation_score && getCurrentTabId() != R.id.navigation_course
                    /// 再次请求课程状态
                    ///  只应该在点击到除了 课程 和成绩的 tab 之后再才应该更新原来的 课程 和成绩 tab 的状态
                    if (notOfRadioGroupTab) {
                        observeHasCourseTab()
                    }

                    /// 当需要 显示引导的时候 此时 getCurrentTabId() 就是 在tab 即将要点击的 tab
                    if (getCurrentTabId() == R.id.navigation_home && courseTabPending) {
                        refreshHomeFragment()
                        courseTabPending = false
                    }

                }
            }
        )

        // 如果初始选两一个tab 而不是默认第一个五导航按钮
        if (currentTabId != R.id.navigation_home) {

            // The 10 ms delay lets setupBottomNavigation finish before the initial non-home tab is
            // selected.
            navView.postDelayed({ getNavView().selectedItemId = getCurrentTabId() }, 10)

            if (currentTabId == R.id.navigation_score) {
                checkScoreTabFragment(intent)
            }
        }

        // Runs after the first fragment is attached, so the home fragment can call back into
        // toShowGuide.
        navView.post {
            val fragment = navHostFragment.childFragmentManager.fragments[0]

            if (fragment is HomeFragment) {
                fragment.setGuideListener(this)
            }
        }


        //设置bottom btn的标题
        applyTabTitles()
    }

    /**
     * 先展示新用户优惠券弹窗，未展示时再展示活动优惠券弹窗，仍未展示时请求 VIP 弹窗
     */
    private fun checkNewUserCoupons() {
        // Nothing further runs when the new-user dialog shows; only its failure moves on to the
        // activity coupon.
        loadNewUserCoupons(object : DialogCallback {
            override fun onSuccess() {
            }

            override fun onFailure() {
                observeCouponParticipatedInfo(object :DialogCallback{
                    override fun onSuccess() {

                    }

                    // Passing null ends the chain: the VIP dialog has no next step to report to.
                    override fun onFailure() {
                        requestVipDialogWithCallback(null)

                    }


                })
            }

        })

    }


    private fun observeCouponParticipatedInfo(callback: DialogCallback?) {
        // Any error, including a login-expired one, counts as a failure and moves the chain to the
        // VIP dialog.
        sharedModel.loadCouponActivity().observe(this,
            object : LoginExpiredObserver<CouponActivityInfo>() {

                override fun onErrorMessage(code: Int, message: String?) {
                    Logger.debug(TAG, "dealCommonError: getCouponParticipatedInfo")
                    callback?.onFailure()
                }

                override fun onData(data: CouponActivityInfo?) {
                    showCouponDialog(data, callback)
                }
            })
    }

    private fun showCouponDialog(data: CouponActivityInfo?, callback: DialogCallback?) {

        val gotoUrl = data?.targetUrl
        // Needs a target URL, an activity id and a participation flag; any of them missing counts
        // as not shown.
        if (data == null || gotoUrl == null || data.activityId == null || data.participated == null) {
            callback?.onFailure()
            return
        }

        //1.领过了,就不展示了
        if (data.participated?.toInt() == 1) {
            callback?.onFailure()
            return
        }
        //2.超过了展示频率限制,也不展示了
        if (CouponDialogHelper.INSTANCE.getFrequencyCount() >= 2) {
            callback?.onFailure()
            return
        }
        // The count goes up before the dialog appears, so a show that the user closes at once
        // still uses up one slot.
        CouponDialogHelper.INSTANCE.incrementFrequencyCount()
        // The same activity id goes to the impression, close and open events, so they can be
        // joined in statistics.
        val map = mapOf("activity_id" to data.activityId)

        val dialog = HomeCouponDialog(this)
            .apply {
                setDialogListener(object : HomeCouponDialog.HomeCouponListener {
                    override fun onCloseClick() {
                        StatisticTracker.trackEventWithParams("home_coupon_dialog_close_click", map)
                    }

                    override fun onContentClick() {
                        UriNavigator.openUri(this@HomeActivity, gotoUrl)
                        StatisticTracker.trackEventWithParams("home_coupon_dialog_open_click", map)
                    }
                })
            }
        dialog.show()
        // Reports success as soon as the dialog is shown, not when the user acts on it.
        callback?.onSuccess()
        StatisticTracker.trackEventWithParams("home_coupon_dialog_pv", map)

    }

    private fun loadNewUserCoupons(callback: DialogCallback?) {
        sharedModel.loadCouponList()
            .observe(this,
                object : LoginExpiredObserver<CouponInfoList>() {
                    override fun onErrorMessage(code: Int, message: String?) {
                        callback?.onFailure()
                    }

                    override fun onData(data: CouponInfoList?) {
                        Logger.debug(TAG, "onData: $data")
                        // A null response or an empty or null list is treated as not shown and
                        // passes control on.
                        if (data == null || data.dataList.isNullOrEmpty())
                        {
                            callback?.onFailure()
                            return
                        }

                        val dialog = NewUserCouponDialog(this@HomeActivity)
                        data.dataList!!.toList().forEachIndexed { index, couponInfo ->
                            if (index <= 2) {
                                dialog.addCouponItemView(getCouponItemView(couponInfo, dialog))
                            }
                        }
                        dialog.setDialogListener(object : NewUserCouponDialog.NewUserCouponListener {
                            override fun onCloseClick() {
                                StatisticTracker.trackEventWithParams("new_user_coupon_dialog_close_click")
                            }

                            override fun onContentClick() {
                                // The "show more" click opens the user's coupon page only when the
                                // response carries its URL; the event is tracked either way.
                                data.myCouponUrl?.let {
                                    UriNavigator.openUri(this@HomeActivity, it)
                                }
                                StatisticTracker.trackEventWithParams("new_user_coupon_dialog_show_more_click")
                            }
                        })
                        dialog.show()
                        StatisticTracker.trackEventWithParams("new_user_coupon_dialog_pv")
                        callback?.onSuccess()
                    }
                })
    }

    private fun getCouponItemView(item: CouponInfo, dialog: Dialog): View {
        // Inflated without a parent; the dialog's addCouponItemView decides where the row goes.
        val itemView = layoutInflater.inflate(R.layout.new_user_coupon_item, null)
        val itemAmountTv = itemView.findViewById<TextView>(R.id.tv_coupon_amount)

        // A missing value shows as "0", following formatCouponAmount's rules.
        itemAmountTv.text = formatCouponAmount(item.value ?: 0.0)
        // The bold font is loaded from assets again for every coupon row.
        val typeface = Typeface.createFromAsset(assets, "fonts/din_font_bold.ttf")
        Logger.debug(TAG, "getCouponItemView: ${typeface.isBold}")
        itemAmountTv.typeface = typeface
        // 优惠券满减描述
        if(item.type == 1) {
            itemView.findViewById<TextView>(R.id.tv_coupon_threshold_description).apply {
                text = "满${item.threshold?.toInt()}元可用"
                visibility = View.VISIBLE
            }
        }

        itemView.findViewById<TextView>(R.id.tv_coupon_title).text = item.name.toString()

        itemView.findViewById<TextView>(R.id.tv_coupon_deadline).apply {
            visibility = View.VISIBLE
            // End times of zero, negative or missing show the unlimited-time text; positive values
            // are read as milliseconds since the epoch and formatted in the device's default
            // locale.
            text = item.endTime?.takeIf { it > 0 }
                ?.let {
                    SimpleDateFormat("yyyy-MM-dd HH:mm到期", Locale.getDefault()).format(Date(it))
                } ?: getString(R.string.txt_unlimited_time)
        }
        //使用 优惠券
        itemView.findViewById<TextView>(R.id.button_use).setOnClickListener {
            // A missing coupon id is sent as an empty string so the event still carries the key.
            val map = mapOf("couponId" to (item.couponId ?: ""))
            StatisticTracker.trackEventWithParams("new_user_coupon_dialog_used_click", map)
            item.tartUrl?.let {
                UriNavigator.openUri(this@HomeActivity, it)
            }
            // Using any coupon closes the whole dialog, whether or not a target URL was present.
            dialog.dismiss()
        }

        return itemView
    }

    // 去掉金额中 ".0" 之后的部分，否则最多保留一位小数
    private fun formatCouponAmount(amount: Double): String {
        // Works on Double.toString output, for example 12.0 gives "12.0" and so "12", and 12.55
        // has no ".0", so it is cut to one decimal, "12.5".
        var text = amount.toString()
        if (text.contains(".0")) {
            text = text.substringBefore(".0")
        } else if (text.contains(".")) {
            text = text.substring(0, text.indexOf(".") + 2)
        }
        return text
    }

    //利用此 callback 接口规范V 会员获取弹窗和优惠券弹窗之间的交互
    interface DialogCallback {
        /**
         * Called when a dialog was shown; the chain stops there.
         */
        fun onSuccess()
        /**
         * Called when nothing was shown or the request failed, so the caller can try the next
         * dialog.
         */
        fun onFailure()
    }

    private fun requestVipDialogWithCallback(callback: DialogCallback?) {
        requestVipDialog(callback)
    }

    private fun requestVipDialog(callback: DialogCallback?) {

        Logger.debug(TAG, "requestVIPDialog: ")
        // The observer stays attached for the activity's lifetime, so each later true emission
        // runs the check again.
        sharedModel.vipHintVisible.observe(this, Observer<Boolean> {

            // A true emission shows the dialog, unless an earlier request showed it today, and
            // stores the current date under "vip_shown_date". Otherwise control passes to onFailure.
            if (it && !sharedModel.vipShownToday()) {
                VipDialog.Companion.showVipDialog(this, object : VipDialog.VipCallback {
                    override fun onConfirm() {
                        ToastUtil2.showToast(this@HomeActivity,R.string.txt_acquire_vip_success)
                    }

                    override fun onCancel() {
                    }
                })
                // Success is reported before the date is stored; both happen only when the dialog
                // was actually shown.
                callback?.onSuccess()
                StorageManager.getInstance().put("vip_shown_date", Date())
            } else {
                callback?.onFailure()
            }
        })
    }

    private fun bumpRightsRefreshCounter() {
        val refreshCount = sharedModel.getRightsRefreshCount()
        // A counter that was never set counts as 0, so the first bump gives 1; observers react to
        // the change, not to the number.
        refreshCount.value = (sharedModel.getRightsRefreshCount().value ?: 0) + 1
    }

    private fun bumpMembershipRefreshCounter() {
        val refreshCount = sharedModel.getMembershipRefreshCount()
        refreshCount.value = (sharedModel.getMembershipRefreshCount().value ?: 0) + 1
    }

    fun getCurrentTabId():Int{
        return currentTabId
    }
    fun setCurrentTabId(tabId:Int){
        currentTabId = tabId
    }
    /**
     * Reads the menu item id at a raw menu position, hidden items included; a position past the
     * menu's end throws.
     */
    private fun getMenuItemIdAt(index: Int): Int =getNavView().menu.getItem(index).itemId

    private fun selectTabByIndex(index: Int) {
        currentTabId = getMenuItemIdAt(index)
        // Setting selectedItemId selects the tab through the bottom navigation view, not only the
        // stored id.
        navView.selectedItemId = currentTabId
    }

    fun getNavView():BottomNavigationView{
        return navView
    }

    private fun getMenuItemByIndex(index: Int): MenuItem =getNavView().menu.getItem(index)

    /**
     * "book" maps to position 1, the position onNewIntent checks for the score fragment.
     */
    private fun tabIndexFromName(name: String?): Int =
        when (name) {
            "book" -> 1//成绩
            "grade" -> 2
            "user" -> 3
            else -> 0
        }

    /**
     * Inverse of the key mapping in applyTabTitles; the two must list the same codes for icons and
     * titles to match the same tabs.
     */
    private fun getTabKey(item: MenuItem):String?{
        return when(item.itemId){
            R.id.navigation_home -> "index"
            R.id.navigation_score -> "score"
            R.id.navigation_course -> "course"
            R.id.navigation_exam -> "grade"
            R.id.navigation_profile -> "mine"
            else -> null
        }
    }

    private fun updateCourseTabVisibility(hasCourse: Boolean) {
        // Leaves the bar unchanged while the user is on the score or course tab, so the tab they
        // are on is not hidden under them.
        if (getCurrentTabId() == R.id.navigation_score || getCurrentTabId() == R.id.navigation_course){
            return
        }
        if (hasCourse) {

            // The guide is shown only once per install, guarded by this stored flag, which is
            // cleared right after the guide starts.
            if (StorageManager.getInstance().get("key_course_tab_first_show___", true)) {
                val courseTabGuide = CourseTabGuide()
                courseTabGuide.setFinishListener(object : CourseTabGuide.TabGuideFinishListener {
                    // Refreshes the home feed now if home is showing; otherwise the refresh waits
                    // for the next home tab selection.
                    override fun onFinish() {
                        if (getCurrentTabId() == R.id.navigation_home) {
                            refreshHomeFragment()
                        } else {
                            courseTabPending = true
                        }
                    }
                })
                val decorView = findViewById<ViewGroup>(android.R.id.content)
                courseTabGuide.showGuide(decorView, navView)

                StorageManager.getInstance().put("key_course_tab_first_show___", false)
            }

            // The course and score tabs are mutually exclusive: having courses shows course and
            // hides score, and otherwise the other way round.
            navView.menu.findItem(R.id.navigation_course).isVisible = true
            navView.menu.findItem(R.id.navigation_score).isVisible = false
        } else {
            navView.menu.findItem(R.id.navigation_course).isVisible = false
            navView.menu.findItem(R.id.navigation_score).isVisible = true
        }

    }

    /**
     * Defaults to false when no value is stored, so a fresh install starts with the score tab.
     */
    private fun hasCourseFromStorage(): Boolean =
        StorageManager.getInstance().get("has_course", false)

    private fun refreshHomeFragment() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // Posted so it runs after the nav host's fragments are attached; nothing happens if the
        // first child is not the home fragment.
        navView.post {
            val fragments = navHostFragment.childFragmentManager.fragments
            val homeFragment= fragments[0]
            if (homeFragment is HomeFragment) {
                homeFragment.scrollToTop()
                // The feed is scrolled to the top first, so the guide's anchor view is on screen
                // when the guide looks for it.
                homeFragment.showGuide()
            }
        }
    }

    private fun checkScoreTabFragment(intent: Intent) {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

        // Looks up the score fragment by the tag equal to TabScoreFragment's canonical class name,
        // after the nav view's pending work has run.
        navView.post {
            val scoreFragment =
                navHostFragment.childFragmentManager.findFragmentByTag(TabScoreFragment::class.java.canonicalName)
            if (scoreFragment !is TabScoreFragment) {
                return@post
            }
        }
    }
    private fun observeHasCourseTab() {
        homeTabViewModel.getHasCourseTab().observe(this,
            object : LoginExpiredObserver<HasCourseTab?>(){
                // A null response counts the same as having no course tab.
                override fun onData( t: HasCourseTab?) {
                    if (t != null && t.hasCourseTab) {
                        //有
                        updateCourseTabVisibility(true)
                    } else {
                        updateCourseTabVisibility(false)
                    }
                }
            })
    }
    private fun applyTabTitles() {
        // Without all five configured tabs the menu keeps its default titles and icons.
        if(!isTabConfigResourcesReady) return

        tabConfigResourceMap.forEach { (path, resourceLocal) ->
            val tabTitle = resourceLocal.tabTitle
            // Empty titles are skipped, so those tabs keep their default labels; unknown codes
            // give a null id and are ignored.
            if (!TextUtils.isEmpty(tabTitle)) {
                val tabId = when (path) {
                    "index" -> R.id.navigation_home
                    "score" -> R.id.navigation_score
                    "course" -> R.id.navigation_course
                    "grade" -> R.id.navigation_exam
                    "mine" -> R.id.navigation_profile
                    else -> null
                }
                tabId?.let { navView.menu.findItem(it).title = tabTitle }
            }
        }
        // Picks the item at the intent's position to get the selected icon on first display.
        val iconFilePathTabItem = getMenuItemByIndex(pendingIndex)
        configBottomBarIcons(iconFilePathTabItem)
    }

    private fun configBottomBarIcons(iconFilePathTabItem: MenuItem) {
        Logger.debug(
            TAG,
            "configBottomBarIcon: isTabConfigResourcesReady $isTabConfigResourcesReady"
        )
        // Checked again because onTabClicked calls this method directly, not only through
        // applyTabTitles.
        if(!isTabConfigResourcesReady) return//再次判断
        for (index in 0 until navView.menu.size()) {
            val item = navView.menu.getItem(index)
            val key = getTabKey(item)
            // Items with no key look up a null key, which the HashMap treats as missing, so they
            // keep their current icon.
            val resource = tabConfigResourceMap[key]
            val iconFilePath =
                if (item == iconFilePathTabItem) resource?.pictureSelectedLocalFilePath else resource?.pictureLocalFilePath
            Logger.debug(
                TAG,
                "configBottomBarIcon onTabClicked: index $index iconFilePath $iconFilePath"
            )
            if (!TextUtils.isEmpty(iconFilePath)) {
                item.icon = loadTabIconDrawable(iconFilePath!!)
            }
        }
    }

    //从文件系统取出 本地资源
    private fun loadTabIconDrawable(iconFilePath: String): BitmapDrawable? {
        // A missing file throws FileNotFoundException here; use below closes the stream even when
        // decoding fails.
        val fileInputStream = FileInputStream(iconFilePath)
        val bitmap = fileInputStream.use { BitmapFactory.decodeStream(it) }
        // decodeStream returns null for data it cannot decode, and that null drawable is then set
        // as the item's icon.
        return if (bitmap != null) {
            val bitmapDrawable = BitmapDrawable(resources, bitmap)
            bitmapDrawable
        } else {
            null
        }
    }

    // handle scheme uri , if not empty ,then jump to target page
    private fun handleSchemeUri(intent: Intent) {
        // Runs for both the launching and later intents, so a deep link opens its target on top of
        // the home tabs.
        intent.getStringExtra("scheme_uri")?.let {
           UriNavigator.openUri(this, it)
        }
    }
    /**
     * 用来监听在底部导航上的点击事件
     * @param item
     */
    private fun onTabClicked(item: MenuItem) {
        Logger.debug("TAG", "onTabClicked: item $item")
        // The event carries the tab's current title, which may be the configured title rather than
        // the menu's default.
        StatisticTracker.trackEvent("home_tab_clicked", "home_tab_name", item.title.toString())
        configBottomBarIcons(item)
    }

    /**
     * Called by the home fragment with the view to highlight; once the overlay finishes, the VIP
     * dialog request runs with no callback.
     */
    override fun toShowGuide(anchorView: View) {
        val guide = GuideOverlay().apply {
            setListener(object : GuideBase.OnFinishListener {
                override fun finish() {
                    requestVipDialog(null)
                }
            })
        }
            val contentView = findViewById<ViewGroup>(android.R.id.content)
            guide.showGuide(contentView, anchorView)
    }
}
