package app.router.uri;

/**
 * A table of routes; the router registers them all the first time it matches a request.
 */
public interface RouteRegistrar {
	void register(RouterRegistry registry);
}
