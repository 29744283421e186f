package com.jalroria.lib.biz.security

/**
 * The signed-in session as the server issues it in the "authInfo" response header (JSON, see
 * SessionInterceptor) and as the app sends it back in the "authInfo" request header.
 */
data class AuthInfo(val token: String?, val refreshToken: String?)
