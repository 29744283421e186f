package app.common.util;

import android.util.Log;

final public class Logger {

    /**
     * Compile-time false, so no Companion method ever writes to the log.
     */
    final public static boolean DEBUG = false;

    final public static boolean isDebug() {
        return DEBUG;
    }

    final public static class Companion {

        final public void debug(String tag, String msg) {
            if (isDebug()) {
                // Every tag is prefixed with "bymusic:".
                Log.d("bymusic:" + tag, msg);
            }
        }

        final public void info(String tag, String msg) {
            if (isDebug()) {
                Log.i("bymusic:" + tag, msg);
            }
        }

        final public void error(String tag, String msg) {
            if (isDebug()) {
                Log.e("bymusic:" + tag, msg);
            }
        }

        final public void warn(String tag, String msg) {
            if (isDebug()) {
                Log.w("bymusic:" + tag, msg);
            }
        }

        public Companion() {}
    }

    final public static Companion Companion = new Companion();
}
