/*
 * Maps four account screens to activity classes given as name strings, so registering them needs
 * no compile-time reference to those classes. login and setting go under user; about and scoreMode
 * go under setting.
 */
package app.router.routes;

import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class AccountRoutes implements RouteRegistrar {
	@Override
	public void register(RouterRegistry registry) {
		registry.addRoute("", "user", "/login", "com.jalroria.app.music.account.ui.login.LoginActivity", false);
		registry.addRoute("", "setting", "/about", "com.jalroria.app.music.account.ui.setting.AboutUsActivity", false);
		registry.addRoute("", "setting", "/scoreMode", "com.jalroria.app.music.account.ui.setting.ScoreModeActivity", false);
		registry.addRoute("", "user", "/setting", "com.jalroria.app.music.account.ui.setting.SettingActivity", false);
	}
}
