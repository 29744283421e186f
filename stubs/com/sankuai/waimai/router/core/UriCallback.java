// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: the callback a
// handler or interceptor answers with, onNext (go on) or onComplete(code) (the route ends).
package com.sankuai.waimai.router.core;

public interface UriCallback {
    void onNext();

    void onComplete(int resultCode);
}
