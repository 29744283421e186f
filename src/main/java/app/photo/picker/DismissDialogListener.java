/*
 * One shared click handler that dismisses the picker dialog held in PhotoPicker; it is set on the
 * dialog's root view.
 */
package app.photo.picker;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
   public static final DismissDialogListener INSTANCE = new DismissDialogListener();

   @Override
   public final void onClick(View it) {
      Dialog current = PhotoPicker.getDialog();
      current.dismiss();
   }
}
