/*
 * When load is called, registers UgcEditRoutes as a RouteRegistrar under its fixed key string,
 * with the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.UgcEditRoutes;
import app.router.uri.RouteRegistrar;

public class UgcRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_6567a80a1c0860773bb70eb05ad43e1d", UgcEditRoutes.class,
				false);

	}
}
