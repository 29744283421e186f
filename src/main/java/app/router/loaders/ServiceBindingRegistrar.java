/*
 * A single load call registers the bridge and router services, all with the singleton flag set. It
 * binds a Flutter method-call handler, a native router and four BridgeService implementations, so
 * the registry holds all of them at once.
 */
package app.router.loaders;

import app.activity.tracker.BridgeService;
import app.bridge.NativeCallPlugin;
import app.bridge2.FlutterBridgeService;
import app.bridge2.ScoreBridgeService;
import app.bridge2.ShareBridgeHandler;
import app.bridge2.UserInfoBridgeHandler;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import app.router.FlutterRouterService;
import app.router.core.ServiceRegistry;
import io.flutter.plugin.common.MethodChannel;

/**
 * 服务绑定注册器
 */
public class ServiceBindingRegistrar {

	public static void load() {
		ServiceRegistry.register(MethodChannel.MethodCallHandler.class, "jalroria_method_call_handler", NativeCallPlugin.class, true);
        ServiceRegistry.register(INativeRouter.class, "flutter_router", FlutterRouterService.class, true);
		// The four BridgeService bindings share one interface and are told apart by their keys:
		// score, share, user and base. UgcServiceLoader adds a fifth binding under ugc, with the
		// singleton flag false.
		ServiceRegistry.register(BridgeService.class, "score", ScoreBridgeService.class, true);
		ServiceRegistry.register(BridgeService.class, "share", ShareBridgeHandler.class, true);
		ServiceRegistry.register(BridgeService.class, "user", UserInfoBridgeHandler.class, true);
		ServiceRegistry.register(BridgeService.class, "base", FlutterBridgeService.class, true);
	}
}
