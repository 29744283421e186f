/*
 * Shows an exam tab as one pull-to-refresh recycler list of recommended items. Its headers
 * (spacer, banner carousel, column grid, paged exam-info cards, recommend title) are rebuilt from
 * each fetched TabExam, and more recommend pages are appended on load-more. onViewCreated wires
 * views, creates both list adapters and registers observers, then calls loadTabExam.
 * Pull-to-refresh, retry and a positive badge count also call loadTabExam. loadTabExam resets the
 * paging state and hands the result to bindTabExam, while loadRecommends uses loadedCount as the
 * page offset and drops any response tagged with an older reloadGeneration.
 */
package com.jalroria.app.music.home.ui.exam

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalroria.app.common.ui.BYBannerView
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.common.ui.BYPtrHeaderView
import com.jalroria.app.music.home.R
import com.jalroria.app.music.home.bean.GradeStudent
import com.jalroria.app.music.home.bean.TabExam
import com.jalroria.app.music.home.bean.TabExamBanner
import com.jalroria.app.music.home.bean.TabExamColumn
import com.jalroria.app.music.home.bean.TabExamRecommendContent
import com.jalroria.app.music.home.bean.TabExamRecommendContents
import app.home.data.HomeViewModel as HomeSharedViewModel
import app.home.decor.GuideLoadMoreView as ExamLoadMoreView
import app.home.ui.exam.ExamViewModel
import app.common.UrlConfig
import app.common.ExtensionsKt.getPublicImageUrl
import app.common.util.Logger
import app.common.util.StatisticTracker
import app.common.util.TimeFormat
import app.common.util.UserHelper
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import com.jalroria.lib.biz.app.framework.BaseFragment
import com.jalroria.lib.imageloader.framework.ImageLoader
import lib.util.AppUtil.AppContextHolder
import lib.utils.DisplayUtils
import com.jalroria.lib.util.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.util.Calendar
import java.util.Date

class TabExamFragment : BaseFragment() {

	// shared view model
	private val sharedModel: HomeSharedViewModel by activityViewModels()

	// view model
	lateinit var tabExamViewModel: ExamViewModel

	// recommend list: Adapter
	lateinit var tabExamListAdapter: ExamRecommendAdapter

	// exam info list: Adapter
	lateinit var examInfoListAdapter: GradeStudentAdapter

	/**
	 * Number of recommend items received so far, used as the offset for the next page. loadTabExam
	 * sets it to 0, bindTabExam adds the first page size and loadRecommends adds each later page,
	 * so a first page of 10 plus one page of 10 makes the next request start at 20.
	 */
	var loadedCount = 0
	/**
	 * Incremented on every full reload. Each loadRecommends call captures the current value and
	 * ignores its callbacks if the value has changed, so a page that arrives after a refresh is
	 * not appended to the new list and does not move loadedCount.
	 */
	private var reloadGeneration = 0

	/**
	 * Set by createBannerView and read by isBannerScrolling so that pull-to-refresh is blocked
	 * while the banner is swiped sideways. It stays null until a banner header has been built.
	 */
	var bannerView: BYBannerView<*, *>? = null

	/**
	 * Set by createExamInfoView and read by isExamInfoScrolling for the same pull-to-refresh check
	 * as bannerView.
	 */
	var examInfoRecyclerView: ExamInfoRecyclerView? = null

	// 是否显示引导层：接口
	var showGuideListener: ShowGuideListener? = null

	// banner adapter
	class TabExamBannerAdapter(
		val fragment: TabExamFragment,
		bannerList: List<TabExamBanner>) :
		BannerAdapter<TabExamBanner, TabExamBannerAdapter.BannerViewHolder>(bannerList) {

		/**
		 * Looks up the banner image once per holder so that binding does not repeat findViewById.
		 */
		class BannerViewHolder(val itemRoot: View) : RecyclerView.ViewHolder(itemRoot) {
			val bannerImage: ImageView = itemRoot.findViewById(R.id.iv_banner)
		}

		/**
		 * Scales the expected banner height by the ratio of the usable width (screen minus padding
		 * on both sides) to the expected width, which keeps the image's aspect ratio. Example:
		 * screen 1080 and padding 30 give 1020; with expected height 320 and width 1030 the height
		 * is 320*1020/1030 ≈ 316.89.
		 */
		override fun onBindView(holder: BannerViewHolder, data: TabExamBanner, position: Int, size: Int) {
			// 处理banner高度
			val totalWidth = DisplayUtils.screenWidth() - 2 * AppContextHolder.getAppContext().resources.getDimension(R.dimen.home_page_padding)
			val expectedHeightWithPadding = AppContextHolder.getAppContext().resources.getDimension(R.dimen.tab_exam_banner_expected_height)
			val expectedWidthWithPadding = AppContextHolder.getAppContext().resources.getDimension(R.dimen.home_banner_expected_width)
			val bannerHeight = expectedHeightWithPadding * totalWidth / expectedWidthWithPadding
			// Adding 0.5 before toInt rounds the positive height to the nearest pixel, so 316.89
			// becomes 317.
			holder.bannerImage.layoutParams.height = (bannerHeight + 0.5).toInt()

			// 处理banner 图片和点击
			ImageLoader.with(this.fragment)
				.load(getPublicImageUrl(this.fragment,data.pictureUrl))
				.enableFromCache()
				.override(8)
				.error(R.drawable.img_tab_exam_banner_placeholder)
				.into(holder.bannerImage)
			// Logs the banner id on every click, but only navigates when the banner has a
			// targetUrl and the fragment still has a context. A detached fragment therefore only
			// records the event.
			holder.bannerImage.setOnClickListener{
				StatisticTracker.trackEvent("exam_tab_banner_clicked","banner_id", data.id.toString())
				data.targetUrl?.let {
					fragment.context?.let { ctx -> UriNavigator.openUri(ctx, it) }
				}
			}
		}

		/**
		 * Passes the parent for layout params but does not attach, because the banner's pager adds
		 * the view itself.
		 */
		override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
			val contentView = LayoutInflater.from(parent.context)
					.inflate(R.layout.home_item_banner, parent, false)
			return BannerViewHolder(contentView)
		}
	}

	// recommend列表 Adapter
	inner class ExamRecommendAdapter(examRecommends: MutableList<TabExamRecommendContent>? = null)
		: BaseQuickAdapter<TabExamRecommendContent, BaseViewHolder>(R.layout.tab_exam_item_recommend, examRecommends), LoadMoreModule {

		/**
		 * Binds one recommend row: the cover image, title, subtitle, formatted view count, an
		 * optional duration and the divider above the row.
		 */
		override fun convert(holder : BaseViewHolder, recommendContent: TabExamRecommendContent) {
			// 处理推荐文章封面
			val imgRecommendCover: ImageView = holder.getView(R.id.iv_cover_exam_tab_recommend)
			ImageLoader.with(this@TabExamFragment).load(getPublicImageUrl(this@TabExamFragment,recommendContent.pictureUrl))
				.enableFromCache()
				.override(5)
				.error(R.drawable.exam_recommend_default_avatar)
				.into(imgRecommendCover)

			// 推荐标题
			holder.setText(R.id.tv_recommend_title, recommendContent.title)

			// 副标题
			holder.setText(R.id.tv_sub_title, recommendContent.subTitle)

			// 观看人数
			holder.setText(R.id.tv_exam_view_count, TimeFormat.formatCount(recommendContent.viewCount))

			// 时长
			if (recommendContent.duration > 0) {
				// Each branch sets both duration views explicitly because holders are reused, and
				// a recycled row would otherwise keep the previous item's duration.
				holder.setVisible(R.id.iv_duration, true)
				holder.setVisible(R.id.tv_duration, true)
				holder.setText(R.id.tv_duration,""+TimeFormat.formatDuration(recommendContent.duration))
			}else {
				holder.setVisible(R.id.iv_duration, false)
				holder.setVisible(R.id.tv_duration, false)
			}

			// 分割线显示
			if (getItemPosition(recommendContent) == 0) {
				holder.setVisible(R.id.split_line, false)
			}else {
				holder.setVisible(R.id.split_line, true)
			}
		}

		/**
		 * Builds the load-more module with the custom footer view. onViewCreated calls this right
		 * after creating the adapter, before bindTabExam uses loadMoreModule.
		 */
		override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
			val module = BaseLoadMoreModule(baseQuickAdapter)
			val loadMoreView = ExamLoadMoreView()
			module.loadMoreView = loadMoreView
			return module
		}
	}

	// 考试信息 Adapter
	inner class GradeStudentAdapter(gradeStudents: MutableList<GradeStudent>? = null)
		: BaseQuickAdapter<GradeStudent, BaseViewHolder>(R.layout.exam_info_card, gradeStudents), LoadMoreModule {

		/**
		 * Binds one exam card: the photo, name and activity name, then either the select-session
		 * button or the time and address block, chosen by activityShowStatus.
		 */
		override fun convert(holder : BaseViewHolder, gradeStudent: GradeStudent) {
			// 学员照片
			val examStudentAvatar: ImageView = holder.getView(R.id.tv_exam_student_avatar)
			ImageLoader.with(this@TabExamFragment).load(getPublicImageUrl(this@TabExamFragment,gradeStudent.formalPhoto))
				.enableFromCache()
				.override(5)
				.error(R.drawable.img_home_card)
				.into(examStudentAvatar)

			// 学员姓名
			holder.setText(R.id.tv_exam_student_name, gradeStudent.gradeStudentName)

			//考试名
			holder.setText(R.id.tv_activity_name, gradeStudent.activityName)

			// Status 3 shows only the select-session button. Any other status hides the button and
			// shows the address and session block. onGradeStudentClick branches on the same value.
			if (gradeStudent.activityShowStatus == 3) {
				holder.setVisible(R.id.btn_select_exam_session, true)
				holder.setVisible(R.id.ll_exam_time_address_detail, false)
			}else {
				holder.setVisible(R.id.ll_exam_time_address_detail, true)
				holder.setVisible(R.id.btn_select_exam_session, false)
				// 考场地址
				holder.setText(R.id.tv_exam_address, gradeStudent.examHallShortAddress)

				// At most the first two entries of itemList are shown, each as "desc: day
				// HH:mm-HH:mm room". Entries beyond the second are not displayed.
				if (gradeStudent.itemList != null) {
					// 考试1信息
					if (gradeStudent.itemList.isNotEmpty()) {
						val item1 = gradeStudent.itemList[0]
						val startSession1 = formatSessionTime(item1.sessionStartTime)
						val endSession1 = formatSessionTime(item1.sessionEndTime)
						val item1AddressTime = "${item1.itemDesc}: ${item1.sessionDay} $startSession1-$endSession1" +
								" ${item1.examRoomName}"
						holder.setText(R.id.tv_exam1_time_address, item1AddressTime)
						holder.setVisible(R.id.ll_exam1_detail, true)
					} else {
						// A missing first entry is made invisible and keeps its space, while a
						// missing second entry is set gone and takes none.
						holder.setVisible(R.id.ll_exam1_detail, false)
					}

					// 考试2信息
					if (gradeStudent.itemList.size > 1) {
						val item2 = gradeStudent.itemList[1]
						val startSession2 = formatSessionTime(item2.sessionStartTime)
						val endSession2 = formatSessionTime(item2.sessionEndTime)
						val item2AddressTime = "${item2.itemDesc}: ${item2.sessionDay} $startSession2-$endSession2" +
								" ${item2.examRoomName}"
						holder.setText(R.id.tv_exam2_time_address, item2AddressTime)
						holder.setVisible(R.id.ll_exam2_detail, true)
					} else {
						holder.setGone(R.id.ll_exam2_detail, true)
					}
				} else {
					holder.setVisible(R.id.ll_exam1_detail, false)
					holder.setGone(R.id.ll_exam2_detail, true)
				}
			}
		}

		/**
		 * Turns an epoch-millisecond value into a zero-padded "HH:mm" string in the device's
		 * default time zone, for example 9:05 as "09:05" and 14:30 as "14:30".
		 */
		fun formatSessionTime(sessionTime: Long): String {
			val date = Date(sessionTime)
			val calendar = Calendar.getInstance()
			calendar.time = date
			val hour = calendar.get(Calendar.HOUR_OF_DAY)
			val min = calendar.get(Calendar.MINUTE)
			// Hours and minutes from 0 to 9 get a leading zero. Values above 9 are used as they
			// are.
			val hourStr = if (hour > 9) hour.toString()+"" else "0$hour"
			val minStr = if (min > 9) min.toString()+"" else "0$min"
			return "$hourStr:$minStr"
		}
	}

	// column adapter
	private inner class ColumnGridAdapter( private val columns: List<TabExamColumn>?) : BaseAdapter() {

		/**
		 * Holds the row's views and is stored in the row's tag, so a recycled row skips
		 * findViewById.
		 */
		private inner class ColumnViewHolder {
			lateinit var textCategory: TextView
			lateinit var imgCategory: ImageView
		}

		/**
		 * A null column list counts as empty, so getItem and its !! are only reached when columns
		 * is non-null.
		 */
		override fun getCount(): Int {
			return columns?.size?:0
		}

		override fun getItem(position: Int): TabExamColumn {
			return columns!![position]
		}

		override fun getItemId(position: Int): Long {
			return position.toLong()
		}

		/**
		 * Reuses convertView when there is one and takes its cached holder from the tag. Otherwise
		 * it inflates a new row with no parent and caches a new holder.
		 */
		override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
			val holder: ColumnViewHolder?
			var usedView = convertView
			if (usedView == null) {
				usedView = layoutInflater.inflate(R.layout.home_content_category, null)
				holder = ColumnViewHolder()
				holder.textCategory = usedView.findViewById(R.id.tv_category)
				holder.imgCategory = usedView.findViewById(R.id.iv_category)
				usedView.tag = holder
			}else {
				holder = usedView.tag as ColumnViewHolder?
			}

			// bind data
			holder?.textCategory?.text = getItem(position).name
			holder?.imgCategory?.let {
				ImageLoader.with(this@TabExamFragment)
					.load(getPublicImageUrl(this@TabExamFragment,getItem(position).pictureUrl))
					.enableCrossFade()
					.into(it)
			}
			// The click listener is reset on every bind so that a recycled row opens the column
			// now at this position, not the one it showed before.
			usedView!!.setOnClickListener(View.OnClickListener {
				onColumnClicked(getItem(position))
			})
			return usedView
		}

		/**
		 * Records the column's index, found with indexOf (first equal match, or -1 if the list is
		 * null), and its URL when it has one. It navigates only when both the URL and the context
		 * are present.
		 */
		private fun onColumnClicked(column: TabExamColumn) {
			val params = HashMap<String, Any?>()
			params["district_position"] = columns?.indexOf(column) ?: -1
			column.targetUrl?.let { params.put("district_url", it) }
			StatisticTracker.trackEventWithParams("exam_tab_king_district_clicked", params)
			column.targetUrl?.let {
				context?.let {ctx -> UriNavigator.openUri(ctx, it) }
			}
		}
	}

	/**
	 * Builds the banner header, stores it in bannerView for the scroll check, ties it to this
	 * fragment's lifecycle, then sets the adapter and the circle indicator before starting it.
	 */
	private fun createBannerView(banners: List<TabExamBanner>): View {
		val descView = layoutInflater.inflate(R.layout.viewpager_tab_exam_banner, null)
		val banner: BYBannerView<TabExamBanner, TabExamBannerAdapter> = descView
			.findViewById(R.id.vp_tab_exam_banner)
		this.bannerView = banner
		banner.setIntercept(true)
		banner.addBannerLifecycleObserver(this)
			.setAdapter(TabExamBannerAdapter(this, banners))

		// 设置指示器
		banner.setIndicator(CircleIndicator(context))
		banner.start()
		return descView
	}

	/**
	 * A full-width, 15dp spacer. bindTabExam always adds it as the first header.
	 */
	private fun createSpacer(): View {
		val spacerView = View(context)
		val layoutParams = LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			DisplayUtils.dpToPx(15))
		spacerView.layoutParams = layoutParams
		return spacerView
	}

	/**
	 * Builds the exam-card header. With more than one card it shows the total count, snaps swipes
	 * one card at a time and updates the current index when scrolling stops. With a single card
	 * this code does not show the counter.
	 */
	private fun createExamInfoView(gradeStudents: List<GradeStudent>): View {
		val descView = layoutInflater.inflate(R.layout.tab_exam_exam_info, null)
		val examInfoRecycleView: ExamInfoRecyclerView = descView.findViewById(R.id.list_exam)
		this.examInfoRecyclerView = examInfoRecycleView
		val tvCurrentIndex: TextView = descView.findViewById(R.id.tv_exam_info_current_index)
		val tvTotalIndex: TextView = descView.findViewById(R.id.tv_exam_info_total_index)
		if (gradeStudents.size > 1) {
			val llExamInfoIndex: LinearLayout = descView.findViewById(R.id.ll_exam_info_index)
			llExamInfoIndex.visibility = View.VISIBLE
			tvTotalIndex.text = "" + gradeStudents.size
			val snapHelper = androidx.recyclerview.widget.PagerSnapHelper()
			snapHelper.attachToRecyclerView(examInfoRecycleView)
			examInfoRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						val layoutManager = recyclerView.layoutManager
						if (layoutManager is LinearLayoutManager) {
							val linearManager = layoutManager
							val lastItemPosition = linearManager.findFirstCompletelyVisibleItemPosition()
							val lastItemPosition1 = linearManager.findLastVisibleItemPosition()
							val firstItemPosition = linearManager.findFirstVisibleItemPosition()
							// When the first and last visible positions match, only one card is on
							// screen, so that card is used. Otherwise the first fully visible card
							// is used. Example: cards 1 and 2 are partly visible and card 1 is
							// fully visible, so the label shows "2". NO_POSITION leaves the label
							// unchanged.
							val position = if (firstItemPosition == lastItemPosition1) lastItemPosition1 else lastItemPosition
							if (position != RecyclerView.NO_POSITION) {
								tvCurrentIndex.text = "" + (position + 1)
							}
						}
					}
				}
			})
		}

		// The same examInfoListAdapter instance is reused on every reload. setList replaces its
		// data, and the click position indexes into that data.
		examInfoListAdapter.setList(gradeStudents)
		examInfoListAdapter.setOnItemClickListener { _, _, position ->
			onGradeStudentClick(examInfoListAdapter.getItem(position))
		}
		examInfoRecycleView.adapter = examInfoListAdapter
		val layoutManager = LinearLayoutManager(context)
		// Horizontal orientation makes the cards page sideways and matches the LinearLayoutManager
		// check in the scroll listener.
		layoutManager.orientation = LinearLayoutManager.HORIZONTAL
		examInfoRecycleView.layoutManager = layoutManager
		return descView
	}

	/**
	 * Builds the column grid header. The post runs after the grid has been laid out, so the guide
	 * listener, if one is set, receives a measured view.
	 */
	private fun createColumnView(columns: List<TabExamColumn>): View {
		val descView = layoutInflater.inflate(R.layout.gridview_king_districty_tab_exam, null)
		val gridView: GridView = descView.findViewById(R.id.gv_king_district)
		gridView.adapter = ColumnGridAdapter(columns)
		gridView.post(object : Runnable {
			override fun run() {
				Logger.info("childFragments---", gridView.toString())
				showGuideListener?.toShowGuide(gridView)
			}
		})
		return descView
	}

	/**
	 * A static title header placed above the recommend rows.
	 */
	private fun createRecommendHeader(): View {
		val headerView = LayoutInflater.from(this.context).inflate(R.layout.exam_recommend_header, null)
		return headerView
	}

	/**
	 * Returns false when no banner has been built, so refresh is not blocked.
	 */
	private fun isBannerScrolling(): Boolean {
		val currBanner = bannerView
		return if (currBanner != null) {
			currBanner.isHorizontalScrolling
		}else {
			false
		}
	}

	/**
	 * Returns false when no exam-card list has been built, so refresh is not blocked.
	 */
	private fun isExamInfoScrolling(): Boolean {
		val currExamInfoView = examInfoRecyclerView
		return if (currExamInfoView != null) {
			currExamInfoView.isHorizontalScrolling
		}else {
			false
		}
	}

	/**
	 * Opens the customer-service page under the hybrid base URL. It does nothing without a
	 * context.
	 */
	private fun openCustomerService() {
		context?.let {
			UriNavigator.openWebUrl(it, UrlConfig.getHybridBaseUrl() + "customer-service")
		}
	}

	/**
	 * Dispatches the login route with a request code. It does nothing without a context.
	 */
	private fun openLoginPage() {
		context?.let {
			val request = DefaultUriRequest(it, "jalroria-music://user/login")
			request.activityRequestCode(1000)
			UriNavigator.dispatch(request)
		}
	}

	/**
	 * Always records the click. A logged-in user has the unread flag cleared, which hides the red
	 * dot through the hasUnread observer, and then the message page opens. A guest is sent to
	 * login.
	 */
	private fun onMessageClicked(context: Context?) {
		StatisticTracker.trackEventWithParams("exam_tab_message_clicked")
		if (UserHelper.isLoggedIn()) {
			sharedModel.hasUnread.value = false
			context?.let { UriNavigator.openUri(it, "jalroria-music://flutter.user/message") }
		} else {
			openLoginPage()
		}
	}

	/**
	 * Fetches the next page starting at loadedCount. On data it grows loadedCount and appends the
	 * rows, then either completes the load or ends it when the server reports no more. A null
	 * result counts as no more. An error marks the footer as failed and shows a toast.
	 */
	private fun loadRecommends() {
		val requestGeneration = reloadGeneration
		tabExamViewModel.fetchTabExamRecommend(loadedCount).observe(viewLifecycleOwner,
		object:LoginExpiredObserver<TabExamRecommendContents?>() {
				override fun onErrorMessage(code: Int, message: String?) {
					if (requestGeneration != reloadGeneration) return
					tabExamListAdapter.loadMoreModule.loadMoreFail()
					context?.let { ToastUtil.show(it, resources.getString(R.string.txt_common_request_error_msg)) }
				}

				override fun onData(contents: TabExamRecommendContents?) {
					if (requestGeneration != reloadGeneration) return
					val serverHasMore = contents?.hasMore?:false
					contents?.let {
						loadedCount += it.dataList.size
						tabExamListAdapter.addData(it.dataList)
					}
					if (serverHasMore) {
						tabExamListAdapter.loadMoreModule.loadMoreComplete()
					} else {
						tabExamListAdapter.loadMoreModule.loadMoreEnd()
					}
				}
			})
	}

	private fun trackGradeStudentClicked(gradeStudentClicked: GradeStudent) {
		val params = HashMap<String, Any?>()
		params["show_status"] = gradeStudentClicked.activityShowStatus
		params["order_id"] = gradeStudentClicked.examOrderId
		StatisticTracker.trackEventWithParams("exam_tab_examinfo_clicked", params)
	}

	private fun onGradeStudentClick(gradeStudentClicked: GradeStudent) {
		var request: DefaultUriRequest? = null
		if (gradeStudentClicked.activityShowStatus == 3) {
			context?.let { DefaultUriRequest(it, "jalroria-music://flutter.grade/pickSession") }?.let { request = it }
			request?.putExtra("examOrderId",gradeStudentClicked.examOrderId)
			request?.let { UriNavigator.dispatch(it) }
		}else if (gradeStudentClicked.activityShowStatus == 4) {
			context?.let { DefaultUriRequest(it, "jalroria-music://flutter.grade/admissionTicket") }?.let { request = it }
			request?.putExtra("examOrderId",gradeStudentClicked.examOrderId)
			request?.let { UriNavigator.dispatch(it) }
		}

		trackGradeStudentClicked(gradeStudentClicked)
	}

	private fun onRecommendClick(recommendContent: TabExamRecommendContent) {
		StatisticTracker.trackEvent("exam_tab_recommend_item_clicked","exam_recommend_item_id",recommendContent.id.toString())
		recommendContent.targetUrl?.let {
			context?.let { ctx -> UriNavigator.openUri(ctx, it) }
		}

	}

	/**
	 * Resets the offset and bumps the generation before fetching, so pending pages from the
	 * previous list are ignored. On error it stops the refresh animation and sets loading status
	 * 1. On data it stops the animation and calls bindTabExam.
	 */
	private fun loadTabExam() {
		loadedCount = 0
		reloadGeneration++
		tabExamViewModel.fetchTabExam().observe(viewLifecycleOwner, object : LoginExpiredObserver<TabExam?>() {
			override fun onErrorMessage(code: Int, message: String?) {
				requireView().findViewById<PtrFrameLayout>(R.id.pfl_tab_exam).refreshComplete()
				requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(1)
				context?.let {
					ToastUtil.show(it, resources.getString(R.string.txt_common_request_error_msg))
				}
			}

			override fun onData(exam: TabExam?) {
				requireView().findViewById<PtrFrameLayout>(R.id.pfl_tab_exam).refreshComplete()
				bindTabExam(exam)
			}
		})

		// 观察未读变化
		sharedModel.observeMessages(viewLifecycleOwner)
	}

	/**
	 * With data, it replaces the rows, clears old headers so a reload does not duplicate them, and
	 * re-adds headers in display order: spacer, banner, columns, exam cards, then the recommend
	 * title, each added only when its list is non-empty. A null exam sets loading status 2. The
	 * adapter is attached in both cases.
	 */
	private fun bindTabExam(exam: TabExam?) {
		if (exam != null) {
			requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(11)

			// 列表 adapter 数据
			tabExamListAdapter.setList(exam.recommends)

			// 移除所有header
			tabExamListAdapter.removeAllHeaderView()

			// 添加 header : spacer
			tabExamListAdapter.addHeaderView(createSpacer())

			// 设置加载更多
			tabExamListAdapter.loadMoreModule.isEnableLoadMore = true
			// Set again on every bind. Each trigger fetches the next page through loadRecommends.
			tabExamListAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
				override
				fun onLoadMore() {
					loadRecommends()
				}
			})

			// 添加 header : banner
			if (!exam.banners.isNullOrEmpty()) {
				tabExamListAdapter.addHeaderView(createBannerView(exam.banners!!))
			}

			// 添加 Header : King district
			if (!exam.columns.isNullOrEmpty()) {
				tabExamListAdapter.addHeaderView(createColumnView(exam.columns!!))
			}

			// 添加 Header : Exam Info
			if (!exam.gradeStudents.isNullOrEmpty()) {
				tabExamListAdapter.addHeaderView(createExamInfoView(exam.gradeStudents!!));
			}

			// 添加 Header : 推荐文本
			if (!exam.recommends.isNullOrEmpty()) {
				tabExamListAdapter.addHeaderView(createRecommendHeader())
				// loadedCount was reset to 0 in loadTabExam, so a first page of 10 items makes the
				// next load-more request start at offset 10.
				loadedCount += exam.recommends!!.size
				if (!exam.hasMore) {
					tabExamListAdapter.loadMoreModule.loadMoreEnd()
				}
			}
		}else {
			requireView().findViewById<BYLoadingView>(R.id.loading).setLoadingStatus(2)
		}

		// Set in both branches. The position indexes the recommend data, not the header rows.
		tabExamListAdapter.setOnItemClickListener { _, _, position ->
			onRecommendClick(tabExamListAdapter.getItem(position))
		}

		val tabExamList: RecyclerView = requireView().findViewById(R.id.list_tab_exam)
		tabExamList.adapter = tabExamListAdapter

	}

	/**
	 * The ExamViewModel is scoped to this fragment, unlike sharedModel, which is scoped to the
	 * activity.
	 */
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		tabExamViewModel = ViewModelProvider(this).get(ExamViewModel::class.java)
		val root = inflater.inflate(R.layout.fragment_exam, container, false)
		return root
	}

	override fun onResume() {
		super.onResume()
		StatisticTracker.trackEventWithParams("exam_tab_pv")
	}

	/**
	 * Sets up the views, creates the two adapters and registers the observers, then starts the
	 * first load at the end.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val examRecyclerView: RecyclerView = requireView().findViewById(R.id.list_tab_exam)
		examRecyclerView.layoutManager = LinearLayoutManager(context)

		// 留言板
		requireView().findViewById<ImageView>(R.id.iv_message).setOnClickListener {
			onMessageClicked(this.context)
		}
		// 联系客服
		requireView().findViewById<ImageView>(R.id.iv_service).setOnClickListener {
			StatisticTracker.trackEventWithParams("exam_contact_clicked")
			openCustomerService()
		}

		// pull-to-refresh header
		val header = BYPtrHeaderView(context!!)

		requireView().findViewById<PtrFrameLayout>(R.id.pfl_tab_exam).apply {
			// Works together with checkCanDoRefresh so that sideways swipes in the banner or exam
			// cards do not start a refresh.
			disableWhenHorizontalMove(true)
			addPtrUIHandler(header)
			setPtrHandler(object : PtrHandler {
				override fun onRefreshBegin(frame: PtrFrameLayout) {
					loadTabExam()
				}

				override fun checkCanDoRefresh(
					frame: PtrFrameLayout,
					content: View,
					header: View): Boolean {
					// Allows a refresh only when the content can be pulled down and neither
					// horizontal header is scrolling.
					return (PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
							&& !isBannerScrolling()) && !isExamInfoScrolling()
				}
			})
		}

		requireView().findViewById<BYLoadingView>(R.id.loading).apply {
			setOnRetryListener(object:BYLoadingView.OnRetryListener
			{
				override
				fun onRetry() {
					loadTabExam()
				}
			})
		}

		requireView().findViewById<PtrFrameLayout>(R.id.pfl_tab_exam)
			.setHeaderView(header)

		// tab exam recommend adapter and load more provider
		tabExamListAdapter = ExamRecommendAdapter()
		// Installs the custom footer. This must happen before bindTabExam reads loadMoreModule.
		tabExamListAdapter.addLoadMoreModule(tabExamListAdapter)

		// exam info list adapter
		examInfoListAdapter = GradeStudentAdapter()

		// 监听 badgeCount
		sharedModel.badgeCount.observe(viewLifecycleOwner,object : Observer<Int>{
			override
			fun onChanged(badgeCount: Int) {
				// 当badgeCount大于0时刷新界面
				if(badgeCount > 0){
					Logger.debug(logTag, "needRefresh: ")
					loadTabExam()
				}
			}
		})

		// 观察未读红点
		sharedModel.hasUnread.observe(viewLifecycleOwner, Observer<Boolean?> { value ->
			val redDot: ImageView = requireView().findViewById(R.id.iv_red_dot)
			// true shows the red dot. false makes it invisible while keeping its layout space.
			redDot.visibility = if (value!!) View.VISIBLE else View.INVISIBLE
		})

		// 加载TabExam
		loadTabExam()
	}

	/**
	 * Receives the column grid after layout so a guide overlay can be shown over it.
	 */
	interface ShowGuideListener {
		// 去显示引导层
		fun toShowGuide(view: View)
	}

	/**
	 * Tag used by the badge observer's debug log.
	 */
	private val logTag = "TabExamFragment"
}
