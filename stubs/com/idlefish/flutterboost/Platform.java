// Stand-in for FlutterBoost 1.x (com.idlefish.flutterboost): the settings ConfigBuilder collects.
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.Set;

import io.flutter.embedding.android.FlutterView;

/**
 * Keeps the builder's settings as plain fields, where the library's Platform is abstract and
 * answers them through methods.
 */
public class Platform {
    final Application application;
    final INativeRouter router;
    final boolean debug;
    final Set<String> shellArgs;
    final int whenEngineStart;
    final FlutterView.RenderMode renderMode;
    final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(FlutterBoost.ConfigBuilder builder) {
        application = builder.application;
        router = builder.router;
        debug = builder.debug;
        shellArgs = builder.shellArgs;
        whenEngineStart = builder.whenEngineStart;
        renderMode = builder.renderMode;
        lifecycleListener = builder.lifecycleListener;
    }

    public INativeRouter getRouter() {
        return router;
    }

    public Set<String> getShellArgs() {
        return shellArgs;
    }
}
