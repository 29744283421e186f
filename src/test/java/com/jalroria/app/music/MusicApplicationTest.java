package com.jalroria.app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.NotificationManager;

import app.profile.ProfileController;

import com.idlefish.flutterboost.FlutterBoost;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.lib.storage.kv.StorageManager;
import com.navigation.router.core.RouterFacade;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    @Test
    public void flutterCallNativeOnChannelReachesTheUserModule() {
        RouterFacade.getService(ProfileController.class, "userService").setUserEntity(new UserEntity(7, 1, "", "小明", "13800000000"));
        // The Boost engine starts with the first activity; MusicApplication then registers the channel.
        Robolectric.buildActivity(Activity.class).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("moduleName", "user");
        args.put("methodName", "getUserInfo");
        List<Object> answers = new ArrayList<>();
        FlutterBoost.instance().engineProvider().getDartExecutor().getBinaryMessenger().send("com.banyumusic",
                new MethodCall("callNative", args), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answers.add(errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        assertEquals(1, answers.size());
        assertEquals("小明", ((Map<?, ?>) answers.get(0)).get("nickName"));
        assertEquals(7, ((Map<?, ?>) answers.get(0)).get("userId"));
    }
}
