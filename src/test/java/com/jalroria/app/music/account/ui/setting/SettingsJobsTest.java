package com.jalroria.app.music.account.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.util.UserHelper;
import app.profile.ProfileController;
import app.resources.DebugPadIds;

import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.R;
import com.jalroria.app.music.account.ui.login.LoginActivity;
import com.jalroria.lib.biz.security.AuthInfo;
import com.jalroria.lib.storage.kv.StorageManager;
import com.navigation.router.core.RouterFacade;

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
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void startApp() throws Exception {
        rig.start();
        // The host's part: a bound DownloadService hands back its binder, as on a device.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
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
        SessionHolder.setSession(new AuthInfo("token", null));
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("139****0000", ((TextView) setting.findViewById(R.id.tv_phone)).getText().toString());

        setting.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserHelper.isLoggedIn());
        Intent home = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Choosing page turning stores score_horizontal and hands its label back. */
    @Test
    public void scoreModeIsStoredAndReturned() {
        Activity mode = Robolectric.buildActivity(ScoreModeActivity.class).setup().get();
        mode.findViewById(DebugPadIds.tv_horizontal).performClick();

        assertTrue(StorageManager.getInstance().get("score_horizontal", false));
        assertEquals(Activity.RESULT_OK, shadowOf(mode).getResultCode());
        assertEquals("左右翻动", shadowOf(mode).getResultIntent().getStringExtra("score_mode"));
    }
}
