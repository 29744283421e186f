/*
 * Exercises LoginActivity, LoginViewModel and the session-expiry path end to end. AppTestRig gives
 * each test the app's storage, network and router against a fresh BackendServer, and the
 * verification code is read back from the SMS lines the server logs. Clicks go through the real
 * views and answers arrive on OkHttp threads, so the tests wait with AppTestRig.waitFor, which
 * idles the main looper until the awaited state shows. Outcomes are read from UserHelper, local
 * broadcasts, toasts, dialogs and the activities Robolectric records as started.
 */
package com.jalroria.app.music.account.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.remote.LoginViewModel;
import app.activity.tracker.ActivityTracker;
import app.dialog.device.DeviceLimitDialog;
import app.home.data.MessageApi;
import app.relogin.LoginExpiredObserver;
import app.router.UriNavigator;

import app.common.UrlConfig;
import app.common.util.ClickThrottle;
import app.common.util.UserHelper;
import app.profile.ProfileController;
import app.resources.DebugPadIds;

import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.music.AppTestRig;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jalroria.app.common.webview.WebViewContainerActivity;
import com.jalroria.app.music.home.bean.MessageResponse;
import com.jalroria.lib.biz.network.BizResponse;
import com.jalroria.lib.biz.security.AuthInfo;
import com.navigation.router.core.RouterFacade;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lib.network.ApiServiceFactory;
import lib.session.SessionHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login and session expiry against the stand-in server, with the app's storage, network and
 * router set up as MusicApplication does.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own rig, server and captured
     * log.
     */
    private final AppTestRig rig = new AppTestRig();
    private Application app;

    @Before
    public void startApp() throws Exception {
        app = rig.start().app;
        // The throttle's last click time is static; zeroing it keeps a test's first click from
        // being held too close to an earlier one.
        ClickThrottle.lastClickTime = 0;
    }

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    /**
     * A bad number is refused before any request; the texted code logs in, stores the user and
     * session, and tells the waiting login listeners and the app.
     */
    @Test
    public void textedCodeLogsInAndTellsTheApp() throws Exception {
        List<Boolean> loginResults = new ArrayList<>();
        ProfileController profile = RouterFacade.getService(ProfileController.class, "userService");
        // requestUpdate registers a listener that is told the login's outcome; the test expects a
        // single true.
        profile.requestUpdate(loginResults::add);
        List<String> broadcasts = new ArrayList<>();
        // Registered on this test's LocalBroadcastManager, which the rig discards at stop.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("action_login"));

        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "profile")).setup().get();
        EditText phone = login.findViewById(DebugPadIds.et_phone);
        // Seven digits are too short for a phone number, so the code request must be refused on
        // the device.
        phone.setText("1380000");
        login.findViewById(DebugPadIds.tv_get_verify_code).performClick();
        // The toast is posted to the main looper, so the looper is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // With no SMS line in the server log, no code request reached the server.
        assertTrue(rig.log.stream().noneMatch(line -> line.startsWith("SMS to")));

        // Zeroed again so this second click on the same button is not dropped by the throttle.
        ClickThrottle.lastClickTime = 0;
        phone.setText("13900000000");
        login.findViewById(DebugPadIds.tv_get_verify_code).performClick();
        // textedCode matches the six digits in this phone's SMS line of the captured log, and
        // stays null until the server has logged it.
        AppTestRig.waitFor(() -> rig.textedCode("13900000000") != null);
        ((EditText) login.findViewById(DebugPadIds.et_verify_code)).setText(rig.textedCode("13900000000"));
        ((CheckBox) login.findViewById(DebugPadIds.cb_agreement)).setChecked(true);
        // Checked before the click, so the signed-in state asserted below comes from this login.
        assertFalse(UserHelper.isLoggedIn());
        login.findViewById(DebugPadIds.btn_login).performClick();
        // The screen finishes once the login answer has been handled, so isFinishing marks that
        // the whole answer path has run.
        AppTestRig.waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserHelper.isLoggedIn());
        assertEquals("13900000000", UserHelper.getUserEntity().getPhoneNumber());
        // Exactly one true: the waiting listener is told once of the success.
        assertEquals(List.of(true), loginResults);
        // Exactly one login broadcast; a second one would fail the check.
        assertEquals(List.of("action_login"), broadcasts);
    }

    /**
     * An API answer "not verified" for a stored session logs the user out, then the relogin
     * dialog's OK opens login as a relogin.
     */
    @Test
    public void expiredSessionLogsOutAndOffersRelogin() throws Exception {
        ProfileController profile = RouterFacade.getService(ProfileController.class, "userService");
        // User and session are stored directly, so the app counts as signed in without any
        // request; the token is one the server does not accept.
        profile.setUserEntity(new UserEntity(2, 2, "", "琴童小红", "13900000000"));
        SessionHolder.setSession(new AuthInfo("expired", null));
        assertTrue(UserHelper.isLoggedIn());
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("action_logout"));
        // The tracker's current activity shows the relogin dialog and starts the login screen, so
        // the login is read from its started activities below.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityTracker.INSTANCE.setCurrentActivity(screen);

        // Any API call would do; the LoginExpiredObserver reacts to the not-verified answer, and
        // onData stays empty because no data is expected.
        ApiServiceFactory.INSTANCE.create(MessageApi.class).getUnreadMessageAmount()
                .observeForever(new LoginExpiredObserver<MessageResponse>() {
                    @Override
                    public void onData(MessageResponse data) {
                    }
                });
        // Waiting for the dialog is enough: the logout checks below must already hold once it
        // shows.
        AppTestRig.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertFalse(UserHelper.isLoggedIn());
        assertNull(UserHelper.getUserEntity());
        assertEquals(List.of("action_logout"), broadcasts);
        AlertDialog relogin = (AlertDialog) ShadowDialog.getLatestDialog();
        relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the button run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("user_relogin", opened.getStringExtra("from"));
    }

    /**
     * A wrong code shows the server's message; the right code from a third device of a user who
     * has two shows DeviceLimitDialog. Neither logs in.
     */
    @Test
    public void loginErrorsShowServerMessageOrDeviceLimit() throws Exception {
        // The view model is used without a screen to sign the same number in from two devices
        // first.
        LoginViewModel model = new LoginViewModel();
        List<BizResponse<?>> answers = new ArrayList<>();
        for (String device : new String[]{"phone-a", "phone-b"}) {
            // The client header reads deviceId each time a request is built, so setting the field
            // moves the following requests to that device.
            rig.deviceId = device;
            model.fetchValidateCode("13800000000").observeForever(answers::add);
            // Each round adds two answers: the code answer makes the count odd and the login
            // answer makes it even, for example 0 to 1 to 2 in the first round and 2 to 3 to 4 in
            // the second.
            AppTestRig.waitFor(() -> answers.size() % 2 == 1);
            model.login("13800000000", "123456").observeForever(answers::add);
            AppTestRig.waitFor(() -> answers.size() % 2 == 0);
        }
        assertTrue(answers.stream().allMatch(BizResponse::isSuccessful));
        // Clearing any session the earlier logins left makes the screen below start signed out.
        SessionHolder.setSession(null);

        rig.deviceId = "phone-c";
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(DebugPadIds.et_phone)).setText("13800000000");
        login.findViewById(DebugPadIds.tv_get_verify_code).performClick();
        // textedCode would return this number's first SMS line, from the first round. Counting
        // three SMS lines, two earlier plus this one, shows a new code was sent.
        AppTestRig.waitFor(() -> rig.log.stream().filter(line -> line.startsWith("SMS to")).count() == 3);
        ((CheckBox) login.findViewById(DebugPadIds.cb_agreement)).setChecked(true);
        EditText code = login.findViewById(DebugPadIds.et_verify_code);
        // A code the server does not accept; its error message comes back as a toast.
        code.setText("000000");
        login.findViewById(DebugPadIds.btn_login).performClick();
        AppTestRig.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

        ClickThrottle.lastClickTime = 0;
        code.setText("123456");
        login.findViewById(DebugPadIds.btn_login).performClick();
        // The accepted code from a third device gets the device-limit answer, shown as
        // DeviceLimitDialog.
        AppTestRig.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeviceLimitDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeviceLimitDialog);
        assertFalse(UserHelper.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    /** A login-only Flutter link asks a signed-out user to log in, then goes on to the page. */
    @Test
    public void loginOnlyFlutterLinkResumesAfterLogin() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A fresh rig has no session, so this login-only link is held back and login is asked for
        // first.
        UriNavigator.openUri(screen, "jalroria-music://flutter.user/myFavourite");
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        // Nothing else was started: the Flutter page waits for the login.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Built from the intent that was started, so the login runs with whatever the link's
        // interceptor put into it.
        Activity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        ((EditText) login.findViewById(DebugPadIds.et_phone)).setText("13800000000");
        login.findViewById(DebugPadIds.tv_get_verify_code).performClick();
        AppTestRig.waitFor(() -> rig.textedCode("13800000000") != null);
        ((EditText) login.findViewById(DebugPadIds.et_verify_code)).setText(rig.textedCode("13800000000"));
        ((CheckBox) login.findViewById(DebugPadIds.cb_agreement)).setChecked(true);
        login.findViewById(DebugPadIds.btn_login).performClick();
        AppTestRig.waitFor(login::isFinishing);

        assertTrue(UserHelper.isLoggedIn());
        // After login the held link resumes and starts the Flutter page from the original screen,
        // not from the login.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), page.getComponent().getClassName());
    }

    /** Closing the login that a login-only Flutter link asked for drops the link, also for a later login. */
    @Test
    public void closedLoginDropsTheFlutterLink() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UriNavigator.openUri(screen, "jalroria-music://flutter.user/myOrder");
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        // Closing without logging in ends the login that the link asked for.
        login.findViewById(DebugPadIds.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(login.isFinishing());
        // A later login success is reported directly; because the link was dropped, nothing is
        // started on the screen.
        RouterFacade.getService(ProfileController.class, "userService").notifyLoginSucceeded();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A number the server has never seen logs in as a first login, which opens the collect-info page. */
    @Test
    public void firstLoginOpensCollectInfo() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(DebugPadIds.et_phone)).setText("13700000000");
        login.findViewById(DebugPadIds.tv_get_verify_code).performClick();
        AppTestRig.waitFor(() -> rig.textedCode("13700000000") != null);
        ((EditText) login.findViewById(DebugPadIds.et_verify_code)).setText(rig.textedCode("13700000000"));
        ((CheckBox) login.findViewById(DebugPadIds.cb_agreement)).setChecked(true);
        login.findViewById(DebugPadIds.btn_login).performClick();
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        AppTestRig.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertTrue(UserHelper.isLoggedIn());
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(BoostFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(BoostFlutterActivity.EXTRA_URL).endsWith("flutter.user/collectUserInfoFirst"));
    }

    /** The two 《…》 links of the agreement line open the user and child agreements' H5 pages. */
    @Test
    public void agreementsOpenTheirPages() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView line = login.findViewById(DebugPadIds.tv_agreement);
        // The line's links are ClickableSpans, so its text is read as a Spanned.
        Spanned text = (Spanned) line.getText();
        List<String> opened = new ArrayList<>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Each click starts one page, which is taken off the started list at once so the next
            // click's page is next.
            link.onClick(line);
            Intent page = shadowOf(login).getNextStartedActivity();
            assertEquals(WebViewContainerActivity.class.getName(), page.getComponent().getClassName());
            opened.add(page.getStringExtra("url"));
        }
        String hybrid = UrlConfig.getHybridBaseUrl();
        // The list is ordered, so getSpans must return the user agreement's span before the child
        // agreement's.
        assertEquals(List.of(hybrid + "agreement-user", hybrid + "agreement-child"), opened);
        for (String url : opened) {
            // Each page URL must be served: a plain HTTP request to it has to answer 200.
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
    }
}
