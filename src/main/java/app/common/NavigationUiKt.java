package app.common;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class NavigationUiKt {

    /**
     * When several d.v.w.b.a nodes share the id, the last one wins. With no such node, the class
     * name is compared to null and never matches, so null is returned.
     */
    public static final Fragment findFragmentForItem(int itemId, d.o.d.i_2 fragmentManager, d.v.j_2 navGraph) {
        d.v.w.b.a destinationNode = null;

        for (d.v.i_2 item : navGraph) {

            if (item.l() == itemId) {
                if (item instanceof d.v.w.b.a) {
                    destinationNode = (d.v.w.b.a) item;
                }
            }
        }
        List<Fragment> fragments = fragmentManager.h0();

        for (Fragment fragment : fragments) {
            if (Objects.equals(fragment.getClass().getName(), destinationNode != null ? destinationNode.v() : null)) {
                return fragment;
            }
        }

        return null;
    }

    /**
     * Walks from destination through n() until the id matches or n() is null. It returns true if
     * the destination or any ancestor has destId, and throws on a null destination.
     */
    public static final boolean matchesDestination(d.v.i_2 destination, int destId) {
        d.v.i_2 currentDestination = destination;
        while (true) {
            if (currentDestination == null) {
                throw new NullPointerException();
            } else if (currentDestination.l() != destId && currentDestination.n() != null) {
                currentDestination = currentDestination.n();
            } else {
                int i = currentDestination.l();
                return i == destId;
            }
        }
    }

    public static final void setupBottomNavigation(BottomNavigationView bottomNavigationView, d.o.d.i_2 fragmentManager, int containerId, NavController navController, int newResId, final NavItemListener listener) {

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem item) {

                // The listener fires before the v0() check, so it is notified even when the
                // selection is refused.
                if (listener != null) {
                    listener.onItemSelected(item);
                }

                if (fragmentManager.v0()) {
                    return false;
                }

                int itemId = item.getItemId();
                Fragment selectedFragment = findFragmentForItem(itemId, fragmentManager, navController.i());
                d.o.d.n_2 ft = fragmentManager.i();

                // An existing fragment for the item is reused. Otherwise one is built from the
                // node's class name.
                if (selectedFragment != null) {
                    ft.z(selectedFragment);
                } else {
                    d.v.i_2 desNode = navController.i().w(item.getItemId());

                    if (desNode instanceof d.v.w.b.a) {
                        String className = ((d.v.w.b.a) desNode).v();
                        // A relative name such as ".home.HomeFragment" is prefixed with the
                        // package name, giving "com.example.app.home.HomeFragment".
                        if (className.charAt(0) == '.') {
                            Context context = bottomNavigationView.getContext();
                            className = (context.getPackageName() + className);
                        }
                        d.o.d.e_2 factory = fragmentManager.g0();
                        Context context = bottomNavigationView.getContext();
                        selectedFragment = factory.a(context.getClassLoader(), className);


                        // The class name is passed as the tag alongside containerId.
                        ft.c(containerId, selectedFragment, className);
                    }


                }


                // Every listed fragment except the selected one is collected and passed to ft.q
                // before ft.j runs.
                Iterable fragments = fragmentManager.h0();
                ArrayList fragmentsToHide = new ArrayList();

                for (Object element : fragments) {
                    if (Objects.equals(selectedFragment, (Fragment) element)) {
                        continue;
                    }

                    fragmentsToHide.add(element);
                }

                Iterator iterator = fragmentsToHide.iterator();
                while (iterator.hasNext()) {
                    ft.q((Fragment) iterator.next());
                }

                ft.j();
                return true;
            }
        });

        // The weak reference lets the view be collected. Once it is gone, the destination listener
        // removes itself on its next call.
        final WeakReference bottomNavigationRef = new WeakReference<BottomNavigationView>(bottomNavigationView);
        NavController.b destListener = new NavController.b() {
            @Override
            public void a(NavController controller, d.v.i_2 destination, Bundle arguments) {

                BottomNavigationView bnv = (BottomNavigationView) bottomNavigationRef.get();

                if (bnv == null) {
                    navController.r(this);
                    return;
                }

                Menu menu = bnv.getMenu();
                int size = menu.size();

                for (int h = 0; h < size; h++) {
                    MenuItem item = menu.getItem(h);
                    // An item is checked when the destination or any of its ancestors carries the
                    // item's id.
                    boolean hasItem = matchesDestination(destination, item.getItemId());
                    if (hasItem) {
                        item.setChecked(true);
                    }
                }

            }
        };

        navController.a(destListener);
    }

}
