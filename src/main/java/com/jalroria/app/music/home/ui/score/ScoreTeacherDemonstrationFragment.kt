/*
 * Shows a paged list of teacher demonstration scores filtered by an art type that the user picks
 * in a selector, with pull-to-refresh, a retry action and load-more paging. Setup in
 * onActivityCreated restores the saved art type, fills the selector and starts the first reload.
 * reloadScores fetches the first page and applyScoreList builds a fresh adapter for it, while
 * loadMoreScores appends later pages at the offset kept in loadedCount. reloadGeneration ties each
 * load-more response to the reload it belongs to, so pages requested before a reload are dropped.
 */
package com.jalroria.app.music.home.ui.score

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.common.util.StatisticTracker
import com.jalroria.lib.biz.network.DefaultObserver as DataCallback
import com.jalroria.lib.biz.network.DefaultCallback as SimpleDataCallback
import app.common.ExtensionsKt.getPublicImageUrl
import app.router.UriNavigator
import com.jalroria.app.common.ui.BYLoadingView
import com.jalroria.app.common.ui.BYPtrHeaderView
import com.jalroria.app.music.home.R
import app.home.data.ArtTypeApi as ArtTypeService
import com.jalroria.app.music.home.bean.ArtType
import com.jalroria.app.music.home.bean.ArtTypeBean
import com.jalroria.app.music.home.bean.ArtTypeResponse
import com.jalroria.app.music.home.bean.score.TeacherDemonstrationListItemBean
import com.jalroria.app.music.home.bean.score.TeacherDemonstrationScoreList
import com.jalroria.app.music.home.viewmodel.score.ScoreViewModel
import com.jalroria.lib.biz.app.framework.BaseFragment
import lib.network.ApiServiceFactory
import com.jalroria.lib.imageloader.framework.ImageLoader
import com.jalroria.lib.storage.kv.StorageManager
import lib.util.JsonUtils
import com.jalroria.lib.util.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sankuai.waimai.router.common.DefaultUriRequest

import common.utils.CollectionUtils

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import kotlinx.android.synthetic.main.score_teacher_demonstration_fragment.*

class ScoreTeacherDemonstrationFragment : BaseFragment() {

    private lateinit var scoreViewModel: ScoreViewModel

    // Number of items already in the list, passed to getScores as the offset of the next page;
    // reset to zero on every reload.
    private var loadedCount: Int = 0

    // Bumped by each reload; a load-more callback whose captured value differs from it belongs to
    // an older list and is ignored.
    private var reloadGeneration: Int = 0

    // Restored from storage in onActivityCreated, and replaced and saved whenever the selector
    // reports a new instrument.
    private var artType: ArtType = ArtType.default()

    private lateinit var adapter: TeacherDemonstrationScoreAdapter

    fun getCurrentArtType(): ArtType {
        return artType
    }

    // Counts from 10,000 up are shown in units of ten thousand ("w") with one decimal digit kept
    private fun formatLearnerCount(learnerCount: Int): String {
        return if (learnerCount < 10_000) {
            "${learnerCount}人在学习"
        } else {
            // Example: 12345 becomes 1.2345, is cut to "1.2" and gives "1.2w人在学习"; the digits are
            // truncated, so 19999 shows as 1.9w, not 2.0w.
            val temp = (learnerCount / 10_000.0).toString()
            val index = temp.indexOf(".")
            val num = temp.substring(0, index + 2)
            num + "w" + "人在学习"
        }
    }

    // Requests the page after the loadedCount items already shown; results are appended to the
    // current adapter and drive its load-more footer state.
    private fun loadMoreScores() {
        val requestGeneration = reloadGeneration
        scoreViewModel.getScores(artType.id, loadedCount)
            .observe(viewLifecycleOwner, object : DataCallback<TeacherDemonstrationScoreList>() {
                override fun onError(code: Int, message: String?) {
                    // A reload since this request started means this page no longer belongs to the
                    // shown list, so it is dropped.
                    if (requestGeneration != reloadGeneration) return
                    adapter.loadMoreModule.loadMoreFail()
                }

                override fun onData(data: TeacherDemonstrationScoreList?) {
                    if (requestGeneration != reloadGeneration) return
                    data?.let {
                        loadedCount += it.dataList.size
                        adapter.addData(it.dataList)
                        // hasMore false calls loadMoreEnd, which keeps the listener from asking
                        // for further pages.
                        if (it.hasMore) {
                            adapter.loadMoreModule.loadMoreComplete()
                        } else {
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            })
    }

    // Loads the first page for the current art type; isManual only decides whether the loading
    // view is switched to status 0 before the request.
    fun reloadScores(isManual: Boolean) {
        if (isManual) {
            loading.setLoadingStatus(0)
        }
        loadedCount = 0
        // Invalidates any load-more request still pending, so its page cannot be appended to the
        // rebuilt list.
        reloadGeneration++
        scoreViewModel.getScores(artType.id)
            .observe(viewLifecycleOwner, object : DataCallback<TeacherDemonstrationScoreList>() {
                override fun onError(code: Int, message: String?) {
                    // Both callbacks end the pull-to-refresh animation, since a refresh started by
                    // the header lands here.
                    pfl_tab_score_teacher_demonstration_score.refreshComplete()
                    loading.setLoadingStatus(1)
                    ToastUtil.show(requireContext(), resources.getString(R.string.txt_common_request_error_msg))
                }

                override fun onData(data: TeacherDemonstrationScoreList?) {
                    pfl_tab_score_teacher_demonstration_score.refreshComplete()
                    applyScoreList(data)
                }
            })
    }

    // Fills the selector from the cached video art types, or, if the cache is empty, from the
    // network, which also saves the full response as JSON and the video list for later use.
    private fun loadArtTypes() {
        val artTypes = StorageManager.getInstance().get<List<ArtTypeBean>>("VideoArtTypes")
        if (CollectionUtils.isEmpty(artTypes)) {
            val artTypeService = ApiServiceFactory.create(
                ArtTypeService::class.java
            )
            artTypeService.getArtTypes().enqueue(object : SimpleDataCallback<ArtTypeResponse>() {
                override fun onData(data: ArtTypeResponse?) {
                    val artTypes = data ?: return
                    StorageManager.getInstance().put("BYStorageKey_ArtTypes", JsonUtils.toJson(data))
                    StorageManager.getInstance()
                        .put("VideoArtTypes", artTypes.video)

                    // The response may arrive after the view is destroyed, when the synthetic
                    // selector view would be unavailable.
                    if (view == null) return
                    artTypes.video?.let {
                        td_instruments_select_view.setArtTypes(it, artType)
                    }
                }
            })
        } else {
            td_instruments_select_view.setArtTypes(artTypes!!, artType)
        }

        // The listener is set on both branches, even before a network fetch finishes, so picking
        // an instrument saves it and reloads with the loading view shown.
        td_instruments_select_view.setOnInstrumentChangedListener(object : InstrumentsSelectorView.OnInstrumentChangedListener {
            override fun onInstrumentChanged(itemArtType: ArtType) {
                artType = itemArtType
                StorageManager.getInstance()
                    .put("key_storage_normal_score_art_type", artType)
                reloadScores(true)
            }
        })
    }

    // Replaces the adapter, not its data, so every reload starts with a fresh load-more state and
    // fresh click handling.
    private fun applyScoreList(scoreList: TeacherDemonstrationScoreList?) {

        adapter = TeacherDemonstrationScoreAdapter(scoreList?.dataList)

        scoreList?.let {
            // loadedCount was reset to zero in reloadScores, so after this it equals the first
            // page's size.
            loadedCount += scoreList.dataList.size
            // A null or empty list sets loading status 2; any other list sets 11.
            if (scoreList.dataList.size == 0) {
                loading.setLoadingStatus(2)
            } else {
                loading.setLoadingStatus(11)
            }
        } ?: loading.setLoadingStatus(2)

        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadMoreScores()
        }
        // A null list leaves load-more enabled, because only an explicit hasMore of false ends it.
        if (scoreList?.hasMore == false) {
            adapter.loadMoreModule.loadMoreEnd()
        }
        // Each tap records a tracking event with the book id, then opens the book play detail
        // route with that id as an extra if the fragment still has a context.
        adapter.setOnItemClickListener { _, _, position ->
            val bookId = adapter.getItem(position).id
            StatisticTracker.trackEvent("score_book_item_clickeded", "book_id", bookId.toString())
            context?.let {
                val uriRequest = DefaultUriRequest(
                    it,
                    "jalroria-music://flutter.score/bookPlayDetail"
                )
                uriRequest.putExtra("bookId", bookId)
                UriNavigator.dispatch(uriRequest)
            }
        }

        list_teacher_demonstration_score.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs first, since the reload at the end observes this view model.
        scoreViewModel = ViewModelProvider(this).get(ScoreViewModel::class.java)
        // The art type has to be restored before loadArtTypes, which passes it to the selector as
        // the current choice.
        artType = StorageManager.getInstance().get(
            "key_storage_normal_score_art_type",
            ArtType.default()
        )
        loadArtTypes()
        list_teacher_demonstration_score.layoutManager = LinearLayoutManager(context)
        val header = BYPtrHeaderView(context!!)
        pfl_tab_score_teacher_demonstration_score.disableWhenHorizontalMove(true)
        pfl_tab_score_teacher_demonstration_score.addPtrUIHandler(header)
        pfl_tab_score_teacher_demonstration_score.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                reloadScores(false)
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // The pull is only allowed when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            }
        })
        pfl_tab_score_teacher_demonstration_score.headerView = header
        loading.setOnRetryListener(object : BYLoadingView.OnRetryListener {
            override fun onRetry() {
                reloadScores(true)
            }
        })
        // The first load passes false, so the loading view is not set to status 0 here.
        reloadScores(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.score_teacher_demonstration_fragment,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class TeacherDemonstrationScoreAdapter(
        data: MutableList<TeacherDemonstrationListItemBean>? = null
    ) : BaseQuickAdapter<TeacherDemonstrationListItemBean, BaseViewHolder>(
        R.layout.score_teacher_demonstration_list_item,
        data
    ), LoadMoreModule {
        override fun convert(
            holder: BaseViewHolder,
            item: TeacherDemonstrationListItemBean
        ) {
            // Binds one row: a center-cropped cover with corner radius 6 and a placeholder, the
            // book and author text, and the learner count.
            val coverImageView =
                holder.getView<ImageView>(R.id.iv_teacher_demonstration_score_cover)

            val imageRequest = ImageLoader.with(this@ScoreTeacherDemonstrationFragment)
            imageRequest.load(
                getPublicImageUrl(
                    this@ScoreTeacherDemonstrationFragment,
                    item.coverPicture ?: ""
                )
            )
            imageRequest.centerCrop()
            imageRequest.radius(6)
            imageRequest.placeholder(R.drawable.book_placeholder)
            imageRequest.into(coverImageView)

            holder.setText(R.id.tv_teacher_demonstration_score_title, item.bookName)
            holder.setText(R.id.tv_teacher_demonstration_score_title_teacher, item.author)
            holder.setText(R.id.tv_teacher_demonstration_score_title_teacher_info, item.authorPosition)

            val viewCount = item.viewCount
            if (viewCount != null) {
                // Without a view count the text is cleared, which also keeps a recycled row from
                // showing another item's count.
                holder.setText(R.id.tv_view_count_info, formatLearnerCount(viewCount.toInt()))
            } else {
                holder.setText(R.id.tv_view_count_info, "")
            }

            // Only the item at position 0 shows the top split line; every later row hides it.
            holder.setGone(R.id.split_line_top, getItemPosition(item) != 0)
        }
    }
}
