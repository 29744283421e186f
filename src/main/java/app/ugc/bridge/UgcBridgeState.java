/*
 * Holds process-wide UGC bridge settings as mutable static fields: token, cache file, channel,
 * version name, an enabled flag and a debug flag. Each field has a static getter and setter, and
 * the nested Companion repeats them as instance methods that delegate to the statics, so reads
 * through either route see the same values. The Companion setters for the three strings reject
 * null, while the static setters accept anything. UgcBridgeHandler reads the debug flag through
 * companion to decide whether uploadItem proceeds.
 */
package app.ugc.bridge;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * js bridge state for ugc
 */
public final class UgcBridgeState {
    /**
     * Built through the marker constructor, which only forwards to the no-argument one.
     */
    public static final Companion companion = new Companion(null);
    /**
     * The three strings start empty, cacheFile starts null, enabled starts true and debugMode
     * starts false.
     */
    public static String token = "";
    // 缓存文件
    public static File cacheFile;
    // 通道
    public static String channel = "";
    // 版本名
    public static String versionName = "";
    // 使用
    public static boolean enabled = true;
    // debug 模式
    public static boolean debugMode;

    public static final String getToken() {
        return token;
    }

    /**
     * No null check here, unlike Companion.setToken.
     */
    public static final void setToken(String str) {
        token = str;
    }

    public static final File getCacheFile() {
        return cacheFile;
    }

    public static final void setCacheFile(File file) {
        cacheFile = file;
    }

    public static final String getChannel() {
        return channel;
    }

    public static final void setChannel(String str) {
        channel = str;
    }

    public static final String getVersionName() {
        return versionName;
    }

    public static final void setVersionName(String str) {
        versionName = str;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean z) {
        enabled = z;
    }

    // 空实现
    public static final void setReserved(boolean reserved) {
    }

    public static final boolean isDebugMode() {
        return debugMode;
    }

    public static final void setDebugMode(boolean z) {
        debugMode = z;
    }

    /**
     * Holds no state; every method forwards to the matching static member of UgcBridgeState.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getToken() {
            return UgcBridgeState.getToken();
        }

        public final void setToken(String str) {
            // Throws if str is null, before the static field is touched.
            Intrinsics.checkParameterIsNotNull(str, "<set-?>");
            UgcBridgeState.setToken(str);
        }

        public final File getCacheFile() {
            return UgcBridgeState.getCacheFile();
        }

        public final void setCacheFile(File file) {
            UgcBridgeState.setCacheFile(file);
        }

        public final String getChannel() {
            return UgcBridgeState.getChannel();
        }

        public final void setChannel(String str) {
            Intrinsics.checkParameterIsNotNull(str, "<set-?>");
            UgcBridgeState.setChannel(str);
        }

        public final String getVersionName() {
            return UgcBridgeState.getVersionName();
        }

        public final void setVersionName(String str) {
            Intrinsics.checkParameterIsNotNull(str, "<set-?>");
            UgcBridgeState.setVersionName(str);
        }

        public final boolean isEnabled() {
            return UgcBridgeState.isEnabled();
        }

        public final void setEnabled(boolean z) {
            UgcBridgeState.setEnabled(z);
        }

        /**
         * Has no effect, because the static setReserved ignores its argument.
         */
        public final void setReserved(boolean z) {
            UgcBridgeState.setReserved(z);
        }

        public final boolean isDebugMode() {
            return UgcBridgeState.isDebugMode();
        }

        public final void setDebugMode(boolean z) {
            UgcBridgeState.setDebugMode(z);
        }
    }
}
