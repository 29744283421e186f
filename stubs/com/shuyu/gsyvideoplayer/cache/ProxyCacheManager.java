// Stand-in for GSYVideoPlayer's proxy-cache module (not served): picks the cache server for a play
// with caching on. A server set by the app is used for its own folder (or when no folder is given);
// another folder gets a default server of its own.
package com.shuyu.gsyvideoplayer.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.Map;

public class ProxyCacheManager {
    private static ProxyCacheManager proxyCacheManager;
    private HttpProxyCacheServer proxy;

    public static synchronized ProxyCacheManager instance() {
        if (proxyCacheManager == null) {
            proxyCacheManager = new ProxyCacheManager();
        }
        return proxyCacheManager;
    }

    public void setProxy(HttpProxyCacheServer proxy) {
        this.proxy = proxy;
    }

    /** The source to play for url: the cached file when complete, else url (whose fetch starts). */
    public String cacheUrl(Context context, String url, Map<String, String> headers, File cachePath) {
        ProxyCacheUserAgentHeadersInjector.mMapHeadData.clear();
        if (headers != null) {
            ProxyCacheUserAgentHeadersInjector.mMapHeadData.putAll(headers);
        }
        if (url == null || !url.startsWith("http") || url.contains("127.0.0.1") || url.contains(".m3u8")) {
            return url;
        }
        return getProxy(context, cachePath).getProxyUrl(url);
    }

    private synchronized HttpProxyCacheServer getProxy(Context context, File cachePath) {
        if (proxy != null && (cachePath == null || cachePath.equals(proxy.getCacheRoot()))) {
            return proxy;
        }
        proxy = new HttpProxyCacheServer.Builder(context)
                .cacheDirectory(cachePath)
                .headerInjector(new ProxyCacheUserAgentHeadersInjector())
                .build();
        return proxy;
    }
}
