package app.router.handler;

import com.sankuai.waimai.router.core.UriCallback;

/**
 * How a BaseRouteHandler answers: go on to the next handler, or end the route with a code.
 */
public interface RouteResponse extends UriCallback {
}
