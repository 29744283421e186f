/*
 * Registers the single welcome path under entrance, pointing at WelcomeActivity by class name.
 */
package app.router.routes;

import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class EntranceRoutes implements RouteRegistrar {
	@Override
	public void register(RouterRegistry registry) {
		registry.addRoute("", "entrance", "/welcome", "com.jalroria.app.entrance.WelcomeActivity", false);
	}
}
