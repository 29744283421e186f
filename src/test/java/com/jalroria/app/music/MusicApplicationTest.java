/*
 * Checks that MusicApplication, which Robolectric creates as the configured application before
 * each test, has wired the router's user service, a notification channel, storage filled by
 * startup fetches, callNative dispatch on the Flutter channel, opening of push links and the
 * location part of the client header. One BackendServer serves the whole class. Its base URL goes
 * into the backend.url system property before any test runs, so each test's application start can
 * read it. State is read through the app's services and Robolectric shadows; a proxy activity is
 * built only where a link must be routed.
 */
package com.jalroria.app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;

import app.profile.ProfileController;

import com.idlefish.flutterboost.FlutterBoost;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.lib.storage.kv.StorageManager;
import com.navigation.router.core.RouterFacade;

import android.content.Intent;
import android.location.LocationManager;

import app.push.PushReceiver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalroria.app.music.pgc.PGCDetailActivity;
import com.jalroria.app.music.ugc.upload.service.UGCUploadDataManager;
import com.jalroria.app.music.ugc.upload.service.UploadEntity;
import com.jalroria.lib.push.UriDelegateActivity;
import com.mob.pushsdk.MobPushNotifyMessage;
import lib.network.ApiServiceFactory;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import stubs.server.BackendServer;

/** MusicApplication's start (initMainProcess) as the manifest's application, over the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class MusicApplicationTest {
    /**
     * Static so it outlives each test's application: set in startServer, stopped in stopServer.
     */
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
        // Cleared so that test classes run later in the same JVM do not pick up the URL of a
        // stopped server.
        System.clearProperty("backend.url");
    }

    @Test
    public void startJoinsRouterStorageAndStartupFetches() throws Exception {
        // The cast holds because @Config names MusicApplication as the application Robolectric
        // creates.
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        assertNotNull(RouterFacade.getService(ProfileController.class, "userService"));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("Common message"));
        StorageManager storage = StorageManager.Companion.getInstance();
        // Both keys are filled from answers to fetches the start sends, and those answers arrive
        // on OkHttp threads, so waitFor keeps idling the main looper for up to 15 s until both are
        // present.
        AppTestRig.waitFor(() -> storage.get("BYStorageKey_ArtTypes") != null && storage.get("has_course") != null);
        // ScoreArtTypes has no wait of its own, so it must already be stored by the time the two
        // awaited keys are.
        assertNotNull(storage.get("ScoreArtTypes"));
        // A stored Boolean.FALSE, not a missing key; a missing key would fail both the wait above
        // and this check.
        assertEquals(Boolean.FALSE, storage.get("has_course"));
    }

    /** callNative on the method channel com.banyumusic, as the Flutter side sends it; the answers, in order. */
    private static List<Object> callNative(String module, String method, Map<String, Object> params) {
        // The Boost engine starts with the first activity; MusicApplication then registers the channel.
        Robolectric.buildActivity(Activity.class).setup();
        // The module and method names pick the native handler; params is passed as given and may
        // be null.
        Map<String, Object> args = new HashMap<>();
        args.put("moduleName", module);
        args.put("methodName", method);
        args.put("params", params);
        List<Object> answers = new ArrayList<>();
        // The list is returned as soon as send returns, so callers that check its size at once
        // rely on the reply being delivered within this call.
        FlutterBoost.instance().engineProvider().getDartExecutor().getBinaryMessenger().send("com.banyumusic",
                new MethodCall("callNative", args), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        // A success with a null result is kept as a null element, which the ugc
                        // test expects.
                        answers.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // Error code and message are joined by a space, so code 0 with its message
                        // reads as "0 method not supported!".
                        answers.add(errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        return answers;
    }

    @Test
    public void flutterCallNativeOnChannelReachesTheUserModule() {
        // The user is set directly on the router's service, with no login request, so the answer
        // holds only what the user module reads back from it.
        RouterFacade.getService(ProfileController.class, "userService").setUserEntity(new UserEntity(7, 1, "", "小明", "13800000000"));
        List<Object> answers = callNative("user", "getUserInfo", null);
        assertEquals(1, answers.size());
        assertEquals("小明", ((Map<?, ?>) answers.get(0)).get("nickName"));
        // assertEquals(Object, Object) boxes 7 as an Integer, so the map's userId must be an
        // Integer, not a Long or Double.
        assertEquals(7, ((Map<?, ?>) answers.get(0)).get("userId"));
    }

    @Test
    public void flutterDeletesAnUploadThroughTheUgcModuleAndAnUnknownModuleIsRefused() {
        // A failed upload registered under the object key that the Flutter side passes as
        // objectkey below.
        UGCUploadDataManager.INSTANCE.add(new UploadEntity("a", true, UploadEntity.STATUS_UPLOAD_ERR, "", "ugc/1_9.mp4", "", "", 1));
        assertEquals(Collections.singletonList(null), callNative("ugc", "deleteShowItem", new HashMap<>(Map.of("objectkey", "ugc/1_9.mp4"))));
        assertNull(UGCUploadDataManager.INSTANCE.get("ugc/1_9.mp4"));
        // An unknown module name goes to the channel's error path with code 0, not to
        // notImplemented.
        assertEquals(List.of("0 method not supported!"), callNative("piano", "deleteShowItem", new HashMap<>()));
    }

    @Test
    public void openedPushNotificationOpensItsLink() {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        // The targetUrl extra holds the app-scheme link; the detail page must receive the
        // contentId from its query.
        HashMap<String, String> extras = new HashMap<>(Map.of("targetUrl", "jalroria-music://pgc/contentDetail?albumId=1&contentId=201"));
        new PushReceiver().onNotifyMessageOpenedReceive(app, new MobPushNotifyMessage("m1", "新课上线", "来听听", extras));
        // Opening the notification starts only the proxy activity; the link itself has not been
        // routed yet.
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(UriDelegateActivity.class.getName(), proxy.getComponent().getClassName());
        // Building the proxy from the recorded intent makes it route the link, which starts the
        // detail page.
        Robolectric.buildActivity(UriDelegateActivity.class, proxy).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PGCDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("201", page.getStringExtra("contentId"));
    }

    @Test
    public void locationFixGoesIntoTheClientHeader() throws Exception {
        MusicApplication app = (MusicApplication) RuntimeEnvironment.getApplication();
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The position is stored on the shadow LocationManager before initLocation, which reads
        // the last known GPS location.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        app.initLocation();
        // A local MockWebServer with one empty answer records the request that the app's client
        // sends.
        MockWebServer probe = new MockWebServer();
        probe.enqueue(new MockResponse());
        probe.start();
        // Because Probe takes a full URL per call, Retrofit ignores the API base URL and the
        // request goes to probe, still through the app's OkHttp client and its header
        // interceptors.
        ApiServiceFactory.create(Probe.class).get(probe.url("/").toString()).execute();
        // The recorded request's client header must parse as a JSON object that holds the location
        // fields.
        JsonObject client = JsonParser.parseString(probe.takeRequest().getHeader("client")).getAsJsonObject();
        probe.shutdown();
        assertEquals("31.25", client.get("latitude").getAsString());
        assertEquals("121.5", client.get("longitude").getAsString());
    }

    /** Any request through the app's network, to read the headers it sends. */
    interface Probe {
        @GET
        Call<ResponseBody> get(@Url String url);
    }
}
