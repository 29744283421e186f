/*
 * Registers three shared screens: a mini-program jump, a dialog, and a web view container on the
 * root path of web. MultiDemoRoutes also adds paths under base and common.
 */
package app.router.routes;

import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class CommonRoutes implements RouteRegistrar {
	@Override
	public void register(RouterRegistry registry) {
		registry.addRoute("", "common", "/miniProgram", "com.jalroria.app.common.router.MiniProgramJumpActivity", false);
		registry.addRoute("", "base", "/dialog", "com.jalroria.app.common.ui.VipDialogActivity", false);
		registry.addRoute("", "web", "/", "com.jalroria.app.common.webview.WebViewContainerActivity", false);
	}
}
