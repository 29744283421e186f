/*
 * A router interceptor that decides each navigation from a first-login flag in StorageManager and
 * the session state in SessionHolder. On the first pass it opens the login page, clears the flag
 * and ends the request. After that, a logged-out user is logged out of the profile service and
 * sent to login. A logged-in user goes on to the target, except that when HomeActivity is on top
 * the request becomes a single-top launch of HomeActivity carrying the request's extras. Before
 * any request continues, indexAsInt turns a string "index" extra into an Int.
 */
package app.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.activity.tracker.ActivityTracker
import app.router.UriNavigator
import app.profile.ProfileController as UserService
import com.jalroria.app.music.home.HomeActivity
import com.jalroria.lib.storage.kv.StorageManager
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.core.UriResult
import lib.session.SessionHolder

class LoginInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {

        // Defaults to true when the key was never stored, so a fresh install takes the else branch
        // and sees the login page first.
        val firstShow: Boolean? =
            StorageManager.getInstance().get("key_is_first_login_shown", true)

        if (firstShow == false) {
            if (!SessionHolder.isLoggedIn()) {
                Router.getService(UserService::class.java, "userService").logout()
                jumpToLogin(context = request.context, request)
                // 阻止Router的跳转
                callback.onComplete(UriResult.CODE_SUCCESS)
            } else {
                // With no tracked activity there is nothing to compare, so the request continues
                // after the index fix-up, and return leaves intercept at once.
                val currentActivity: Activity =
                    ActivityTracker.getCurrentActivity() ?: let {
                        indexAsInt(request)
                        callback.onNext()
                        return
                    }
                // Matching is by simple class name only.
                if (currentActivity.javaClass.simpleName == HomeActivity::class.java.simpleName) {
                    // 复用栈顶的HomeActivity
                    val intent = Intent(request.context, HomeActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }

                    // 将路由请求携带的参数复制到新Intent
                    // Every extra keeps its type; a string "index" is first parsed to Int, e.g.
                    // "2" becomes 2.
                    indexAsInt(request)
                    // This is the same bundle indexAsInt just rewrote. An empty Bundle is used
                    // when the request has none, so putExtras then adds nothing.
                    val bundle = request.getField(
                        Bundle::class.java,
                        "com.sankuai.waimai.router.activity.intent_extra",
                        Bundle()
                    )
                    intent.putExtras(bundle)
                    request.context.startActivity(intent)

                    // 阻止Router的跳转
                    callback.onComplete(UriResult.CODE_SUCCESS)
                } else {
                    indexAsInt(request)
                    callback.onNext()
                }
            }
        } else {
            jumpToLogin(context = request.context, request)
            // Written only after the login jump has been dispatched, so later requests go through
            // the session checks above.
            StorageManager.getInstance().put("key_is_first_login_shown", false)
            // 阻止Router的跳转
            callback.onComplete(UriResult.CODE_SUCCESS)
        }
    }

    /** The router hands query values on as strings; HomeActivity reads "index" as an Int, as above. */
    private fun indexAsInt(request: UriRequest) {
        // Rewrites the request's own bundle in place. Nothing changes when there is no bundle, or
        // when "index" is absent, is not a String, or is not a number such as "abc".
        val extras = request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra", null)
        (extras?.get("index") as? String)?.toIntOrNull()?.let { extras?.putInt("index", it) }
    }

    private fun jumpToLogin(context: Context, request: UriRequest) {
        // The caller's "from" extra is passed on to the login page, and becomes an empty string
        // when missing.
        val source = request.getField(
            Bundle::class.java,
            "com.sankuai.waimai.router.activity.intent_extra",
            null
        )?.getString("from") ?: ""
        val uriRequest = DefaultUriRequest(context,"jalroria-music://user/login")
        uriRequest.putExtra("from", source)
        // The login launch carries request code 1000 so the page is opened for a result.
        uriRequest.activityRequestCode(1000)
        UriNavigator.dispatch(uriRequest)
    }
}
