/*
 * Detects rapid repeat taps on the same view, using one static record shared by every caller.
 */
package app.common.util;

import android.view.View;

final public class ClickThrottle {

    public static long lastClickTime;
    public static int lastViewId;
    public static final ClickThrottle instance = new ClickThrottle();

    public final boolean isRepeatClick(View view, long timeInterval) {
        int viewId = view.getId();
        long currentTime = System.currentTimeMillis();
        // The record is updated only when a click is accepted. With a 500 ms interval and taps on
        // one view at 1000, 1300 and 1600, the tap at 1300 is a repeat. The tap at 1600 is still
        // measured from 1000, so it passes.
        if (Math.abs(currentTime - lastClickTime) < timeInterval && viewId == lastViewId) {
            return true;
        }
        lastClickTime = currentTime;
        lastViewId = viewId;
        return false;
    }
}
