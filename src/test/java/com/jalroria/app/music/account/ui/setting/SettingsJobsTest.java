/*
 * Drives the settings screen and the screens it leads to: the score mode picker, the about page
 * and the debug pad. It checks what they store, which activities they start and the update that
 * DownloadService fetches and offers for install. AppTestRig gives each test the app's storage,
 * network and router against a fresh BackendServer, and the rig is stopped after the test.
 * Robolectric hands a bind only the binder a test registers, so before each test a DownloadService
 * is created and its binder is registered for its component.
 */
package com.jalroria.app.music.account.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.UrlConfig;
import app.common.util.UserHelper;
import app.profile.ProfileController;
import app.resources.DebugPadIds;

import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.common.webview.WebViewContainerActivity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.PushTokenListener;
import com.jalroria.app.music.R;
import com.jalroria.app.music.account.ui.debug.DebugPadActivity;
import com.jalroria.app.music.account.ui.login.LoginActivity;
import com.jalroria.lib.biz.security.AuthInfo;
import com.jalroria.lib.storage.kv.StorageManager;
import com.navigation.router.core.RouterFacade;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import lib.session.SessionHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens over the stand-in server, with the app's storage, network and router. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * A new test instance for each test gives each test its own rig.
     */
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void startApp() throws Exception {
        rig.start();
        // The host's part: a bound DownloadService hands back its binder, as on a device.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Registered under DownloadService's component name, so a bindService for that component
        // receives this binder.
        shadowOf(rig.app).setComponentNameAndServiceForBindService(new ComponentName(rig.app, DownloadService.class),
                service.onBind(new Intent()));
    }

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    /**
     * The masked phone of the signed-in user; logout, once confirmed, signs out and opens home,
     * whose login interceptor shows login to the signed-out user.
     */
    @Test
    public void logoutSignsOutAndGoesHome() {
        ProfileController profile = RouterFacade.getService(ProfileController.class, "userService");
        profile.setUserEntity(new UserEntity(2, 2, "", "琴童小红", "13900000000"));
        // With user and session stored directly, the screen opens signed in and sends no login
        // request.
        SessionHolder.setSession(new AuthInfo("token", null));
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The middle four of the eleven digits are masked: 13900000000 shows as 139****0000.
        assertEquals("139****0000", ((TextView) setting.findViewById(R.id.tv_phone)).getText().toString());

        // Logout first asks for confirmation in an AlertDialog, whose positive button confirms.
        setting.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the sign-out and the start of home that follow the confirmation have run.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserHelper.isLoggedIn());
        Intent home = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Choosing page turning stores score_horizontal and hands its label back. */
    @Test
    public void scoreModeIsStoredAndReturned() {
        Activity mode = Robolectric.buildActivity(ScoreModeActivity.class).setup().get();
        // A click on the page-turning choice stores the choice and sets the result at once, with
        // no wait.
        mode.findViewById(DebugPadIds.tv_horizontal).performClick();

        // get with a default of false reads true only if the choice was written.
        assertTrue(StorageManager.getInstance().get("score_horizontal", false));
        assertEquals(Activity.RESULT_OK, shadowOf(mode).getResultCode());
        // The label comes back as the score_mode extra of the result intent.
        assertEquals("左右翻动", shadowOf(mode).getResultIntent().getStringExtra("score_mode"));
    }

    /**
     * The server offers a newer version: the red dot shows, the row's dialog starts DownloadService,
     * which fetches the package from object storage and offers it for install through the
     * manifest's FileProvider.
     */
    @Test
    public void versionCheckDownloadsTheUpdate() throws Exception {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The red dot shows only once the version answer offers a newer version, so this waits for
        // that answer.
        AppTestRig.waitFor(() -> setting.findViewById(R.id.iv_red_pot).getVisibility() == View.VISIBLE);
        // The version row opens a dialog whose positive button starts DownloadService.
        setting.findViewById(R.id.cl_version_info).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotificationManager notifications = rig.app.getSystemService(NotificationManager.class);
        // DownloadService posts notification 1234 once it has the package; waiting for it lets the
        // size check below see the whole file.
        AppTestRig.waitFor(() -> shadowOf(notifications).getNotification(1234) != null);

        File apk = new File(rig.app.getExternalFilesDir(null), "app-release.apk");
        // The saved file must have the same byte count as the package the server serves from its
        // data directory; that path is relative to the test's working directory.
        assertEquals(Files.size(Path.of("stubs/server-data/oss/example-public/apk/app-release.apk")), apk.length());
        PendingIntent install = shadowOf(notifications).getNotification(1234).contentIntent;
        // The notification's content intent is a PendingIntent whose shadow keeps the Intent it
        // wraps.
        Uri uri = shadowOf(install).getSavedIntent().getData();
        assertEquals(Intent.ACTION_VIEW, shadowOf(install).getSavedIntent().getAction());
        // The package is passed to the view intent as a content URI under the manifest's
        // FileProvider authority.
        assertEquals("com.jalroria.app.music.FileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/app-release.apk"));
    }

    /** About, from its settings row, shows the version and opens the user agreement's page. */
    @Test
    public void aboutShowsVersionAndAgreement() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.cl_about).performClick();
        // Idles so the row's start of About has run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the recorded intent, so About gets whatever extras the row passed.
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, opened).setup().get();
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.item_user_agreement).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewContainerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConfig.getHybridBaseUrl() + "agreement-user", page.getStringExtra("url"));
    }

    /** Personal info and address open their Flutter pages for a signed-in user, login otherwise. */
    @Test
    public void personalInfoAndAddressOpenTheirPages() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.cl_personal_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While signed out, the personal info row starts the login screen instead of its page.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        RouterFacade.getService(ProfileController.class, "userService").setUserEntity(new UserEntity(2, 2, "", "琴童小红", "13900000000"));
        SessionHolder.setSession(new AuthInfo("token", null));
        // Rows and page names are paired by index: the personal info row opens profile and the
        // delivery address row opens shippingAddress.
        int[] rows = {R.id.cl_personal_info, R.id.cl_delivery_address};
        String[] pages = {"profile", "shippingAddress"};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(setting).getNextStartedActivity();
            assertEquals(BoostFlutterActivity.class.getName(), opened.getComponent().getClassName());
            // The whole route URL is compared: scheme, host and page.
            assertEquals("jalroria-music://flutter.user/" + pages[i], opened.getStringExtra(BoostFlutterActivity.EXTRA_URL));
        }
    }

    /** The debug pad shows the push id the app stored and opens the link typed in its route test. */
    @Test
    public void debugPadShowsPushIdAndOpensTypedRoute() {
        // The registration callback stores the push id, which the debug pad reads when it is
        // created.
        new PushTokenListener().onRegistered("reg-42");
        Activity pad = Robolectric.buildActivity(DebugPadActivity.class).setup().get();
        assertEquals("pushCode: reg-42", ((TextView) pad.findViewById(DebugPadIds.tv_push_code)).getText().toString());

        // The route test row opens a dialog for typing a link.
        pad.findViewById(DebugPadIds.cl_router_test).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_url_input)).setText(" jalroria-music://setting/about ");
        dialog.findViewById(R.id.tv_jump).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(pad).getNextStartedActivity().getComponent().getClassName());
        // The jump also closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
