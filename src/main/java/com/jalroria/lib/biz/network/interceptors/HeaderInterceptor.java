package com.jalroria.lib.biz.network.interceptors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks every registered provider for its header on each request, in the order added, and sets it
 * on the request. A header with an empty name or no value is left out. Adding a provider under a
 * key already used replaces the old one.
 */
public class HeaderInterceptor implements Interceptor {
    private final Map<String, HttpHeaderProvider> providers = new LinkedHashMap<>();

    public synchronized void addHeader(String key, HttpHeaderProvider provider) {
        providers.put(key, provider);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        List<HttpHeaderProvider> current;
        synchronized (this) {
            current = new ArrayList<>(providers.values());
        }
        Request.Builder builder = chain.request().newBuilder();
        for (HttpHeaderProvider provider : current) {
            HttpHeader header = provider.createHeader();
            if (header != null && header.getName() != null && !header.getName().isEmpty() && header.getValue() != null) {
                builder.header(header.getName(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
