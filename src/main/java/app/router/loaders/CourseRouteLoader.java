/*
 * When load is called, registers CourseRoutes as a RouteRegistrar under its fixed key string, with
 * the singleton flag false.
 */
package app.router.loaders;

import app.router.core.ServiceRegistry;
import app.router.routes.CourseRoutes;
import app.router.uri.RouteRegistrar;

public class CourseRouteLoader {

	public static void load() {
		ServiceRegistry.register(RouteRegistrar.class,
				"com.sankuai.waimai.router.generated.UriAnnotationInit_6f1527cfd73d8fbbb4be4997841812ec", CourseRoutes.class,
				false);

	}
}
