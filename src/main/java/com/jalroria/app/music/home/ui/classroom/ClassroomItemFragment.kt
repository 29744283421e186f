/*
 * Shows a paged list of courses: the user's own courses when classType is 1, otherwise the general
 * list, with pull-to-refresh, a retry view and infinite scroll. fetchCourses loads the first page,
 * and showCourses replaces the adapter contents and arms load-more. loadMore then requests further
 * pages starting at offset and appends them. reloadGeneration ties each page request to the reload
 * that was current when it started, so pages begun before a newer reload are dropped. A positive
 * badge count from the activity-shared model also triggers a silent reload.
 */
package com.jalroria.app.music.home.ui.classroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ExtensionsKt.getPublicImageUrl
import app.relogin.LoginExpiredObserver
import app.router.UriNavigator
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.common.ui.BYPtrFrameLayout
import com.jalroria.app.common.ui.BYPtrHeaderView
import com.jalroria.app.music.home.R
import com.jalroria.app.music.home.bean.CourseDataList
import com.jalroria.app.music.home.bean.CourseItem
import course.tabguide.CourseLoadMoreView
import app.home.data.CourseListViewModel
import app.home.data.HomeViewModel as HomeSharedViewModel
import com.jalroria.lib.imageloader.framework.ImageLoader
import com.jalroria.lib.util.ToastUtil.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

//课程列表
class ClassroomItemFragment(private var classType: Int = 1) : JGBaseFragment<CourseListViewModel>(CourseListViewModel::class.java) {

    private lateinit var courseListView: RecyclerView
    private lateinit var ptrFrameLayout: PtrFrameLayout
    private lateinit var loadingView: BYLoadingView
    /**
     * Number of items currently loaded, passed as the start of the next page; e.g. a 20-item first
     * page sets it to 20, and a 15-item second page raises it to 35.
     */
    private var offset = 0

    /**
     * Bumped by every fetchCourses call; loadMore captures it so callbacks from a page started
     * before a newer reload return early without touching offset or the list.
     */
    private var reloadGeneration = 0

    private var adapter = CourseAdapter()

    private val sharedModel: HomeSharedViewModel by activityViewModels()

    override fun layoutRes(): Int = R.layout.fragment_classroom_item

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restores the saved type before anything reads it, since a fragment recreated by the
        // system otherwise gets the constructor default of 1.
        savedInstanceState?.let { classType = it.getInt("classType", classType) }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("classType", classType)
    }


    private fun loadMore() {
        // Each call observes a new LiveData with the fragment's view as owner.
        val requestGeneration = reloadGeneration
        // Type 1 requests the user's own courses; any other value requests the general list, both
        // starting from the current offset.
        val liveData = if (classType == 1) {
            viewModel.getMyCourseList(offset)
        } else {
            viewModel.getCourseList(offset)
        }
        liveData.observe(viewLifecycleOwner, object : LoginExpiredObserver<CourseDataList>() {
            override fun onErrorMessage(code: Int, msg: String) {
                // A failure for a superseded reload is ignored; otherwise the footer switches to
                // its failed state and a generic error toast is shown if a context is still
                // attached.
                if (requestGeneration != reloadGeneration) return
                adapter.loadMoreModule.loadMoreFail()
                context?.also {
                    val errorMsg = resources.getString(R.string.txt_common_request_error_msg)
                    showToast(it, errorMsg)
                }
            }

            override fun onData(data: CourseDataList?) {
                if (requestGeneration != reloadGeneration) return
                // A null response counts as having no more pages.
                val hasMore = data?.hasMore ?: false

                data?.dataList?.let {
                    // offset grows only by the number of rows actually appended.
                    offset += it.size
                    adapter.addData(it)
                }
                val loadMoreModule = adapter.loadMoreModule
                if (hasMore) {
                    loadMoreModule.loadMoreComplete()
                } else {
                    loadMoreModule.loadMoreEnd()
                }
            }
        })
    }

    private fun fetchCourses(showLoading: Boolean) {
        // Invalidates every load-more request still in flight; e.g. generation 3 becomes 4, and an
        // old page callback holding 3 then returns early.
        reloadGeneration++
        val liveData = if (classType == 1) viewModel.getMyCourseList() else viewModel.getCourseList()
        // Only refresh() passes true; pull-to-refresh and badge reloads leave the loading view as
        // it is.
        if (showLoading) {
            loadingView.setLoadingStatus(0)
        }
        liveData.observe(viewLifecycleOwner, object : LoginExpiredObserver<CourseDataList>() {
            override fun onErrorMessage(code: Int, msg: String) {
                // Ends the pull header in both outcomes, even for reloads not started by a pull,
                // and then lets the base observer's own error handling run.
                ptrFrameLayout.refreshComplete()
                loadingView.setLoadingStatus(1)
                super.onErrorMessage(code, msg)
            }

            override fun onData(data: CourseDataList?) {
                ptrFrameLayout.refreshComplete()
                showCourses(data)
            }
        })
    }

    private fun showCourses(data: CourseDataList?) {
        // A null or empty first page sets status 2 and leaves the existing list and offset
        // untouched.
        if (data?.dataList == null || data.dataList.isEmpty()) {
            loadingView.setLoadingStatus(2)
        } else {
            loadingView.setLoadingStatus(11)
            // The first page resets offset to its size, so later pages continue from there.
            offset = data.dataList.size
            // setList replaces all rows, and the adapter and load-more listener are re-applied on
            // every successful reload.
            adapter.setList(data.dataList)
            courseListView.adapter = adapter
            val loadMoreModule = adapter.loadMoreModule
            loadMoreModule.isEnableLoadMore = true
            adapter.removeAllHeaderView()
            loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore() {
                    loadMore()
                }
            })
            // Checked after the listener is set, so a single-page result still runs loadMoreEnd().
            if (!data.hasMore) {
                loadMoreModule.loadMoreEnd()
            }
        }
    }

    override fun refresh() {
        fetchCourses(true)
    }

    override fun initViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val layoutManager = LinearLayoutManager(activity)
        courseListView = viewHolder.findViewById(R.id.rvCourse)
        courseListView.layoutManager = layoutManager

        loadingView = viewHolder.findViewById(R.id.loading)
        loadingView.setLoadingStatus(11)
        loadingView.setOnRetryListener(object : BYLoadingView.OnRetryListener {
            override fun onRetry() {
                refresh()
            }
        })

        sharedModel.badgeCount.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                // Only a positive count reloads, without changing the loading status; a zero count
                // does nothing.
                if (t!! > 0) {
                    fetchCourses(false)
                }
            }
        })

        ptrFrameLayout = viewHolder.findViewById<BYPtrFrameLayout>(R.id.ptl_course_list)
        val headerView = BYPtrHeaderView(requireContext())
        // Horizontal drags don't start a pull.
        ptrFrameLayout.disableWhenHorizontalMove(true)
        ptrFrameLayout.addPtrUIHandler(headerView)
        ptrFrameLayout.setHeaderView(headerView)
        ptrFrameLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                fetchCourses(false)
            }

            // A pull begins only when the list can't scroll further up.
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?) = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class CourseAdapter(list: MutableList<CourseItem>? = null) : BaseQuickAdapter<CourseItem, BaseViewHolder>(R.layout.view_classroom_course_item, list), LoadMoreModule {
        /**
         * Binds one course row; tapping the row opens its targetUrl and does nothing when that is
         * null.
         */
        override fun convert(holder: BaseViewHolder, item: CourseItem) {
            holder.setText(R.id.tvTitle, item.courseName);
            holder.setText(R.id.tvDesc, item.recommendation);
            holder.setText(R.id.tvCourseNum, "共" + item.classCount + "讲");
            holder.getView<ConstraintLayout>(R.id.course_item)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val targetUrl = item.targetUrl
                            if (targetUrl != null) {
                                UriNavigator.openUri(context, targetUrl)
                            }
                        }

                    });
            // The purchased marker is set only for type 0; other types keep the layout's own
            // visibility.
            if(classType == 0) {
                holder.setVisible(R.id.tvPurchased, item.isBought);
            }
            val imageView = holder.getView<ImageView>(R.id.imgCover)
            // The cover is loaded through the fragment-bound image loader and falls back to the
            // placeholder drawable on error.
            val request = ImageLoader.with(this@ClassroomItemFragment)
            request.load(getPublicImageUrl(this@ClassroomItemFragment, item.coverPicture ?: ""))
            request.enableFromCache()
            request.override(5)
            request.error(R.drawable.course_placeholder)
            request.into(imageView)
        }

        override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
            // Supplies CourseLoadMoreView as the footer view used by load-more.
            val loadMoreModule = BaseLoadMoreModule(baseQuickAdapter)
            loadMoreModule.loadMoreView = CourseLoadMoreView()
            return loadMoreModule
        }
    }
}
