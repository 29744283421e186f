/*
 * Exercises HomeActivity's screen behaviour under Robolectric against the server the rig starts
 * for each test. The behaviour covers back-press exit, the UGC card broadcast, the chain of coupon
 * dialogs, guides and the VIP dialog, and the profile tab's avatar, VIP button, menu and
 * membership words. Most tests sign a user in with rig.login, build home, and then poll with
 * AppTestRig.waitFor or run settle() so that background answers reach the views. Dialog checks
 * count ShadowDialog's shown dialogs. That list grows across every activity built in a test, so
 * expected counts are running totals. profileView treats an empty TextView as absent, so waits
 * stop only once server data is shown.
 */
package com.jalroria.app.music.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalroria.app.common.bean.ugc.ModuleItemDataBean;
import com.jalroria.app.common.webview.WebViewContainerActivity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.home.ui.home.HomeFragment;
import com.jalroria.app.music.home.ui.profile.ProfileHostFragment;
import com.jalroria.app.music.multi.photo.PhotoSelectDialogActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import coupon.dialog.HomeCouponDialog;
import coupon.dialog.NewUserCouponDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.photo.PhotoSelectIds;
import app.ui.VipDialog;

/**
 * Home over the stand-in server: double back to exit, the UGC card update broadcast, the chain of
 * guides and popups, and the profile tab's avatar change, VIP button and menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobTest {
    /**
     * JUnit 4 gives each test method a fresh instance, so each test has its own rig.
     */
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void startApp() throws Exception {
        rig.start();
    }

    @After
    public void stop() {
        rig.stop();
    }

    /** A back shows the hint; a second within 2 s finishes home, one after 2 s hints again. */
    @Test
    public void doubleBackExits() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pressBack(home);
        // The first back only shows the exit hint.
        assertEquals("再按一次退出星河乐园~", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // home reads the wall clock
        // After more than two seconds, this back counts as a first press again. It shows a second
        // hint, so the toast count is 2, and home does not finish.
        pressBack(home);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This third back comes well within two seconds of the second, so home finishes.
        pressBack(home);
        assertTrue(home.isFinishing());
    }

    /** The UGC screen's like/comment broadcast updates the home card, which opens the list with it. */
    @Test
    public void ugcUpdateBroadcastUpdatesTheHomeCard() throws Exception {
        rig.login("13800000000", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment feed = (HomeFragment) tabs(home).get(0);
        RecyclerView list = feed.requireView().findViewById(R.id.list_home);
        AppTestRig.waitFor(() -> list.getAdapter() != null && !cards(list).isEmpty());
        ModuleItemDataBean card = cards(list).get(0);
        // The test expects the first card to be item 301 and not yet liked, so the broadcast below
        // must match it by that id.
        assertEquals(301, (int) card.getId());
        assertFalse(card.isStar());

        // The broadcast goes out on the app context with the same id as the card. The card's
        // fields are updated on that same bean object, so the asserts read the saved reference.
        LocalBroadcastManager.getInstance(rig.app).sendBroadcast(new Intent("action_ai_ugc_item_update")
                .putExtra("id", 301).putExtra("isLike", true).putExtra("likeCount", 1).putExtra("commentCount", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isStar());
        assertEquals(1, (int) card.getStarCount());
        assertEquals(2, (int) card.getReviewCount());
    }

    /**
     * The chain over each user's server data: a new user gets the new-user coupons and nothing
     * after; a user who has not joined the coupon activity gets the home coupon dialog twice a
     * day, then falls through to the VIP dialog (none for a member).
     */
    @Test
    public void couponDialogsComeFirstAndTheHomeOneAtMostTwiceADay() throws Exception {
        rig.login("13700000000", 4);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The first user should see exactly one new-user coupon dialog, whose coupon list has two
        // rows.
        AppTestRig.waitFor(() -> shown(NewUserCouponDialog.class) == 1);
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertEquals(2, ((LinearLayout) coupons.findViewById(R.id.ll_new_user_coupons)).getChildCount());

        rig.login("13900000000", 2);
        for (int i = 1; i <= 3; i++) {
            // The running total expected after home number i is min(i, 2), which gives 1, 2, 2.
            // The third home must not add a third home coupon dialog.
            int times = Math.min(i, 2);
            Robolectric.buildActivity(HomeActivity.class).setup();
            AppTestRig.waitFor(() -> shown(HomeCouponDialog.class) == times);
        }
        // Settling gives late answers two seconds to arrive, so a third dialog or a VIP dialog
        // shown late would still be counted.
        settle();
        assertEquals(2, shown(HomeCouponDialog.class));
        assertEquals(1, shown(NewUserCouponDialog.class));
        // The VIP dialog is checked as an AlertDialog, as in vipDialogFollowsTheGuidesOnceADay.
        // Zero means none was shown across both users.
        assertEquals(0, shown(androidx.appcompat.app.AlertDialog.class));
    }

    /**
     * With nothing else to show, the VIP dialog opens; after the course tab guide and the home
     * GuideOverlay its second request shows nothing that day, nor does the next home.
     */
    @Test
    public void vipDialogFollowsTheGuidesOnceADay() throws Exception {
        rig.login("13800000000", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The wait covers the VIP dialog, the course tab guide and the feed grid together, because
        // the guide steps below need all three.
        AppTestRig.waitFor(() -> shown(androidx.appcompat.app.AlertDialog.class) == 1
                && home.findViewById(R.id.rl_course_tab_guide) != null && feedGrid(home) != null);
        assertEquals(1, shown(androidx.appcompat.app.AlertDialog.class));
        VipDialog.Companion.getDialog().findViewById(R.id.btn_close).performClick();

        ViewGroup courseGuide = home.findViewById(R.id.rl_course_tab_guide);
        // The last child of the course guide is clicked to leave it, which then brings up the
        // four-child home overlay.
        courseGuide.getChildAt(courseGuide.getChildCount() - 1).performClick();
        AppTestRig.waitFor(() -> home.findViewById(R.id.rl_guide) != null && ((ViewGroup) home.findViewById(R.id.rl_guide)).getChildCount() == 4);
        ViewGroup overlay = home.findViewById(R.id.rl_guide);
        assertEquals(4, overlay.getChildCount());
        // Clicking the overlay's last child closes it. The settle then lets the chain's second VIP
        // request run, and that request shows nothing new.
        overlay.getChildAt(3).performClick();
        settle();
        assertEquals(null, home.findViewById(R.id.rl_guide));
        assertEquals(1, shown(androidx.appcompat.app.AlertDialog.class));

        // A second home the same day still leaves the total at one VIP dialog.
        Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        assertEquals(1, shown(androidx.appcompat.app.AlertDialog.class));
    }

    /** The avatar opens the photo picker; the picked image is uploaded, saved and shown on the card. */
    @Test
    public void avatarChangeShowsTheUploadedImage() throws Exception {
        rig.login("13800000000", 1);
        // The camera and storage permissions are granted up front so the picker does not stop to
        // ask for them.
        shadowOf(rig.app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pageName", "user")).setup().get();
        AppTestRig.waitFor(() -> profileView(home, R.id.tv_nickname) != null);
        profileView(home, R.id.iv_avatar).performClick();
        // The avatar starts the picker for a result, and that intent is kept to send the result
        // back to home later.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectDialogActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<PhotoSelectDialogActivity> picker = Robolectric.buildActivity(PhotoSelectDialogActivity.class, pick).setup();
        // the picker's sheet (home may show a dialog of its own meanwhile)
        for (Dialog sheet : ShadowDialog.getShownDialogs()) {
            if (sheet.findViewById(PhotoSelectIds.ll_item_album) != null) sheet.findViewById(PhotoSelectIds.ll_item_album).performClick();
        }
        // Picking the album option starts the gallery for a result, and that request is answered
        // below.
        Intent gallery = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("avatar", ".png");
        // A small temp file that starts with the PNG signature bytes serves as the picked image.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia picked = new LocalMedia();
        picked.setPath(image.getPath());
        shadowOf(picker.get()).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        // Forwards the picker's own result code and data to home under home's original request, as
        // the system would do when the picker finishes.
        shadowOf(home).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());

        // Glide stores the loaded source in the view tag, and the wait polls until that source is
        // the uploaded avatar's URL.
        AppTestRig.waitFor(() -> String.valueOf(profileView(home, R.id.iv_avatar).getTag(R.id.glide_custom_view_target_tag)).contains("profile_avatar_"));
        assertTrue(String.valueOf(profileView(home, R.id.iv_avatar).getTag(R.id.glide_custom_view_target_tag)).contains("/static/profile_avatar_"));
    }

    /** An avatar upload that the object storage refuses tells the user so. */
    @Test
    public void failedAvatarUploadIsToldToTheUser() throws Exception {
        rig.login("13800000000", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pageName", "user")).setup().get();
        AppTestRig.waitFor(() -> profileView(home, R.id.tv_nickname) != null);
        File image = File.createTempFile("avatar", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Binding port 0 gets a free port, and the socket is closed when the try block ends.
        // backend.url then points at a port with nothing listening, so the upload cannot succeed.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("backend.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // Calls the profile tab's onActivityResult directly with request 123 and an image path
        // list, so the test skips the picker screens.
        for (Fragment tab : tabs(home)) {
            if (tab instanceof ProfileHostFragment) tab.onActivityResult(123, Activity.RESULT_OK,
                    new Intent().putExtra("returnImagePathList", new ArrayList<>(Collections.singletonList(image.getPath()))));
        }
        // The failure should surface as the common request-error toast.
        String error = home.getString(R.string.txt_common_request_error_msg);
        AppTestRig.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    /** The VIP button opens the buy-member page, a menu item its link. */
    @Test
    public void vipButtonAndMenuItemsOpenTheirLinks() throws Exception {
        rig.login("13800000000", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pageName", "user")).setup().get();
        AppTestRig.waitFor(() -> profileView(home, R.id.tv_nickname) != null && profileView(home, R.id.gv_king_district_hf) != null);
        profileView(home, R.id.btn_vip_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent buy = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewContainerActivity.class.getName(), buy.getComponent().getClassName());
        // The VIP button opens the web container, and the page URL must end with the buy-member
        // path.
        assertTrue(buy.getStringExtra("url").endsWith("/hybrid/partner-buy"));

        GridView menu = (GridView) profileView(home, R.id.gv_king_district_hf);
        menu.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first menu item's link resolves to the course activity, checked by its class name
        // string.
        assertEquals("com.jalroria.app.jigou.course.CoursePptActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The card's membership words fit the user: a member is not told the term expired; an ended term is. */
    @Test
    public void profileCardWordsFitTheMembership() throws Exception {
        // Each case holds a phone number to sign in with, the expected membership line and the
        // expected button text. Both cases expect the same button text.
        String[][] cases = {{"13900000000", "尊享会员  会员有效期至 2099-12-31", "立即续费"}, {"13600000000", "会员已过期", "立即续费"}};
        for (String[] c : cases) {
            rig.login(c[0], 2);
            // Each case builds a new home on the profile slot after signing in the case's user.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pageName", "user")).setup().get();
            AppTestRig.waitFor(() -> profileView(home, R.id.tv_vip_info) != null && profileView(home, R.id.btn_vip_action) != null);
            assertEquals(c[1], ((TextView) profileView(home, R.id.tv_vip_info)).getText().toString());
            assertEquals(c[2], ((TextView) profileView(home, R.id.btn_vip_action)).getText().toString());
        }
    }

    /** Two seconds for the server's answers and what they start. */
    private static void settle() throws InterruptedException {
        // Two hundred rounds of 10 ms add up to about two seconds. The main looper is idled in
        // each round so callbacks posted by background answers run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Sends both key down and key up, so the activity sees one complete back press.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static List<Fragment> tabs(HomeActivity home) {
        // The tab fragments are children of the nav host fragment, not of the activity itself.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments();
    }

    @SuppressWarnings("unchecked")
    private static List<ModuleItemDataBean> cards(RecyclerView list) {
        return ((BaseQuickAdapter<ModuleItemDataBean, ?>) list.getAdapter()).getData();
    }

    private static View feedGrid(HomeActivity home) {
        // Looks up the feed grid in the first tab's view. requireView throws if that tab's view
        // has not been created yet.
        return ((HomeFragment) tabs(home).get(0)).requireView().findViewById(R.id.gv_king_district);
    }

    private static int shown(Class<? extends Dialog> kind) {
        int n = 0;
        // Counts every shown dialog of the given kind, including dialogs from activities built
        // earlier in the same test.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (kind.isInstance(d)) n++;
        return n;
    }

    /**
     * Returns null while the profile tab has no view, and also for a TextView that is still empty,
     * so a wait keeps polling until the card is filled.
     */
    private static View profileView(HomeActivity home, int id) {
        for (Fragment tab : tabs(home)) {
            if (tab instanceof ProfileHostFragment && tab.getView() != null) {
                View v = tab.requireView().findViewById(id);
                if (v instanceof TextView && ((TextView) v).getText().length() == 0) return null;
                return v;
            }
        }
        return null;
    }
}
