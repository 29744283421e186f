/*
 * Runs the startup tab fetch against the rig's server and inspects what lands in storage under
 * tab_config_new. The first test waits for the key and checks that all four tabs have both icon
 * files on disk with content. The second restarts the server on data where one tab has no title,
 * seeds a stored list of one tab beforehand, and expects that one-entry list to still be there
 * after the fetch.
 */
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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.server.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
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
            // File.length is 0 for a missing or empty file, so each icon must have been downloaded
            // with content.
            assertTrue(new File(tab.getPictureLocalFilePath()).length() > 0);
            assertTrue(new File(tab.getPictureSelectedLocalFilePath()).length() > 0);
        }
    }

    @Test
    public void aTabWithoutTitleKeepsTheStoredTabs() throws Exception {
        // The default rig is stopped so it can start again on the edited data.
        rig.stop();
        Path data = Files.createTempDirectory("backend-data");
        JsonObject store = JsonParser.parseString(Files.readString(Paths.get("stubs/server-data/store.json"))).getAsJsonObject();
        // Only the second tab, at index 1, loses its title.
        store.getAsJsonArray("tabs").get(1).getAsJsonObject().remove("tabTitle");
        // Only store.json is written into the new data directory.
        Files.writeString(data.resolve("store.json"), store.toString());
        System.setProperty(BackendServer.DATA_PROPERTY, data.toString());
        rig.start();
        // System properties are shared by the whole JVM, so the property is cleared once the rig
        // is up.
        System.clearProperty(BackendServer.DATA_PROPERTY);
        StorageManager.Companion.getInstance().put("tab_config_new", new ArrayList<>(List.of(new TabConfigResourceLocal(0, 1, "首页", "/img/icon.png", "home", "/img/icon-light.png", "a.png", "b.png"))));

        TabConfigDataHelper.INSTANCE.fetchTabConfig();
        AppTestRig.waitFor(() -> StorageManager.Companion.getInstance().get("tab_config_new") == null, 3000);
        assertEquals(1, StorageManager.Companion.getInstance().<List<?>>getAs("tab_config_new").size());
    }
}
