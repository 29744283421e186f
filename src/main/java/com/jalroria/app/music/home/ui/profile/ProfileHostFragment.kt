/*
 * Shows a profile tab made of a user header card on top of a list of sections built from a host
 * profile response. onViewCreated wires the pull-to-refresh frame, the retry hook and the toolbar
 * buttons, creates the list adapter and then calls onRefreshRequested, which subscribes to the
 * activity-shared unread flag and the fragment-scoped host profile LiveData. Each successful
 * response is turned into CombinedSegmentArea rows for HostProfileAdapter, and the header is
 * rebuilt by createUserInfoView. onRefreshRequested is also called on pull-down, on retry, on a
 * positive badge count and on a local broadcast caught by ProfileTabShowReceiver. Tapping the
 * avatar opens a photo picker; the picked file is uploaded, saved as the avatar, and followed by a
 * refresh and a broadcast.
 */
package com.jalroria.app.music.home.ui.profile

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.UrlConfig
import app.common.ExtensionsKt.getPublicImageUrl
import app.relogin.LoginExpiredCallback
import app.router.UriNavigator
import com.jalroria.app.common.service.user.ProfileInfo
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.common.ui.BYPtrHeaderView
import com.jalroria.app.common.ui.CommonSettingItem
import app.common.util.Logger
import app.common.util.StatisticTracker
import app.common.util.UserHelper
import com.jalroria.app.music.home.R
import com.jalroria.app.music.home.bean.Content
import com.jalroria.app.music.home.bean.HostProfile
import com.jalroria.app.music.home.bean.UserDetail
import com.jalroria.app.music.multi.photo.PhotoSelectDialogActivity
import app.home.data.HomeViewModel as HomeSharedViewModel
import app.home.ui.host.HostProfileViewModel
import app.home.data.UserDetailApi
import com.jalroria.lib.biz.app.framework.BaseFragment
import com.jalroria.lib.biz.network.BizResponse
import lib.network.ApiServiceFactory
import com.jalroria.lib.imageloader.framework.ImageLoader
import com.jalroria.lib.upload.core.UploadManagerFactory
import com.jalroria.lib.upload.core.UploadRequest
import com.jalroria.lib.upload.core.Uploader
import lib.util.AppUtil
import com.jalroria.lib.util.ToastUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sankuai.waimai.router.common.DefaultUriRequest

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.io.File

class ProfileHostFragment : BaseFragment() {

    private val logTag = "ProfileHostFragment"

    /**
     * Scoped to the host activity, so the unread flag and badge count are shared with other
     * fragments of that activity rather than owned by this one.
     */
    private val sharedModel: HomeSharedViewModel by activityViewModels()

    /**
     * Created in onViewCreated before the first onRefreshRequested, because populateHostProfile
     * reads it when a response arrives.
     */
    private lateinit var hostProfileListAdapter: HostProfileAdapter

    /**
     * Scoped to this fragment and created in onCreateView, so it exists before any observer in
     * onRefreshRequested touches it.
     */
    private lateinit var profileViewModel: HostProfileViewModel

    /**
     * Registered in onCreateView and unregistered in the teardown callbacks, so the same instance
     * must be kept here for the unregister to match.
     */
    private lateinit var profileTabShowReceiver: ProfileTabShowReceiver

    /**
     * Sets up the subscriptions that drive the tab; needReload also puts the loading view into
     * status 0 first, which only the initial call and the retry path ask for. It needs the
     * fragment view, since every branch calls requireView.
     */
    fun onRefreshRequested(needReload: Boolean) {
        if (needReload) {
            requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(0)
        }
        // Removing the old observers first keeps repeated refreshes from stacking several
        // observers on hasUnread, each of which would update the red dot.
        sharedModel.hasUnread.removeObservers(viewLifecycleOwner)
        sharedModel.observeMessages(viewLifecycleOwner)
        // The red dot uses INVISIBLE rather than GONE, so hiding it keeps its space in the layout.
        sharedModel.hasUnread.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ImageView>(R.id.iv_red_dot).visibility =
                if (it) View.VISIBLE else View.INVISIBLE
        })
        profileViewModel.hostProfile.observe(viewLifecycleOwner,
            Observer<BizResponse<HostProfile>> {
                // Ends the pull-to-refresh animation on every response, successful or not, so a
                // failed request does not leave the header spinning.
                requireView().findViewById<PtrFrameLayout>(R.id.pfl_profile).refreshComplete()
                if (!it.isSuccessful) {
                    showRequestError(it.code, it.msg)
                } else {
                    requireView().findViewById<BYLoadingView>(R.id.loading)
                        .setLoadingStatus(11)
                    // A successful response with null data changes only the loading status and
                    // leaves the list as it was.
                    it.data?.let { populateHostProfile(it) }
                }
            })
    }

    /**
     * Flattens the response modules into list rows. For example, a module with showType 1 and five
     * contents plus a module with showType 2 and three contents give four rows: one grid row with
     * 4 columns holding all five contents, then three single rows. Modules with another showType,
     * or with a null showType or null contents, are dropped. The only shown caller passes non-null
     * data, so the else branch is reached only by other callers.
     */
    private fun populateHostProfile(hostProfile: HostProfile?) {
        if (hostProfile != null) {
            val dataSource = mutableListOf<CombinedSegmentArea>()
            for (item in hostProfile.modules ?: emptyList()) {
                val showType = item.showType
                val contents = item.contents
                if (showType == null || contents == null) {
                    continue
                }
                if (showType == 1) {
                    // The whole contents list goes into one grid row; the 4 is the column count
                    // that HostProfileAdapter hands to the GridView.
                    val combined = CombinedSegmentArea(1, 4, contents)
                    dataSource.add(combined)
                } else if (showType == 2) {
                    for (content in contents) {
                        // Each content gets its own row with a one-element list, which is why the
                        // single-row binder reads only index 0.
                        val single = CombinedSegmentArea(2, 1, listOf(content))
                        dataSource.add(single)
                    }
                }
            }
            requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(11)
            hostProfileListAdapter.setList(dataSource)
            // The user info header is rebuilt on every refresh
            hostProfileListAdapter.removeAllHeaderView()
            // Without the removal each refresh would add another header above the list instead of
            // replacing it.
            hostProfileListAdapter.addHeaderView(createUserInfoView(hostProfile.user))
        } else {
            requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(2)
        }

        // The adapter is attached in both branches, so the RecyclerView has it even when the
        // profile was null.
        requireView().findViewById<RecyclerView>(R.id.list_host_profile).adapter = hostProfileListAdapter
    }

    /**
     * Inflates a new header view on each call and fills it from profileInfo. Because the view is
     * fresh from the layout, the code only changes visibility away from the layout defaults and
     * never needs to undo an earlier state. A logged-in user with a profile sees the profile card;
     * in every other case the login prompt is shown.
     */
    fun createUserInfoView(profileInfo: ProfileInfo?): View {
        val userInfoView =
            LayoutInflater.from(context).inflate(R.layout.layout_user_profile_info, null)
        if (UserHelper.isLoggedIn() && profileInfo != null) {
            userInfoView.findViewById<ConstraintLayout>(R.id.cl_login_container).visibility = View.GONE
            userInfoView.findViewById<LinearLayout>(R.id.ll_user_profile_container).visibility =
                View.VISIBLE
            userInfoView.findViewById<ConstraintLayout>(R.id.cl_profile_banner).visibility = View.VISIBLE
            // Keeps at most the first 8 characters: a 10-character name such as ABCDEFGHIJ becomes
            // ABCDEFGH, while a name of 8 or fewer is shown as is.
            val nickName =
                if (profileInfo.nickName.length > 8) profileInfo.nickName.substring(
                    0,
                    8
                ) else profileInfo.nickName
            userInfoView.findViewById<TextView>(R.id.tv_nickname).text = nickName
            userInfoView.findViewById<TextView>(R.id.tv_vip_hint).text =
                profileInfo.memberTermRemindWord
            userInfoView.findViewById<TextView>(R.id.btn_vip_action).text =
                profileInfo.memberTermRemindButtonWord
            val loader = ImageLoader.with(this)
            loader.enableCrossFade()
            loader.load(UrlConfig.getStaticUrl(profileInfo.avatarUrl ?: ""))
            loader.into(userInfoView.findViewById<ImageView>(R.id.iv_avatar))
            // The member and non-member branches differ in container background, VIP tag icon, VIP
            // card visibility, the VIP info text and its colour; the completion prompt is handled
            // the same way in both.
            if (profileInfo.member) {
                userInfoView.findViewById<LinearLayout>(R.id.ll_user_profile_container)
                    .setBackgroundResource(R.drawable.bg_shape_member_profile_container)
                // Joins the expire word and the term with two spaces, so X and Y show as X  Y.
                userInfoView.findViewById<TextView>(R.id.tv_vip_info).text =
                    profileInfo.memberTermExpireWord + "  " + profileInfo.memberTerm
                // A null or empty practice text hides the line; otherwise it keeps the layout's
                // default visibility and only gets its text.
                if (TextUtils.isEmpty(profileInfo.aiPracticeText)) {
                    userInfoView.findViewById<TextView>(R.id.tv_ai_practice_info).visibility = View.GONE
                } else {
                    userInfoView.findViewById<TextView>(R.id.tv_ai_practice_info).text =
                        profileInfo.aiPracticeText
                }
                userInfoView.findViewById<ImageView>(R.id.iv_vip_tag)
                    .setImageResource(R.drawable.ic_me_vip_opened)
                userInfoView.findViewById<ImageView>(R.id.iv_vip_card).visibility = View.VISIBLE
                if (profileInfo.isComplete) {
                    userInfoView.findViewById<LinearLayout>(R.id.ll_to_complete_profile).visibility =
                        View.GONE
                } else {
                    userInfoView.findViewById<LinearLayout>(R.id.ll_to_complete_profile).visibility =
                        View.VISIBLE
                    userInfoView.findViewById<LinearLayout>(R.id.ll_click_to_complete)
                        .setOnClickListener { openProfilePage() }
                    // A fixed fallback text is shown when the server sends no incomplete-profile
                    // wording.
                    val profileText = profileInfo.unCompletedWord ?: "您的资料未完善，快去完善吧~"
                    userInfoView.findViewById<TextView>(R.id.tv_incomplete_words).text = profileText
                }
                userInfoView.findViewById<TextView>(R.id.tv_vip_info).setTextColor(
                    ContextCompat.getColor(
                        AppUtil.getAppContext(),
                        R.color.colorA17604
                    )
                )
                userInfoView.findViewById<TextView>(R.id.tv_ai_practice_info).setTextColor(
                    ContextCompat.getColor(
                        AppUtil.getAppContext(),
                        R.color.colorA17604
                    )
                )
            } else {
                // Non-members see only the expire word, without the term.
                userInfoView.findViewById<TextView>(R.id.tv_vip_info).text =
                    profileInfo.memberTermExpireWord
                if (TextUtils.isEmpty(profileInfo.aiPracticeText)) {
                    userInfoView.findViewById<TextView>(R.id.tv_ai_practice_info).visibility = View.GONE
                } else {
                    userInfoView.findViewById<TextView>(R.id.tv_ai_practice_info).text =
                        profileInfo.aiPracticeText
                }
                userInfoView.findViewById<ImageView>(R.id.iv_vip_tag)
                    .setImageResource(R.drawable.ic_me_vip_not_activated)
                userInfoView.findViewById<ImageView>(R.id.iv_vip_card).visibility = View.INVISIBLE
                userInfoView.findViewById<TextView>(R.id.tv_vip_info).setTextColor(
                    ContextCompat.getColor(
                        AppUtil.getAppContext(),
                        R.color.color999999
                    )
                )
                userInfoView.findViewById<TextView>(R.id.tv_ai_practice_info).setTextColor(
                    ContextCompat.getColor(
                        AppUtil.getAppContext(),
                        R.color.color999999
                    )
                )
                userInfoView.findViewById<LinearLayout>(R.id.ll_user_profile_container)
                    .setBackgroundResource(R.drawable.bg_shape_profile_container)
                if (profileInfo.isComplete) {
                    userInfoView.findViewById<LinearLayout>(R.id.ll_to_complete_profile).visibility =
                        View.GONE
                } else {
                    userInfoView.findViewById<LinearLayout>(R.id.ll_to_complete_profile).visibility =
                        View.VISIBLE
                    userInfoView.findViewById<LinearLayout>(R.id.ll_click_to_complete)
                        .setOnClickListener { openProfilePage() }
                    val profileText = profileInfo.unCompletedWord ?: "您的资料未完善，快去完善吧~"
                    userInfoView.findViewById<TextView>(R.id.tv_incomplete_words).text = profileText
                }
            }
        } else {
            // Shown when the user is logged out or no profile was passed. This branch also ends
            // the pull-to-refresh and sets loading status 11 through the fragment's own view, so
            // it requires that view to exist.
            userInfoView.findViewById<ConstraintLayout>(R.id.cl_login_container).visibility =
                View.VISIBLE
            userInfoView.findViewById<LinearLayout>(R.id.ll_user_profile_container).visibility =
                View.GONE
            userInfoView.findViewById<ConstraintLayout>(R.id.cl_profile_banner).visibility = View.GONE
            requireView().findViewById<PtrFrameLayout>(R.id.pfl_profile).refreshComplete()
            requireView().findViewById<BYLoadingView>(R.id.loading)
                .setLoadingStatus(11)
        }
        // The click listeners below are attached in both branches, whether or not their views are
        // visible.
        userInfoView.findViewById<TextView>(R.id.btn_vip_action).setOnClickListener {
            StatisticTracker.trackEvent("profile_open_vip_clicked")
            // openVipPurchase falls back to the login page when the user is not logged in.
            openVipPurchase()
        }

        userInfoView.findViewById<TextView>(R.id.tv_login).setOnClickListener {
            StatisticTracker.trackEvent("home_mine_login_clicked")
            openLoginPage()
        }

        // The default avatar leads to login, while the real avatar below opens the photo picker.
        userInfoView.findViewById<ImageView>(R.id.iv_avatar_default).setOnClickListener {
            openLoginPage()
        }

        userInfoView.findViewById<LinearLayout>(R.id.ll_user_profile_container).setOnClickListener {
            openProfilePage()
        }

        // the picker answers onActivityResult's request 123 with the new avatar
        userInfoView.findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            startActivityForResult(Intent(context, PhotoSelectDialogActivity::class.java), 123)
        }
        return userInfoView
    }

    /**
     * Shows the same generic error text for every failure and puts the loading view into status 1,
     * which is what the retry listener set in onViewCreated is attached to. The toast is skipped
     * when the fragment has no context.
     */
    fun showRequestError(code: Int, msg: String?) {
        context?.let {
            ToastUtil.show(
                it, resources.getString(R.string.txt_common_request_error_msg)
            )
        }
        requireView().findViewById<BYLoadingView>(R.id.loading)
            .setLoadingStatus(1)
    }

    private fun openCustomerService() {
        context?.let {
            // The page URL is the hybrid base URL with the customer-service path appended.
            UriNavigator.openWebUrl(it, UrlConfig.getHybridBaseUrl() + "customer-service")
        }
    }

    private fun openLoginPage() {
        context?.let {
            val request = DefaultUriRequest(it, "jalroria-music://user/login")
            // The login page is started with request code 1000.
            request.activityRequestCode(1000)
            UriNavigator.dispatch(request)
        }
    }

    /**
     * Needs the user to be logged in and a cached profile with a non-null buyMemberUrl; if logged
     * in but either is missing, the tap does nothing. The purchase page is started with request
     * code 1001.
     */
    private fun openVipPurchase() {
        if (UserHelper.isLoggedIn()) {
            context?.let { ctx ->
                UserHelper.getProfileInfo()?.let { info ->
                    val buyMemberUrl = info.buyMemberUrl
                    if (buyMemberUrl != null) {
                        val request = DefaultUriRequest(ctx, buyMemberUrl)
                        request.activityRequestCode(1001)
                        UriNavigator.dispatch(request)
                    }
                }
            }
        } else {
            openLoginPage()
        }
    }

    private fun openMessageCenter() {
        if (UserHelper.isLoggedIn()) {
            // Clearing the flag before navigating hides the red dot through the hasUnread observer
            // set in onRefreshRequested.
            sharedModel.hasUnread.value = false
            context?.let {
                UriNavigator.openUri(it, "jalroria-music://flutter.user/message")
            }
        } else {
            openLoginPage()
        }
    }

    private fun openProfilePage() {
        // Uses the host activity rather than the context, so nothing opens once the fragment is
        // detached.
        activity?.let { auth ->
            UriNavigator.openUri(auth, "jalroria-music://flutter.user/profile")
        }
    }

    /**
     * Uploads the picked image, then saves the uploaded URL as the avatar. A missing file stops
     * here without any message.
     */
    private fun uploadAvatar(filePath: String) {
        val file = File(filePath)
        if (!file.exists()) {
            return
        }
        val uploadRequest =
            UploadRequest(file, UrlConfig.getPublicBucket(), "profile_avatar_${System.currentTimeMillis()}")
        // When no uploader is returned, the upload is skipped with no message to the user.
        val uploader = UploadManagerFactory.getUploader(UrlConfig.getCdnBaseUrl())
        uploader?.upload(uploadRequest, object : Uploader.UploadCallback {
            override fun onSuccess(file: UploadRequest) {
                // A successful upload with no URL ends here without updating the profile.
                val url = file.url ?: return
                val avatarUrl = UrlConfig.getStaticUrl(url)
                val api =
                    ApiServiceFactory.create(UserDetailApi::class.java).updateUserDetail(
                        UserDetail(null, avatarUrl, null)
                    )
                api.enqueue(object : LoginExpiredCallback<Any>() {
                    override fun onErrorMessage(code: Int, message: String) {
                        // A failed profile update shows the same generic error text that
                        // showRequestError uses.
                        showToast(getResources().getString(R.string.txt_common_request_error_msg))
                    }

                    // The refresh is skipped when the fragment is no longer attached to an
                    // activity or has no view. The broadcast action differs from the one this fragment's receiver
                    // listens for, so it goes to other listeners, not back to this fragment.
                    override fun onData(data: Any) {
                        activity?.let {
                            if (this@ProfileHostFragment.view != null) {
                                onRefreshRequested(false)
                            }
                            val intent = Intent("action_refresh_profile")
                            LocalBroadcastManager.getInstance(AppUtil.getAppContext())
                                .sendBroadcast(intent)
                        }
                    }

                })
            }

            override fun onFailure(file: UploadRequest, errorCode: String, errorMessage: String) {
                activity?.let { act ->
                    act.runOnUiThread {
                        ToastUtil.show(act, act.getString(R.string.txt_common_request_error_msg))
                    }
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123: image picked as the new avatar
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            data?.let {
                // The picker returns a list of paths, and only the first one is used: for a list
                // holding /a.jpg and /b.jpg, only /a.jpg is uploaded. Any other extra type, or a
                // first element that is not a String, is ignored.
                val selectImageValue = it.getSerializableExtra("returnImagePathList")
                if (selectImageValue is List<*>) {
                    if (selectImageValue[0] is String) {
                        uploadAvatar(selectImageValue[0] as String)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // ViewModelProvider(this) ties this view model to the fragment, unlike sharedModel, which
        // is tied to the activity.
        profileViewModel = ViewModelProvider(this).get(HostProfileViewModel::class.java)
        profileTabShowReceiver = ProfileTabShowReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_profile_tab_show")
        // Registration needs a context; without one, no receiver is registered.
        context?.let {
            val localBroadcastManager = LocalBroadcastManager.getInstance(it)
            // Paired with the unregister in onDestroyView.
            localBroadcastManager.registerReceiver(profileTabShowReceiver, intentFilter)
        }
        // Inflated without attaching, so the container adds the view itself.
        return inflater.inflate(R.layout.fragment_profile_host, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(profileTabShowReceiver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(profileTabShowReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs and records a page view on every resume, including returns from the login, purchase
        // and picker screens.
        Logger.d(logTag, "onResume: profile")
        StatisticTracker.trackEvent("home_mine_pv")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list has to have a layout manager before any adapter is attached in
        // populateHostProfile.
        view.findViewById<RecyclerView>(R.id.list_host_profile).layoutManager =
            LinearLayoutManager(context)

        view.findViewById<ImageView>(R.id.iv_message).setOnClickListener {
            StatisticTracker.trackEvent("profile_message_clicked")
            openMessageCenter()
        }

        view.findViewById<ImageView>(R.id.iv_service).setOnClickListener {
            StatisticTracker.trackEvent("mine_contact_clicked")
            openCustomerService()
        }

        // Needs the fragment to be attached, since context is forced non-null here.
        val headerView = BYPtrHeaderView(context!!)
        view.findViewById<PtrFrameLayout>(R.id.pfl_profile).apply {
            // Stops horizontal drags from starting a pull-down.
            disableWhenHorizontalMove(true)
            addPtrUIHandler(headerView)
            setPtrHandler(object : PtrHandler {
                override fun checkCanDoRefresh(
                    frame: PtrFrameLayout?, content: View?, header: View?,
                ): Boolean {
                    // A refresh can start only when the content cannot scroll further up, so
                    // pulling in the middle of the list scrolls instead.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                }

                override fun onRefreshBegin(frame: PtrFrameLayout?) {
                    // A pull-down refresh does not reset the loading view; the frame's own header
                    // shows the progress.
                    this@ProfileHostFragment.onRefreshRequested(false)
                }

            })
        }
        view.findViewById<BYLoadingView>(R.id.loading).setOnRetryListener(object : BYLoadingView.OnRetryListener {
            // Retry passes true, so the loading view is reset to status 0 before the subscriptions
            // are set up again.
            override fun onRetry() {
                this@ProfileHostFragment.onRefreshRequested(true)
            }
        })

        view.findViewById<PtrFrameLayout>(R.id.pfl_profile).headerView = headerView

        // Created before the first onRefreshRequested so that the lateinit adapter exists by the
        // time populateHostProfile runs.
        hostProfileListAdapter = HostProfileAdapter()

        onRefreshRequested(true)

        // Only a positive badge count triggers a refresh; zero or less is ignored.
        sharedModel.badgeCount.observe(viewLifecycleOwner, Observer {
            if (it > 0) {
                Logger.d(logTag, "needRefresh: ")
                this@ProfileHostFragment.onRefreshRequested(false)
            }
        })
    }

    /**
     * Maps CombinedSegmentArea.itemType to a row layout: 1 is a grid of several contents, 2 is one
     * setting-style item.
     */
    private inner class HostProfileAdapter :
        BaseMultiItemQuickAdapter<CombinedSegmentArea, BaseViewHolder>() {

        init {
            addItemType(2, R.layout.layout_host_profile_single_item)
            addItemType(1, R.layout.layout_host_profile_combined_items)
        }

        /**
         * Any view type other than 1 takes the single-item path. Rows with an empty content list
         * are left unbound in both cases.
         */
        override fun convert(holder: BaseViewHolder, item: CombinedSegmentArea) {
            if (holder.itemViewType == 1) {
                if (item.itemSource.isNotEmpty()) {
                    holder.getView<GridView>(R.id.gv_king_district_hf)
                        .apply {
                            // With the 4 columns set in populateHostProfile, five contents fill
                            // one full line and a second line with one cell.
                            numColumns = item.columnCount
                            adapter = CombinedItemAdapter(item.itemSource)
                        }
                }
            } else {
                if (item.itemSource.isNotEmpty()) {
                    // Single rows always hold exactly one content, so only index 0 is read.
                    val content = item.itemSource[0]
                    holder.getView<CommonSettingItem>(R.id.item_host_profile_single).let {
                        val loader = ImageLoader.with(this@ProfileHostFragment)
                        loader.load(getPublicImageUrl(this@ProfileHostFragment, content.iconUrl ?: ""))
                        loader.enableFromCache()
                        // The load is set to use the cache, resize with 5, and fall back to a
                        // default icon when loading fails.
                        loader.override(5)
                        loader.error(R.drawable.ic_profile_host_single_item_default)
                        loader.into(it.ivLeft)
                        it.setContentText(content.title ?: "")
                        it.setHintText(content.subTitle ?: "")
                        // A tap first records the content's event id, if it has one, and then
                        // opens its target URL through the router.
                        it.setOnClickListener {
                            content.eventId?.let {
                                StatisticTracker.trackEvent(it)
                            }
                            context?.let {
                                UriNavigator.openUri(it, content.targetUrl ?: "")
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Backs the GridView of one grid row. A null source counts as zero items, so getItem is only
     * called for positions below a non-zero count.
     */
    private inner class CombinedItemAdapter(var source: List<Content>?) : BaseAdapter() {

        override fun getCount(): Int = source?.size ?: 0

        /**
         * Only reached for positions below getCount, so source is non-null here.
         */
        override fun getItem(position: Int): Content = source!![position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var itemView: View
            // Follows the view-holder pattern: a new view is inflated only when convertView is
            // null, and the holder travels with the view in its tag.
            var viewHolder: CombinedItemViewHolder?
            if (convertView == null) {
                itemView = layoutInflater.inflate(R.layout.host_profile_combined_item, null)
                viewHolder = CombinedItemViewHolder()
                viewHolder.setTitleView(itemView.findViewById<TextView>(R.id.tv_host_profile_combined))
                viewHolder.setImageView(itemView.findViewById<ImageView>(R.id.iv_host_profile_combined))
                itemView.tag = viewHolder
            } else {
                itemView = convertView
                viewHolder = itemView.tag as CombinedItemViewHolder?
            }
            // The title and image are set on every call, including for reused views, so a recycled
            // cell never keeps the previous item's data.
            viewHolder?.getTitleView()?.text = getItem(position).title
            val imageView = viewHolder?.getImageView()
            if (imageView != null) {
                val loader = ImageLoader.with(this@ProfileHostFragment)
                loader.load(getPublicImageUrl(this@ProfileHostFragment, getItem(position).pictureUrl
                    ?: ""))
                loader.error(R.drawable.ic_profile_host_combined_item_default)
                loader.into(imageView)
            }
            // The listener is replaced on each bind, so a reused cell opens the content at its
            // current position.
            itemView.setOnClickListener {
                val content = getItem(position)
                handleContentClick(content)
            }
            return itemView
        }

        /**
         * Records the event id when present; a content with no target URL only records the event
         * and opens nothing.
         */
        private fun handleContentClick(content: Content) {
            content.eventId?.let {
                StatisticTracker.trackEvent(it)
            }
            content.targetUrl?.let {
                context?.let { auth ->
                    UriNavigator.openUri(auth, it)
                }
            }
        }

        /**
         * Holds the two child views of a cell. Both fields are lateinit and are set right after
         * inflation in getView, before any getter is called.
         */
        private inner class CombinedItemViewHolder {
            private lateinit var textCombinedItem: TextView

            private lateinit var imgCombinedItem: ImageView

            fun getTitleView(): TextView {
                return textCombinedItem
            }

            fun setTitleView(titleView: TextView) {
                this.textCombinedItem = titleView
            }

            fun getImageView(): ImageView {
                return imgCombinedItem
            }

            fun setImageView(imageView: ImageView) {
                this.imgCombinedItem = imageView
            }
        }
    }

    /**
     * One list row: itemType picks the layout in HostProfileAdapter, and columnCount is only read
     * for type 1 rows.
     */
    private data class CombinedSegmentArea(
        override val itemType: Int,
        val columnCount: Int,
        val itemSource: List<Content>,
    ) : MultiItemEntity

    /**
     * Refreshes the tab without resetting the loading view when the profile-tab-shown action
     * arrives; any other action is ignored.
     */
    private inner class ProfileTabShowReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "action_profile_tab_show" -> {
                    this@ProfileHostFragment.onRefreshRequested(false)
                }
            }
        }
    }


}
