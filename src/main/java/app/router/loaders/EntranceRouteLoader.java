/*
 * When load is called, registers EntranceRoutes as a RouteRegistrar under its fixed key string,
 * with the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.EntranceRoutes;
import app.router.uri.RouteRegistrar;

public class EntranceRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_945dce0e9413b0651068bd626caa3d05", EntranceRoutes.class,
				false);

	}
}
