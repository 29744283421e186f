/*
 * Static switches read elsewhere: RouterErrorHandler checks debug and logging, both off until set,
 * and RouterConfig asks for the error handler, a default RouterErrorHandler until replaced.
 */
package com.navigation.router.core.config;

import com.navigation.router.core.logging.RouterErrorHandler;

/**
 * Router-wide switches: debug mode, logging, and who is told of routing errors.
 */
public final class RouterSettings {
	private static boolean debug;
	private static boolean logEnabled;
	private static RouterErrorHandler errorHandler = new RouterErrorHandler();

	private RouterSettings() {
	}

	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	/**
	 * A null handler here makes RouterConfig.handle throw a NullPointerException from its catch
	 * block whenever routing throws.
	 */
	public static void setErrorHandler(RouterErrorHandler handler) {
		errorHandler = handler;
	}

	public static RouterErrorHandler getErrorHandler() {
		return errorHandler;
	}
}
