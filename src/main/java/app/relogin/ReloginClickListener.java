/*
 * Dialog button listener that, on any click, hands its stored activity to the
 * LoginExpiredCallback's relogin, so the login page opens from that activity.
 */
package app.relogin;

import android.app.Activity;
import android.content.DialogInterface;

public final class ReloginClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final LoginExpiredCallback callback;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.relogin(this.activity);
    }

    public ReloginClickListener(Activity activity, LoginExpiredCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
