// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: an interceptor
// that runs before its handler and lets the request go on or ends it.
package com.sankuai.waimai.router.core;

public interface UriInterceptor {
    void intercept(UriRequest request, UriCallback callback);
}
