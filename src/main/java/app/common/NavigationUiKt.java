/*
 * Wires a BottomNavigationView to fragments that are shown and hidden rather than replaced, which
 * keeps each fragment's state. On item selection, findFragmentForItem looks up the matching
 * fragment; when none exists, one is created from the navigation graph's class name, and all other
 * fragments are hidden in the same transaction. A destination listener on the NavController checks
 * the menu items that match the new destination or any of its parents, using matchesDestination.
 */
package app.common;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.FragmentNavigator;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class NavigationUiKt {

    /**
     * When several FragmentNavigator.Destination nodes share the id, the last one wins. With no such node, the class
     * name is compared to null and never matches, so null is returned.
     */
    public static final Fragment findFragmentForItem(int itemId, FragmentManager fragmentManager, NavGraph navGraph) {
        FragmentNavigator.Destination destinationNode = null;

        // Only the graph's direct children are visited, so nodes inside nested graphs are not
        // matched.
        for (NavDestination item : navGraph) {

            if (item.getId() == itemId) {
                if (item instanceof FragmentNavigator.Destination) {
                    destinationNode = (FragmentNavigator.Destination) item;
                }
            }
        }
        List<Fragment> fragments = fragmentManager.getFragments();

        for (Fragment fragment : fragments) {
            // A class name starting with '.' is relative to the app package: ".home.HomeFragment"
            // in package "com.x" becomes "com.x.home.HomeFragment". A fragment without a context
            // keeps the relative name and cannot match.
            String className = destinationNode != null ? destinationNode.getClassName() : null;
            if (className != null && className.charAt(0) == '.' && fragment.getContext() != null) {
                className = fragment.getContext().getPackageName() + className;
            }
            // This is exact class-name equality, so an instance of a subclass of the destination's
            // class is not found.
            if (Objects.equals(fragment.getClass().getName(), className)) {
                return fragment;
            }
        }

        return null;
    }

    /**
     * Walks from destination through getParent() until the id matches or getParent() is null. It returns true if
     * the destination or any ancestor has destId, and throws on a null destination.
     */
    public static final boolean matchesDestination(NavDestination destination, int destId) {
        NavDestination currentDestination = destination;
        while (true) {
            if (currentDestination == null) {
                throw new NullPointerException();
            } else if (currentDestination.getId() != destId && currentDestination.getParent() != null) {
                currentDestination = currentDestination.getParent();
            } else {
                // Reached on a match or at the root; at a root with another id this returns false.
                int i = currentDestination.getId();
                return i == destId;
            }
        }
    }

    public static final void setupBottomNavigation(BottomNavigationView bottomNavigationView, FragmentManager fragmentManager, int containerId, NavController navController, int newResId, final NavItemListener listener) {

        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem item) {

                // The listener fires before the isStateSaved() check, so it is notified even when the
                // selection is refused.
                if (listener != null) {
                    listener.onItemSelected(item);
                }

                // After state is saved a commit would throw IllegalStateException, so the
                // selection is refused and the checked item stays unchanged.
                if (fragmentManager.isStateSaved()) {
                    return false;
                }

                int itemId = item.getItemId();
                // An existing fragment is shown as it is, so its views and state survive switching
                // tabs.
                Fragment selectedFragment = findFragmentForItem(itemId, fragmentManager, navController.getGraph());
                FragmentTransaction ft = fragmentManager.beginTransaction();

                if (selectedFragment != null) {
                    ft.show(selectedFragment);
                } else {
                    // When no fragment exists yet, one is built through the FragmentFactory from
                    // the graph node's class name and added with that name as its tag.
                    NavDestination desNode = navController.getGraph().findNode(item.getItemId());

                    // If the item's node is missing or is not a fragment destination,
                    // selectedFragment stays null, nothing is added, and the loop below hides
                    // every fragment.
                    if (desNode instanceof FragmentNavigator.Destination) {
                        String className = ((FragmentNavigator.Destination) desNode).getClassName();
                        if (className.charAt(0) == '.') {
                            Context context = bottomNavigationView.getContext();
                            className = (context.getPackageName() + className);
                        }
                        FragmentFactory factory = fragmentManager.getFragmentFactory();
                        Context context = bottomNavigationView.getContext();
                        selectedFragment = factory.instantiate(context.getClassLoader(), className);


                        ft.add(containerId, selectedFragment, className);
                    }


                }


                // Every listed fragment except the selected one is collected and passed to ft.hide
                // before ft.commit runs.
                Iterable fragments = fragmentManager.getFragments();
                ArrayList fragmentsToHide = new ArrayList();

                for (Object element : fragments) {
                    if (Objects.equals(selectedFragment, (Fragment) element)) {
                        continue;
                    }

                    fragmentsToHide.add(element);
                }

                Iterator iterator = fragmentsToHide.iterator();
                while (iterator.hasNext()) {
                    ft.hide((Fragment) iterator.next());
                }

                // commit() runs the transaction asynchronously; returning true lets the view mark
                // the item selected.
                ft.commit();
                return true;
            }
        });

        // The NavController can outlive the view, so only a weak reference is kept; once the view
        // is collected, the listener removes itself on the next destination change.
        final WeakReference bottomNavigationRef = new WeakReference<BottomNavigationView>(bottomNavigationView);
        NavController.OnDestinationChangedListener destListener = new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {

                BottomNavigationView bnv = (BottomNavigationView) bottomNavigationRef.get();

                if (bnv == null) {
                    navController.removeOnDestinationChangedListener(this);
                    return;
                }

                Menu menu = bnv.getMenu();
                int size = menu.size();

                // Items are only ever checked here, never unchecked, so if no item matches the
                // destination the previous check stays.
                for (int h = 0; h < size; h++) {
                    MenuItem item = menu.getItem(h);
                    boolean hasItem = matchesDestination(destination, item.getItemId());
                    if (hasItem) {
                        item.setChecked(true);
                    }
                }

            }
        };

        // The selection handler above never calls navigate, so this listener only reflects
        // navigation made elsewhere through the controller.
        navController.addOnDestinationChangedListener(destListener);
    }

}
