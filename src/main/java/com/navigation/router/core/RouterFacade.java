/*
 * Starts routing at launch: install first executes one named task that runs every route and
 * service loader, then gives the config to Router as its root handler. getService forwards a
 * lookup by service interface and key to Router.
 */
package com.navigation.router.core;

import app.router.loaders.AccountRouteLoader;
import app.router.loaders.ServiceBindingRegistrar;
import app.router.loaders.CommonRouteLoader;
import app.router.loaders.CourseRouteLoader;
import app.router.loaders.EntranceRouteLoader;
import app.router.loaders.HomeRouteLoader;
import app.router.loaders.MultiDemoRouteLoader;
import app.router.loaders.PaymentServiceLoader;
import app.router.loaders.PgcRouteLoader;
import app.router.loaders.ScoreRouteLoader;
import app.router.loaders.UgcRouteLoader;
import app.router.loaders.UgcServiceLoader;
import app.router.loaders.UserServiceLoader;
import app.router.util.NamedTask;
import com.navigation.router.core.config.RouterConfig;
import com.sankuai.waimai.router.Router;

/**
 * Installs the router: runs the loaders that register every route table and service, then makes
 * the config the root of all routing.
 */
public final class RouterFacade {
	/**
	 * The thirteen load calls run in the order written: nine route loaders, then three service
	 * loaders, with ServiceBindingRegistrar last.
	 */
	private static final NamedTask LOADERS = new NamedTask("RouterFacade") {
		@Override
		public void run() {
			AccountRouteLoader.load();
			CommonRouteLoader.load();
			CourseRouteLoader.load();
			EntranceRouteLoader.load();
			HomeRouteLoader.load();
			MultiDemoRouteLoader.load();
			PgcRouteLoader.load();
			ScoreRouteLoader.load();
			UgcRouteLoader.load();
			UserServiceLoader.load();
			PaymentServiceLoader.load();
			UgcServiceLoader.load();
			ServiceBindingRegistrar.load();
		}
	};

	private RouterFacade() {
	}

	/**
	 * The loader task is executed before Router.init receives the config.
	 */
	public static void install(RouterConfig config) {
		LOADERS.execute();
		Router.init(config);
	}

	/**
	 * clazz is the service interface and key the name to look it up under; the result comes
	 * straight from Router.
	 */
	public static <T> T getService(Class<T> clazz, String key) {
		return Router.getService(clazz, key);
	}
}
