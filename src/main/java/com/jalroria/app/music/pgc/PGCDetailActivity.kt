/*
 * Drives the detail screen for one content item inside an album, with audio and video playback, a
 * play list, likes, favorites, comments, replies and sharing. onCreate reads contentId and albumId
 * from the intent and requests the detail through the view model, and every network result comes
 * back through the LiveData observers in observeViewModel. The first detail result decides the
 * mode from mediaType: video sets up the embedded player, while audio starts and binds
 * AudioPlayerService and shows the audio panel instead. The album's play list is sorted and
 * converted in loadPlayList, then handed to the video player or to the service binder, whichever
 * of the list and the binder arrives last. contentId, currentPos, pendingPlayIndex and
 * playListBean are shared by the list, dialog, player and service callbacks, so a locked item's
 * index is kept until the list is refetched in onStart.
 */
package com.jalroria.app.music.pgc

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.UrlConfig
import app.common.ExtensionsKt.getPublicImageUrl
import app.common.optString
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.service.status.ServiceStatus
import app.ui.LoadingDialog
import app.ui.OssResourceFile
import app.ui.ResMediaFile
import app.audio.floatview.FloatAudioManager as AudioPlayerState
import app.common.util.DialogUriParser
import app.common.util.Logger
import app.common.util.UserHelper
import com.jalroria.app.music.pgc.util.KeyboardHelper
import app.music.pgc.detail.PgcActionListener
import app.music.pgc.detail.PgcDetailViewModel
import app.music.pgc.detail.PlayListAdapter
import app.core.client.music.pgc.R
import app.activity.tracker.ActivityTracker
import com.jalroria.lib.imageloader.framework.ImageLoader
import com.jalroria.lib.share.ShareConfig
import com.jalroria.lib.share.ShareKit as ShareHelper
import com.jalroria.lib.share.style.ShareStyle as SharePanelStyle
import lib.util.JsonUtils
import lib.utils.DisplayUtils
import com.jalroria.lib.util.ToastUtil
import com.jalroria.app.common.BYBaseDialog
import com.jalroria.app.common.service.audio.AudioPlayerService
import com.jalroria.app.common.share.ShareInfoBean
import com.jalroria.app.common.ui.audio.BYListAudioPlayer
import com.jalroria.app.common.ui.audio.BYPrivateAudioFile
import com.jalroria.app.music.pgc.ui.PGCMediaPlayer
import com.jalroria.app.music.pgc.ui.VipMemberDialog
import com.jalroria.lib.biz.mediaplayer.BYDetailBaseActivity
import com.jalroria.lib.biz.mediaplayer.BYListMediaPlayer
import com.jalroria.lib.biz.mediaplayer.SpeedInfo
import com.jalroria.lib.biz.network.BizResponse
import com.jalroria.lib.biz.oss.BizType
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

/**
 * PGC 详情页。
 * 负责页面初始化、详情/评论加载、播放列表同步、音频/视频切换、评论回复与分享能力编排。
 */
class PGCDetailActivity : BYDetailBaseActivity<ResMediaFile>(), PlayDialog.PlayListener {
    // 音频播发服务绑定器，接收播放状态与进度回调
    private var audioPlayerBinder: AudioPlayerService.PlayerBinder? = null
    /**
     * Assigned in onCreate before initListeners, observeViewModel and loadDetail run, because all
     * three use it; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pgcDetailViewModel: PgcDetailViewModel
    /**
     * Id of the item currently shown. It is changed by onItemSelected, onSortChanged and
     * onNewIntent, and loadPlayList matches list ids against it to find currentPos.
     */
    private var contentId = 0  // 内容id
    private var albumId = 0  // 专辑id
    private var coverUrl: String = ""  // 栏目封面
    /**
     * True until the first bindDetailData finishes. It gates the one-time work: player setup
     * (initVideo or setupAudioPlayer), the cover rotation animation and the first play-list
     * request. Later detail reloads only rebind text and images.
     */
    private var firstLoad = true
    /**
     * Set from the detail's mediaType in bindDetailData. It picks the audio or video branch in
     * almost every method, including which file objects loadPlayList builds and how finish
     * releases playback.
     */
    private var isAudioPlaying = false
    private var shareInfo: ShareInfoBean? = null
    /**
     * Count shown in tv_all_comment_num as "(n)". It is set from the detail, raised by one on each
     * successful top-level comment and replaced by the count returned from the comment list
     * screen.
     */
    private var reviewCount = 0
    /**
     * Holds the second argument of the last toggleCollect (21) or toggleStar (22) call, so the
     * favoriteResult observer knows whether to flip the album subscribe button or the item star.
     */
    private var actionType = 0
    /**
     * 0 posts a new comment on the content and 1 posts a reply to replyToId. Tapping a comment's
     * text sets it to 1, and a successful result resets it to 0.
     */
    private var commentMode = 0
    /**
     * Id of the comment being replied to; it is sent to addReply while commentMode is 1.
     */
    private var replyToId = 0
    private var replyPosition = 0
    private var replyNickName: String? = null

    /**
     * Draft text of the last submitted comment, kept so the reviewResult observer can show it in a
     * locally built CommentBean without reloading.
     */
    private var commentContent = ""
    /**
     * Created with the activity and attached to rv_comment in initListeners. Being an inner class
     * it reaches the activity for image loading.
     */
    private val commentAdapter = CommentAdapter()
    /**
     * Latest play list from playListResult. loadPlayList sorts its dataList in place, so every
     * index held elsewhere (currentPos, pendingPlayIndex, adapter positions) refers to the sorted
     * order.
     */
    private var playListBean: PGCDetailPlayListBean? = null
    /**
     * Index of the playing item in the sorted dataList. It is passed to the player or service, the
     * list adapter and PlayDialog.
     */
    private var currentPos = 0
    /**
     * Loop state passed into PlayDialog; showPlayDialog refreshes it from the video player's mode
     * before opening.
     */
    private var singleRepeat = false
    /**
     * Sort flag last applied by loadPlayList; it is reused whenever the list is reloaded and
     * passed into PlayDialog.
     */
    private var sequentialPlay = false
    /**
     * Last dialog opened by showPlayDialog. It is kept after dismissal and used to move its
     * selection or close it when a locked item is picked.
     */
    private var playDialog: PlayDialog? = null

    /**
     * Built by setupPlayListAdapter, which runs only in video mode, so it stays null while audio
     * plays.
     */
    private var playListAdapter: PlayListAdapter? = null
    // 选中锁定项时记下的索引，解锁后据此切换到该项
    private var pendingPlayIndex = -1

    // 主动解绑时需要用到
    private var serviceBound = false

    // 音频封面地址
    var audioCoverUrl: String = ""
        /**
         * Readable from outside but written only by bindAudioDetail and loadPlayList.
         */
        private set

    /**
     * 绑定音频播放服务连接，统一同步服务端的播放状态到当前页面。
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // serviceBound is set before the null check, so finish unbinds whenever a connection was
        // made, even if the binder was null.
        override fun onServiceConnected(name: ComponentName, binder: IBinder?) {
            serviceBound = true
            binder?.let { binder ->
                audioPlayerBinder = binder as AudioPlayerService.PlayerBinder
                audioPlayerBinder?.cancelProgress()
                // 响应音频播放服务端对UI的修改
                audioPlayerBinder?.setUiChangeListener(object : BYListAudioPlayer.UIChangeListener {
                    override fun setTime(start: String?) {
                        // A null start time from the service is shown as "00:00".
                        findViewById<View>(R.id.audio_player).findViewById<TextView>(R.id.current).text = start ?: "00:00"
                    }
                    override fun setDuration(total: Int) {
                        // total is formatted by CommonUtil.stringForTime into a clock string for
                        // the total label.
                        findViewById<View>(R.id.audio_player).findViewById<TextView>(R.id.total).text = CommonUtil.stringForTime(total)
                    }
                    override fun setProgress(progress: Int) {
                        findViewById<View>(R.id.audio_player).findViewById<SeekBar>(R.id.progress).progress = progress
                    }
                    override fun setBufferProgress(secondPrimary: Int) {
                        findViewById<View>(R.id.audio_player).findViewById<SeekBar>(R.id.progress).secondaryProgress = secondPrimary
                    }
                    override fun setPlaying(enable: Boolean) {
                        findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.start).isSelected = enable
                    }
                    override fun setLoading(enable: Boolean) {
                        // The loading flag is mirrored as the enabled state of the previous-track
                        // button.
                        findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.btn_prev).isEnabled = enable
                    }
                    override fun setReady(enable: Boolean) {
                        // The ready flag is mirrored as the enabled state of the next-track
                        // button.
                        findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.btn_next).isEnabled = enable
                    }
                    /**
                     * 同步服务端当前播放项到页面。
                     */
                    override fun onIndexChanged(position: Int, playHit: Boolean) {
                        // Service-driven index changes go through the same onItemSelected path as
                        // list taps. When the service passes playHit true, onItemSelected does not
                        // call playAtIndex back on the binder, so the change is not sent back to
                        // the service.
                        this@PGCDetailActivity.onItemSelected(position, playHit)
                    }
                })
                // The album's list may have come before the service connected.
                if (playListBean != null) loadPlayList(sequentialPlay)
            }
        }
        // Drops the listener and binder so UI callbacks stop. serviceBound is left as it is, so
        // finish still calls unbindService.
        override fun onServiceDisconnected(name: ComponentName) {
            audioPlayerBinder?.setUiChangeListener(null)
            audioPlayerBinder = null
        }
    }

    /**
     * 观察页面所需的 LiveData，统一处理加载、播放列表、评论与收藏结果。
     */
    private fun observeViewModel() {
        // Closes the loading dialog opened by loadDetail. A null detail shows a toast and closes
        // the page through t0.
        pgcDetailViewModel.detailResult.observe(this, Observer { detail: PGCDetailBean? ->
            LoadingDialog.dismissDialog()
            if (detail != null) {
                bindDetailData(detail)
            } else {
                t0("未获取到数据")
            }
        })

        // The emitted value is not read. Success is taken from the emission itself, and the button
        // state is flipped locally. actionType picks whether the album subscribe button (21) or
        // the item star is changed.
        pgcDetailViewModel.favoriteResult.observe(this, Observer {
            if (actionType == 21) {
                // Flips from the current state, so the new text and color follow: selected shows
                // the subscribed text in grey, unselected shows the subscribe prompt in the accent
                // color.
                findViewById<TextView>(R.id.tv_collect).isSelected = !findViewById<TextView>(R.id.tv_collect).isSelected
                if (findViewById<TextView>(R.id.tv_collect).isSelected) {
                    ToastUtil.show(this, "收藏订阅成功")
                    findViewById<TextView>(R.id.tv_collect).text = "已收藏订阅"
                    findViewById<TextView>(R.id.tv_collect).setTextColor(ContextCompat.getColor(this, R.color.pgcColor999999))
                } else {
                    ToastUtil.show(this, "取消收藏订阅成功")
                    findViewById<TextView>(R.id.tv_collect).text = "收藏订阅"
                    findViewById<TextView>(R.id.tv_collect).setTextColor(ContextCompat.getColor(this, R.color.pgcColorFD7270))
                }
            } else {
                // Flips the page star, then copies the new state to the player and to its
                // currentPlayer, which may be a different instance such as the fullscreen one,
                // along with that player's fullscreen star.
                findViewById<ImageView>(R.id.iv_btn_star).isSelected = !findViewById<ImageView>(R.id.iv_btn_star).isSelected
                ToastUtil.show(this, if (findViewById<ImageView>(R.id.iv_btn_star).isSelected) "收藏成功" else "取消收藏成功")
                findViewById<PGCMediaPlayer>(R.id.player).setFavorite(findViewById<ImageView>(R.id.iv_btn_star).isSelected)
                (findViewById<PGCMediaPlayer>(R.id.player).currentPlayer as PGCMediaPlayer).setFavorite(findViewById<ImageView>(R.id.iv_btn_star).isSelected)
                (findViewById<PGCMediaPlayer>(R.id.player).currentPlayer as PGCMediaPlayer).setFullScreenStar(findViewById<ImageView>(R.id.iv_btn_star).isSelected)
            }
        })

        // Each result replaces playListBean and is re-sorted with the current sequentialPlay. A
        // null response closes the page through t0.
        pgcDetailViewModel.playListResult.observe(this, Observer { playListBean: BizResponse<PGCDetailPlayListBean>? ->
            if (playListBean != null) {
                this.playListBean = playListBean.data
                loadPlayList(sequentialPlay)
            } else {
                t0("未获取到播放资源")
            }
        })
        // Result of addStar or cancelStar from toggleLike. The like button in the active mode is
        // flipped and its count changed by one; nothing is updated while the video is fullscreen.
        pgcDetailViewModel.operateResult.observe(this, Observer { res: Any? ->
            //点赞成功与取消
            if (res == null) {
                return@Observer
            }
            if (!findViewById<PGCMediaPlayer>(R.id.player).isIfCurrentIsFullscreen) {
                if (isAudioPlaying) {
                    findViewById<View>(R.id.audio_player).also {
                        val tvLike = it.findViewById<TextView>(R.id.btn_like)
                        // The count is parsed back out of the label by stripping "赞": "12赞" gives
                        // 12, and after the flip to selected the label becomes "13赞". A label that
                        // is not a number after stripping throws NumberFormatException.
                        val text = tvLike.text.toString().replace("赞", "").toInt()
                        tvLike.isSelected = !tvLike.isSelected

                        tvLike.text = when{
                            tvLike.isSelected -> "${text + 1}赞"
                            else -> "${text - 1}赞"
                        }
                        tvLike.setTextColor(
                            ContextCompat.getColor(
                                this,
                                when {
                                    tvLike.isSelected -> R.color.pgcColorFD7270
                                    else -> R.color.pgcColor666666
                                }
                            )
                        )
                    }

                } else {
                    findViewById<PGCMediaPlayer>(R.id.player).also {
                        // The player's likeButton is cast to TextView so its text can be parsed
                        // and rewritten like the audio panel's button.
                        val lottieTv = it.likeButton as TextView
                        val text = lottieTv.text.toString().replace("赞", "").toInt()
                        val likeButton = it.likeButton
                        likeButton.isSelected = !lottieTv.isSelected

                        lottieTv.text = when{
                            likeButton.isSelected -> "${text + 1}赞"
                            else -> "${text - 1}赞"
                        }
                        lottieTv.setTextColor(
                            ContextCompat.getColor(
                                this,
                                when {
                                    likeButton.isSelected -> R.color.pgcColorFD7270
                                    else -> R.color.pgcColor666666
                                }
                            )
                        )
                    }
                }
            }
        })
        // Result of addComment or addReply. A null value and codes -100 and 500 clear the draft
        // and show a toast. Code 200 updates the list. Any other code leaves the draft and the UI
        // as they are.
        pgcDetailViewModel.reviewResult.observe(this, Observer { data: BizResponse<AddCollectResBean>? ->
            if (data == null) {
                commentContent = ""
                replyNickName = ""
            }
            if (data != null) {
                when(data.code){
                    -100 ->{
                        ToastUtil.show(this, "网络异常，请稍后再试")
                        commentContent = ""
                        replyNickName = ""
                    }
                    500 ->{
                        commentContent = ""
                        replyNickName = ""
                        val msg = data.msg
                        ToastUtil.show(this, msg ?: "评论失败")
                    }
                    200 ->{
                        if (commentMode == 0) {
                            // Only new top-level comments raise the visible count; replies raise
                            // the replied comment's replyCount in addComment.
                            reviewCount++
                            findViewById<TextView>(R.id.tv_all_comment_num).text = "($reviewCount)"
                            ToastUtil.show(this, "评论成功")
                        } else {
                            ToastUtil.show(this, "回复成功")
                        }

                        // Builds a local entry from the server-returned id (0 when absent), the
                        // draft text, the signed-in user's id, nickname and avatar, and the time
                        // text "刚刚", so it can be shown without reloading.
                        val commentBean = CommentBean(
                            data.data?.id?:0, 0, 0, commentContent, UserHelper.getUserId(),
                            UserHelper.getNickName(), UserHelper.getAvatarUrl(), "刚刚"
                        )
                        // Must run before commentMode is reset below, because addComment reads
                        // commentMode to choose between updating a reply count and inserting a new
                        // comment.
                        addComment(commentBean)
                        findViewById<CommentView>(R.id.comment_view).clearInput()
                        KeyboardHelper.hideKeyboard(findViewById<CommentView>(R.id.comment_view))
                        commentMode = 0
                    }
                }
            } else {
                ToastUtil.show(this, "网络异常，请稍后再试")
            }
        })
    }

    /**
     * 点赞/取消点赞当前内容
     *
     * @param contentId 对应的ID
     */
    private fun toggleLike(contentId: Int, playListType: Int) {
        // In video mode the button is looked up inside the player view. When it is not selected
        // addStar is sent, otherwise cancelStar. The UI only flips later in the operateResult
        // observer.
        findViewById<PGCMediaPlayer>(R.id.player).also {
            // In audio mode the like shown is the audio player's.
            if (!(if (isAudioPlaying) findViewById<View>(R.id.audio_player) else it).findViewById<TextView>(R.id.btn_like).isSelected) {
                pgcDetailViewModel.addStar(albumId, contentId, playListType)
            } else {
                pgcDetailViewModel.cancelStar(albumId, contentId, playListType)
            }
            // The tracked status is 1 when the video player's like button is unselected at click
            // time and 0 otherwise.
            val likeButton = it.likeButton
            pgcDetailViewModel.trackEventDetailed("pgc_content_star_clicked", albumId = albumId, contentId = contentId,
                status = if (!likeButton.isSelected) 1 else 0)
        }
    }

    /**
     * 把详情数据显示到音频播放UI上：点赞、标题、封面及封面旋转动画。
     */
    private fun bindAudioDetail(detail: PGCDetailBean) {
        // Sets like state, count text in the "N赞" form that operateResult parses later, color and
        // title on the audio panel.
        findViewById<View>(R.id.audio_player).also {
            it.findViewById<TextView>(R.id.btn_like).isSelected = detail.isStar
            it.findViewById<TextView>(R.id.btn_like).text = "${detail.starCount}" + "赞"

            it.findViewById<TextView>(R.id.btn_like).also { view ->
                view.setTextColor(
                    ContextCompat.getColor(
                        this,
                        when {
                            view.isSelected -> R.color.pgcColorFD7270
                            else -> R.color.pgcColor666666
                        }
                    )
                )
            }

            it.findViewById<TextView>(R.id.tv_audio_title).text = detail.singleTitle
            it.findViewById<TextView>(R.id.tv_audio_title).isSelected = true
        }


        // Falls back to the collection cover when the item cover is null or empty. coverUrl is
        // already set here because bindDetailData calls bindDetailInfo before this method.
        audioCoverUrl = getPublicImageUrl(this, detail.coverPicture?.takeIf{ it.isNotEmpty() }?:coverUrl)
        // Glide loads the same resolved URL, shows a placeholder while loading and crops it to a
        // circle.
        val imageRequest = Glide.with(this)
            .load(getPublicImageUrl(this, detail.coverPicture?.takeIf {it.isNotEmpty()} ?: coverUrl))
            .placeholder(R.drawable.ic_pgc_audio_cover_placeholder)
            .circleCrop()
        imageRequest.into(findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.img_audio_cover))

        // The rotation is attached only once, so later detail reloads for other items do not
        // restart it.
        if (firstLoad) {
            // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5f on both axes the cover
            // turns around its own center.
            val animation = RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f)
            val lin = LinearInterpolator()
            animation.interpolator = lin
            // One full turn takes 10000 ms, and a repeat count of -1 makes it repeat without end.
            animation.duration = 10000
            animation.repeatCount = -1 // INFINITE
            animation.fillAfter = true
            animation.startOffset = 10
            findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.img_audio_cover).animation = animation
        }
    }

    /**
     * 把详情数据显示到视频播放UI上：收藏、点赞、封面与标题。
     *
     * @param detailBean 服务端请求返回来的bean
     */
    private fun bindVideoDetail(detailBean: PGCDetailBean) {
        // Mirrors bindAudioDetail for the video player: favorite flag, like state and count, then
        // media type, cover and title.
        findViewById<PGCMediaPlayer>(R.id.player).also {
            it.setFavorite(detailBean.isFavorited)
            it.findViewById<TextView>(R.id.btn_like).isSelected = detailBean.isStar
            it.findViewById<TextView>(R.id.btn_like).text = "${detailBean.starCount}" + "赞"

            it.findViewById<TextView>(R.id.btn_like).also { view ->
                view.setTextColor(
                    ContextCompat.getColor(
                        this,
                        when {
                            view.isSelected -> R.color.pgcColorFD7270
                            else -> R.color.pgcColor666666
                        }
                    )
                )
            }

            // Unlike audio mode there is no collection-cover fallback: an empty item cover is
            // passed as an empty string.
            it.setMediaTypeData(detailBean.mediaType,
                if (detailBean.coverPicture.isNullOrEmpty()) "" else getPublicImageUrl(this, detailBean.coverPicture),
                detailBean.singleTitle)
        }
    }

    /**
     * 绑定详情数据到页面：标题、作者、评论数、收藏状态、合辑信息与评论列表。
     *
     * @param detailBean 服务端请求返回来的bean
     */
    private fun bindDetailInfo(detailBean: PGCDetailBean) {
        // 评论相关
        reviewCount = detailBean.reviewCount
        // The all-comments link is hidden at three comments or fewer and shown for more.
        findViewById<TextView>(R.id.tv_to_all_comment).visibility = if (reviewCount <= 3) View.GONE else View.VISIBLE

        // 标题/作者/观看
        findViewById<TextView>(R.id.tv_pgc_title).tag = detailBean.singleTitle
        findViewById<TextView>(R.id.tv_author).text = detailBean.uploadUserName
        findViewById<TextView>(R.id.tv_watch_info).text = "${detailBean.viewCount}观看"

        // The "(n)" format matters because the all-comments click strips the brackets and parses
        // the number back.
        findViewById<TextView>(R.id.tv_all_comment_num).text = "(" + detailBean.reviewCount + ")"
        findViewById<ImageView>(R.id.iv_btn_star).isSelected = detailBean.isFavorited

        // 合辑
        val collectBean = detailBean.collection
        // Without a collection, coverUrl and the collection views keep whatever they held before.
        if (collectBean != null) {
            coverUrl = collectBean.coverPicture

            val imageRequest = ImageLoader.with(this)
            imageRequest.load(getPublicImageUrl(this, coverUrl))
            imageRequest.override(5)
            imageRequest.into(findViewById<ImageView>(R.id.img_collect_cover))
            findViewById<TextView>(R.id.tv_collect_title).text = collectBean.collectionName
            findViewById<TextView>(R.id.tv_collect_desc).text = (collectBean.description?.trim()?:"")
            // The subscribe button's selected state follows the collection's favorite flag, and
            // its text and color are chosen from that state, as in the favoriteResult observer.
            findViewById<TextView>(R.id.tv_collect).isSelected = collectBean.isFavorited
            findViewById<TextView>(R.id.tv_collect).also {
                val b = it.isSelected
                if (b) {
                    it.text = "已收藏订阅"
                    it.setTextColor(ContextCompat.getColor(this, R.color.pgcColor999999))
                } else {
                    it.text = "收藏订阅"
                    it.setTextColor(ContextCompat.getColor(this, R.color.pgcColorFD7270))
                }
            }
        }
        // 评论
        if (detailBean.comments != null) {
            // A null comment list keeps what the adapter already shows.
            commentAdapter.setList(detailBean.comments)
        }
    }
    /**
     * 显示加载框并请求内容详情
     */
    private fun loadDetail(contentId: Int, albumId: Int) {
        // The dialog is closed by the detailResult observer or by onStop.
        LoadingDialog.show(this)
        pgcDetailViewModel.loadDetail(contentId, albumId)
    }


    /**
     * 按 id 请求列表数据
     */
    private fun loadComments(contentId: Int) {
        // Requests the play list, not comments: the id is forwarded to the view model's
        // loadPlayList, and both callers pass albumId. The result arrives through playListResult.
        pgcDetailViewModel.loadPlayList(contentId)
    }

    /**
     * 设置播放列表适配器
     */
    private fun setupPlayListAdapter(data: List<PlayListItemBean>) {
        // A new adapter is built on every video-mode list load, then given the current position
        // and handed to the player's picker.
        playListAdapter = PlayListAdapter(data, true)
        playListAdapter?.setCurrentPosition(currentPos)
        // Locked or refused items return false from onItemSelected, so the highlight is not moved
        // and the picker stays open.
        playListAdapter?.setOnItemClickListener { _, _, pos ->
            if (!onItemSelected(pos, false)) return@setOnItemClickListener
            playListAdapter?.setCurrentPosition(pos)
            playListAdapter?.notifyDataSetChanged()
            (findViewById<PGCMediaPlayer>(R.id.player).currentPlayer as PGCMediaPlayer).hidePickerController()
        }
        findViewById<PGCMediaPlayer>(R.id.player).setUpPickerController(playListAdapter)
    }

    /**
     * 底部播放界面切换排序之后触发
     */
    override fun onSortChanged(isAsc: Boolean, contentId: Int) {
        // The dialog reports the item it is on, so after re-sorting loadPlayList can find that
        // item's new index through contentId.
        Logger.debug("PGCDetailActivity" + " currentPos:", "$currentPos")
        sequentialPlay = isAsc
        this.contentId = contentId
        loadPlayList(isAsc)
        pgcDetailViewModel.trackEventDetailed("pgc_content_sequencepaly_clicked", sortMode = if (!isAsc) 1 else 0)
    }

    /**
     * 按排序方式整理播放列表，并交给视频播放器或音频服务
     */
    private fun loadPlayList(isAsc: Boolean) {
        // A null playListBean skips the whole block and ends at the final t0 call.
        playListBean?.run {
            sequentialPlay = isAsc
            val count = dataList.size
            val mediaFiles: MutableList<ResMediaFile> = ArrayList()
            val audios: MutableList<BYPrivateAudioFile> = ArrayList()
            // isAsc true sorts ids from high to low and false from low to high, in place. With ids
            // [3, 1, 2], true gives [3, 2, 1] and orderNum 3, 2, 1 (count - i), while false gives
            // [1, 2, 3] and orderNum 1, 2, 3.
            if (isAsc) {
                if (dataList.size > 1) {
                    dataList.sortByDescending { it.id }
                }
            } else {
                if (dataList.size > 1) {
                    dataList.sortBy { it.id }
                }
            }
            for (i in this.dataList.indices) {
                val playListItemBean = this.dataList[i]
                playListItemBean.orderNum = if (isAsc) count - i else i + 1
                val id = playListItemBean.id
                val title = playListItemBean.singleTitle
                val isLock = playListItemBean.isLock

                val urls = playListItemBean.playUrls
                val selectSaveImgUrl = playListItemBean.coverPicture ?: coverUrl
                // Only the first play URL is used, and null playUrls gives an empty path. A
                // leading slash is dropped, so "/a/b.mp3" becomes "a/b.mp3" before it is wrapped
                // as an object in the PGC bucket.
                var url = if (urls != null) urls[0] else ""
                if (url != null && url.startsWith("/")) {
                    url = url.substring(1)
                }
                val fileSource = OssResourceFile(UrlConfig.getBucketNameFor(BizType.PGC), url, 1800L)
                // Only the list for the current mode is filled; the other stays empty and is
                // ignored below.
                if (!isAudioPlaying) {
                    mediaFiles.add(ResMediaFile(title, fileSource, isLock))
                } else {
                    audioCoverUrl = getPublicImageUrl(this@PGCDetailActivity, selectSaveImgUrl)
                    audios.add(BYPrivateAudioFile(albumId, id, audioCoverUrl,  title, fileSource, isLock))
                }
                // If no item matches contentId, currentPos keeps its previous value.
                if (this@PGCDetailActivity.contentId == playListItemBean.id) {
                    currentPos = i
                }

            }
            // Both lists are empty only when dataList is empty, and then the page is closed.
            if (mediaFiles.size <= 0 && audios.size <= 0) {
                t0("未获取到播放资源")
                return
            }
            //锁定的切换成已开通后返回的播放
            var lockItem: PlayListItemBean? = null
            // Set by onItemSelected when a locked item was chosen; it indexes the list as sorted
            // above.
            if (pendingPlayIndex >= 0) {
                lockItem = this.dataList[pendingPlayIndex]
            }
            if (lockItem != null) {
                //刷新详情
                if (!lockItem.isLock){
                    currentPos = pendingPlayIndex
                    loadDetail(this.dataList[currentPos].id, albumId)
                    playDialog?.updateSelection(currentPos)
                }else{
                    return
                }
            }
            // Cleared only after any pending locked item has been resolved above.
            pendingPlayIndex = -1
            Logger.debug("PGCDetailActivity" + " currentPos:", "$currentPos")
            if (!isAudioPlaying) {
                findViewById<PGCMediaPlayer>(R.id.player).let {
                    // The player receives the files with the start index, then the picker adapter
                    // is rebuilt from the same sorted list so their positions match.
                    it.updatePlayList(mediaFiles, currentPos)
                    setupPlayListAdapter(dataList)
                }
            } else {
                // Audio mode needs the service binder: a list that arrives before
                // onServiceConnected is handed to the service there.
                if (audioPlayerBinder == null) return
                audioPlayerBinder!!.updatePlayList(audios, currentPos)
            }

            return
        }

        // Reached only when playListBean is null, because every path inside the run block returns.
        t0("未获取到播放资源")

    }

    /**
     * 给根布局加上状态栏高度的顶部内边距
     */
    private fun applyStatusBarPadding() {
        // The root layout is the first child of the content frame. setupStatusBar lets content
        // draw under the status bar, so its height is added as top padding to keep views below it.
        val rootView = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        if (rootView != null) {
            rootView.setPadding(
                rootView.paddingLeft,
                DisplayUtils.getStatusBarHeight(this),
                rootView.paddingRight,
                rootView.paddingBottom
            )
        }
    }

    /**
     * 绑定主要数据到视图，并按媒体类型初始化视频或音频播放
     */
    private fun bindDetailData(detail: PGCDetailBean) {
        // Kept for shareContent, which passes it to buildShareList.
        shareInfo = detail.shareInfo
        // A mediaType of 2 selects audio mode; any other value is played as video.
        isAudioPlaying = detail.mediaType == 2

        // Runs first because it sets coverUrl, which bindAudioDetail and the play-list conversion
        // use as a fallback cover.
        bindDetailInfo(detail)

        if (!isAudioPlaying) { // 非音频模式
            // Any running audio service is stopped when the item is a video.
            stopAudioServiceIfNeeded()
            if (firstLoad) {
                initVideo()
            }
            bindVideoDetail(detail)
        } else { // 音频模式
            bindAudioDetail(detail)

            if (firstLoad) {
                setupAudioPlayer()
            }
        }

        if (firstLoad) {
            // The play list is fetched only on the first detail result; later item changes reuse
            // the list already held.
            loadComments(albumId)
        }

        firstLoad = false
    }


    /**
     * 构建分享数据并弹出分享
     */
    private fun shareContent() {
        // The title comes from tv_pgc_title's tag, where bindDetailInfo stores it, because the
        // view's text stays the fixed header set in initListeners.
        val list = pgcDetailViewModel.buildShareList(albumId, contentId, findViewById<TextView>(R.id.tv_pgc_title).tag.toString(), getPublicImageUrl(this, coverUrl), shareInfo)

        ShareHelper.create(ShareConfig(ShareConfig.defaultChannels(), SharePanelStyle.DEFAULT, ChannelShareFactory())).share(this, list, ShareResultLogger())
        pgcDetailViewModel.trackEventDetailed("pgc_content_share_clicked", albumId = albumId, contentId = contentId)
    }

    /**
     * 弹出播放列表对话框
     */
    private fun showPlayDialog() {
        playListBean?.let {
            // Player mode 2 is read as single repeat, matching onLoopModeChanged, which sets 2
            // when loop is on and 1 otherwise.
            singleRepeat = findViewById<PGCMediaPlayer>(R.id.player).currentPlayMode == 2
            // The dialog gets the list as JSON plus the current index, loop and sort flags.
            // newInstance may return null, in which case nothing is shown.
            val dialog = PlayDialog.newInstance(JsonUtils.toJson(it), currentPos, singleRepeat, sequentialPlay)
            playDialog = dialog
            if (dialog != null) {
                dialog.isCancelable = true
                dialog.dialog?.setOnDismissListener { }
                // The dialog's choices, sort and loop changes come back through this activity's
                // overrides such as onItemSelected, onSortChanged and onLoopModeChanged.
                dialog.setListener(this)
                dialog.show(supportFragmentManager, "play_dialog")
            }
        }
        pgcDetailViewModel.trackEventDetailed("pgc_content_playlist_clicked")
    }

    /**
     * 展示vip权益弹窗
     *
     * @param vipDialogStr
     */
    private fun showVipDialog(vipDialogStr: String) {
        // Strings without the in-app dialog URI prefix are ignored, and no dialog is shown for
        // them.
        if (!vipDialogStr.contains("jalroria-music://base/dialog")) {
            return
        }
        // Parses the URI into title, content, submit text and submit target URL; the first three
        // go into the dialog's arguments.
        val dialogInfoBean = DialogUriParser.parse(vipDialogStr)
        val bundle = Bundle()
        bundle.putString("title", dialogInfoBean.title)
        bundle.putString("content", dialogInfoBean.content)
        bundle.putString("submit", dialogInfoBean.submitText)
        var dialogFragment: VipMemberDialog? = VipMemberDialog.newInstance(bundle)
        dialogFragment?.setCallbackOnDismiss(true)
        dialogFragment?.dismissListener =
            object : BYBaseDialog.DismissListener {
                override fun dismiss(actionButton: Int) {
                    // Only action button 1 opens the submit target in a web page; any other button
                    // just closes the dialog.
                    if (actionButton == 1) {
                        UriNavigator.openWebUrl(this@PGCDetailActivity, dialogInfoBean.submitTargetUrl)
                    }
                    dialogFragment = null
                }
            }
        dialogFragment?.show(supportFragmentManager, "vip_dialog")
    }

    /**
     * 在视频播放中，点击播放器右边的全屏触发
     */
    override fun clickForFullScreen() {
        // Only records the tap; the fullscreen switch itself is left to the player and the base
        // class.
        pgcDetailViewModel.trackEventDetailed("pgc_content_fullvideo_clicked", albumId = albumId, contentId = contentId)

    }

    /**
     * 关闭页面
     */
    override fun finish() {
        // Video mode releases the current player. Audio mode clears the inherited isPlay flag,
        // detaches the listener, unbinds if a connection was made, and stops shared audio playback
        // unless isMediaPlaying reports playback in progress.
        if (!isAudioPlaying) {
            findViewById<PGCMediaPlayer>(R.id.player).currentPlayer.release()
        } else {
            isPlay = false
            audioPlayerBinder?.setUiChangeListener(null)
            audioPlayerBinder = null
            if (serviceBound) {
                // 仅在服务连接成功后解绑
                unbindService(serviceConnection)
            }
            // In this branch isAudioPlaying is true, so the result depends only on whether
            // GSYVideoManager reports playing.
            if (!isMediaPlaying()) {
                AudioPlayerState.setAudioPlaying(false)
                AudioPlayerState.stop(this, true)
            }
        }
        super.finish()
    }

    /**
     * 初始化视频播放器的基础属性和监听器
     */
    override fun initVideo(){
        // Runs once, on the first video detail. It configures the shared player and routes its
        // media and button events into this activity.
        super.initVideo()
        findViewById<PGCMediaPlayer>(R.id.player).also {
            it.setIsTouchWiget(true)
            // Controls hide 5000 ms after the last touch.
            it.setDismissControlTime(5000)
            GSYVideoManager.instance().setNeedMute(false)
            GSYVideoType.setShowType(1)
            it.setRotateViewAuto(false)
            it.setLockLand(false)
            it.setShowFullAnimation(false)
            it.setRotateWithSystem(false)   // 是否自动旋转跟随系统
            // Rotation following the device is also turned off here, together with
            // setRotateViewAuto and setRotateWithSystem above.
            orientationUtils.isEnable = false
            it.setVideoAllCallBack(this)     // 设置监听事件
            it.setSpeedUpInfoList(getSpeedUpInfoList(), 1f)
            // Starts in mode 1, the non-repeat mode by the mapping used in onLoopModeChanged.
            it.changePlayModeTo(1)
            it.setOnMediaChangeListener(object: BYListMediaPlayer.OnMediaChangeListener{
                // Player-driven changes pass playHit true, so onItemSelected also moves the
                // dialog's selection. Next and previous taps are tracked separately.
                override fun onMediaChanged(i: Int, mode: BYListMediaPlayer.PlayTriggerMode) {
                    onItemSelected(i, true)
                    if (mode == BYListMediaPlayer.PlayTriggerMode.ClickNext) {
                        pgcDetailViewModel.trackEventDetailed("pgc_content_playnext_clicked")
                    } else if (mode == BYListMediaPlayer.PlayTriggerMode.ClickPrev) {
                        pgcDetailViewModel.trackEventDetailed("pgc_content_playlast_clicked")
                    }
                }
                override fun onMediaLocked(i: Int) { }
            })
            it.setOnUIListener(object: BYListMediaPlayer.OnUIListener{
                // 点赞
                override fun onLikeBtnClicked(i: Int) {
                    if (UserHelper.isLoggedIn()) {
                        // Likes need a signed-in user; otherwise the login page is opened and
                        // nothing is sent.
                        toggleLike(contentId, 22)
                    } else {
                        UriNavigator.openUri(this@PGCDetailActivity, "jalroria-music://user/login")
                    }
                }
                // 选择列表
                override fun onPickBtnClicked() {
                    showPlayDialog()
                }
                // 播放
                override fun onPlayBtnClicked(i: Int) {
                    findViewById<PGCMediaPlayer>(R.id.player).also{ pgcPlayer ->
                        val gsyBaseVideoPlayer = pgcPlayer.currentPlayer
                        // The event name comes from the state at callback time: a playing player
                        // logs a pause tap and any other state logs a play tap.
                        pgcDetailViewModel.trackEventDetailed(
                            if (gsyBaseVideoPlayer.isInPlayingState) "pgc_content_pause_clicked" else "pgc_content_play_clicked")
                    }
                }
                // 收藏
                override fun onStarBtnClicked(i: Int) { toggleStar(contentId, 22) }
                // 分享
                override fun onShareBtnClicked(i: Int) {
                    shareContent()
                }
            })
            it.visibility = View.VISIBLE
        }
    }

    /**
     * 处理返回键：不在首页之上时先打开首页，再关闭当前页面。
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed here. The home screen is opened first when it is not on top, so
        // leaving this page does not exit the app.
        when (keyCode) {
            // 自定义返回键
            KeyEvent.KEYCODE_BACK -> {
                if (!ActivityTracker.isTopActivity("com.jalroria.app.music.home.HomeActivity")) {
                    UriNavigator.openUri(this, "jalroria-music://home/")
                }
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 有等待解锁的播放项时重新请求列表
     */
    override fun onStart() {
        super.onStart()
        // A pending index means a locked item sent the user to log in or to the VIP dialog. The
        // list is fetched again so loadPlayList can see whether that item is now unlocked and
        // switch to it.
        if (pendingPlayIndex >= 0) {
            loadComments(albumId)

        }
    }
    /**
     * Also closes any loading dialog left open, then records a page-view event with 3 as its
     * second argument; onResume sends 2.
     */
    override fun onStop() {
        super.onStop()
        LoadingDialog.dismissDialog()
        pgcDetailViewModel.trackEventDetailed("pgc_content_pv", 3, albumId, contentId)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 切换当前播放项：点击列表项或播放器上一集/下一集时调用。
     * 锁定项会提示登录或打开权益弹窗。
     *
     * @return false 表示未切换
     */
    override fun onItemSelected(position: Int, playHit: Boolean): Boolean {
        // With no list loaded, the lock check and contentId update are skipped, but currentPos
        // still moves and playback is asked to switch.
        playListBean?.let {
            // position must be a valid index into the sorted list, or this throws
            // IndexOutOfBoundsException.
            val target = it.dataList[position]
            // 检测并拦截锁
            if (target.isLock) {
                // Recorded before any redirect, so onStart and loadPlayList can resume the item
                // once it is unlocked.
                pendingPlayIndex = position
                // A signed-out user is sent to login; the dialog is closed first so the login page
                // is not shown beneath it.
                if (!UserHelper.isLoggedIn()) {
                    playDialog?.dismissAllowingStateLoss()
                    UriNavigator.openUri(this, "jalroria-music://user/login")
                    return false
                }
                // Signed-in users get the VIP dialog or a toast; openTargetUrl returns false in
                // every case, so the selection never moves to a locked item.
                return openTargetUrl(target.targetUrl)
            }

            pendingPlayIndex = -1
            contentId = target.id
            // The detail is reloaded only when the index changes: picking index 2 while currentPos
            // is already 2 skips the request.
            if (currentPos != position) loadDetail(contentId, albumId)
        }
        currentPos = position
        // Video mode moves the adapter highlight and tells the player to play the index, even when
        // the change came from the player itself.
        if (!isAudioPlaying) {
            Logger.debug("PGCDetailActivity" + " currentPos:", "$currentPos")

            playListAdapter?.setCurrentPosition(currentPos)

            (findViewById<PGCMediaPlayer>(R.id.player).currentPlayer as PGCMediaPlayer).playAtIndex(currentPos)
        } else {
            // In audio mode, changes reported by the service (playHit true) are not sent back to
            // it; only list and dialog choices call playAtIndex.
            if (!playHit)
                audioPlayerBinder?.playAtIndex(position, playHit)
        }

        // List taps already show their own selection, so the dialog is moved only for changes
        // driven by the player or the service.
        if (playHit) {
            playDialog?.updateSelection(currentPos)
        }
        pgcDetailViewModel.trackEventDetailed("pgc_content_playitem_clicked", albumId = albumId, contentId = contentId)
        return true
    }

    /**
     * 锁定资源：有目标地址时弹出权益弹窗并暂停播放
     */
    private fun openTargetUrl(targetUrl: String?): Boolean {
        // A null or empty target only shows a toast; playback and the dialog are left as they are.
        if (targetUrl.isNullOrEmpty()) {
            ToastUtil.show(this, "无权查看该资源")
            return false
        }
        showVipDialog(targetUrl)
        (findViewById<PGCMediaPlayer>(R.id.player).currentPlayer as PGCMediaPlayer).also {
            if (it.isInPlayingState) {
                (findViewById<PGCMediaPlayer>(R.id.player).currentPlayer as PGCMediaPlayer).onVideoPause()
            }
        }
        // The list dialog is closed so the VIP dialog is not hidden behind it.
        playDialog?.dismissAllowingStateLoss()
        return false
    }

    /**
     * 点击收藏订阅
     */
    private fun toggleCollect(contentId: Int, starOrSubscribe: Int) {
        // Called with albumId and 21. The request is chosen from the subscribe button's current
        // state, and the button only flips when favoriteResult arrives.
        actionType = starOrSubscribe
        if (!findViewById<TextView>(R.id.tv_collect).isSelected) {
            pgcDetailViewModel.addFavorite(albumId, contentId, starOrSubscribe)
        } else {
            pgcDetailViewModel.cancelFavorite(albumId, contentId, starOrSubscribe)
        }
        // The button has not flipped yet at this point, so status 1 means a subscribe request was
        // sent and 0 a cancel.
        pgcDetailViewModel.trackEventDetailed("pgc_content_albumfavourite_clicked",
            status = if (!findViewById<TextView>(R.id.tv_collect).isSelected) 1 else 0)
    }

    /**
     * 点击收藏
     */
    private fun toggleStar(contentId: Int, starOrSubscribe: Int) {
        // Same flow as toggleCollect, but it reads iv_btn_star and passes 22, which sends
        // favoriteResult to the star branch.
        actionType = starOrSubscribe
        if (!findViewById<ImageView>(R.id.iv_btn_star).isSelected) {
            pgcDetailViewModel.addFavorite(albumId, contentId, starOrSubscribe)
        } else {
            pgcDetailViewModel.cancelFavorite(albumId, contentId, starOrSubscribe)
        }
        pgcDetailViewModel.trackEventDetailed("pgc_content_favourite_clicked", albumId = albumId, contentId = contentId,
            status = if (!findViewById<ImageView>(R.id.iv_btn_star).isSelected) 1 else 0)
    }

    /**
     * 播放模式切换
     */
    override fun onLoopModeChanged(isOpen: Boolean) {
        // Audio mode switches the service between loop and single repeat; video mode sets the
        // player to mode 2 for repeat and 1 otherwise.
        singleRepeat = isOpen
        if (isAudioPlaying) {
            if (!singleRepeat) {
                audioPlayerBinder?.setPlayMode(BYListAudioPlayer.PlayMode.MODE_LOOP)
            } else {
                audioPlayerBinder?.setPlayMode(BYListAudioPlayer.PlayMode.MODE_SINGLE_REPEAT)
            }
        } else {
            findViewById<PGCMediaPlayer>(R.id.player).also {
                // Uses the same 2 and 1 values that showPlayDialog reads back through
                // currentPlayMode.
                it.changePlayModeTo(if (isOpen) 2 else 1)
            }
        }
        pgcDetailViewModel.trackEventDetailed("pgc_content_lookpaly_clicked", loopMode = if (!isOpen) 1 else 0)
    }

    /**
     * 状态栏透明并让布局延伸到状态栏下
     */
    private fun setupStatusBar() {
        val window: Window = window
        // From API 21 the window draws its own system-bar background and the layout is extended
        // under the status bar; applyStatusBarPadding then pushes content back down.
        if (Build.VERSION.SDK_INT >= 21) { //version 5.0
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            // API 23 and later add the light-status-bar flag for dark icons; 21 and 22 cannot use
            // it, so they get a tinted status-bar color instead.
            val option =
                if (Build.VERSION.SDK_INT >= 23) { // 6.0 起使用浅色状态栏（深色字体）
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else { //设置半透明状态栏颜色
                    window.statusBarColor = Color.parseColor("#22000000")
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }

            val decorView = window.decorView

            decorView.systemUiVisibility = option
        } else {
            // Below API 21 only the translucent status flag is available.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    // 从评论列表页返回时同步评论数
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 0 matches the code set on the all-comments request in initListeners. A
        // missing intent or extra gives 0.
        if (resultCode == RESULT_OK && requestCode == 0) {
            reviewCount = data?.getIntExtra("count", 0) ?: 0
            findViewById<TextView>(R.id.tv_all_comment_num).text = "($reviewCount)"
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        pgcDetailViewModel.trackEventDetailed("pgc_content_pv", 2, albumId, contentId)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // optString reads getIntent(), so the new intent replaces the old one first.
            setIntent(intent)
            // Missing or empty ids leave the page as it is; a value that is not a number makes
            // toInt throw NumberFormatException.
            val argContentId = optString("contentId")
            if (argContentId.isNullOrEmpty()) return

            val addContentId = argContentId.toInt()
            val argAlbumId = optString("albumId")

            if (argAlbumId.isNullOrEmpty()) return

            val addAlbumId = argAlbumId.toInt()
            // The same content and album as shown now causes no reload.
            if (contentId == addContentId && albumId == addAlbumId) return

            contentId = addContentId
            albumId = addAlbumId
            loadDetail(contentId, albumId)
        }
    }

    // 倍速选项
    fun getSpeedUpInfoList(): List<SpeedInfo> {
        // Six speed choices; initVideo passes 1f, so the "1x" entry is the starting speed.
        val dataSourceListForSpeedUp: MutableList<SpeedInfo> = ArrayList<SpeedInfo>()
        dataSourceListForSpeedUp.add(SpeedInfo("0.5x", 0.5f))
        dataSourceListForSpeedUp.add(SpeedInfo("0.75x", 0.75f))
        dataSourceListForSpeedUp.add(SpeedInfo("1x", 1f))
        dataSourceListForSpeedUp.add(SpeedInfo("1.25x", 1.25f))
        dataSourceListForSpeedUp.add(SpeedInfo("1.5x", 1.5f))
        dataSourceListForSpeedUp.add(SpeedInfo("2x", 2f))
        return dataSourceListForSpeedUp
    }

    /**
     * Gives the base class the player declared in the layout.
     */
    override fun getGSYVideoPlayer(): BYListMediaPlayer<ResMediaFile> = findViewById<PGCMediaPlayer>(R.id.player)

    /**
     * True only in audio mode while GSYVideoManager reports playing; finish uses it to decide
     * whether to stop shared audio.
     */
    fun isMediaPlaying(): Boolean {
        return isAudioPlaying && GSYVideoManager.instance().isPlaying
    }

    /**
     * 显示音频播放界面，启动并绑定音频服务，设置各控件监听
     */
    private fun setupAudioPlayer() {
        // INVISIBLE keeps the video player in the layout, so code that still looks it up in audio
        // mode finds a view.
        findViewById<PGCMediaPlayer>(R.id.player).visibility = View.INVISIBLE
        findViewById<View>(R.id.audio_player).visibility = View.VISIBLE

        // The extras describe the current item. audioCoverUrl is already set because
        // bindDetailData calls bindAudioDetail before this method.
        val audioIntent = Intent(this@PGCDetailActivity, AudioPlayerService::class.java)
        audioIntent.putExtra("content_id", contentId)
        audioIntent.putExtra("album_id", albumId)
        audioIntent.putExtra("cover_url", audioCoverUrl)

        audioIntent.putExtra("title", findViewById<TextView>(R.id.tv_pgc_title).tag.toString())
        // The service is started only when it is not running, then bound. Starting it keeps it
        // alive after this page unbinds, and the binding delivers the binder to serviceConnection.
        if (!ServiceStatus.isAudioPlayerRunning()) startService(audioIntent)
        bindService(audioIntent, serviceConnection, BIND_AUTO_CREATE)
        findViewById<View>(R.id.audio_player).findViewById<TextView>(R.id.tv_pick).setOnClickListener { showPlayDialog() }
        findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.btn_prev).setOnClickListener {
            audioPlayerBinder?.playPrevTrack()
        }
        findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.start).setOnClickListener {
            // The start button's selected state follows setPlaying from the service, so a selected
            // button means playing and a tap pauses.
            if (findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.start).isSelected) {
                audioPlayerBinder?.pausePlayback()
            } else {
                audioPlayerBinder?.startPlayback()
            }
        }
        findViewById<View>(R.id.audio_player).findViewById<ImageView>(R.id.btn_next).setOnClickListener {
            audioPlayerBinder?.playNextTrack()
        }
        findViewById<View>(R.id.audio_player).findViewById<TextView>(R.id.btn_like).setOnClickListener {
            if (UserHelper.isLoggedIn()) {
                toggleLike(contentId, 22)
            } else {
                UriNavigator.openUri(this@PGCDetailActivity, "jalroria-music://user/login")
            }
        }
        findViewById<View>(R.id.audio_player).findViewById<SeekBar>(R.id.progress).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Progress runs from 0 to 100. While the user drags, the time label follows: progress
            // 40 with a duration of 180000 gives 72000, formatted by stringForTime.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (audioPlayerBinder == null) return
                if (fromUser) {
                    val duration = audioPlayerBinder!!.getDuration()
                    findViewById<View>(R.id.audio_player).findViewById<TextView>(R.id.current).text =
                        CommonUtil.stringForTime(progress * duration / 100) // 拖动的时候就把当前的时间显示一下
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (audioPlayerBinder == null) return
                val duration = audioPlayerBinder!!.getDuration()
                // The release point is turned into a time the same way; dropping at 100 completes
                // the track instead of seeking to its end.
                val time = seekBar!!.progress * duration / 100
                findViewById<View>(R.id.audio_player).findViewById<TextView>(R.id.current).text = CommonUtil.stringForTime(time)
                if (seekBar.progress == 100) {
                    audioPlayerBinder?.pauseAndComplete()
                } else {
                    audioPlayerBinder?.seekTo(time.toLong())
                }
            }
        })
    }

    // 音频服务在运行时停止它
    private fun stopAudioServiceIfNeeded() {
        // Uses ServiceStatus to check whether the audio service is running, so stopService is only
        // called while it runs.
        if (ServiceStatus.isAudioPlayerRunning()) {
            val stopIntent = Intent(this@PGCDetailActivity, AudioPlayerService::class.java)
            stopService(stopIntent)
        }
    }

    // 提示信息并关闭页面
    private fun t0(msg: String) {
        // Ignored once the page is finishing or destroyed. If onCreate hits both missing ids, only
        // the first call shows a toast, because finish has already run.
        if (isFinishing || isDestroyed) return
        ToastUtil.show(this, msg)
        finish()
    }

    /**
     * Layout, status bar and padding come first; the view model must exist before initListeners
     * and observeViewModel use it, and loadDetail then starts the data flow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pgc_detail)
        setupStatusBar()
        applyStatusBarPadding()
        // A null id closes the page through t0; a value that is not a number makes toInt throw
        // NumberFormatException.
        val contentIdStr = optString("contentId")

        if (contentIdStr != null) {
            contentId = contentIdStr.toInt()
        } else {
            t0("参数异常")
        }

        val albumIdStr = optString("albumId")
        if (albumIdStr != null) {
            albumId = albumIdStr.toInt()
        } else {
            t0("参数异常")
        }
        pgcDetailViewModel = ViewModelProvider(this)[PgcDetailViewModel::class.java]

        initListeners()
        observeViewModel()
        loadDetail(contentId, albumId)
    }

    // 设置页面控件、评论输入框与评论列表的监听
    private fun initListeners() {
        // The visible title stays this fixed header; the item title is kept in the view's tag by
        // bindDetailInfo.
        findViewById<TextView>(R.id.tv_pgc_title).text = "栏目内容"

        // Same behavior as the back key in onKeyDown, plus a click event.
        findViewById<ImageView>(R.id.iv_btn_back).setOnClickListener{
            pgcDetailViewModel.trackEventDetailed("pgc_content_back_clickeded", albumId = albumId, contentId = contentId)
            if (!ActivityTracker.isTopActivity("com.jalroria.app.music.home.HomeActivity")) {
                UriNavigator.openUri(this, "jalroria-music://home/")
            }
            finish()
        }

        findViewById<ImageView>(R.id.iv_btn_star).setOnClickListener {
            if (UserHelper.isLoggedIn()) {
                toggleStar(contentId, 22)
            } else {
                UriNavigator.openUri(this, "jalroria-music://user/login")
            }
        }
        findViewById<ImageView>(R.id.iv_btn_share).setOnClickListener {
            shareContent()
        }

        findViewById<TextView>(R.id.tv_collect).setOnClickListener {
            if (UserHelper.isLoggedIn()) {
                // Subscribing applies to the album, so albumId is passed where toggleCollect
                // expects a content id.
                toggleCollect(albumId, 21)
            } else {
                UriNavigator.openUri(this, "jalroria-music://user/login")
            }
        }


        findViewById<TextView>(R.id.tv_to_all_comment).setOnClickListener {
            if (UserHelper.isLoggedIn()) {
                val request = DefaultUriRequest(this, "jalroria-music://pgc/commentList")
                request.putExtra("contentId", contentId)
                request.putExtra("contentType", 22)
                // The count is parsed back from the "(n)" label: "(12)" gives 12. It is sent with
                // request code 0 so onActivityResult can write the updated count back.
                reviewCount = findViewById<TextView>(R.id.tv_all_comment_num).text.toString().replace("(", "").replace(")", "").toInt()
                request.putExtra("count", reviewCount)
                request.activityRequestCode(0)
                UriNavigator.dispatch(request)
            } else {
                UriNavigator.openUri(this, "jalroria-music://user/login")
            }
            pgcDetailViewModel.trackEventDetailed("pgc_content_allcomment_clicked", albumId = albumId, contentId = contentId)
        }

       // The translucent overlay is shown while the comment input is open; tapping it closes the
       // overlay, clears the input, moves focus to the scroll view and hides the keyboard.
       findViewById<View>(R.id.v_translucent).setOnClickListener {
           findViewById<View>(R.id.v_translucent).visibility = View.GONE
           findViewById<CommentView>(R.id.comment_view).resetInput()
           findViewById<NestedScrollView>(R.id.nsv).requestFocus()
           KeyboardHelper.hideKeyboard(findViewById<CommentView>(R.id.comment_view))
        }

        findViewById<CommentView>(R.id.comment_view).resetInput()
        // The comment view watches the decor view for keyboard changes and reports them through
        // onPosition and onToggle below.
        findViewById<CommentView>(R.id.comment_view).observeKeyboard(window.decorView)
        findViewById<CommentView>(R.id.comment_view).setListener(object : PgcActionListener {
            /**
             * 对PGC进行评论添加/回复
             */
            override fun onTitle(pgcComment: String) {
                commentContent = pgcComment
                // Mode 0 comments on the content and mode 1 replies to replyToId; any other value
                // sends nothing.
                when (commentMode) {
                    0 -> {
                        pgcDetailViewModel.addComment(contentId, 22, pgcComment)
                    }

                    1 -> {
                        pgcDetailViewModel.addReply(replyToId, 22, pgcComment)
                    }
                }
            }


            // The reported y becomes the comment bar's bottom margin, keeping it above the
            // keyboard.
            override fun onPosition(y: Int) {
                val commentParams = findViewById<CommentView>(R.id.comment_view).layoutParams as ConstraintLayout.LayoutParams
                commentParams.bottomMargin = y
                findViewById<CommentView>(R.id.comment_view).layoutParams = commentParams
            }

            // Hiding the input also clears it, so the reply target set for a reply does not carry
            // over.
            override fun onToggle(show: Boolean) {
                if (show) {
                    findViewById<View>(R.id.v_translucent).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.v_translucent).visibility = View.GONE
                    findViewById<CommentView>(R.id.comment_view).resetInput()
                }
            }

            // Opens the login page when the comment view reports this event.
            override fun onDismiss() {
                UriNavigator.openUri(this@PGCDetailActivity, "jalroria-music://user/login")
            }
        })

        val manager = LinearLayoutManager(this)

        // Only the two child views registered in CommentAdapter's init reach this listener.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val comment = adapter.data[position] as CommentBean
            when (view.id) {
                R.id.tv_comment_all_reply -> {
                    if (UserHelper.isLoggedIn()) {
                        val request = DefaultUriRequest(this@PGCDetailActivity, "jalroria-music://pgc/commentList")
                        // The comment's own id goes in as contentId, together with its JSON and
                        // reply count. No request code is set, so nothing comes back to
                        // onActivityResult.
                        request.putExtra("contentId", comment.id)
                        request.putExtra("contentType", 22)
                        request.putExtra("commentData", JsonUtils.toJson(comment))
                        request.putExtra("count", comment.replyCount)
                        UriNavigator.dispatch(request)
                    } else {
                        UriNavigator.openUri(this@PGCDetailActivity, "jalroria-music://user/login")
                    }
                    pgcDetailViewModel.trackEventDetailed("pgc_content_allreply_clicked", albumId = albumId, contentId = contentId,
                        commentId = comment.id)
                }
                // Tapping a comment's text starts a reply: the input shows the target name, gets
                // focus and the keyboard, and the row and comment id are stored for the result.
                R.id.tv_comment_content -> {
                    //回复
                    if (UserHelper.isLoggedIn()) {
                        findViewById<CommentView>(R.id.comment_view)?.requestInputFocus()
                        val targetName = comment.reviewUserNickName ?: "无昵称"
                        findViewById<CommentView>(R.id.comment_view)?.setReplyTarget(targetName)
                        KeyboardHelper.showKeyboard(findViewById<CommentView>(R.id.comment_view).findViewById<EditText>(R.id.et_comment_content))
                        // A missing nickname is stored as an empty string, while the input shows
                        // the fallback name instead.
                        replyNickName = comment.reviewUserNickName ?: ""
                        replyPosition = position
                        replyToId = comment.id
                        commentMode = 1
                    } else {
                        UriNavigator.openUri(this@PGCDetailActivity, "jalroria-music://user/login")
                    }
                }
            }
        }
        // The empty view is inflated without a parent and shown by the adapter when there are no
        // comments.
        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.view_pgc_no_content, null)
        commentAdapter.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.rv_comment).also {
            it.layoutManager = manager
            it.adapter = commentAdapter
        }
    }

    /**
     * 评论/回复成功后更新列表：
     * 回复时把被回复评论的回复数加一；
     * 评论时插入新评论，已有3条时先移除第3条并显示“查看全部”。
     *
     * @param data
     */
    private fun addComment(data: CommentBean) {
        // Replies add one to the replied comment's replyCount and refresh that row, then reset
        // replyPosition to 0. New comments are inserted at replyPosition, which is 0 at that
        // point, so they go to the top.
        if (commentMode == 1) {
            // 回复评论
            val pgcCommentBean = commentAdapter.data[replyPosition]
            pgcCommentBean.replyCount++
            commentAdapter.notifyItemChanged(replyPosition)
            replyPosition = 0
        } else {
            // The list shows at most three comments: [A, B, C] loses C, the all-comments link
            // appears, and the new comment N gives [N, A, B].
            if (commentAdapter.data.size == 3) {
                commentAdapter.removeAt(2)
                findViewById<TextView>(R.id.tv_to_all_comment).visibility = View.VISIBLE
            }
            commentAdapter.addData(replyPosition, data)
        }
    }

    /**
     * 点击播放器空白处时收起选集与倍速控件
     */
    override fun onClickBlankFullscreen(url: String?, vararg objects: Any) {
        // Besides the base handling, both the episode picker and the speed picker are closed.
        super.onClickBlankFullscreen(url, *objects)
        (findViewById<PGCMediaPlayer>(R.id.player).currentPlayer as PGCMediaPlayer).hidePickerController()
        (findViewById<PGCMediaPlayer>(R.id.player).currentPlayer as PGCMediaPlayer).hideSpeedUpController()
    }

    /**
     * 对评论的每一项进行渲染
     */
    inner class CommentAdapter(data: MutableList<CommentBean>? = null) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.view_comment_item_layout, data) {
        /**
         * 头像
         * 昵称
         * 时间
         * 评论内容
         * 共多少条回复
         */
        override fun convert(helper: BaseViewHolder, item: CommentBean) {
            // Binds one comment row: avatar, nickname, time, HTML content and the reply-count
            // link.
            with(helper.itemView) {
                val imageRequest = ImageLoader.with(this@PGCDetailActivity)
                // A null avatar is loaded as an empty path, then resolved by getPublicImageUrl.
                imageRequest.load(getPublicImageUrl(this@PGCDetailActivity, item.reviewUserAvatarUrl?:""))
                imageRequest.enableCrossFade()
                imageRequest.into(findViewById<ImageView>(R.id.img_avatar))
                findViewById<TextView>(R.id.tv_comment_nickname).text = item.reviewUserNickName?:""
                findViewById<TextView>(R.id.tv_comment_time).text = item.reviewTime
                // Comment text is rendered as HTML, using the compact mode on API 24 and later and
                // the older single-argument call before that.
                findViewById<TextView>(R.id.tv_comment_content).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(item.reviewContent, Html.FROM_HTML_MODE_COMPACT)
                else Html.fromHtml(item.reviewContent)
                findViewById<TextView>(R.id.tv_comment_all_reply).text = "查看全部${item.replyCount}条回复"
                // The "view all replies" link is hidden when a comment has no replies.
                findViewById<TextView>(R.id.tv_comment_all_reply).visibility = if (item.replyCount == 0) View.GONE else View.VISIBLE
            }
        }

        /**
         * Registers the two child views whose clicks reach setOnItemChildClickListener in
         * initListeners.
         */
        init {
            addChildClickViewIds(R.id.tv_comment_all_reply,R.id.tv_comment_content)
        }
    }
}
