package permission.request

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import g.v.a.l.f_2

object PermissionHelper {

    private fun showSettingGuide(
        context: Context,
        guideMessageResId: Int,
        callback: () -> Unit
    ) {
        buildSettingGuideDialog(context, guideMessageResId, callback)
    }

    fun openAppSettings(context: Context) {
        g.v.a.b.f(context).a().c().a(1000)
    }

    fun hasPermissions(activity: Activity, vararg permissions: String): Boolean {
        return g.v.a.b.e(activity, *permissions)
    }

    fun requestGroups(
        context: Context,
        groupPermissions: Array<Array<String>>,
        callback: PermissionCallback? = null,
        tag: String? = null
    ) {
        val request = g.v.a.b.f(context).a().b(*groupPermissions)
        configureRequest(request, context, callback, tag)
        // The handlers are attached before start, so every result reaches them. A null callback
        // still runs the request, but its results are ignored.
        request.start()
    }

    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        callback: PermissionCallback? = null,
        tag: String? = null
    ) {
        val request = g.v.a.b.f(context).a().a(*permissions)
        configureRequest(request, context, callback, tag)
        request.start()
    }

    private fun configureRequest(
        request: f_2,
        context: Context,
        callback: PermissionCallback?,
        tag: String?
    ): f_2 {
        request.c(g.v.a.a<List<String>> { permissions ->
            callback?.onGranted(permissions)
        })
        // The denied list is split in two. The first list holds the permissions for which
        // g.v.a.b.c returns false, and the second holds the rest.
        request.e(g.v.a.a<List<String>> { data ->
            val (denies, alwaysDenies) = partitionPermissions(context, data)
            if (alwaysDenies.isNotEmpty()) {
                // The settings guide is shown only when at least one permission falls into the
                // second list.
                showSettingGuide(context, R.string.text_settting_guide) {
                    callback?.onDenied(denies, alwaysDenies)
                }
            } else {
                callback?.onDenied(denies, alwaysDenies)
            }
        })
        // A rationale is attached only when a tag is given. Without a tag, none is set.
        tag?.let { tag ->
            request.d(TagRationale(tag))
        }
        return request
    }

    private fun buildSettingGuideDialog(
        context: Context,
        guideMessageResId: Int,
        callback: () -> Unit,
    ) {
        AlertDialog.Builder(context).apply {
            // The dialog cannot be dismissed by back or by an outside touch, so the user has to
            // pick one of its buttons.
            setCancelable(false)
            setTitle("setting guide")
            setMessage(guideMessageResId)
            setPositiveButton(R.string.text_goto_setting) { _, _ ->
                openAppSettings(context)
            }
            // The empty handler still closes the dialog, because AlertDialog buttons dismiss it on
            // click.
            setNegativeButton(R.string.text_cancel) { _, _ ->
            }
        }.show()
    }

    private fun partitionPermissions(
        context: Context,
        permissions: List<String>,
    ): Pair<List<String>, List<String>> {
        return permissions.partition { permission ->
            !g.v.a.b.c(context, permission)
        }
    }
}
