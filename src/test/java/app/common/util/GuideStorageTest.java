/*
 * Checks that a dismissed guide stays hidden once storage is set up again, as on an app restart,
 * while a guide with another key still shows.
 */
package app.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalroria.lib.storage.kv.StorageManager;
import com.jalroria.lib.storage.kv.StorageSetting;
import com.jalroria.lib.storage.kv.impl.mmkv.MMKVStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A guide is shown once: dismissing it is stored, and still holds after the app starts its storage again. */
@RunWith(RobolectricTestRunner.class)
public class GuideStorageTest {

    /** What MusicApplication.initStorage does on every start. */
    private static void startStorage(Context context) {
        // The test runs this setup twice, and the second run reads what the first one wrote, which
        // is what a restart does.
        StorageSetting.Builder setting = new StorageSetting.Builder();
        setting.setContext(context);
        MMKVStorage.Companion.init(context);
        setting.setStorage(new MMKVStorage());
        StorageManager.Companion.init(context, setting.build());
    }

    @Test
    public void dismissedGuideStaysHiddenAfterRestart() {
        Context context = RuntimeEnvironment.getApplication();
        startStorage(context);
        assertTrue(GuideBase.Companion.shouldShow("guide_score_play"));

        // showGuide is left empty because only dismiss and shouldShow are exercised, and no view
        // is needed.
        GuideBase guide = new GuideBase() {
            @Override
            public void showGuide(ViewGroup group, View targetView) {
            }
        };
        guide.dismiss("guide_score_play");

        startStorage(context);
        assertFalse(GuideBase.Companion.shouldShow("guide_score_play"));
        // Dismissal is kept per key, so another guide is unaffected.
        assertTrue(GuideBase.Companion.shouldShow("guide_score_metronome"));
    }
}
