package com.navigation.router.core.impl;

import android.content.Context;

import app.router.uri.RouterRegistry;
import com.navigation.router.core.config.RouterConfig;

/**
 * The router with the app's route table (RouterRegistry) as its first handler; routes that give
 * no scheme or host take the defaults given here.
 */
public class RouterConfigImpl extends RouterConfig {
	public RouterConfigImpl(Context context, String defaultScheme, String defaultHost) {
		addGroup(new RouterRegistry(defaultScheme, defaultHost));
	}
}
