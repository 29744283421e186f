/*
 * Checks where the launch screen sends the user. setUp starts the rig and installs a router with
 * an interceptor that records every home request and completes it, so going home shows up as data
 * rather than as a started activity. Other links go on to MusicSchemeHandler. launch builds
 * EntranceActivity without its lifecycle, calls decideLaunchRoute, and advances the main looper
 * one second. Tests cover first, later and link launches, a cached ad, leaving early, the ad
 * screen with no ad, and the model download.
 */
package com.jalroria.app.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.jalroria.app.advertisement.StartAdvertisementActivity;
import com.jalroria.app.advertisement.bean.AdvertisementLocalData;
import com.jalroria.app.common.config.score.model.ScoreResManager;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.lib.storage.kv.StorageManager;
import com.navigation.router.core.RouterFacade;
import com.navigation.router.core.impl.RouterConfigImpl;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.advertisement.AdvertisementCache;
import app.router.MusicSchemeHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launch screen's choice, a second after the global config: welcome, home with the link, or the cached ad. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRouteTest {
    private final AppTestRig rig = new AppTestRig();
    private final List<UriRequest> homeRequests = new ArrayList<>();
    private Application app;

    /** The app's start over the stand-in server; home requests are recorded, not opened. */
    @Before
    public void setUp() throws Exception {
        app = rig.start().app;
        RouterFacade.install(new RouterConfigImpl(app, "jalroria-music", null).addInterceptor(new UriHandler() {
            @Override
            protected boolean shouldHandle(UriRequest request) {
                // Matches on the host alone, so a home link is recorded whatever its path or
                // query.
                return "home".equals(request.getUri().getHost());
            }

            @Override
            protected void handleInternal(UriRequest request, UriCallback callback) {
                homeRequests.add(request);
                // Completing with code 200 ends the request here. That is why no home activity is
                // started and the tests check homeRequests instead.
                callback.onComplete(200);
            }
        }, 100).addInterceptor(new MusicSchemeHandler(), -99));
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    private EntranceActivity launch(Intent intent) {
        // get only constructs the activity and runs no lifecycle, so the route comes from calling
        // decideLaunchRoute directly.
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, intent).get();
        entrance.decideLaunchRoute();
        // Advancing the main looper by 1000 ms lets the delayed route run before the test looks
        // for a start or a home request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return entrance;
    }

    private static Bundle extras(UriRequest request) {
        // The router keeps a request's intent extras in a Bundle field under this key. The result
        // is null when the request carried none.
        return request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", null);
    }

    @Test
    public void firstLaunchShowsWelcomeOnceThenGoesHome() {
        // Nothing is stored yet, so the launch is treated as the first one. Welcome opens, the
        // screen finishes, and home is not requested.
        EntranceActivity first = launch(null);
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertTrue(homeRequests.isEmpty());

        // The second launch in the same test sees what the first one stored. It starts nothing,
        // and makes one home request with from=entrance and no scheme_uri.
        launch(null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, homeRequests.size());
        assertEquals("entrance", extras(homeRequests.get(0)).getString("from"));
        assertNull(extras(homeRequests.get(0)).getString("scheme_uri"));
    }

    @Test
    public void linkLaunchGoesHomeCarryingTheLink() {
        // With isFirstLaunch stored as TRUE, no welcome is expected. The link's full text travels
        // home in the scheme_uri extra.
        StorageManager.Companion.getInstance().put("isFirstLaunch", Boolean.TRUE);
        String link = "jalroria-music://pgc/contentDetail?contentId=7";
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(1, homeRequests.size());
        assertEquals(link, extras(homeRequests.get(0)).getString("scheme_uri"));
        assertEquals("entrance", extras(homeRequests.get(0)).getString("from"));
    }

    @Test
    public void adFetchedAtOneLaunchIsShownAtTheNext() throws Exception {
        // The ad cache fetches in the background. The test waits until a target ad is known, so
        // the following launch finds it.
        AdvertisementCache.start();
        AppTestRig.waitFor(() -> AdvertisementCache.getTargetAdvertisementLocalData() != null);
        StorageManager.Companion.getInstance().put("isFirstLaunch", Boolean.TRUE);
        launch(null);
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(StartAdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        AdvertisementLocalData data = (AdvertisementLocalData) ad.getSerializableExtra("key_ad_data");
        assertNotNull(data);
        assertEquals(1L, data.getId());
        // The ad's file at localFilePath must already exist with content. Its length is 0 when the
        // file is absent.
        assertTrue(new File(data.getLocalFilePath()).length() > 0);
        assertTrue(homeRequests.isEmpty());
    }

    @Test
    public void leavingDuringTheDelayOpensNothing() throws Exception {
        // Grants storage permission before the full setup. Waiting until isFirstLaunch is stored
        // shows start-up got that far, and after destroy the delayed route must start nothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<EntranceActivity> entrance = Robolectric.buildActivity(EntranceActivity.class).setup();
        AppTestRig.waitFor(() -> StorageManager.Companion.getInstance().get("isFirstLaunch") != null);
        entrance.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adScreenWithoutAnAdGoesHome() {
        // Built without ad data, the ad screen is expected to route home with from=ad and finish.
        StartAdvertisementActivity ad = Robolectric.buildActivity(StartAdvertisementActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, homeRequests.size());
        assertEquals("ad", extras(homeRequests.get(0)).getString("from"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void launchDownloadsTheAiModelTheGlobalConfigNames() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new process knows no download yet.
        ScoreResManager.instance.changeState(ScoreResManager.DownloadStatus.INITIAL);
        // Only the entrance setup runs. The model URL comes from the global config the launch
        // reads, and the wait ends when the download status reaches SUCCESS.
        Robolectric.buildActivity(EntranceActivity.class).setup();
        AppTestRig.waitFor(() -> ScoreResManager.instance.getDownloadStatus() == ScoreResManager.DownloadStatus.SUCCESS);
        assertEquals("score/ai/piano-model.tflite", ScoreResManager.instance.getModelDownloadUrl());
        // The stored model is expected to validate against the same path that the config named.
        assertTrue(ScoreResManager.instance.isModelValid("score/ai/piano-model.tflite"));
    }
}
