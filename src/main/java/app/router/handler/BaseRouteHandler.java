package app.router.handler;

import com.sankuai.waimai.router.core.ChainedHandler;

/**
 * A group of route handlers: a request goes to its children by priority until one ends it.
 */
public class BaseRouteHandler extends ChainedHandler {
	public void handle(RouteRequest request, RouteResponse response) {
		super.handle(request, response);
	}
}
