/*
 * Runs AndPermission runtime permission requests and sends the results to an optional
 * PermissionCallback. requestPermissions and requestGroups both build a request, let
 * configureRequest attach the granted and denied handlers and an optional rationale, and then
 * start it. When any denied permission is reported as always denied, a non-cancelable dialog
 * appears first, and onDenied is delivered only after the user taps one of its buttons.
 */
package permission.request

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.PermissionRequest

object PermissionHelper {

    private fun showSettingGuide(
        context: Context,
        guideMessageResId: Int,
        callback: () -> Unit
    ) {
        buildSettingGuideDialog(context, guideMessageResId, callback)
    }

    fun openAppSettings(context: Context) {
        // Opens the app's settings screen through AndPermission with request code 1000; no result
        // for that code is handled in this object.
        AndPermission.with(context).runtime().setting().start(1000)
    }

    fun hasPermissions(activity: Activity, vararg permissions: String): Boolean {
        return AndPermission.hasPermissions(activity, *permissions)
    }

    fun requestGroups(
        context: Context,
        groupPermissions: Array<Array<String>>,
        callback: PermissionCallback? = null,
        tag: String? = null
    ) {
        // Each inner array is passed as one permission group.
        val request = AndPermission.with(context).runtime().permission(*groupPermissions)
        configureRequest(request, context, callback, tag)
        // The handlers are attached before start, so the result of the request reaches them.
        request.start()
    }

    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        callback: PermissionCallback? = null,
        tag: String? = null
    ) {
        val request = AndPermission.with(context).runtime().permission(*permissions)
        configureRequest(request, context, callback, tag)
        request.start()
    }

    private fun configureRequest(
        request: PermissionRequest,
        context: Context,
        callback: PermissionCallback?,
        tag: String?
    ): PermissionRequest {
        request.onGranted(Action<List<String>> { permissions ->
            callback?.onGranted(permissions)
        })
        // The denied list is split in two. The first list holds the permissions for which
        // AndPermission.hasAlwaysDeniedPermission returns false, and the second holds the rest.
        request.onDenied(Action<List<String>> { data ->
            val (denies, alwaysDenies) = partitionPermissions(context, data)
            // For example, if CAMERA and STORAGE are denied and only CAMERA is always denied, then
            // denies is [STORAGE] and alwaysDenies is [CAMERA], the dialog is shown, and onDenied
            // runs after a button is tapped.
            if (alwaysDenies.isNotEmpty()) {
                showSettingGuide(context, R.string.text_settting_guide) {
                    callback?.onDenied(denies, alwaysDenies)
                }
            } else {
                callback?.onDenied(denies, alwaysDenies)
            }
        })
        // A rationale is set only when a tag is given; without one the request has no rationale.
        tag?.let { tag ->
            request.rationale(TagRationale(tag))
        }
        return request
    }

    private fun buildSettingGuideDialog(
        context: Context,
        guideMessageResId: Int,
        callback: () -> Unit,
    ) {
        AlertDialog.Builder(context).apply {
            // The dialog cannot be closed by the back key or an outside touch, so the callback is
            // always reached through one of the two buttons.
            setCancelable(false)
            setTitle("setting guide")
            setMessage(guideMessageResId)
            // The callback runs right after the settings screen is launched; it does not wait for
            // the user to return from settings.
            setPositiveButton(R.string.text_goto_setting) { _, _ ->
                openAppSettings(context)
                callback()
            }
            // The handler only reports the result; the dialog still closes, because AlertDialog
            // buttons dismiss it on click.
            setNegativeButton(R.string.text_cancel) { _, _ ->
                callback()
            }
        }.show()
    }

    private fun partitionPermissions(
        context: Context,
        permissions: List<String>,
    ): Pair<List<String>, List<String>> {
        // partition puts the matching permissions first, so the first list holds the permissions
        // that are not always denied.
        return permissions.partition { permission ->
            !AndPermission.hasAlwaysDeniedPermission(context, permission)
        }
    }
}
