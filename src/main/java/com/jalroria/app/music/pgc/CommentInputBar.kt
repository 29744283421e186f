/*
 * A comment entry bar that inflates its own layout when constructed and adds it as its only child,
 * then wires three handlers on it. Typing updates a character counter and recolours the submit
 * button from the trimmed text. A touch on the input while logged out is redirected to the
 * listener's login request. Pressing submit forwards the trimmed text to the listener, or shows a
 * toast if it is empty.
 */
package com.jalroria.app.music.pgc

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.util.UserHelper as UserManager
import app.core.music.module.pgc.CommentListener
import app.core.music.module.pgc.R
import com.jalroria.lib.util.ToastUtil as ToastUtils

class CommentInputBar : LinearLayout {

    /**
     * Inflated layout root, assigned in initView during construction; every handler looks up its
     * child views through it.
     */
    private lateinit var view: View
    private var listener: CommentListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so the layout is built however the bar is created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        view = View.inflate(context, R.layout.view_comment_area_layout, null)
        val et = view.findViewById<EditText>(R.id.et_comment_content)
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Trimming makes whitespace-only text count as empty, which hides the counter and
            // greys the submit button; for example "  hi " shows "2/200" with the button blue. The
            // 200 is only display text, and nothing here limits input length.
            override fun afterTextChanged(s: Editable?) {
                val content = s.toString().trim()
                val tv = view.findViewById<TextView>(R.id.tv_content_len)
                tv.visibility = if (content.isNotEmpty()) View.VISIBLE else View.GONE
                val submitBtn = view.findViewById<TextView>(R.id.tv_comment_submit)
                submitBtn.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (content.isNotEmpty()) R.color.pgcColor47A6FF else R.color.pgcColor333333
                    )
                )
                val contentLen = view.findViewById<TextView>(R.id.tv_content_len)
                contentLen.text = "${content.length}/200"
            }
        })
        // While logged out, a touch on the input is consumed and the listener is asked to log in
        view.findViewById<EditText>(R.id.et_comment_content)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // For logged-in users and for events other than ACTION_DOWN, false lets the
                    // EditText handle the touch normally.
                    if (!UserManager.isLoggedIn() && null != event && event.action == MotionEvent.ACTION_DOWN) {
                        listener?.needLogin()
                        return true
                    } else {
                        return false
                    }
                }

            })

        view.findViewById<TextView>(R.id.tv_comment_submit)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    val et = view.findViewById<EditText>(R.id.et_comment_content)
                    val content = et.text.toString().trim()
                    // Nothing is sent when the trimmed text is empty, and the input is not cleared
                    // after a commit.
                    if (content.isEmpty()) ToastUtils.showToast(context, "请输入评论内容")
                    else {
                        listener?.commitComment(content)
                    }
                }
            })
        // The inflated layout fills the bar, and the bar's gravity centres it.
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT
        )
        gravity = Gravity.CENTER
        view.layoutParams = lp
        addView(view)
    }
}
