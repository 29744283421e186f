/*
 * Checks that BootManager's first-boot report reaches the server once per install. The first
 * reportFirstBoot after startup sends one request to /event/bootstrap carrying a startupTime and
 * an intranetIp. Later calls send nothing, both in the same run and after storage and network are
 * set up again.
 */
package app.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalroria.lib.biz.network.BizCallAdapterFactory;
import com.jalroria.lib.storage.kv.StorageManager;
import com.jalroria.lib.storage.kv.StorageSetting;
import com.jalroria.lib.storage.kv.impl.mmkv.MMKVStorage;
import com.music.lib.network.ApiServiceInitializer;

import java.util.concurrent.TimeUnit;

import lib.network.ApiServiceFactory;
import lib.util.AppUtil;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-boot report goes out once per install, however often the app starts. */
@RunWith(RobolectricTestRunner.class)
public class BootManagerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** What MusicApplication does on every start before the report. */
    private void startApp(Application app) {
        AppUtil.AppContextHolder.init(app);
        StorageSetting.Builder setting = new StorageSetting.Builder();
        setting.setContext(app);
        MMKVStorage.Companion.init(app);
        setting.setStorage(new MMKVStorage());
        StorageManager.Companion.init(app, setting.build());
        // Retrofit's base URL is the MockWebServer, so the report lands in this test's server.
        ApiServiceFactory.INSTANCE.init(new ApiServiceInitializer(new Retrofit.Builder().baseUrl(server.url("/"))
                .addCallAdapterFactory(new BizCallAdapterFactory()).addConverterFactory(GsonConverterFactory.create()),
                new OkHttpClient.Builder()));
    }

    @Test
    public void firstBootIsReportedOncePerInstall() throws Exception {
        // One response is queued because exactly one request is expected.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"success\",\"data\":null}"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Taken before startup, so a startupTime at or after it shows the report carries the time
        // of this run.
        long before = System.currentTimeMillis();

        startApp(app);
        BootManager.Companion.reportFirstBoot();
        // Waits up to five seconds, so a report sent from another thread is still caught; null
        // here would mean no request arrived.
        RecordedRequest report = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/event/bootstrap", report.getPath());
        JsonObject body = JsonParser.parseString(report.getBody().readUtf8()).getAsJsonObject();
        assertTrue(body.get("startupTime").getAsLong() >= before);
        // Only the key is checked, since the address depends on the machine's network.
        assertTrue(body.has("intranetIp"));

        BootManager.Companion.reportFirstBoot();
        // Starting again reruns the setup over the same stored data, as a fresh app start would,
        // so what storage kept has to hold back this third call.
        startApp(app);
        BootManager.Companion.reportFirstBoot();
        // One second with no request, and a total count of one, show that neither the repeat in
        // this run nor the one after the restart reached the server.
        assertEquals(null, server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals(1, server.getRequestCount());
    }
}
