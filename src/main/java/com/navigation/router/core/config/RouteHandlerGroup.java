package com.navigation.router.core.config;

import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;

/**
 * A handler whose requests first pass the interceptors added as its children, in that order.
 */
public abstract class RouteHandlerGroup extends UriHandler {
	public RouteHandlerGroup addChild(UriInterceptor interceptor) {
		addInterceptor(interceptor);
		return this;
	}
}
