/*
 * A dialog for typing a route URI and opening it through UriNavigator. setPresetUrl pre-fills the
 * input, but onCreate reads the preset only when the dialog is first created, so it must be set
 * before the first show.
 */
package app.dialog.route

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.resources.R
import app.router.UriNavigator

class RouteParaInputDialog(context: Context) : Dialog(context) {

    private var route: String? = null


    /**
     * Returns the dialog itself so the call can be chained.
     */
    fun setPresetUrl(route: String): RouteParaInputDialog {
        this.route = route
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_route_para_input)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)


        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        route?.also {
            findViewById<EditText>(R.id.et_url_input).setText(it)
        }
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {
            val editText = findViewById<EditText>(R.id.et_url_input)
            // Input that is only whitespace trims to empty, so it gets the toast, and the dialog
            // stays open for another try.
            val input = editText.text.toString().trim()
            if (!TextUtils.isEmpty(input)) {
                UriNavigator.openUri(context, input)
                dismiss()
            } else {
                Toast.makeText(context, "请输入跳转链接", Toast.LENGTH_SHORT).show()
            }
        }

    }
}
