/*
 * Click handler for the camera row: it checks or requests camera and storage permissions, then
 * opens the camera.
 */
package app.photo.picker;

import android.app.Activity;
import android.view.View;

public final class OpenCameraListener implements View.OnClickListener {
   public final Activity activity;

   @Override
   public final void onClick(View it) {
      PhotoPicker.companion.requestPhotoPermissions(true, this.activity);
   }

   public OpenCameraListener(Activity activity) {
      this.activity = activity;
   }
}
