package com.music.lib.biz.security;

import com.jalroria.lib.biz.security.AuthInfo;

import java.io.IOException;

import lib.session.SessionHolder;
import lib.util.JsonUtils;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Takes the session that the server issues: a response header "authInfo" holding the AuthInfo as
 * JSON, e.g. {"token":"..."}, becomes the SessionHolder's session (the login answer carries it).
 */
public class SessionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String authInfo = response.header("authInfo");
        if (authInfo != null && !authInfo.isEmpty()) {
            SessionHolder.setSession(JsonUtils.gson().fromJson(authInfo, AuthInfo.class));
        }
        return response;
    }
}
