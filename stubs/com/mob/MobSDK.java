/*
 * Stand-in for MobSDK (not served): the SDK's shared start, which ShareSDK and MobPush read the
 * application context from. Called members only.
 */
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static Context context;

    private MobSDK() {
    }

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }
}
