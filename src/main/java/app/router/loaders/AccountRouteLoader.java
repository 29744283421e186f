/*
 * When load is called, registers AccountRoutes as a RouteRegistrar under its fixed key string,
 * with the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.AccountRoutes;
import app.router.uri.RouteRegistrar;

public class AccountRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_495def4a5a69d3a92dcd3a56266ade3b", AccountRoutes.class,
				false);

	}
}
