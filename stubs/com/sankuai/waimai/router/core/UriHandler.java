// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a handler claims a
// request (shouldHandle), runs its interceptors in the order added, then handles it.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public abstract class UriHandler {
    private final List<UriInterceptor> interceptors = new ArrayList<>();

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /** A request this handler does not claim goes on to the next one (onNext). */
    public void handle(UriRequest request, UriCallback callback) {
        if (shouldHandle(request)) {
            intercept(0, request, callback);
        } else {
            callback.onNext();
        }
    }

    private void intercept(int index, UriRequest request, UriCallback callback) {
        if (index == interceptors.size()) {
            handleInternal(request, callback);
            return;
        }
        interceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                intercept(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);
}
