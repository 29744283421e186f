/*
 * Reads the app's own ApplicationInfo, with its manifest meta-data, once through the package
 * manager and keeps it in a static field that later calls reuse. The companion loads it on first
 * use and reads typed meta-data values from it. When no info is held, those reads return a fixed
 * fallback instead.
 */
package app.common.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import lib.util.AppUtil.AppContextHolder;

final public class AppInfoHolder {

    public static ApplicationInfo applicationInfo;

    final public static ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    final public static void setApplicationInfo(ApplicationInfo info) {
        applicationInfo = info;
    }

    final public static class Companion {

        final public ApplicationInfo getApplicationInfo() {
            // Loads only while the field is null, so once a load succeeds the package manager is
            // never asked again.
            if (AppInfoHolder.getApplicationInfo() == null) {
                try {
                    AppInfoHolder.setApplicationInfo(AppContextHolder.getContext().getPackageManager().getApplicationInfo(AppContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA));
                } catch (PackageManager.NameNotFoundException e) {
                    // On failure the field stays null, so the next call tries the lookup again.
                    e.printStackTrace();
                }
            }
            return AppInfoHolder.getApplicationInfo();
        }

        final public int getMetaDataInt(String key) {
            // Returns -1 when no application info could be loaded.
            return getApplicationInfo() != null ? getApplicationInfo().metaData.getInt(key) : -1;
        }

        final public String getMetaDataString(String key) {
            // Returns an empty string instead of null when no application info could be loaded.
            return getApplicationInfo() != null ? getApplicationInfo().metaData.getString(key) : "";
        }

        public Companion() {}
    }

    final public static Companion Companion = new Companion();
}
