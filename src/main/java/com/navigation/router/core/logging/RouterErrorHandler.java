package com.navigation.router.core.logging;

import android.util.Log;

import com.navigation.router.core.config.RouterSettings;

/**
 * Told of an exception thrown while a request was routed (the request then ends with 500). By
 * default it is thrown on in debug mode, else logged when logging is on.
 */
public class RouterErrorHandler {
	public void onError(Throwable t) {
		if (RouterSettings.isDebug()) {
			throw new IllegalStateException(t);
		}
		if (RouterSettings.isLogEnabled()) {
			Log.e("router", "route failed", t);
		}
	}
}
