/*
 * Registers one course activity for each material type (image, pdf, ppt and video), each on its
 * own path under course. Each activity is named by a string, so it is not loaded here.
 */
package app.router.routes;

import app.router.uri.RouteRegistrar;
import app.router.uri.RouterRegistry;

public class CourseRoutes implements RouteRegistrar {
	@Override
	public void register(RouterRegistry registry) {
		registry.addRoute("", "course", "/image", "com.jalroria.app.jigou.course.CourseImageActivity", false);
		registry.addRoute("", "course", "/pdf", "com.jalroria.app.jigou.course.CoursePdfActivity", false);
		registry.addRoute("", "course", "/ppt", "com.jalroria.app.jigou.course.CoursePptActivity", false);
		registry.addRoute("", "course", "/video", "com.jalroria.app.jigou.course.CourseVideoActivity", false);
	}
}
