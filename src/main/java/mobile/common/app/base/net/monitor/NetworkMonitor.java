package mobile.common.app.base.net.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lib.util.AppUtil;

/**
 * Answers whether the device has a connected network right now (the score screen polls it while
 * its detail loads).
 */
public final class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppUtil.AppContextHolder.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
