/*
 * Checks RECORD_AUDIO through PermissionHelper before and after granting it on the shadow
 * application. It then requests the permission with a callback that collects granted names and
 * fails on any denial. The test waits until the grant arrives.
 */
package permission.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jalroria.app.music.AppTestRig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runtime permissions through AndPermission: a held permission is reported granted at once. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void grantedPermissionReachesCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String audio = Manifest.permission.RECORD_AUDIO;
        // The permission is first shown not held, so a later true result can only come from the
        // grant below.
        assertFalse(PermissionHelper.INSTANCE.hasPermissions(activity, audio));

        // The grant goes through the shadow application, the same place hasPermissions reads from,
        // with no dialog involved.
        shadowOf(activity.getApplication()).grantPermissions(audio);
        assertTrue(PermissionHelper.INSTANCE.hasPermissions(activity, audio));
        List<String> granted = new ArrayList<>();
        PermissionHelper.INSTANCE.requestPermissions(activity, new String[]{audio}, new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                granted.addAll(permissions);
            }

            @Override
            public void onDenied(List<String> onceDeniedPermissions, List<String> alwaysDeniedPermissions) {
                // Any denial, whether once or always, fails the test at once, listing both groups.
                throw new AssertionError("denied " + onceDeniedPermissions + alwaysDeniedPermissions);
            }
        }, null);
        // AndPermission checks on a worker thread and answers on the main thread.
        AppTestRig.waitFor(() -> !granted.isEmpty());
        // The callback must report exactly the one permission requested, with no duplicates.
        assertEquals(Collections.singletonList(audio), granted);
    }
}
