/*
 * A centered comment input area: the inflated layout holds the text field, a length counter and a
 * submit label. A text watcher keeps the submit color, the "n/200" counter and the caret position
 * in step with what is typed. The debounced submit passes the trimmed, non-empty text to the
 * listener's onTitle. observeKeyboard hooks a root view's layout passes, measures the keyboard gap
 * and reports it through onPosition. It also switches the field between an expanded multi-line
 * editing state and a collapsed one, then reports that through onToggle.
 */
package com.jalroria.app.music.pgc

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.dp2px
import app.common.screenHeight
import app.ui.DebouncedClickListener
import app.common.util.Logger
import app.common.util.UserHelper
import app.music.pgc.detail.PgcActionListener
import shared.core.app.music.pgc.R
import com.jalroria.lib.util.ToastUtil

class CommentView : LinearLayout {

    /**
     * Inflated once in initView, which every constructor reaches, so the lookups in the public
     * methods always find the input area.
     */
    private lateinit var commentArea: View
    private var listener: PgcActionListener? = null
    /**
     * Last measured keyboard height in pixels; it starts at 0, so the first layout with an open
     * keyboard counts as a change.
     */
    private var keyboardHeight: Int = 0
    /**
     * Root passed to observeKeyboard, read again inside the posted runnable.
     */
    private var keyboardRoot: View? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Callbacks fire only once a listener is set; until then every listener?. call is skipped.
     */
    fun setListener(listener: PgcActionListener) {
        this.listener = listener
    }

    /**
     * 监听软键盘高度
     */
    @SuppressLint("ClickableViewAccessibility")
    fun observeKeyboard(view: View) {
        // The given root is also where the input and counter are looked up below, so it must
        // contain et_comment_content and tv_content_len. Each call registers one more layout
        // listener, and none is removed here.
        keyboardRoot = view
        view.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Posting defers the measurement to a later turn of the main loop, after the
                // layout pass that fired this callback.
                keyboardRoot?.post(object : Runnable {
                    override fun run() {
                        var result = measureKeyboardHeight(keyboardRoot!!)
                        // Layout passes that leave the height unchanged are ignored, so the
                        // toggling below runs once per keyboard show or hide.
                        if (keyboardHeight == result) {
                            return
                        }
                        keyboardHeight = result

                        var tv = view.findViewById<EditText>(R.id.et_comment_content)
                        var text = tv.text.toString().trim()
                        listener?.onPosition(result)
                        // A gap above one fifth of the screen counts as an open keyboard: on a
                        // 2000 px screen, a gap of 800 expands the input, while 0 or 300 collapses
                        // it.
                        if (result > context.screenHeight() / 5) {
                            // Expanded state: up to three lines, a visible cursor, no leading
                            // icon, and the length counter shown.
                            view.findViewById<EditText>(R.id.et_comment_content).apply {
                                this.isSingleLine = false
                                this.maxLines = 3
                                this.isCursorVisible = true
                                this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                                this.compoundDrawablePadding = dp2px(this@CommentView.context, 0f)
                            }
                            view.findViewById<TextView>(R.id.tv_content_len).apply {
                                this.visibility = View.VISIBLE
                            }
                            listener?.onToggle(true)
                        } else {
                            // Collapsed with no trimmed text, the default hint and the leading
                            // comment icon with 6 dp padding come back. With text, the field stays
                            // a single line cut off with an ellipsis.
                            if (text.isEmpty()) {
                                view.findViewById<EditText>(R.id.et_comment_content).hint = "你的想法"
                                view.findViewById<EditText>(R.id.et_comment_content)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.ic_pgc_comment_input
                                        ), null, null, null
                                    )
                                view.findViewById<EditText>(R.id.et_comment_content).compoundDrawablePadding =
                                    dp2px(context, 6f)
                            } else {
                                view.findViewById<EditText>(R.id.et_comment_content).apply {
                                    this.isSingleLine = true
                                    this.ellipsize = TextUtils.TruncateAt.END
                                }
                            }
                            view.findViewById<TextView>(R.id.tv_content_len).apply {
                                this.visibility = View.GONE
                            }
                            view.findViewById<EditText>(R.id.et_comment_content).apply {
                                this.isCursorVisible = false
                            }
                            listener?.onToggle(false)

                        }
                    }
                })
            }
        })
    }

    /**
     * Drops focus and restores the default hint but keeps any typed text, unlike clearInput.
     */
    fun resetInput() {
        commentArea.findViewById<EditText>(R.id.et_comment_content).apply {
            this.clearFocus()
            this.hint = "你的想法"
        }
    }

    fun clearInput() {
        commentArea.findViewById<EditText>(R.id.et_comment_content).apply {
            this.clearFocus()
            this.text.clear()
            this.hint = "你的想法"
        }
    }

    private fun initView() {
        var layoutParams: LayoutParams

        // The parent is null, so the area's layout params are set by hand below, before it is
        // added.
        commentArea = View.inflate(context, R.layout.view_comment_area_layout, null)
        commentArea.findViewById<EditText>(R.id.et_comment_content).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // All counting uses the trimmed text: for "  hi " the counter reads 2/200 and the
                // submit label takes pgcColor47A6FF, while spaces alone keep it at pgcColor333333.
                var text = s.toString().trim()
                if (text.isNotEmpty()) {
                    commentArea.findViewById<TextView>(R.id.tv_comment_submit)
                        .setTextColor(ContextCompat.getColor(context, R.color.pgcColor47A6FF))
                } else {
                    commentArea.findViewById<TextView>(R.id.tv_comment_submit)
                        .setTextColor(ContextCompat.getColor(context, R.color.pgcColor333333))
                }
                // The plain count is set first; for non-empty text it is replaced below by a
                // styled version.
                commentArea.findViewById<TextView>(R.id.tv_content_len).text =
                    text.length.toString() + "/200"
                if (text.isEmpty()) {
                    commentArea.findViewById<TextView>(R.id.tv_content_len)
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.pgcColor999999))
                } else {
                    // 字数提示使用富文本
                    val comment_number =
                        "<font color='#333333'>" + text.length + "/" + "</font>" + "200"
                    // From API 24 the flag-taking fromHtml is used; older releases fall back to
                    // the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        commentArea.findViewById<TextView>(R.id.tv_content_len).text =
                            Html.fromHtml(
                                comment_number,
                                Html.FROM_HTML_MODE_COMPACT
                            )
                    } else {
                        @Suppress("DEPRECATION")
                        commentArea.findViewById<TextView>(R.id.tv_content_len).text =
                            Html.fromHtml(comment_number)
                    }
                }
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                Logger.debug("comment_view", "$start : $before : $count")
                var text =
                    commentArea.findViewById<EditText>(R.id.et_comment_content).text.toString()
                text = text.trim()
                val length = text.length
                // start + count is the index just past the inserted characters. Typing "c" after
                // "ab" gives 2 + 1 = 3, which equals the trimmed length 3, so the field takes
                // focus and the caret goes to the end. An edit in the middle puts the caret right
                // after the insertion.
                val add = start + count
                if (add == length) {
                    commentArea.findViewById<EditText>(R.id.et_comment_content).requestFocus()
                    commentArea.findViewById<EditText>(R.id.et_comment_content).setSelection(length)
                } else {
                    commentArea.findViewById<EditText>(R.id.et_comment_content).setSelection(add)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
        })
        commentArea.findViewById<EditText>(R.id.et_comment_content)
            .setOnTouchListener(object : OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                    // For a logged-out user, a press asks the listener to dismiss and consumes the
                    // event, so the EditText never handles it. All other touches fall through to
                    // normal handling.
                    if (!UserHelper.isLoggedIn()
                        && (event?.action == MotionEvent.ACTION_DOWN)
                    ) {
                        listener?.onDismiss()
                        return true
                    } else {
                        return false
                    }
                }
            })
        commentArea.findViewById<TextView>(R.id.tv_comment_submit)
            .setOnClickListener(DebouncedClickListener(View.OnClickListener {
                var title: String = ""
                var text =
                    commentArea.findViewById<EditText>(R.id.et_comment_content).text.toString()
                text = text.trim()
                if (text.isEmpty()) {
                    ToastUtil.show(context, "请输入评论内容")
                    return@OnClickListener
                } else {
                    title = text
                }
                listener?.onTitle(title)
            }))
        // The area fills this layout, and the layout centers its children.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER
        commentArea.layoutParams = layoutParams
        addView(commentArea)
    }

    private fun measureKeyboardHeight(root: View): Int {
        val Rect = Rect()
        // Keyboard height is the root's bottom minus the bottom of the visible window frame. A
        // root ending at 2000 px with the frame ending at 1200 px gives 800; when both bottoms
        // coincide the result is 0.
        root.getWindowVisibleDisplayFrame(Rect)
        //屏幕高度
        val screenHeight = root.resources.displayMetrics.heightPixels
        //计算main根部视图的空白区域高度(即键盘高度)
        val keyboardHeight = root.bottom - Rect.bottom
        return keyboardHeight
    }

    /**
     * The reply hint lasts until resetInput, clearInput or a collapse with empty text sets the
     * default hint again.
     */
    fun setReplyTarget(userName: String) {
        commentArea.findViewById<EditText>(R.id.et_comment_content).apply {
            this.hint = "@${userName}"
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun requestInputFocus() {
        // Focusability is turned on first, since requestFocus does nothing on a view that cannot
        // take focus.
        commentArea.findViewById<EditText>(R.id.et_comment_content).apply {
            this.isFocusable = true
            this.isFocusableInTouchMode = true
            this.requestFocus()
        }
    }
}
