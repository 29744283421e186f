/*
 * Handles Flutter method-channel calls named "callNative" by looking up a BridgeService registered
 * with the router under the request's moduleName and passing it the module, method and params as
 * one BridgeRequest. Any other method name, including a null one, is answered with notImplemented.
 * The service replies through a BridgeCallback, and each reply reaches Flutter through the shared
 * main-looper handler when it comes from another thread. Missing names or an unregistered module
 * are answered with an error whose code is the string "0".
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.annotation.RouterService;

import app.activity.tracker.bridge.BridgeCallback;
import app.activity.tracker.bridge.BridgeRequest;
import app.activity.tracker.BridgeService;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

@RouterService
public final class NativeCallPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread; both callback
     * branches post through it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public final Handler getHandler() {
        return this.handler;
    }

    public final boolean isMainThread() {
        // A thread with no looper gets null from myLooper, so it counts as not the main thread.
        return Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if (method != null) {
            if (method.equals("callNative")) {
                String moduleName = (String)call.argument("moduleName");
                String methodName = (String)call.argument("methodName");
                Map params = (Map)call.argument("params");
                if (moduleName != null && methodName != null) {
                    // The router resolves the implementation by interface and key; a null result
                    // means nothing is registered for this module name.
                    BridgeService service = (BridgeService)Router.getService(BridgeService.class, moduleName);
                    if (service == null) {
                        result.error(String.valueOf(0), "method not supported!", null);
                    } else {
                        // Results are delivered to Flutter on the main thread
                        service.call(new BridgeRequest(moduleName, methodName, params), new BridgeCallback() {
                            @Override
                            public void onSuccess(final Object data) {
                                // When already on the main thread the reply is sent at once;
                                // otherwise it is queued behind whatever the main looper already
                                // holds.
                                if (NativeCallPlugin.this.isMainThread()) {
                                    result.success(data);
                                } else {
                                    NativeCallPlugin.this.getHandler().post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            result.success(data);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(final String message, final int code) {
                                // Same thread hop as onSuccess; the int code is turned into the
                                // string code that MethodChannel.Result expects.
                                if (NativeCallPlugin.this.isMainThread()) {
                                    result.error(String.valueOf(code), message, null);
                                } else {
                                    NativeCallPlugin.this.getHandler().post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            result.error(String.valueOf(code), message, null);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    result.error(String.valueOf(0), "moduleName and methodName must not be null!", null);
                }
                // Returning here keeps a handled "callNative" call from also reaching
                // notImplemented below.
                return;
            }
        }

        result.notImplemented();
    }
}
