/*
 * Builds an object from an Activity without keeping any reference to it.
 */
package app.ui.host;

import android.app.Activity;

public final class ActivityGuard {
    public ActivityGuard(Activity activity) {
    }
}
