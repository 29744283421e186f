package app.router.uri;

import app.router.core.ServiceRegistry;
import app.router.util.NamedTask;

import android.net.Uri;

import com.sankuai.waimai.router.common.ActivityClassNameHandler;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The route table: scheme, host and path of a URI to the activity it opens. An empty scheme or
 * host in a route stands for the default one; the query takes no part in matching.
 */
public class RouterRegistry extends UriHandler {
	private final String defaultScheme;
	private final String defaultHost;
	private final Map<String, UriHandler> routes = new HashMap<>();

	private final NamedTask loadTask = new NamedTask("RouterRegistry") {
		@Override
		public void run() {
			for (RouteRegistrar registrar : ServiceRegistry.getAll(RouteRegistrar.class)) {
				registrar.register(RouterRegistry.this);
			}
		}
	};

	public RouterRegistry(String defaultScheme, String defaultHost) {
		this.defaultScheme = defaultScheme == null ? "" : defaultScheme;
		this.defaultHost = defaultHost == null ? "" : defaultHost;
	}

	/**
	 * Routes the URI to the activity; its interceptors run in the given order before the activity
	 * starts. exported is kept as the route tables give it; no request is refused by it.
	 */
	public void addRoute(String scheme, String host, String path, String activityClassName, boolean exported,
						 UriInterceptor... interceptors) {
		UriHandler handler = new ActivityClassNameHandler(activityClassName);
		for (UriInterceptor interceptor : interceptors) {
			handler.addInterceptor(interceptor);
		}
		routes.put(key(isEmpty(scheme) ? defaultScheme : scheme, isEmpty(host) ? defaultHost : host, path), handler);
	}

	private static String key(String scheme, String host, String path) {
		String normalized = path == null ? "" : path;
		if (!normalized.startsWith("/")) {
			normalized = "/" + normalized;
		}
		if (normalized.length() > 1 && normalized.endsWith("/")) {
			normalized = normalized.substring(0, normalized.length() - 1);
		}
		return scheme + "://" + host + normalized;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	private UriHandler route(UriRequest request) {
		loadTask.execute();
		Uri uri = request.getUri();
		return routes.get(key(uri.getScheme(), uri.getHost(), uri.getPath()));
	}

	@Override
	protected boolean shouldHandle(UriRequest request) {
		return route(request) != null;
	}

	@Override
	protected void handleInternal(UriRequest request, UriCallback callback) {
		route(request).handle(request, callback);
	}
}
