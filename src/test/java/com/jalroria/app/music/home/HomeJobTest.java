package com.jalroria.app.music.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.account.remote.LoginViewModel;
import app.home.data.UserDetailApi;
import app.profile.ProfileController;
import app.router.UriNavigator;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.home.ui.exam.TabExamFragment;
import com.jalroria.app.music.home.ui.home.HomeFragment;
import com.jalroria.app.music.home.bean.UserDetail;
import com.jalroria.app.music.home.ui.profile.ProfileHostFragment;
import com.jalroria.lib.biz.network.DefaultCallback;
import com.jalroria.lib.biz.network.BizResponse;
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

/**
 * The home container over the stand-in server: the bottom tabs from the menu and the nav graph,
 * the home feed rendered from the server's modules, and a tab switch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void startApp() throws Exception {
        rig.start();
    }

    @After
    public void stop() {
        rig.stop();
    }

    @Test
    public void homeShowsFeedAndSwitchesTabs() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertEquals(5, menu.size());
        assertTrue(menu.findItem(R.id.navigation_score).isVisible());
        assertFalse(menu.findItem(R.id.navigation_course).isVisible());

        List<Fragment> tabs = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments();
        HomeFragment feed = (HomeFragment) tabs.get(0);
        RecyclerView list = feed.requireView().findViewById(R.id.list_home);
        // The server's banner (101) and recommend (103) sections become the feed's headers.
        AppTestRig.waitFor(() -> bannerOf(list) != null);
        assertTrue(bannerOf(list) != null);

        nav.setSelectedItemId(R.id.navigation_exam);
        AppTestRig.waitFor(() -> shownTab(home) instanceof TabExamFragment);
        assertTrue(shownTab(home) instanceof TabExamFragment);
    }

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
        List<BizResponse<?>> answers = new ArrayList<>();
        LoginViewModel login = new LoginViewModel();
        login.fetchValidateCode("13800000000").observeForever(answers::add);
        AppTestRig.waitFor(() -> answers.size() == 1);
        login.login("13800000000", "123456").observeForever(answers::add);
        AppTestRig.waitFor(() -> answers.size() == 2);
        RouterFacade.getService(ProfileController.class, "userService").setUserEntity(new UserEntity(1, 0, "", "小明", "13800000000"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("pageName", "user")).setup().get();
        assertEquals(R.id.navigation_profile, ((BottomNavigationView) home.findViewById(R.id.nav_view)).getSelectedItemId());
        AppTestRig.waitFor(() -> shownTab(home) instanceof ProfileHostFragment && nickName(home) != null);
        assertEquals("小明", nickName(home));

        // The profile page renames the user, then its refresh link updates the card.
        List<Object> renamed = new ArrayList<>();
        ApiServiceFactory.create(UserDetailApi.class).updateUserDetail(new UserDetail("小明同学", null, null)).enqueue(new DefaultCallback<Object>() {
            @Override
            public void onData(Object data) {
                renamed.add(data);
            }
        });
        AppTestRig.waitFor(() -> !renamed.isEmpty());
        UriNavigator.openUri(home, "jalroria-music://service/updateUserProfile");
        AppTestRig.waitFor(() -> "小明同学".equals(nickName(home)));
        assertEquals("小明同学", nickName(home));
    }

    private static String nickName(HomeActivity home) {
        TextView name = shownTab(home).requireView().findViewById(R.id.tv_nickname);
        return name == null || name.getText().length() == 0 ? null : name.getText().toString();
    }

    private static View bannerOf(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        return adapter == null || adapter.getHeaderLayout() == null ? null : adapter.getHeaderLayout().findViewById(R.id.vp_home_banner);
    }
}
