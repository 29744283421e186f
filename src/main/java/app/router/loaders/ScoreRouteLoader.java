/*
 * When load is called, registers ScoreRoutes as a RouteRegistrar under its fixed key string, with
 * the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.ScoreRoutes;
import app.router.uri.RouteRegistrar;

public class ScoreRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_a614f65daa8f6d65ddb4815d484af923", ScoreRoutes.class,
				false);

	}
}
