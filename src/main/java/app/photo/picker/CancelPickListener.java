/*
 * Handles the dialog's cancel button: it dismisses the shared picker dialog and then finishes the
 * host activity.
 */
package app.photo.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public final class CancelPickListener implements View.OnClickListener {
   public final Activity activity;

   @Override
   public final void onClick(View it) {
      // There is no null check, so this relies on showPhotoSelectDialog having set the dialog
      // first.
      Dialog current = PhotoPicker.getDialog();
      current.dismiss();
      this.activity.finish();
   }

   public CancelPickListener(Activity activity) {
      this.activity = activity;
   }
}
