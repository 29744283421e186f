// Stand-in for MobSDK (com.mob), the vendor SDK core under MobPush: not served, a push service is
// not rebuilt. It keeps the application context that MobPush works with.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
