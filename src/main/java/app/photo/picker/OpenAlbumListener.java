/*
 * Click handler for the album row: it checks or requests camera and storage permissions, then
 * opens the gallery.
 */
package app.photo.picker;

import android.app.Activity;
import android.view.View;

public final class OpenAlbumListener implements View.OnClickListener {
   public final Activity activity;

   @Override
   public final void onClick(View it) {
      PhotoPicker.companion.requestPhotoPermissions(false, this.activity);
   }

   public OpenAlbumListener(Activity activity) {
      this.activity = activity;
   }
}
