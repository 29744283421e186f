// Stand-in for FlutterBoost 1.x (com.idlefish.flutterboost), which needs the native Flutter
// engine. It keeps the start-up the app configures: the engine (a stand-in that runs no Dart) is
// created at once or when the first activity is created, as whenEngineStart says, and the
// lifecycle listener is told when it exists, so plugins and method channels get registered on it.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.Set;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private Platform platform;
    private FlutterEngine engine;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void init(Platform platform) {
        this.platform = platform;
        if (platform.whenEngineStart == ConfigBuilder.IMMEDIATELY) {
            startEngine();
            return;
        }
        platform.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (platform.whenEngineStart == ConfigBuilder.ANY_ACTIVITY_CREATED
                        || activity instanceof com.idlefish.flutterboost.containers.BoostFlutterActivity) {
                    startEngine();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void startEngine() {
        if (engine != null) {
            return;
        }
        engine = new FlutterEngine();
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.onEngineCreated();
            platform.lifecycleListener.onPluginsRegistered();
        }
    }

    /**
     * The engine, or null before it started.
     */
    public FlutterEngine engineProvider() {
        return engine;
    }

    public Platform platform() {
        return platform;
    }

    /**
     * Only these two callbacks exist, and both fire back to back once the engine is made; the 1.x
     * listener also has beforeCreateEngine and onEngineDestroy.
     */
    public interface BoostLifecycleListener {
        void onEngineCreated();

        void onPluginsRegistered();
    }

    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        public static final int ANY_ACTIVITY_CREATED = 1;
        public static final int FLUTTER_ACTIVITY_CREATED = 2;

        final Application application;
        final INativeRouter router;
        boolean debug;
        Set<String> shellArgs;
        int whenEngineStart = ANY_ACTIVITY_CREATED;
        FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ConfigBuilder shellArgs(Set<String> shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return new Platform(this);
        }
    }
}
