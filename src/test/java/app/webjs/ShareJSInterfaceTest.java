/*
 * Drives the share module the way page script would call it. setUp sets the global bridge prefix,
 * white-lists the hybrid base URL, installs the channel factory, and registers a single
 * ShareJSInterface on a WebView inside a bare Robolectric activity. Each test loads a URL, fetches
 * the interface the WebView exposes under its prefixed name, calls share with a callback id and
 * request JSON, and reads the reply the bridge evaluated back into the page.
 */
package app.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalroria.app.music.ShareProviderFactory;
import com.jalroria.lib.share.ShareKit;
import com.jalroria.lib.wvsupport.BridgeConfig;
import com.jalroria.lib.wvsupport.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.UrlConfig;

/**
 * A page's share call through the JS bridge, set up as MusicApplication.initBridge/initShare and
 * WebViewContainerActivity do it: the page calls banyumusic_share.share, the channel shares, and
 * the answer goes back to the page script.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJSInterfaceTest {
    /**
     * Share request template. String.format fills %d with the channel number: the SMS test passes
     * 7 and expects a message screen, and the WeChat test passes 1 and expects a failure.
     */
    private static final String SHARE = "{\"channels\":[%d],\"type\":3,\"shareInfo\":{\"type\":3,\"title\":\"一起来学琴\","
            + "\"content\":\"跟着 AI 陪练轻松学钢琴\",\"linkUrl\":\"https://h5.example/invite\"}}";
    private Activity activity;
    private BridgeWebView webView;

    @Before
    public void setUp() {
        // Bridge settings live in a global singleton, so they are set before the WebView is built.
        // The prefix produces names such as banyumusic_share, and only URLs under the white-listed
        // base get interfaces.
        BridgeConfig.INSTANCE.setBridgePrefix("banyumusic");
        BridgeConfig.INSTANCE.addToWhiteList(UrlConfig.getHybridBaseUrl());
        ShareKit.setChannelFactory(new ShareProviderFactory());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity);
        activity.setContentView(webView);
        // Drops interfaces that earlier tests left in the singleton, so the only one registered is
        // the ShareJSInterface bound to this webView.
        BridgeConfig.INSTANCE.clearJsInterface();
        BridgeConfig.INSTANCE.addJsInterface(new ShareJSInterface(webView));
    }

    /** The message the bridge last handed to WebViewJavascriptBridge._handleMessageFromNative. */
    private JsonObject lastMessageToPage() {
        // Runs queued main-thread work first, so any reply waiting there has been evaluated before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        assertEquals(prefix, js.substring(0, prefix.length()));
        // The call's argument is a quoted JSON string. Cutting off the prefix and the last two
        // characters leaves that literal, the first parse unquotes it into the message text, and
        // the second parse reads the text as an object.
        String message = JsonParser.parseString(js.substring(prefix.length(), js.length() - 2)).getAsString();
        return JsonParser.parseString(message).getAsJsonObject();
    }

    @Test
    public void smsShareFromThePageOpensTheMessageAndAnswersThePage() {
        // The URL has to sit under the white-listed base. Otherwise getJavascriptInterface returns
        // null, as the last test shows.
        webView.loadUrl(UrlConfig.getHybridBaseUrl() + "invite");
        ShareJSInterface share = (ShareJSInterface) shadowOf(webView).getJavascriptInterface("banyumusic_share");
        share.share("cb-1", String.format(SHARE, 7));

        // The SMS channel is expected to start a SENDTO activity whose sms_body is the content and
        // the link joined by one space.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("跟着 AI 陪练轻松学钢琴 https://h5.example/invite", sms.getStringExtra("sms_body"));
        JsonObject answer = lastMessageToPage();
        assertEquals("cb-1", answer.get("responseId").getAsString());
        // The reply carries the callback id back as responseId. Code 0 marks success here, and the
        // next test expects -1 for a failure.
        assertEquals(0, answer.get("code").getAsInt());
    }

    @Test
    public void weChatShareWithoutWeChatFailsToThePage() {
        webView.loadUrl(UrlConfig.getHybridBaseUrl() + "invite");
        ShareJSInterface share = (ShareJSInterface) shadowOf(webView).getJavascriptInterface("banyumusic_share");
        share.share("cb-2", String.format(SHARE, 1));

        // The Robolectric device has no WeChat package installed, so no screen is expected. The
        // page gets code -1 with a message.
        JsonObject answer = lastMessageToPage();
        assertEquals("cb-2", answer.get("responseId").getAsString());
        assertEquals(-1, answer.get("code").getAsInt());
        assertEquals("用户没有安装微信", answer.get("msg").getAsString());
    }

    @Test
    public void pageOutsideTheWhiteListGetsNoBridge() {
        webView.loadUrl("https://elsewhere.example/page");
        assertNull(shadowOf(webView).getJavascriptInterface("banyumusic_share"));
    }
}
