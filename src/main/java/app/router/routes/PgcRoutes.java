/*
 * Registers the content detail screen and its comment list under pgc, both given as class name
 * strings.
 */
package app.router.routes;

import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class PgcRoutes implements RouteRegistrar {
	@Override
	public void register(RouterRegistry registry) {
		registry.addRoute("", "pgc", "/commentList", "com.jalroria.app.music.pgc.comment.PGCDetailCommentActivity", false);
		registry.addRoute("", "pgc", "/contentDetail", "com.jalroria.app.music.pgc.PGCDetailActivity", false);
	}
}
