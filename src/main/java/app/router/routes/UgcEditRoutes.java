/*
 * Registers the edit, publish and list screens under ugc, next to the play path that
 * MultiDemoRoutes adds to the same group.
 */
package app.router.routes;

import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class UgcEditRoutes implements RouteRegistrar {
	@Override
	public void register(RouterRegistry registry) {
		registry.addRoute("", "ugc", "/edit", "com.jalroria.app.music.ugc.edit.EditShowActivity", false);
		registry.addRoute("", "ugc", "/publish", "com.jalroria.app.music.ugc.upload.UploadShowActivity", false);
		registry.addRoute("", "ugc", "/list", "com.jalroria.app.music.ugc.video.LittleShowActivity", false);
	}
}
