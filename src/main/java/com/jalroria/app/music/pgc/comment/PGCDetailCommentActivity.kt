/*
 * Shows a paged list of comments for a piece of content or, when opened with a serialized comment,
 * that comment's replies, and lets the user post new comments or replies. onCreate reads the
 * intent extras and picks the page mode from whether commentData is present. initViews then wires
 * the adapter, load-more paging and the input view, and observeViewModel handles the ViewModel's
 * list and post results. Tapping a row sets inputMode, replyToCommentId and replyPosition. The
 * post result consumes them to insert a local row and then resets them. Leaving the top-level page
 * reports the updated comment count as the activity result.
 */
package com.jalroria.app.music.pgc.comment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.jalroria.app.common.JalroRiaBaseActivity
import app.ui.LoadingDialog
import app.common.ExtensionsKt.getPublicImageUrl
import app.common.optBoolean
import app.common.optInt
import app.common.optString
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.common.util.UserHelper
import com.jalroria.app.music.pgc.CommentBean
import app.music.pgc.detail.PgcActionListener
import app.music.pgc.detail.PgcDetailViewModel
import com.jalroria.app.music.pgc.R
import com.jalroria.app.music.pgc.util.KeyboardHelper
import lib.util.JsonUtils
import com.jalroria.lib.imageloader.framework.ImageLoader
import com.jalroria.lib.util.ToastUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_comment_list_layout.*

class PGCDetailCommentActivity : JalroRiaBaseActivity() {

    // Defaults to -1 when the extra is missing. On the replies page it holds the parent comment's
    // id, because the "all replies" tap passes item.id under contentId.
    private var contentId = -1
    private var contentType = -1
    private var comment: CommentBean? = null
    private var commentCount = 0
    private var commentJson: String? = null
    // Id of the last tapped row. Mode 2 sends it as the addReply target, and mode 5 passes it as
    // the extra argument alongside contentId.
    private var replyToCommentId: Int = 0
    // Adapter index of the tapped row, which addCommentItem turns into the insertion index. It is
    // reset to 0 after each successful post.
    private var replyPosition = 0

    private lateinit var adapter: CommentAdapter
    private lateinit var viewModel: PgcDetailViewModel

    // Text from the last submit, kept until the post result arrives so the locally inserted row
    // can show it. It is cleared on every failure path.
    private var pendingContent = ""
    // Stays 0 until the keyboard is first shown, and onToggle reports an input duration only after
    // that.
    private var lastInputTime = 0L
    private var replyNickName = ""

    // When true, the light status bar flag is not added on API 23 and above.
    private var fromUgc = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_list_layout)
        contentId = optInt("contentId", -1)
        contentType = optInt("contentType", -1)
        commentCount = optInt("count", 0)
        commentJson = optString("commentData")
        fromUgc = optBoolean("from_ugc", false)
        setupStatusBar()

        // These flags must be set before initViews, which uses them to choose the first loader.
        // Example: with no commentData, isComment is true, sendMode is 0 and inputMode is 1; with
        // commentData they are false, 3 and 4.
        isComment = commentJson == null
        sendMode = if (isComment) 0 else 3
        inputMode = if (sendMode == 0) 1 else 4
        viewModel = ViewModelProvider(this).get(PgcDetailViewModel::class.java)
        initViews()
        observeViewModel()
    }

    override fun isSwipeBackDisabled(): Boolean {
        return false
    }

    // Routes the back key through finishWithResult so the top-level page returns its count, and
    // returns true to consume the key.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Resume and stop send the same mode-dependent event name, with 2 here and 3 in onStop.
        viewModel.trackEvent(if (isComment) "comment_pv" else "comment_reply_pv", 2, contentId, contentType)
    }

    override fun onStop() {
        super.onStop()
        viewModel.trackEvent(if (isComment) "comment_pv" else "comment_reply_pv", 3, contentId, contentType)
    }

    // Works out where the new row goes. On the replies page replyPosition is 0 after a reset, so 0
    // + 2 inserts below the parent comment and title rows that bindCommentList puts at 0 and 1. In
    // mode 1 it stays 0. In mode 5, a tapped reply at position 4 gives 5, directly below it.
    private fun addCommentItem(item: CommentItemBean) {
        if (inputMode == 4) {
            //新增回复到第一个之前
            replyPosition += 2 //跳过头部
        } else {
            replyPosition = if (replyPosition == 0) {
                0
            } else {
                replyPosition + 1 //插入到所点条目之后
            }
        }
        adapter.addData(replyPosition, item)

        // The list scrolls to position 0 after 200 ms, whatever index the row was inserted at.
        scrollHandler.sendEmptyMessageDelayed(0, 200)
    }

    // The close button and the back key use this. The back arrow on the replies page calls
    // finish() directly instead.
    private fun finishWithResult() {
        // The count is returned only from the top-level comments page. Leaving the replies page
        // returns no result here.
        if (isComment) {
            val intent = Intent()
            intent.putExtra("count", commentCount)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    // From API 21 the content is laid out behind the status bar. API 23 and above get dark icons
    // unless fromUgc is set. API 21–22 cannot use light-status-bar icons, so they get a
    // translucent dark bar color instead. Below 21 only the translucent status flag is set.
    private fun setupStatusBar() {
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            var systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!fromUgc) {
                    systemUiFlags = systemUiFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } else {
                window.statusBarColor = Color.parseColor("#22000000")
            }
            val decorView = window.decorView
            decorView.systemUiVisibility = systemUiFlags
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    // Every message, and only what 0 is sent in addCommentItem, scrolls the comment list back to
    // the top.
    private val scrollHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            rv_comment.smoothScrollToPosition(0)
        }
    }

    private fun observeViewModel() {
        //评论列表
        viewModel.commentsResult.observe(this, Observer {
            // Dismissed before the null checks, so an empty or failed result still closes the
            // dialog shown for the first page.
            LoadingDialog.dismissDialog()
            val result = it ?: return@Observer
            val data = result.data ?: return@Observer
            val hasMore = data.hasMore
            // The comment is null on the top-level page, so no header rows are added there.
            bindCommentList(data, comment)
            // loadMoreComplete allows another page to be requested; loadMoreEnd marks the list as
            // finished.
            if (hasMore) {
                adapter.loadMoreModule.loadMoreComplete()
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        })
        //评论或回复
        viewModel.reviewResult.observe(this, Observer {
            // A null result counts as a network error. The text and reply name are cleared, but
            // inputMode and replyPosition keep their tapped values.
            if (it == null) {
                pendingContent = ""
                replyNickName = ""
                ToastUtil.show(this, "网络异常，请稍后再试")
                return@Observer
            }
            // Only codes 200, -100 and 500 are handled. Any other code shows nothing and leaves
            // all state unchanged.
            when (it.code) {
                200 -> {
                    ToastUtil.show(this, it.msg ?: "评论成功")
                    // Id of the newly created entry, or 0 if the response carries none.
                    val resultId = it.data?.id ?: 0
                    if (isComment) {
                        when (inputMode) {
                            1 -> {
                                // A new top-level comment: the count and title go up by one and a
                                // row is built from the current user's id, nickname and avatar,
                                // with the time shown as "刚刚".
                                commentCount++
                                tv_title.text = "全部${commentCount}条评论"
                                val item = CommentItemBean(resultId, 0, 0, 0, "", "", 0, "", "", "", 0,
                                        pendingContent, UserHelper.getUserId(), UserHelper.getNickName(),
                                        UserHelper.getAvatarUrl(), "刚刚", 0)
                                addCommentItem(item)
                            }
                            2 -> {
                                // A reply made from the top-level page inserts no row. The tapped
                                // comment's replyCount is bumped and its row rebound, so going
                                // from 0 to 1 makes its "查看全部1条回复" link visible.
                                val item = adapter.data[replyPosition]
                                val currentItem = item as CommentItemBean
                                currentItem.replyCount++
                                adapter.notifyItemChanged(replyPosition)
                            }
                        }
                    } else {
                        // Mode 4 replies to the parent comment and bumps the reply count. Mode 5
                        // replies to a reply and puts the stored nickname into the new row, which
                        // convert shows as a highlighted @name prefix.
                        var replyTarget = ""
                        when (inputMode) {
                            4 -> {
                                commentCount++
                                tv_title.text = "全部${commentCount}条回复"
                            }
                            5 -> replyTarget = replyNickName
                        }

                        val item = CommentItemBean(resultId, 0, 0, 0, replyTarget, pendingContent,
                                UserHelper.getUserId(), UserHelper.getNickName(), UserHelper.getAvatarUrl(),
                                "刚刚", 0, "", 0, "", "", "", 0)
                        addCommentItem(item)
                    }
                    // The input is cleared and the keyboard hidden only on success. Failures leave
                    // the typed text in place.
                    comment_view.clearInput()
                    KeyboardHelper.hideKeyboard(comment_view)

                    //还原重置
                    inputMode = if (isComment) 1 else 4
                    // With replyPosition back at 0, the next default post lands at the top, or
                    // just below the header on the replies page.
                    replyPosition = 0
                }
                -100 -> {
                    ToastUtil.show(this, "网络异常，请稍后再试")
                    pendingContent = ""
                    replyNickName = ""
                }
                500 -> {
                    ToastUtil.show(this, it.msg ?: "评论失败")
                    pendingContent = ""
                    replyNickName = ""
                }
            }
        })
    }

    private fun initViews() {
        //adapter
        adapter = CommentAdapter()
        adapter.loadMoreModule.run {
            isEnableLoadMore = true
            // Both loaders use loadedCount as the paging offset, and the page mode decides which
            // one runs.
            setOnLoadMoreListener {
                if (isComment) {
                    loadComments()
                } else {
                    loadReplies()
                }
            }
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as CommentItemBean
            // Rows with a replyUserNickName are replies to replies and ignore taps. On the replies
            // page, position 0 is the parent comment row, so it is skipped too.
            if (!item.replyUserNickName.isNullOrEmpty()) {
                return@setOnItemChildClickListener
            }
            if (!isComment && position == 0) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.tv_comment_all_reply -> {
                    // Sends the tapped comment's id as contentId and its JSON as commentData, the
                    // same extras onCreate reads to enter reply mode.
                    val postcard = DefaultUriRequest(this, "jalroria-music://pgc/commentList")
                    //跳转到详情的内页
                    postcard.putExtra("contentId", item.id)
                    postcard.putExtra("contentType", contentType)
                    postcard.putExtra("commentData", JsonUtils.toJson(item))
                    postcard.putExtra("count", item.replyCount)
                    postcard.activityRequestCode(100)
                    UriNavigator.dispatch(postcard)
                }
                R.id.tv_comment_content -> {
                    //点击item输入评论
                    comment_view.requestInputFocus()
                    // The nickname shown as the reply target and the one stored in replyNickName
                    // come from the same field for each page. Both fall back to "无昵称" when null.
                    var publisherName = if (isComment) {
                        item.reviewUserNickName
                    } else {
                        item.createUserNickName
                    }
                    // The position is stored last, after the mode is set, so the result handler
                    // knows which row to update or insert after.
                    replyToCommentId = item.id
                    if (isComment) {
                        inputMode = 2
                        replyNickName = item.reviewUserNickName ?: "无昵称"
                    } else {
                        inputMode = 5
                        replyNickName = item.createUserNickName ?: "无昵称"
                    }
                    comment_view.setReplyTarget(publisherName ?: "无昵称")
                    //使得edittext编辑框有焦点（不然无法调起键盘）
                    KeyboardHelper.showKeyboard(comment_view.findViewById<EditText>(R.id.et_comment_content))
                    replyPosition = position
                }
            }
        }
        val emptyView = LayoutInflater.from(this).inflate(R.layout.view_pgc_no_content, null)
        adapter.setEmptyView(emptyView)
        rv_comment.layoutManager = LinearLayoutManager(this)
        rv_comment.adapter = adapter
        // If the JSON fails to parse, comment becomes null. The page still runs in reply mode,
        // since isComment depends only on commentJson, but no header rows are added.
        if (commentJson != null) {
            //数据
            comment = try {
                JsonUtils.getGson().fromJson(commentJson, CommentBean::class.java)
            } catch (e: Exception) {
                null
            }
            // The replies page shows a back arrow (plain finish, no result). The top-level page
            // shows a close button that returns the count.
            img_back.visibility = View.VISIBLE
            img_close.visibility = View.GONE
            tv_title.text = "全部${commentCount}条回复"
            //加载回复第一页
            loadReplies()
        } else {
            img_back.visibility = View.GONE
            img_close.visibility = View.VISIBLE
            tv_title.text = "全部${commentCount}条评论"
            loadComments()
        }
        img_close.setOnClickListener {
            finishWithResult()
        }
        img_back.setOnClickListener {
            finish()
        }
        //评论输入框
        comment_view.resetInput()
        comment_view.observeKeyboard(window.decorView)
        comment_view.setListener(object : PgcActionListener {
            override fun onPosition(bottomMargin: Int) {
                // The cast assumes comment_view's parent is a LinearLayout. The margin value comes
                // from comment_view's own callback.
                val layoutParams = comment_view.layoutParams as LinearLayout.LayoutParams
                layoutParams.bottomMargin = bottomMargin
                comment_view.layoutParams = layoutParams
            }

            override fun onDismiss() {

            }

            // Routes the submit by mode. Mode 1 comments on contentId. Mode 2 replies to
            // replyToCommentId. Mode 4 replies to the parent in contentId. Mode 5 also passes
            // replyToCommentId. Any other pairing sends nothing, though pendingContent is still
            // overwritten.
            override fun onTitle(content: String) {
                pendingContent = content
                viewModel.trackEvent(if (isComment) "comment_publish_clicked" else "comment_reply_publish_clicked",
                        0, contentId, contentType, null)

                if (sendMode == 0) {//评论内容
                    when (inputMode) {
                        1 -> viewModel.addComment(contentId, contentType, content)
                        2 -> viewModel.addReply(replyToCommentId, contentType, content)
                    }

                } else if (sendMode == 3) {//回复内容
                    when (inputMode) {
                        4 -> viewModel.addReply(contentId, contentType, content)
                        5 -> viewModel.addReply(contentId, contentType, content, replyToCommentId)
                    }
                }
            }

            override fun onToggle(isShowKeyboard: Boolean) {
                if (isShowKeyboard) {
                    viewModel.trackEvent(if (isComment) "comment_input_clicked" else "comment_reply_input_clicked",
                            0, contentId, contentType, null)
                    lastInputTime = System.currentTimeMillis()
                } else {
                    if (lastInputTime > 0) {
                        // Integer division truncates to whole seconds, so 2500 ms is reported as
                        // 2.
                        val time = ((System.currentTimeMillis() - lastInputTime) / 1000).toInt()
                        viewModel.trackEvent(if (isComment) "comment_input_time" else "comment_reply_input_time",
                                0, contentId, contentType, time)
                    }
                }
            }

        })
    }

    // Count of real data rows loaded so far, used as the next page's offset. The two header rows
    // are not counted.
    private var loadedCount = 0
    // Placeholder only; onCreate overwrites it before any use.
    private var isComment: Boolean = true
    private var sendMode = 0 // 0 评论      3 回复
    private var inputMode = 1 // 1：评论对内容 2：回复评论 4：评论对评论 5：回复回复

    // The blocking dialog appears only for the first page. Later pages rely on the load-more
    // footer.
    private fun loadComments() {
        if (loadedCount == 0) {
            LoadingDialog.show(this)
        }
        viewModel.loadCommentPage(contentId, contentType, loadedCount)
    }

    // Same as loadComments, but fetches the replies under contentId, which holds the parent
    // comment id here.
    private fun loadReplies() {
        if (loadedCount == 0) {
            LoadingDialog.show(this)
        }
        viewModel.loadCommentList(contentId, contentType, loadedCount)
    }

    // Changes the result's list in place. Adding the title row and then the comment at index 0
    // leaves the comment at 0 and the title at 1. Example: a first reply page of 10 becomes 12
    // rows, and loadedCount grows by 10. A null dataList returns without touching loadedCount.
    private fun bindCommentList(result: CommentListBean, comment: CommentBean?) {
        val list = result.dataList ?: return
        if (loadedCount == 0 && comment != null) {
            //只在逐条评论展示回复头部
            val item = CommentItemBean().apply {
                itemType = 1
            }
            // Fills only the arguments this constructor takes from the parent comment, with null
            // nickname and avatar replaced by empty strings.
            val oneComment = CommentItemBean(comment.id, comment.contentId, 0, 0, "", comment.reviewContent,
                    comment.reviewUserId, comment.reviewUserNickName ?: "", comment.reviewUserAvatarUrl ?: "",
                    comment.reviewTime)
            list.add(0, item)
            list.add(0, oneComment)
        }
        adapter.addData(list)
        loadedCount += if (comment == null || loadedCount != 0) {
            list.size
        } else {
            list.size - 2
        }
    }

    // Row type 0 is a comment or reply row and type 1 is the title row, matching the itemType set
    // in bindCommentList. Registering the two child ids is what lets the click listener in
    // initViews receive taps on the reply link and the content.
    inner class CommentAdapter(data: MutableList<CommentItemBean>? = null) :
            BaseMultiItemQuickAdapter<CommentItemBean, BaseViewHolder>(), LoadMoreModule {

        init {
            addItemType(0, R.layout.view_comment_item_layout)
            addItemType(1, R.layout.view_comment_item_title_layout)
            addChildClickViewIds(R.id.tv_comment_all_reply, R.id.tv_comment_content)
        }

        override fun convert(holder: BaseViewHolder, item: CommentItemBean) {
            when (holder.itemViewType) {
                0 -> {
                    //主评论
                    val itemView = holder.itemView
                    if (isComment) {
                        //图像加载
                        val headUrl = getPublicImageUrl(this@PGCDetailCommentActivity, item.reviewUserAvatarUrl
                                ?: "")
                        val imageLoaderBuilder = ImageLoader.with(this@PGCDetailCommentActivity).load(headUrl)
                        imageLoaderBuilder.enableCrossFade()
                        imageLoaderBuilder.into(itemView.findViewById(R.id.img_avatar))

                        itemView.findViewById<TextView>(R.id.tv_comment_nickname).text = item.reviewUserNickName
                                ?: "无昵称"
                        itemView.findViewById<TextView>(R.id.tv_comment_time).text = item.reviewTime
                        // Content is parsed as HTML, using compact mode on API 24 and above, where
                        // the one-argument form is deprecated.
                        itemView.findViewById<TextView>(R.id.tv_comment_content).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Html.fromHtml(item.reviewContent, Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            Html.fromHtml(item.reviewContent)
                        }
                        itemView.findViewById<TextView>(R.id.tv_comment_all_reply).text = "查看全部${item.replyCount}条回复"
                        // The reply link is hidden while replyCount is 0.
                        itemView.findViewById<TextView>(R.id.tv_comment_all_reply).visibility =
                                if (item.replyCount == 0) View.GONE else View.VISIBLE
                    } else {
                        //图像加载
                        val headUrl = getPublicImageUrl(this@PGCDetailCommentActivity, item.createUserAvatarUrl
                                ?: "")
                        val imageLoaderBuilder = ImageLoader.with(this@PGCDetailCommentActivity).load(headUrl)
                        imageLoaderBuilder.enableCrossFade()
                        imageLoaderBuilder.into(itemView.findViewById(R.id.img_avatar))

                        itemView.findViewById<TextView>(R.id.tv_comment_nickname).text = item.createUserNickName
                                ?: "无昵称"
                        itemView.findViewById<TextView>(R.id.tv_comment_time).text = item.replyTime

                        // When a reply names the user it answers, the text is shown as "回复@name："
                        // plus the content, with the name colored through HTML. Otherwise the
                        // plain reply text is shown.
                        if (!item.replyContent.isNullOrEmpty()) {
                            if (!item.replyUserNickName.isNullOrEmpty()) {
                                val content = "回复<font color=\"#47A6FF\">@${item.replyUserNickName}</font>：${item.replyContent}"
                                itemView.findViewById<TextView>(R.id.tv_comment_content).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
                                } else {
                                    Html.fromHtml(content)
                                }
                            } else {
                                itemView.findViewById<TextView>(R.id.tv_comment_content).text = item.replyContent
                            }
                        } else {
                            itemView.findViewById<TextView>(R.id.tv_comment_content).text = item.replyContent
                        }
                        itemView.findViewById<TextView>(R.id.tv_comment_all_reply).text = "查看全部${item.replyCount}条回复"
                        // The replies page never shows the nested reply link.
                        itemView.findViewById<TextView>(R.id.tv_comment_all_reply).visibility = View.GONE
                    }
                }
                // The title row's layout needs no per-item binding.
                1 -> {
                    //暂无处理
                }
            }
        }
    }

}
