package com.screen.adaptation;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Screen adaptation: every screen is laid out as if it were DESIGN_WIDTH_DP wide, so a layout
 * drawn for the design width fills any phone's width. It sets the density of the application and
 * of each activity from the real width in pixels; the font scale the user chose is kept.
 */
public final class ScreenAdaptation {
    /**
     * Width of the design drafts, in dp.
     */
    public static final float DESIGN_WIDTH_DP = 360f;

    private ScreenAdaptation() {
    }

    public static void init(final Application application) {
        adapt(application.getResources().getDisplayMetrics(), application.getResources().getConfiguration());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapt(activity.getResources().getDisplayMetrics(), activity.getResources().getConfiguration());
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

    /**
     * The width is the shorter side, so a landscape screen keeps the density of its portrait
     * layout.
     */
    static void adapt(DisplayMetrics metrics, Configuration configuration) {
        int widthPixels = Math.min(metrics.widthPixels, metrics.heightPixels);
        float density = widthPixels / DESIGN_WIDTH_DP;
        float fontScale = configuration.fontScale > 0 ? configuration.fontScale : 1f;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
