/*
 * When load is called, registers PgcRoutes as a RouteRegistrar under its fixed key string, with
 * the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.PgcRoutes;
import app.router.uri.RouteRegistrar;

public class PgcRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_e37c9e504f32e3594c91b5ce9286d166", PgcRoutes.class,
				false);

	}
}
