/*
 * Keeps the Application handed over at start, so code without a context can reach it, and reads
 * the app's version from the package manager. AppContextHolder stores the application. Every
 * application accessor, on the holder and on AppUtil's companion, goes through
 * AppContextHolder.getApplication, which throws IllegalStateException until init has run.
 */
package lib.util

import android.app.Application
import android.content.Context

/**
 * The application and its version, for code that has no context at hand.
 */
class AppUtil {

    /**
     * Holds the Application handed to init (MusicApplication does it first thing when it starts).
     */
    object AppContextHolder {
        /**
         * Null until init; a later init replaces it.
         */
        private var application: Application? = null

        @JvmStatic
        fun init(application: Application) {
            this.application = application
        }

        @JvmStatic
        fun getApplication(): Application =
            application ?: throw IllegalStateException("AppContextHolder.init was not called")

        @JvmStatic
        fun application(): Application = getApplication()

        @JvmStatic
        fun app(): Application = getApplication()

        @JvmStatic
        fun getApp(): Application = getApplication()

        @JvmStatic
        fun getContext(): Application = getApplication()

        @JvmStatic
        fun getAppContext(): Application = getApplication()

        @JvmStatic
        fun getApplicationContext(): Application = getApplication()

        /**
         * The getter is renamed to context() for Java, because its default name getContext would
         * clash with the getContext function above; the same holds for appContext and
         * getAppContext.
         */
        @JvmStatic
        val context: Application
            @JvmName("context") get() = getApplication()

        @JvmStatic
        val appContext: Application
            @JvmName("appContext") get() = getApplication()

        /**
         * PackageInfo.versionName can be null, and that case comes back as an empty string.
         */
        @JvmStatic
        fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        /**
         * versionCode is deprecated in favour of the long version code, hence the suppression;
         * this returns the int value.
         */
        @Suppress("DEPRECATION")
        @JvmStatic
        fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    companion object {
        /**
         * Kotlin callers reach the holder here (AppUtil.instance.getApplication()); Java callers
         * get the application itself from getInstance().
         */
        val instance: AppContextHolder
            /**
             * The getter is renamed to instanceHolder for Java, because its default name
             * getInstance would clash with the getInstance function that returns the Application.
             */
            @JvmName("instanceHolder") get() = AppContextHolder

        @JvmStatic
        fun getInstance(): Application = AppContextHolder.getApplication()

        @JvmStatic
        val applicationContext: Application
            get() = AppContextHolder.getApplication()

        @JvmStatic
        val context: Application
            /**
             * Renamed for the same reason as in the holder: getContext already exists below.
             */
            @JvmName("context") get() = AppContextHolder.getApplication()

        @JvmStatic
        fun getApplication(): Application = AppContextHolder.getApplication()

        @JvmStatic
        fun getApp(): Application = AppContextHolder.getApplication()

        @JvmStatic
        fun getContext(): Application = AppContextHolder.getApplication()

        @JvmStatic
        fun getAppContext(): Application = AppContextHolder.getApplication()

        @JvmStatic
        fun getVersionName(context: Context): String = AppContextHolder.getVersionName(context)
    }
}
