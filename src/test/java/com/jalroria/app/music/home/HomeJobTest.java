package com.jalroria.app.music.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.home.ui.exam.TabExamFragment;
import com.jalroria.app.music.home.ui.home.HomeFragment;

import java.util.List;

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
        AppTestRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() > 0);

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
}
