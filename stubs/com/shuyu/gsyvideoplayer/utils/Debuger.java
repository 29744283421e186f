// Stand-in for GSYVideoPlayer (not served by any registry): its log helper.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.i(TAG, log);
    }

    public static void printfWarning(String log) {
        Log.w(TAG, log);
    }

    public static void printfError(String log) {
        Log.e(TAG, log);
    }
}
