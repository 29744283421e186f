/*
 * Adds UgcBridgeHandler as a BridgeService under the key "ugc", with the singleton flag false,
 * unlike the other bridge bindings.
 */
package app.router.loaders;

import app.activity.tracker.BridgeService;
import app.router.core.ServiceRegistry;
import app.ugc.bridge.UgcBridgeHandler;

public class UgcServiceLoader {

	public static void load() {
		ServiceRegistry.register(BridgeService.class, "ugc", UgcBridgeHandler.class,
				false);

	}
}
