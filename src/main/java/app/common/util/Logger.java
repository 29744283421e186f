/*
 * Logging front end that forwards a tag and a message to android.util.Log at the debug, info,
 * error or warn level. The short static methods, their long-name aliases, and the Companion and
 * INSTANCE objects all end in the same four companion methods. Every one of those methods first
 * checks the DEBUG flag.
 */
package app.common.util;

import android.util.Log;

final public class Logger {

    /**
     * A compile-time false constant, so every log call below does nothing and the Log statements
     * are never reached.
     */
    final public static boolean DEBUG = false;

    final public static boolean isDebug() {
        return DEBUG;
    }

    final public static class Companion {

        final public void debug(String tag, String msg) {
            if (isDebug()) {
                // Each tag gets the same fixed prefix, so the app's entries can be filtered
                // together in logcat.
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

        final public void log(String tag, String msg) {
            // The generic log call goes out at debug level.
            debug(tag, msg);
        }

        public Companion() {}
    }

    final public static Companion Companion = new Companion();

    /**
     * Second name for the same companion object, so both Companion and INSTANCE can be used.
     */
    final public static Companion INSTANCE = Companion;

    final public static void log(String tag, String msg) {
        Companion.debug(tag, msg);
    }

    final public static void d(String tag, String msg) {
        Companion.debug(tag, msg);
    }

    final public static void debug(String tag, String msg) {
        Companion.debug(tag, msg);
    }

    final public static void i(String tag, String msg) {
        Companion.info(tag, msg);
    }

    final public static void info(String tag, String msg) {
        Companion.info(tag, msg);
    }

    final public static void e(String tag, String msg) {
        Companion.error(tag, msg);
    }

    final public static void error(String tag, String msg) {
        Companion.error(tag, msg);
    }

    final public static void warn(String tag, String msg) {
        Companion.warn(tag, msg);
    }
}
