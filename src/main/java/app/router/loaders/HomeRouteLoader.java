/*
 * When load is called, registers HomeRoutes as a RouteRegistrar under its fixed key string, with
 * the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.HomeRoutes;
import app.router.uri.RouteRegistrar;

public class HomeRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_bce24e557083bee4973a759cbc718572", HomeRoutes.class,
				false);

	}
}
