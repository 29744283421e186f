// Stand-in for GSYVideoPlayer's proxy-cache module (not served): sends the player's request headers
// with the cache's fetch.
package com.shuyu.gsyvideoplayer.cache;

import com.danikula.videocache.headers.HeaderInjector;

import java.util.HashMap;
import java.util.Map;

public class ProxyCacheUserAgentHeadersInjector implements HeaderInjector {
    public static final Map<String, String> mMapHeadData = new HashMap<>();

    @Override
    public Map<String, String> addHeaders(String url) {
        return mMapHeadData;
    }
}
