/*
 * Runs HomeActivity and its routes under Robolectric against the server the rig starts before each
 * test and stops after. Tests that need a user sign in through LoginViewModel, asking for a code
 * and then logging in. Some tests also store flags in StorageManager or open a link through
 * UriNavigator, then idle the main looper or poll with AppTestRig.waitFor until server answers
 * reach the views. The helpers find the visible tab, the nickname and the feed banner by walking
 * the nav host's child fragments, and return null while nothing is ready so a wait keeps polling.
 */
package com.jalroria.app.music.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.account.remote.LoginViewModel;
import app.activity.tracker.ActivityTracker;
import app.home.data.HomeViewModel;
import app.home.data.UserDetailApi;
import app.profile.ProfileController;
import app.router.UriNavigator;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.home.ui.exam.TabExamFragment;
import com.jalroria.app.music.home.ui.ScoreListActivity;
import com.jalroria.app.music.home.ui.home.HomeFragment;
import com.jalroria.app.music.home.ui.score.BookFragment;
import com.jalroria.app.music.home.bean.UserDetail;
import com.jalroria.app.music.home.ui.profile.ProfileHostFragment;
import com.jalroria.lib.biz.network.DefaultCallback;
import com.jalroria.lib.biz.network.BizResponse;
import com.jalroria.lib.storage.kv.StorageManager;
import com.navigation.router.core.RouterFacade;

import java.util.ArrayList;
import java.util.List;

import lib.network.ApiServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home container over the stand-in server: the bottom tabs from the menu and the nav graph,
 * the home feed rendered from the server's modules, and a tab switch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own rig.
     */
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void startApp() throws Exception {
        // The server must be up before any activity is built, because screens ask it for data
        // during setup.
        rig.start();
    }

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    @Test
    public void homeShowsFeedAndSwitchesTabs() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        // The menu always has five items, but this run expects only some to be visible: the score
        // item is shown and the course item is hidden.
        assertEquals(5, menu.size());
        assertTrue(menu.findItem(R.id.navigation_score).isVisible());
        assertFalse(menu.findItem(R.id.navigation_course).isVisible());

        // The tabs live in the nav host's child fragment manager, not the activity's, and the test
        // takes the first child to be the home feed.
        List<Fragment> tabs = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments();
        HomeFragment feed = (HomeFragment) tabs.get(0);
        RecyclerView list = feed.requireView().findViewById(R.id.list_home);
        // The server's banner (101) and recommend (103) sections become the feed's headers.
        AppTestRig.waitFor(() -> bannerOf(list) != null);
        // This repeats the polled condition as an assertion, so the test fails here if the banner
        // never appeared.
        assertTrue(bannerOf(list) != null);

        // A tab switch hides the other tab fragments instead of removing them, which is why
        // shownTab looks for the one that is not hidden.
        nav.setSelectedItemId(R.id.navigation_exam);
        AppTestRig.waitFor(() -> shownTab(home) instanceof TabExamFragment);
        assertTrue(shownTab(home) instanceof TabExamFragment);
    }

    /**
     * Returns the last child of the nav host that is not hidden, or null when every child is
     * hidden or there are none.
     */
    private static Fragment shownTab(HomeActivity home) {
        Fragment shown = null;
        for (Fragment tab : home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments()) {
            if (!tab.isHidden()) shown = tab;
        }
        return shown;
    }

    /**
     * pageName "user" opens on the profile tab, whose user card shows the signed-in user's name
     * from the server; the profile refresh link shows a changed name.
     */
    @Test
    public void pageNameOpensProfileWithUserCard() throws Exception {
        // Each observer adds one answer, so the counts of one and then two show that the code
        // request and then the login have completed, in that order.
        List<BizResponse<?>> answers = new ArrayList<>();
        LoginViewModel login = new LoginViewModel();
        login.fetchValidateCode("13800000000").observeForever(answers::add);
        AppTestRig.waitFor(() -> answers.size() == 1);
        login.login("13800000000", "123456").observeForever(answers::add);
        AppTestRig.waitFor(() -> answers.size() == 2);
        // Sets the user entity on the router's "userService" so the profile card has a signed-in
        // user to show before home is built.
        RouterFacade.getService(ProfileController.class, "userService").setUserEntity(new UserEntity(1, 0, "", "小明", "13800000000"));

        // The "pageName" extra of "user" makes home start on the profile slot instead of the feed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pageName", "user")).setup().get();
        assertEquals(R.id.navigation_profile, ((BottomNavigationView) home.findViewById(R.id.nav_view)).getSelectedItemId());
        // The wait needs both conditions, because the profile tab shows before its nickname text
        // is filled and nickName returns null for empty text.
        AppTestRig.waitFor(() -> shownTab(home) instanceof ProfileHostFragment && nickName(home) != null);
        assertEquals("小明", nickName(home));

        // The profile page renames the user, then its refresh link updates the card.
        List<Object> renamed = new ArrayList<>();
        // Renames the user on the server directly, outside the UI, so that only the refresh link
        // can bring the new name to the card.
        ApiServiceFactory.create(UserDetailApi.class).updateUserDetail(new UserDetail("小明同学", null, null)).enqueue(new DefaultCallback<Object>() {
            @Override
            public void onData(Object data) {
                renamed.add(data);
            }
        });
        AppTestRig.waitFor(() -> !renamed.isEmpty());
        // The refresh link makes the profile fetch the user again, and the wait polls until the
        // card shows the changed name.
        UriNavigator.openUri(home, "jalroria-music://service/updateUserProfile");
        AppTestRig.waitFor(() -> "小明同学".equals(nickName(home)));
        assertEquals("小明同学", nickName(home));
    }

    /**
     * score/main (for a user with courses) opens the score list: one page per book type of the
     * server's art type, each listing its books from content/index; a book opens its Flutter page.
     */
    @Test
    public void scoreListShowsBooksOfTheArtType() throws Exception {
        // With has_course stored as true, score/main opens ScoreListActivity.
        // scoreLinkWithoutCoursesOpensScoreTab leaves the flag unset and gets home instead.
        StorageManager.getInstance().put("has_course", true);
        // A bare activity is used only as the context the link is opened from.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UriNavigator.openUri(screen, "jalroria-music://score/main");
        // Routing posts its work to the main looper, so the started intent exists only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScoreListActivity.class.getName(), opened.getComponent().getClassName());

        // Building the list from the routed intent passes on whatever extras the router added.
        ScoreListActivity scores = Robolectric.buildActivity(ScoreListActivity.class, opened).setup().get();
        // The book pages and their adapters are created after the server's answers arrive, so
        // books() returns null until then.
        AppTestRig.waitFor(() -> books(scores) != null && books(scores).getAdapter().getItemCount() > 0);
        TabLayout tabs = scores.findViewById(R.id.score_content_tabLayout);
        // Two tabs means two book types for the art type. The first tab's label is checked against
        // the server's first type.
        assertEquals(2, tabs.getTabCount());
        assertEquals("教材", tabs.getTabAt(0).getText().toString());
        RecyclerView list = books(scores);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // findViewByPosition returns a view only after layout, which has happened once the adapter
        // has items.
        View book = list.getLayoutManager().findViewByPosition(0);
        assertEquals("钢琴启蒙 第一册", ((TextView) book.findViewById(R.id.tv_book_name)).getText().toString());

        book.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking a book starts the Flutter container activity, which is checked by its class
        // name.
        assertEquals(BoostFlutterActivity.class.getName(), shadowOf(scores).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches two levels: each top fragment of the list activity, then its child pages. Returns
     * the first BookFragment that has a view, or null while none has been created.
     */
    private static RecyclerView books(ScoreListActivity scores) {
        for (Fragment tab : scores.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof BookFragment && page.getView() != null) return page.requireView().findViewById(R.id.rv_book_list);
            }
        }
        return null;
    }

    /**
     * For a signed-in user on home, home/tab?index=N goes through the login interceptor back to
     * home, which selects slot N and opens scheme_uri on top.
     */
    @Test
    public void homeTabLinkSelectsTabAndOpensSchemeUri() throws Exception {
        logIn();
        StorageManager.getInstance().put("key_is_first_login_shown", false);
        StorageManager.getInstance().put("has_course", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Home is set as the tracker's current activity before the link is opened, so the routed
        // navigation starts from it.
        ActivityTracker.INSTANCE.setCurrentActivity(home);

        UriNavigator.openUri(home, "jalroria-music://home/tab?index=2&scheme_uri=jalroria-music%3A%2F%2Fscore%2Fmain");
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        // Sends the routed intent to the same home instance as a new intent, instead of building a
        // second activity.
        controller.newIntent(again);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.navigation_exam, ((BottomNavigationView) home.findViewById(R.id.nav_view)).getSelectedItemId());
        // After the slot is selected, the decoded scheme_uri is opened on top. Because has_course
        // is true, that opens the score list.
        assertEquals(ScoreListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no course tab, score/main from another screen becomes home/tab?index=1: home on the score tab. */
    @Test
    public void scoreLinkWithoutCoursesOpensScoreTab() throws Exception {
        // has_course is not stored here, so score/main is rewritten to the home tab link with
        // index 1.
        logIn();
        StorageManager.getInstance().put("key_is_first_login_shown", false);
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ActivityTracker.INSTANCE.setCurrentActivity(screen);
        UriNavigator.openUri(screen, "jalroria-music://score/main");
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
        // Slot 1 turns out to be the score tab.
        assertEquals(R.id.navigation_score, ((BottomNavigationView) home.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    /** The collect-info page's "collectionUserInfo" broadcast makes home refresh the membership. */
    @Test
    public void collectedUserInfoRefreshesHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeViewModel model = new ViewModelProvider(home).get(HomeViewModel.class);
        // The count may not be set yet, so a null value is taken as 0 and the expected value is
        // then 1.
        Integer before = model.getMembershipRefreshCount().getValue();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("collection_user_info"));
        // LocalBroadcastManager.sendBroadcast hands the broadcast to receivers through the main
        // looper, so the count changes only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((before == null ? 0 : before) + 1, (int) model.getMembershipRefreshCount().getValue());
    }

    /**
     * Runs the same two-step sign-in as pageNameOpensProfileWithUserCard. Each wait makes sure the
     * next call starts only after the previous answer has arrived.
     */
    private static void logIn() throws Exception {
        List<BizResponse<?>> answers = new ArrayList<>();
        LoginViewModel login = new LoginViewModel();
        login.fetchValidateCode("13800000000").observeForever(answers::add);
        AppTestRig.waitFor(() -> answers.size() == 1);
        login.login("13800000000", "123456").observeForever(answers::add);
        AppTestRig.waitFor(() -> answers.size() == 2);
    }

    private static String nickName(HomeActivity home) {
        TextView name = shownTab(home).requireView().findViewById(R.id.tv_nickname);
        // An empty nickname counts as null, so a wait on it continues until the server's name has
        // been filled in.
        return name == null || name.getText().length() == 0 ? null : name.getText().toString();
    }

    private static View bannerOf(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Returns null until the adapter is set and its header layout exists, then looks up the
        // banner pager inside that header.
        return adapter == null || adapter.getHeaderLayout() == null ? null : adapter.getHeaderLayout().findViewById(R.id.vp_home_banner);
    }
}
