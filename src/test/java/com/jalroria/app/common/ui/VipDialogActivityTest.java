/*
 * Follows a VIP dialog link from the router to the dialog and on to its target page. setUp
 * installs a router for the jalroria-music scheme with the web route group and MusicSchemeHandler.
 * The test opens a link carrying title, content, button text and target URL, and builds
 * VipDialogActivity from the resulting intent. It then checks the latest dialog's texts and clicks
 * submit, expecting the dialog dismissed, the web container started with the target as its url
 * extra, and the screen finishing.
 */
package com.jalroria.app.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalroria.app.music.AppTestRig;
import com.navigation.router.core.RouterFacade;
import com.navigation.router.core.impl.RouterConfigImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import app.common.R;
import app.common.UrlConfig;
import app.router.MusicSchemeHandler;
import app.router.UriNavigator;
import app.router.WebRouteHandler;

/** The VIP dialog screen that a jalroria-music://base/dialog link opens (as a page or PGC content sends it). */
@RunWith(RobolectricTestRunner.class)
public class VipDialogActivityTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        // Installed in each setUp after the rig has started. WebRouteHandler serves the web link
        // that submit opens, and MusicSchemeHandler is added as an interceptor with priority -99.
        RouterFacade.install(new RouterConfigImpl(rig.app, "jalroria-music", null).addGroup(new WebRouteHandler())
                .addInterceptor(new MusicSchemeHandler(), -99));
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void dialogLinkShowsItsTextAndSubmitOpensTheTargetPage() throws Exception {
        String target = UrlConfig.getHybridBaseUrl() + "partner-buy";
        // Each value is URL-encoded. That keeps the non-ASCII texts, and the target URL with its
        // own : and /, intact as single query values.
        UriNavigator.openUri(rig.app, "jalroria-music://base/dialog?title=" + URLEncoder.encode("会员", "UTF-8")
                + "&content=" + URLEncoder.encode("本课为会员专享", "UTF-8") + "&submitTxt=" + URLEncoder.encode("开通会员", "UTF-8")
                + "&submitTargetUrl=" + URLEncoder.encode(target, "UTF-8"));
        Intent link = shadowOf(rig.app).getNextStartedActivity();
        VipDialogActivity screen = Robolectric.buildActivity(VipDialogActivity.class, link).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("本课为会员专享", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView submit = dialog.findViewById(R.id.tv_to_be_vip);
        assertEquals("开通会员", submit.getText().toString());

        // One click has to do two things: dismiss the dialog and route the target URL. That is why
        // the next activity started on the application is the web container.
        submit.performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(rig.app).getNextStartedActivity();
        assertEquals("com.jalroria.app.common.webview.WebViewContainerActivity", page.getComponent().getClassName());
        assertEquals(target, page.getStringExtra("url"));
        // The dialog screen closes itself after routing to the target.
        assertTrue(screen.isFinishing());
    }
}
