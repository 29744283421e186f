// Stand-in for AndroidVideoCache (com.danikula:videocache, not served): headers sent when a media
// file is fetched into the cache.
package com.danikula.videocache.headers;

import java.util.Map;

public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
