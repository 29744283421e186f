/*
 * Shows the device-limit layout in a dialog that can't be cancelled, with a transparent window and
 * 30dp side padding. Its close icon dismisses it. Its copy text puts a string resource on the
 * clipboard and then dismisses it.
 */
package app.dialog.device

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.common.dp2px
import app.resources.R
import lib.util.AppUtil

class DeviceLimitDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back key and outside touches can't close it, so only the two click handlers below
        // call dismiss.
        setCancelable(false)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView?.setPadding(dp2px(context, 30f), 0, dp2px(context, 30f), 0)

        setContentView(R.layout.dialog_device_limit)

        findViewById<ImageView>(R.id.iv_device_limit_dialog_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_copy_service_wechat).setOnClickListener {
            val wechat = context.getString(R.string.txt_service_wechat_value)
            copyToClipboard(wechat)
            dismiss()
        }
    }


    /**
     * 复制内容到粘贴板
     */
    private fun copyToClipboard(info: String) {
        // Uses the application context held by AppUtil rather than the dialog's own context, and
        // labels the clip with a fixed text.
        val clipboard = AppUtil.AppContextHolder.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("OcrText", info)
        clipboard.setPrimaryClip(clipData)
    }
}
