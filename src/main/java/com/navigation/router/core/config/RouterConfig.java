package com.navigation.router.core.config;

import com.sankuai.waimai.router.core.ChainedHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/**
 * The root of routing: every request first passes the interceptors added with addHandler, then
 * goes to the handlers (groups) by priority, higher first; groups have priority 0.
 */
public abstract class RouterConfig extends ChainedHandler {
	public RouterConfig addGroup(UriHandler handler) {
		addChildHandler(handler, 0);
		return this;
	}

	public RouterConfig addInterceptor(UriHandler handler, int priority) {
		addChildHandler(handler, priority);
		return this;
	}

	public RouterConfig addHandler(UriInterceptor interceptor) {
		addInterceptor(interceptor);
		return this;
	}

	/** An exception while routing goes to RouterSettings' error handler and ends the request with 500. */
	@Override
	public void handle(UriRequest request, UriCallback callback) {
		try {
			super.handle(request, callback);
		} catch (RuntimeException e) {
			RouterSettings.getErrorHandler().onError(e);
			callback.onComplete(UriResult.CODE_ERROR);
		}
	}
}
