// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: the entry point.
// startUri runs a request through the root handler that the app installs (init); getService
// reads the app's own service table, app.router.core.ServiceRegistry, which the app's loaders
// (app/router/loaders) fill as the library's generated code would.
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

import app.router.core.ServiceRegistry;

public final class Router {
    private static UriHandler rootHandler;

    private Router() {
    }

    public static void init(UriHandler root) {
        rootHandler = root;
    }

    /** A request that no handler ends is not found (404); before init every request is. */
    public static void startUri(UriRequest request) {
        if (rootHandler == null) {
            request.complete(UriResult.CODE_NOT_FOUND);
            return;
        }
        rootHandler.handle(request, new UriCallback() {
            @Override
            public void onNext() {
                request.complete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                request.complete(resultCode);
            }
        });
    }

    public static void startUri(Context context, String uri) {
        startUri(new DefaultUriRequest(context, uri));
    }

    /** The service registered for the interface under key, or null. */
    public static <T> T getService(Class<T> clazz, String key) {
        return ServiceRegistry.get(clazz, key);
    }
}
