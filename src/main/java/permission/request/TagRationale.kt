package permission.request

import android.app.AlertDialog
import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

/**
 * Shown by AndPermission before asking again for permissions that were denied once: tells the
 * user what the request is for (the tag) and lets them go on or cancel.
 */
class TagRationale(private val tag: String) : Rationale<List<String>> {

    override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
        AlertDialog.Builder(context).apply {
            setCancelable(false)
            setMessage(tag)
            setPositiveButton(R.string.text_continue) { _, _ -> executor.execute() }
            setNegativeButton(R.string.text_cancel) { _, _ -> executor.cancel() }
        }.show()
    }
}
