/*
 * Exercises the hybrid web container through its JS bridge modules. setUp starts the rig and sets
 * the global bridge prefix and white-list. open routes a web link to an intent and builds the
 * container from it. call finds the page WebView's banyumusic_<module> interface and invokes one
 * method reflectively with string arguments. lastMessage decodes the last reply evaluated into a
 * given WebView, so one test can read replies from two containers.
 */
package com.jalroria.app.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.lib.biz.security.AuthInfo;
import com.jalroria.lib.storage.kv.StorageManager;
import com.jalroria.lib.wvsupport.BridgeConfig;
import com.jalroria.lib.wvsupport.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.common.UrlConfig;
import app.router.UriNavigator;
import lib.session.SessionHolder;

/**
 * The web container opened by a jalroria-music://web/ link on a hybrid page of the stand-in server,
 * its bridge set up as MusicApplication.initBridge does; each module is called as the page's
 * script would call it (banyumusic_<module>.<method>).
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewContainerActivityTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        BridgeConfig.INSTANCE.setBridgePrefix("banyumusic");
        BridgeConfig.INSTANCE.addToWhiteList(UrlConfig.getHybridBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    private ActivityController<WebViewContainerActivity> open(String page) throws Exception {
        // The hybrid URL is encoded into the url query value so its own ? and & stay inside it.
        // The router only starts an intent, so the activity is built explicitly below.
        UriNavigator.openUri(rig.app, "jalroria-music://web/?url=" + URLEncoder.encode(UrlConfig.getHybridBaseUrl() + page, "UTF-8"));
        Intent intent = shadowOf(rig.app).getNextStartedActivity();
        // setup runs create through resume, so the page has loaded and its bridge is wired by the
        // time the controller is returned.
        return Robolectric.buildActivity(WebViewContainerActivity.class, intent).setup();
    }

    /** Calls module.method(args) on the page's injected interface and returns its answer to the page. */
    private static JsonObject call(WebViewContainerActivity page, String module, String method, String... args) throws Exception {
        // Looks the interface up by the prefix set in setUp. An unknown module gives null, and
        // getClass below then throws.
        Object jsi = shadowOf(page.webView).getJavascriptInterface("banyumusic_" + module);
        // Each bridge method is taken to have only String parameters, one per argument, so the
        // signature is rebuilt from the argument count. For example, getAuthInfo with one callback
        // id resolves getAuthInfo(String), and storageGet with two arguments resolves
        // storageGet(String, String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = jsi.getClass().getMethod(method, types);
        // The cast makes args the varargs array itself rather than a single element of it.
        m.invoke(jsi, (Object[]) args);
        return lastMessage(page.webView);
    }

    private static JsonObject lastMessage(BridgeWebView webView) {
        // Runs queued main-thread work so that the latest reply has been evaluated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(js, js.startsWith(prefix));
        // Strips the prefix and the last two characters to leave a JSON string literal. The first
        // parse unquotes it, and the second reads the message object.
        String message = JsonParser.parseString(js.substring(prefix.length(), js.length() - 2)).getAsString();
        return JsonParser.parseString(message).getAsJsonObject();
    }

    @Test
    public void linkOpensHeaderlessPageThatSetsItsBarHandlesBackAndClosesWithItsParams() throws Exception {
        // noheader=1 in the page URL is expected to hide the nav bar. On load the container also
        // tells the page onPageActive.
        WebViewContainerActivity page = open("guide?noheader=1").get();
        assertEquals(UrlConfig.getHybridBaseUrl() + "guide?noheader=1", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(com.core.app.common.R.id.nav_bar).getVisibility());
        assertEquals("onPageActive", lastMessage(page.webView).get("handlerName").getAsString());

        // visibility 1 shows the bar again, and isH5Back "1" hands the back press to the page. So
        // onBackPressed below sends onPageBack instead of finishing.
        call(page, "ui", "setNavBar", "cb-nav", "{\"title\":\"学琴指南\",\"visibility\":1,\"isH5Back\":\"1\"}");
        assertEquals(View.VISIBLE, page.findViewById(com.core.app.common.R.id.nav_bar).getVisibility());
        assertEquals("学琴指南", ((TextView) page.findViewById(com.core.app.common.R.id.tv_title)).getText().toString());
        page.onBackPressed();
        assertEquals("onPageBack", lastMessage(page.webView).get("handlerName").getAsString());
        assertFalse(page.isFinishing());

        // closeWindow answers 0, then finishes with RESULT_OK. couponId from its JSON comes back
        // as a string extra, here "8".
        JsonObject answer = call(page, "ui", "closeWindow", "cb-close", "{\"couponId\":\"8\"}");
        assertEquals(0, answer.get("code").getAsInt());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("8", shadowOf(page).getResultIntent().getStringExtra("couponId"));
    }

    @Test
    public void openedWithoutUrlFinishes() {
        // Only create is run. With no url extra the container is already finishing, and destroy
        // then ends the created activity.
        ActivityController<WebViewContainerActivity> page = Robolectric.buildActivity(WebViewContainerActivity.class, new Intent()).create();
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    @Test
    public void modulesAnswerThePageAndOnePageReachesAnotherThroughAnEvent() throws Exception {
        // The session and the stored draft are in place before the pages open, so getAuthInfo and
        // storageGet read them.
        SessionHolder.setSession(new AuthInfo("token-7", "refresh-7"));
        StorageManager.Companion.getInstance().put("draft", "{\"step\":2}");
        // Two containers are open at once. listener registers for the event and page fires it, so
        // delivery has to cross WebViews.
        WebViewContainerActivity listener = open("invite").get();
        WebViewContainerActivity page = open("feedback").get();

        JsonObject auth = call(page, "user", "getAuthInfo", "cb-auth");
        assertEquals("token-7", auth.getAsJsonObject("data").get("token").getAsString());
        JsonObject stored = call(page, "base", "storageGet", "cb-get", "{\"type\":0,\"key\":\"draft\"}");
        assertEquals(2, stored.getAsJsonObject("data").get("step").getAsInt());
        // Both a missing storage key and bindWeChat on a device without WeChat answer code -1.
        assertEquals(-1, call(page, "base", "storageGet", "cb-none", "{\"type\":0,\"key\":\"none\"}").get("code").getAsInt());
        assertEquals(-1, call(page, "auth", "bindWeChat", "cb-wx").get("code").getAsInt());

        // registry 1 registers the name paid. Its handle, onPaid, is the handlerName the next test
        // step expects on messages reaching listener.
        call(listener, "base", "registryEvent", "cb-reg", "{\"registry\":1,\"name\":\"paid\",\"handle\":\"onPaid\"}");
        // data is JSON text nested inside the JSON, hence the escaped quotes. The trigger answers
        // its own caller with 0, and the event lands in listener's WebView.
        assertEquals(0, call(page, "base", "triggerEvent", "cb-fire", "{\"name\":\"paid\",\"data\":\"{\\\"orderId\\\":5}\"}").get("code").getAsInt());
        JsonObject toListener = lastMessage(listener.webView);
        assertEquals("onPaid", toListener.get("handlerName").getAsString());
        // The note holds a two-character \n escape. The next assertion expects data to reach
        // listener as the same text, with the escape still intact after the JSON layers and the
        // javascript: call.
        call(page, "base", "triggerEvent", "cb-note", "{\"name\":\"paid\",\"data\":\"{\\\"note\\\":\\\"line 1\\\\nline 2\\\"}\"}");
        assertEquals("{\"note\":\"line 1\\nline 2\"}", lastMessage(listener.webView).get("data").getAsString());
    }

    @Test
    public void imagePickedForThePageIsUploadedAndItsUrlAnswered() throws Exception {
        WebViewContainerActivity page = open("feedback").get();
        // Asks for one image without cropping. The container is expected to start an activity for
        // result with request code 123, and receiveResult below answers it.
        call(page, "ui", "pickImages", "cb-pick", "{\"maxCount\":1,\"needCrop\":0}");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(123, pick.requestCode);

        File photo = new File(page.getCacheDir(), "photo.png");
        // A few bytes are enough, because the reply only carries the path and the file's Base64
        // text.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Hands back the chosen path under returnImagePathList, inside an ArrayList so it fits a
        // string-list extra.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("returnImagePathList", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        JsonObject picked = lastMessage(page.webView);
        assertEquals("cb-pick", picked.get("responseId").getAsString());
        assertEquals(photo.getPath(), picked.getAsJsonArray("data").get(0).getAsJsonObject().get("localId").getAsString());
        // Base64.DEFAULT inserts line breaks and ends with a newline, so the expected text is
        // built with the same flag.
        assertEquals(android.util.Base64.encodeToString(Files.readAllBytes(photo.toPath()), android.util.Base64.DEFAULT),
                picked.getAsJsonArray("data").get(0).getAsJsonObject().get("imgBase64").getAsString());

        // localIds names the picked file and ossPaths gives its object path. The first answered
        // URL is expected to end with that path.
        call(page, "ui", "uploadImages", "cb-up", "{\"localIds\":[\"" + photo.getPath()
                + "\"],\"ossPaths\":[\"feedback/photo.png\"],\"isPrivateBucket\":0,\"handle\":\"onUploaded\"}");
        // The upload answers asynchronously, so the test polls until a reply naming cb-up has been
        // evaluated, instead of reading the last message at once.
        AppTestRig.waitFor(() -> shadowOf(page.webView).getLastEvaluatedJavascript().contains("cb-up"));
        JsonObject uploaded = lastMessage(page.webView);
        assertTrue(uploaded.getAsJsonArray("data").get(0).getAsString().endsWith("feedback/photo.png"));
    }
}
