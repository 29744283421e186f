/*
 * Opens PhotoSelectDialogActivity with a maximum count and no crop, taps the album entry in its
 * dialog, and routes a PictureSelector result back through Robolectric. It then checks that the
 * activity finishes with RESULT_OK and returns the picked file's real path in its result list.
 */
package com.jalroria.app.music.multi.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.photo.PhotoSelectIds;

/** jalroria-music://base/imagePick as the web page's pickImages opens it (request 123, extras maxCount …). */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectDialogActivityTest {

    @Test
    public void albumPickReturnsThePickedPaths() {
        // The camera and storage permissions are granted before the activity starts, so the test
        // runs with both already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectDialogActivity.class)
                .putExtra("maxCount", 3).putExtra("needCrop", 0).putExtra("cropType", 0);
        // setup() runs create, start and resume, so the source dialog is already showing when the
        // test looks it up.
        ActivityController<PhotoSelectDialogActivity> controller = Robolectric.buildActivity(PhotoSelectDialogActivity.class, open).setup();
        PhotoSelectDialogActivity activity = controller.get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(PhotoSelectIds.ll_item_album).performClick();
        // The album tap starts an activity for a result. That request is kept so the result below
        // can be delivered back to it.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The maxCount extra of 3 reaches the picture-selector config as maxSelectNum.
        assertEquals(3, com.luck.picture.lib.config.PictureSelectionConfig.getInstance().maxSelectNum);

        LocalMedia picked = new LocalMedia();
        // The media item carries two values, a content URI as its path and a file path as its real
        // path. The expected result lists only the real path.
        picked.setPath("content://media/external/images/media/5");
        picked.setRealPath("/sdcard/DCIM/a.jpg");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));

        // Once it receives a single result, the activity finishes by itself with no further tap.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList("/sdcard/DCIM/a.jpg"),
                shadowOf(activity).getResultIntent().getSerializableExtra("returnImagePathList"));
    }
}
