/*
 * Drives the base module of FlutterBridgeService as Flutter would: a storage set, a storage get, a
 * server request and an unknown method. Each answer is collected in call order into answers.
 */
package app.bridge2;

import static org.junit.Assert.assertEquals;

import com.jalroria.app.music.AppTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.tracker.bridge.BridgeRequest;

/** The "base" module as Flutter calls it (callNative {moduleName: base, methodName, params}). */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeServiceTest {
    private final AppTestRig rig = new AppTestRig();
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /**
     * Counts the answers first and then waits for a new one, since the service may answer on
     * another thread; the indices used below therefore follow the order of calls.
     */
    private void call(String method, Map<String, Object> params) throws InterruptedException {
        int before = answers.size();
        new FlutterBridgeService().call(new BridgeRequest("base", method, params), AppTestRig.answersInto(answers));
        AppTestRig.waitFor(() -> answers.size() > before);
    }

    @Test
    public void flutterStoresReadsAndRequestsTheServerThroughNative() throws Exception {
        Map<String, Object> set = new HashMap<>();
        set.put("key", "lastScore");
        set.put("value", "101");
        call("storageSet", set);
        call("storageGet", new HashMap<>(Map.of("key", "lastScore")));
        // Index 1 is storageGet's answer, a map whose value is what storageSet stored just before.
        assertEquals("101", ((Map<?, ?>) answers.get(1)).get("value"));

        call("networkRequest", new HashMap<>(Map.of("path", "/index/tabList", "httpMethod", "post")));
        // The tab list the server returns has four entries in dataList.
        assertEquals(4, ((List<?>) ((Map<?, ?>) answers.get(2)).get("dataList")).size());

        call("vibrate", new HashMap<>());
        // An unknown method is answered with a plain error string rather than a map.
        assertEquals("0 method not supported!", answers.get(3));
    }
}
