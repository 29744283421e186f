package com.jalroria.lib.biz.network.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request's method, URL, status and time; with logBody also the request and response
 * bodies (the response body only peeked, up to 64 KB).
 */
public class NetworkLogInterceptor implements Interceptor {
    private static final String TAG = "Network";
    private final boolean logBody;

    public NetworkLogInterceptor(boolean logBody) {
        this.logBody = logBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (logBody && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.nanoTime() - start) / 1000000L + " ms)");
        if (logBody) {
            Log.d(TAG, response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
