/*
 * Installs a router in setUp with a Flutter handler group holding a login child, a web handler and
 * a scheme interceptor, and configures the bridge, then checks three paths. A web page asks for a
 * coupon: its JavaScript user interface opens the Flutter coupon list, and Flutter's sendMessage
 * reply is evaluated back in that web view under the original callback id. Flutter's openContainer
 * must start a native activity with the query values and both maps as extras, and a channel call
 * to an unknown module must answer with an error.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jalroria.app.common.SerializableMap;
import com.jalroria.app.common.webview.WebViewContainerActivity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.lib.wvsupport.BridgeConfig;
import com.navigation.router.core.RouterFacade;
import com.navigation.router.core.config.RouteHandlerGroup;
import com.navigation.router.core.impl.RouterConfigImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.activity.tracker.bridge.BridgeRequest;
import app.bridge.NativeCallPlugin;
import app.bridge2.FlutterBridgeService;
import app.common.UrlConfig;
import app.webjs.UserJsInterface;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Native and Flutter pages reaching each other, over the router as MusicApplication.initRouter
 * builds it: a flutter.* link opens the FlutterBoost container, Flutter's openContainer opens a
 * native screen, and Flutter's messages and channel calls reach the native modules.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterRouteTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        RouteHandlerGroup flutterGroup = new FlutterRouteHandler();
        // Login routes are nested under the Flutter group.
        flutterGroup.addChild(new LoginRouteHandler());
        RouterFacade.install(new RouterConfigImpl(rig.app, "jalroria-music", null).addGroup(flutterGroup)
                .addGroup(new WebRouteHandler()).addInterceptor(new MusicSchemeHandler(), -99));
        BridgeConfig.INSTANCE.setBridgePrefix("banyumusic");
        BridgeConfig.INSTANCE.addToWhiteList(UrlConfig.getHybridBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void couponPickedOnFlutterPageAnswersTheWebPage() throws Exception {
        // The target URL is encoded so its own characters stay inside the url query parameter.
        UriNavigator.openUri(rig.app, "jalroria-music://web/?url=" + URLEncoder.encode(UrlConfig.getHybridBaseUrl() + "partner-buy", "UTF-8"));
        WebViewContainerActivity web = Robolectric.buildActivity(WebViewContainerActivity.class,
                shadowOf(rig.app).getNextStartedActivity()).setup().get();
        UserJsInterface user = (UserJsInterface) shadowOf(web.webView).getJavascriptInterface("banyumusic_user");
        // cb-coupon is the callback id the answer must carry back; the JSON carries productId to
        // the Flutter page.
        user.pickAvailableCoupon("cb-coupon", "{\"productId\":3}");

        Intent flutterPage = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), flutterPage.getComponent().getClassName());
        assertEquals("jalroria-music://flutter.user/productCouponList", flutterPage.getStringExtra(BoostFlutterActivity.EXTRA_URL));
        // productId must arrive in the params map as the number 3.
        assertEquals(3, ((Map<?, ?>) flutterPage.getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS)).get("productId"));
        // Building the Flutter container brings its page up before the message below is sent.
        Robolectric.buildActivity(BoostFlutterActivity.class, flutterPage).setup();

        Map<String, Object> message = new HashMap<>();
        message.put("messageName", "BYPickAvailableCoupon");
        message.put("data", "c-9");
        List<Object> flutterAnswers = new ArrayList<>();
        new FlutterBridgeService().call(new BridgeRequest("base", "sendMessage", message), AppTestRig.answersInto(flutterAnswers));
        // sendMessage answers Flutter once, with null.
        assertEquals("[null]", flutterAnswers.toString());
        // The reply to the web page is posted to the main looper, so idling runs it before the
        // last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web.webView).getLastEvaluatedJavascript();
        // The script's argument is a JSON string literal whose content is itself JSON, so it is
        // parsed twice: once to unwrap the string and once to read the object.
        String toPage = JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).getAsString();
        JsonObject answer = JsonParser.parseString(toPage).getAsJsonObject();
        assertEquals("cb-coupon", answer.get("responseId").getAsString());
        assertEquals("c-9", answer.get("data").getAsString());
    }

    @Test
    public void flutterOpensNativeScreenWithQueryParamsAndExts() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", 4);
        Map<String, Object> exts = new HashMap<>();
        exts.put("animated", true);
        // contentId=7 in the URI's query must arrive as the String extra "7", while params and
        // exts travel as separate extras.
        new FlutterRouterService().openContainer(rig.app, "jalroria-music://pgc/commentList?contentId=7", params, 0, exts);

        Intent started = shadowOf(rig.app).getNextStartedActivity();
        assertEquals("com.jalroria.app.music.pgc.comment.PGCDetailCommentActivity", started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("contentId"));
        assertEquals("from_flutter", started.getStringExtra("from"));
        // Both maps are wrapped in SerializableMap so they can travel in the intent as
        // serializable extras.
        assertEquals(4, ((SerializableMap) started.getSerializableExtra("params_from_flutter")).getData().get("albumId"));
        assertEquals(true, ((SerializableMap) started.getSerializableExtra("exts_from_flutter")).getData().get("animated"));
    }

    @Test
    public void channelCallToUnknownModuleAnswersItsError() {
        Map<String, Object> args = new HashMap<>();
        args.put("moduleName", "nowhere");
        args.put("methodName", "ping");
        List<String> answers = new ArrayList<>();
        // Each of the three outcomes records a different string, so the assertion shows which one
        // was called.
        new NativeCallPlugin().onMethodCall(new MethodCall("callNative", args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add("success");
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
        // Error code 0 with this message is the expected answer for a module that does not exist.
        assertEquals("[0 method not supported!]", answers.toString());
    }
}
