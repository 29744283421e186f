/*
 * Registers three activities under three different groups (ugc, base and common); CommonRoutes and
 * UgcEditRoutes add other paths to these same groups.
 */
package app.router.routes;

import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class MultiDemoRoutes implements RouteRegistrar {
    @Override
    public void register(RouterRegistry registry) {
        registry.addRoute("", "ugc", "/play", "com.jalroria.app.music.multi.demo.DemonstrationActivity", false);
        registry.addRoute("", "base", "/imagePick", "com.jalroria.app.music.multi.photo.PhotoSelectDialogActivity", false);
        registry.addRoute("", "common", "/simpleVideo", "com.jalroria.app.music.multi.simplevideo.SimpleVideoActivity", false);
    }
}
