/*
 * When load is called, registers MultiDemoRoutes as a RouteRegistrar under its fixed key string,
 * with the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.MultiDemoRoutes;
import app.router.uri.RouteRegistrar;

public class MultiDemoRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_30e09c2dee214e5fd3a1db6bb493bd42", MultiDemoRoutes.class,
				false);

	}
}
