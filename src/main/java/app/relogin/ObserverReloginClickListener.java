/*
 * Dialog button listener that, on any click, passes its stored activity to the
 * LoginExpiredObserver's relogin, which opens the login page from that activity.
 */
package app.relogin;

import android.app.Activity;
import android.content.DialogInterface;

public final class ObserverReloginClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final LoginExpiredObserver observer;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.observer.relogin(this.activity);
    }

    public ObserverReloginClickListener(Activity activity, LoginExpiredObserver observer) {
        this.activity = activity;
        this.observer = observer;
    }
}
