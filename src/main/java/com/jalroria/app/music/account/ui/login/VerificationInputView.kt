/*
 * Shows CODE_LENGTH digit boxes in a row and lays a transparent numeric EditText of the same size
 * over them, so taps and typing go to the field. After every change the field's text is copied
 * into the boxes one character each and sent to the listener. Once the text reaches full length,
 * it is also sent as the finished code.
 */
package com.jalroria.app.music.account.ui.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * SMS code entry: one box per digit over an invisible input field that takes the typing. Every
 * change is reported with the text so far; once all CODE_LENGTH digits are in, the whole code is
 * reported as finished.
 */
class VerificationInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnCodeFinishListener {
        fun onCodeFinish(view: View, code: String)
        fun onContentChanged(view: View, content: String)
    }

    companion object {
        /**
         * Sets both the number of boxes and the input's length limit.
         */
        const val CODE_LENGTH = 6
    }

    private val boxes = ArrayList<TextView>()
    private var listener: OnCodeFinishListener? = null

    /** Takes the keyboard input; it is transparent, the boxes show what it holds. */
    val input = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        // Caps the text at CODE_LENGTH, so there are never more digits than boxes to show them.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        setTextColor(Color.TRANSPARENT)
        setBackgroundColor(Color.TRANSPARENT)
        isCursorVisible = false
    }

    init {
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        repeat(CODE_LENGTH) {
            val box = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                setTextColor(Color.BLACK)
                background = GradientDrawable().apply {
                    setStroke(2, Color.GRAY)
                    cornerRadius = 8f
                }
            }
            // Width 0 with weight 1 splits the row equally between the boxes.
            row.addView(box, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply {
                marginStart = 6
                marginEnd = 6
            })
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the row, so it lies on top and receives the touches.
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val content = s?.toString().orEmpty()
                boxes.forEachIndexed { index, box ->
                    box.text = if (index < content.length) content[index].toString() else ""
                }
                listener?.onContentChanged(this@VerificationInputView, content)
                // Fires on every change that leaves CODE_LENGTH digits, including a whole code
                // pasted at once.
                if (content.length == CODE_LENGTH) {
                    listener?.onCodeFinish(this@VerificationInputView, content)
                }
            }
        })
    }

    fun setOnCodeFinishListener(listener: OnCodeFinishListener) {
        this.listener = listener
    }
}
