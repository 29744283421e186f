package lib.session

import com.jalroria.lib.biz.security.AuthInfo

/**
 * The current session: set by SessionInterceptor when the server issues one, cleared on logout.
 * Null means signed out.
 */
object SessionHolder {
    @Volatile
    private var current: AuthInfo? = null

    @JvmStatic
    fun getSession(): AuthInfo? = current

    @JvmStatic
    fun setSession(session: AuthInfo?) {
        current = session
    }

    @JvmStatic
    fun getAuthInfo(): AuthInfo? = current

    @JvmStatic
    fun isLoggedIn(): Boolean = current != null
}
