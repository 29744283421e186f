package app.router.handler;

import android.content.Context;

import com.sankuai.waimai.router.core.UriRequest;

/**
 * A request that a BaseRouteHandler routes.
 */
public class RouteRequest extends UriRequest {
	public RouteRequest(Context context, String uri) {
		super(context, uri);
	}
}
