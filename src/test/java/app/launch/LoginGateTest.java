/*
 * Routes the home URI through UriNavigator and reads which activity it started, checking that a
 * logged-out user lands on the login screen every time and that a stored session lets the home
 * route through.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.router.UriNavigator;

import com.jalroria.app.music.AppTestRig;
import com.jalroria.lib.biz.security.AuthInfo;

import lib.session.SessionHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home route's login gate: login on the first home route and whenever logged out, home once logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * openUri started; null means nothing was started.
     */
    private String route(String uri) {
        UriNavigator.openUri(rig.app, uri);
        // Idling runs anything navigation posted to the main looper before the started intents are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(rig.app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void homeRouteGoesToLoginUntilLoggedIn() {
        String login = "com.jalroria.app.music.account.ui.login.LoginActivity";
        assertEquals(login, route("jalroria-music://home/"));
        // A second attempt while still logged out must go to login as well.
        assertEquals(login, route("jalroria-music://home/"));
        SessionHolder.setSession(new AuthInfo("token", "refresh"));
        assertEquals("com.jalroria.app.music.home.HomeActivity", route("jalroria-music://home/tab?index=2"));
    }
}
