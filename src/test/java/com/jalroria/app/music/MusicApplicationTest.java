package com.jalroria.app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;

import app.profile.ProfileController;

import com.jalroria.lib.storage.kv.StorageManager;
import com.navigation.router.core.RouterFacade;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.BackendServer;

/** MusicApplication's start (initMainProcess) as the manifest's application, over the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class MusicApplicationTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("backend.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Bugly's crash handler, set at start, would end the test JVM on a later test's stray exception.
        Thread.setDefaultUncaughtExceptionHandler(null);
        server.stop();
        System.clearProperty("backend.url");
    }

    @Test
    public void startJoinsRouterStorageAndStartupFetches() throws Exception {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        assertNotNull(RouterFacade.getService(ProfileController.class, "userService"));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("Common message"));
        StorageManager storage = StorageManager.Companion.getInstance();
        AppTestRig.waitFor(() -> storage.get("BYStorageKey_ArtTypes") != null && storage.get("has_course") != null);
        assertNotNull(storage.get("ScoreArtTypes"));
        assertEquals(Boolean.FALSE, storage.get("has_course"));
    }
}
