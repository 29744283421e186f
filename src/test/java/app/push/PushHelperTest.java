/*
 * Starts push registration with PushTokenListener attached and waits until storage holds a regId,
 * then checks that it equals the registration_id in the push preferences file. The listener is set
 * before init so it is in place when registration runs.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.PushTokenListener;
import com.jalroria.lib.storage.kv.StorageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push registration as MusicApplication.initNotifications starts it: the install's id is kept for the app. */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    private final AppTestRig rig = new AppTestRig();

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void registrationIdIsStoredUnderRegId() throws Exception {
        rig.start();
        PushHelper.INSTANCE.setListener(new PushTokenListener());
        PushHelper.INSTANCE.init(rig.app);
        AppTestRig.waitFor(() -> StorageManager.Companion.getInstance().get("regId") != null);

        String id = rig.app.getSharedPreferences("mobpush", Context.MODE_PRIVATE).getString("registration_id", null);
        assertNotNull(id);
        assertEquals(id, StorageManager.Companion.getInstance().get("regId"));
    }
}
