/*
 * Logs a user in, opens HomeActivity on its user page and waits until the VIP button shows the
 * unpaid label, then confirms through UserHelper that the profile is not a member. Clicking the
 * button must start an activity for result with request code 1001 and the hybrid base URL plus
 * partner-buy; building the web container from that same intent then checks that the bridge's ui
 * interface is attached. setUp sets the bridge prefix and whitelists the hybrid base URL, and the
 * interface check relies on both.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalroria.app.common.webview.WebViewContainerActivity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.R;
import com.jalroria.app.music.home.HomeActivity;
import com.jalroria.lib.wvsupport.BridgeConfig;
import com.navigation.router.core.RouterFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.common.UrlConfig;
import app.common.util.UserHelper;
import app.payment.api.PaymentService;
import app.payment.impl.PaymentServiceImpl;

/**
 * An unpaid user's "open VIP" on the profile: the buy page (the profile's buyMemberUrl) opens in the
 * web container with the bridge, as MusicApplication.initBridge lists it. The server answers the user as
 * unpaid; no code of the app pays ("payment_service" has no member to call).
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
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

    @Test
    public void openVipShowsTheBuyPageAndTheUserStaysUnpaid() throws Exception {
        // The payment service must resolve through the router to the concrete implementation.
        assertTrue(RouterFacade.getService(PaymentService.class, "payment_service") instanceof PaymentServiceImpl);
        rig.login("13800000000", 1);
        // The pageName extra selects the user page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pageName", "user")).setup().get();
        // Polled because the label depends on the profile answer arriving from the server.
        AppTestRig.waitFor(() -> {
            TextView open = home.findViewById(R.id.btn_vip_action);
            return open != null && "立即开通".contentEquals(open.getText());
        });
        assertFalse(UserHelper.getProfileInfo().getMember());

        home.findViewById(R.id.btn_vip_action).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1001, buy.requestCode);
        assertEquals(UrlConfig.getHybridBaseUrl() + "partner-buy", buy.intent.getStringExtra("url"));
        WebViewContainerActivity page = Robolectric.buildActivity(WebViewContainerActivity.class, buy.intent).setup().get();
        // The interface name is the bridge prefix set in setUp followed by _ui.
        assertNotNull(shadowOf(page.webView).getJavascriptInterface("banyumusic_ui"));
    }
}
