package lib.session

import com.jalroria.lib.biz.security.AuthInfo
import com.jalroria.lib.storage.kv.StorageManager

/**
 * The current session: set by SessionInterceptor when the server issues one, cleared on logout.
 * Null means signed out. It is stored beside the stored user (UserServiceImpl's "user_entity"), so
 * a restarted app is still signed in.
 */
object SessionHolder {
    private const val KEY = "auth_info"

    @Volatile
    private var current: AuthInfo? = null

    @JvmStatic
    fun getSession(): AuthInfo? = current ?: (StorageManager.getInstance().get(KEY) as AuthInfo?).also { current = it }

    @JvmStatic
    fun setSession(session: AuthInfo?) {
        current = session
        StorageManager.getInstance().put(KEY, session)
    }

    @JvmStatic
    fun getAuthInfo(): AuthInfo? = getSession()

    @JvmStatic
    fun isLoggedIn(): Boolean = getSession() != null
}
