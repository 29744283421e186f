/*
 * Finishes the host activity whenever the picker dialog is dismissed, whether by cancel, by an
 * outside touch or by the root-view tap.
 */
package app.photo.picker;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	public final Activity activity;

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		this.activity.finish();
	}

	public FinishOnDismissListener(Activity activity) {
		this.activity = activity;
	}
}
