/*
 * Checks the app's router under Robolectric. Each test opens a link through UriNavigator, through
 * the deep-link proxy activity or through a raw DefaultUriRequest. It then reads the outcome from
 * shadows: the next started activity and its extras, a result code or a local broadcast.
 * installRouter builds the router anew before every test.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalroria.lib.push.UriDelegateActivity;
import com.navigation.router.core.RouterFacade;
import com.navigation.router.core.impl.RouterConfigImpl;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's router as MusicApplication.initRouter builds it (the handlers that compile so far). */
@RunWith(RobolectricTestRunner.class)
public class UriNavigatorTest {
    private Application app;

    /**
     * Installs the web and profile handler groups, plus MusicSchemeHandler as an interceptor at
     * priority -99, so every test routes through the same setup.
     */
    @Before
    public void installRouter() {
        app = RuntimeEnvironment.getApplication();
        RouterFacade.install(new RouterConfigImpl(app, "jalroria-music", null)
                .addGroup(new WebRouteHandler()).addGroup(new ProfileRouteHandler())
                .addInterceptor(new MusicSchemeHandler(), -99));
    }

    @Test
    public void openUriStartsRoutedActivityWithQueryAsExtras() {
        // The title is percent-encoded UTF-8 and must reach the extra decoded; query values arrive
        // as string extras, so scoreId is read back as the string "12".
        UriNavigator.openUri(app, "jalroria-music://score/scorePlayDetail?scoreId=12&title=%E5%BC%80");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalroria.app.music.score.video.ScoreVideoActivity", started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("scoreId"));
        assertEquals("开", started.getStringExtra("title"));
    }

    @Test
    public void queryValueWithEncodedPercentAndAmpersandArrivesAsWritten() {
        // %25 is a literal percent and %26 a literal ampersand, so decoding must come after the
        // query is split on '&'; otherwise "more" would become its own parameter and the title
        // would stop at "50% off".
        UriNavigator.openUri(app, "jalroria-music://score/scorePlayDetail?scoreId=12&title=50%25%20off%26more");
        assertEquals("50% off&more", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void deepLinkProxyRoutesItsUriAndFinishes() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jalroria-music://pgc/commentList?contentId=7"));
        // setup() runs the proxy's lifecycle, during which it routes the VIEW intent's data and
        // finishes; the routed start is recorded on the proxy's shadow, not the application's.
        UriDelegateActivity proxy = Robolectric.buildActivity(UriDelegateActivity.class, link).setup().get();
        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals("com.jalroria.app.music.pgc.comment.PGCDetailCommentActivity", started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("contentId"));
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void webLinkGoesThroughWebHandlerToWebPage() {
        // An https link must reach the web page with the whole link, query included, as the "url"
        // extra.
        UriNavigator.openUri(app, "https://example.com/page?x=1");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalroria.app.common.webview.WebViewContainerActivity", started.getComponent().getClassName());
        assertEquals("https://example.com/page?x=1", started.getStringExtra("url"));
    }

    @Test
    public void unroutedAndServiceLinksStartNoActivity() {
        // The one-element array lets the anonymous listener write a result the test can read; it
        // stays 0 if neither callback runs.
        int[] code = {0};
        DefaultUriRequest unrouted = new DefaultUriRequest(app, "jalroria-music://nowhere/page");
        unrouted.onComplete(new OnCompleteListener() {
            @Override
            public void onSuccess(UriRequest request) {
                code[0] = 200;
            }

            @Override
            public void onError(UriRequest request, int resultCode) {
                code[0] = resultCode;
            }
        });
        // Asserting right after start relies on the request completing before start returns; a
        // path no handler matches ends in onError with 404.
        unrouted.start();
        assertEquals(404, code[0]);

        boolean[] refreshed = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("action_refresh_profile"));
        UriNavigator.openUri(app, "jalroria-music://service/updateUserProfile");
        // Runs anything queued on the main looper, such as the broadcast, before the flag is read;
        // the service link must also leave no started activity behind.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refreshed[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
