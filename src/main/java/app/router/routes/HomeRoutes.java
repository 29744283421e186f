/*
 * Registers HomeActivity twice, on the root path and on /tab, each with the flag true and its own
 * new LoginInterceptor. Also registers the score list on main under score, which ScoreRoutes fills
 * too.
 */
package app.router.routes;

import app.launch.LoginInterceptor;
import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class HomeRoutes implements RouteRegistrar {
	@Override
	public void register(RouterRegistry registry) {
        registry.addRoute("", "home", "/", "com.jalroria.app.music.home.HomeActivity", true, new LoginInterceptor());
        registry.addRoute("", "home", "/tab", "com.jalroria.app.music.home.HomeActivity", true, new LoginInterceptor());
        registry.addRoute("", "score", "/main", "com.jalroria.app.music.home.ui.ScoreListActivity", false);
    }
}
