package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.home.bean.TabConfigResourceLocal;
import com.jalroria.lib.storage.kv.StorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The start's tab fetch (MusicApplication.fetchStartupConfig): the server's tabs with both icons stored locally. */
@RunWith(RobolectricTestRunner.class)
public class TabConfigDataHelperTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void tabsAreStoredOnceBothIconsOfEveryTabAreDownloaded() throws Exception {
        TabConfigDataHelper.INSTANCE.fetchTabConfig();
        AppTestRig.waitFor(() -> StorageManager.Companion.getInstance().get("tab_config_new") != null);

        List<TabConfigResourceLocal> tabs = StorageManager.Companion.getInstance().getAs("tab_config_new");
        assertEquals(4, tabs.size());
        for (TabConfigResourceLocal tab : tabs) {
            assertTrue(new File(tab.getPictureLocalFilePath()).length() > 0);
            assertTrue(new File(tab.getPictureSelectedLocalFilePath()).length() > 0);
        }
    }
}
