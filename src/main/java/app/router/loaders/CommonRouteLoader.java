/*
 * When load is called, registers CommonRoutes as a RouteRegistrar under its fixed key string, with
 * the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.CommonRoutes;
import app.router.uri.RouteRegistrar;

public class CommonRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_b52fb3826f3c307b39f029a603f6d584", CommonRoutes.class,
				false);

	}
}
