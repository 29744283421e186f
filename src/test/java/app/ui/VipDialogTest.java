/*
 * Checks the trial VIP claim against the rig's server. setUp logs a user in the way the login
 * screen does. The test then claims the trial through the dialog, and tries again through
 * acquireVip, expecting a refusal toast and no second callback.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.account.ui.login.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.account.remote.LoginViewModel;
import app.activity.tracker.ActivityTracker;
import app.common.IdRes;

/** The free trial VIP that the home screen offers a logged-in user: claimed once, refused after. */
@RunWith(RobolectricTestRunner.class)
public class VipDialogTest {
    private final AppTestRig rig = new AppTestRig();
    private final List<String> outcome = new ArrayList<>();
    /**
     * Records each callback by name, so the test can check which callbacks ran and how often.
     */
    private final VipDialog.VipCallback callback = new VipDialog.VipCallback() {
        @Override
        public void onCancel() {
            outcome.add("cancel");
        }

        @Override
        public void onConfirm() {
            outcome.add("confirm");
        }
    };

    @Before
    public void setUp() throws Exception {
        rig.start();
        LoginViewModel login = new LoginViewModel();
        // A code is requested before login, and both calls run synchronously through execute;
        // saveUserInfo stores the login answer so later requests run as this user.
        login.fetchValidateCode("13800000000").execute();
        // what the login screen does with the answer
        new LoginFragment().saveUserInfo(login.login("13800000000", "123456").execute().getData(), "13800000000");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void trialVipIsClaimedOnceFromTheDialog() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityTracker.INSTANCE.setCurrentActivity(home); // as MusicApplication's activity callbacks do
        VipDialog.Companion.showVipDialog(home, callback);
        // The dialog is read back through the companion after showVipDialog, so its claim button
        // can be clicked.
        AlertDialog dialog = VipDialog.Companion.getDialog();
        dialog.findViewById(IdRes.btn_get_vip).performClick();
        // The claim answer arrives asynchronously; onConfirm must run and the dialog must close.
        AppTestRig.waitFor(() -> !outcome.isEmpty());
        assertEquals("[confirm]", outcome.toString());
        assertFalse(dialog.isShowing());

        // A second claim calls acquireVip directly; the server refuses it with the asserted toast,
        // and outcome must still hold a single confirm.
        VipDialog.Companion.acquireVip(callback);
        AppTestRig.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已领取过体验会员", ShadowToast.getTextOfLatestToast());
        assertEquals("[confirm]", outcome.toString());
    }
}
