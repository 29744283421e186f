/*
 * Shows a two-page book screen: a TabLayout linked to a ViewPager2 whose pages are BookFragment
 * instances for book types 1 and 2, plus a search bar and a message icon with a red dot. The
 * starting tab comes from saved state or else from the "bookType" argument; it is stored in
 * currentTab in onCreateView and applied in onViewCreated after the adapter and mediator are
 * attached. Tab listeners restyle titles and keep currentTab current for onSaveInstanceState. The
 * red dot follows a value on a HomeViewModel shared through the host activity. Views are found
 * through an id cache that onDestroyView clears.
 */
package com.jalroria.app.music.home.ui.score;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.jalroria.lib.biz.app.framework.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.router.UriNavigator;
import app.common.util.StatisticTracker;
import app.common.util.UserHelper;
import app.home.data.HomeViewModel;
import com.jalroria.app.music.home.R;

import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ScoreTabFragment extends BaseFragment {
   public static final KProperty[] sharedModelProperties;
   /**
    * Built on the first getSharedModel call; the store and factory come from the host activity, so
    * fragments of that activity share one HomeViewModel, and the first access needs the fragment
    * attached.
    */
   public final Lazy sharedModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(HomeViewModel.class), new ViewModelStoreProvider(this), new ViewModelFactoryProvider(this));
   /**
    * Tab index 0 or 1, saved under "state_current_tab" and read back in onCreateView.
    */
   public int currentTab;
   /**
    * String ids by tab position; the length of 2 matches getItemCount and the bound in selectTab.
    */
   public static final Integer[] tabTitles;
   public HashMap viewCache;

   static {
      PropertyReference1Impl sharedModelProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ScoreTabFragment.class), "sharedModel", "getSharedModel()Lcom/jalroria/app/music/home/model/HomeSharedViewModel;");
      Reflection.property1(sharedModelProperty);
      sharedModelProperties = new KProperty[]{sharedModelProperty};
      // Position 0 gets the books title, position 1 the test title.
      tabTitles = new Integer[]{Integer.valueOf(R.string.txt_tab_books), Integer.valueOf(R.string.txt_tab_test)};
   }

   // Book type 2 goes to the second tab, every other type to the first.
   public final int mapBookTypeToTab(int bookType) {
      byte tab;
      // Example: type 2 gives tab 1; type 1, or -1 when no argument was given, gives tab 0.
      if (bookType != 1 && bookType == 2) {
         tab = 1;
      } else {
         tab = 0;
      }

      return tab;
   }

   public final void onMessageClick(Context context) {
      // Tracked before the login check, so every click counts.
      StatisticTracker.trackEventWithParams("score_message_clicked");
      if (UserHelper.isLoggedIn()) {
         // Clearing the value makes the observer in onViewCreated hide the red dot.
         this.getSharedModel().getRedDot().setValue(false);
         // With no context, navigation is skipped but the dot stays cleared.
         if (context != null) {
            UriNavigator.openUri(context, "jalroria-music://flutter.user/message");
         }
      } else {
         this.openLogin();
      }
   }

   public final void openLogin() {
      Context context = this.getContext();
      if (context != null) {
         DefaultUriRequest request = new DefaultUriRequest(context, "jalroria-music://user/login");
         // The login screen is started with request code 1000.
         request.activityRequestCode(1000);
         UriNavigator.dispatch(request);
      }

   }

   public final void openBookSearch() {
      Context context = this.getContext();
      if (context != null) {
         UriNavigator.openUri(context, "jalroria-music://flutter.score/bookSearch");
      }

   }

   public final HomeViewModel getSharedModel() {
      Lazy delegate = this.sharedModelDelegate;
      KProperty property = sharedModelProperties[0];
      return (HomeViewModel)delegate.getValue();
   }

   public final void setupTab(TabLayout.Tab tab, int position) {
      // The custom view is set before the text so the title lands in the layout's text1 view,
      // which the style methods later look up.
      tab.setCustomView(R.layout.layout_tab_item);
      tab.setText(tabTitles[position].intValue());
   }

   public final void selectTab(int tab) {
      // Example: 2 returns at once and leaves currentTab unchanged.
      if (tab >= 2) {
         return;
      }

      this.currentTab = tab;
      // Needs the fragment's view to exist, since findCachedView returns null without it.
      TabLayout.Tab selected = ((TabLayout)this.findCachedView(R.id.tl_score_tab)).getTabAt(this.currentTab);
      if (selected != null) {
         selected.select();
      }

   }

   public final void applySelectedTabStyle(TabLayout.Tab tab) {
      // Also runs on reselect, so currentTab always matches the tab shown.
      this.currentTab = tab.getPosition();
      View view = tab.getCustomView();
      view = view.findViewById(android.R.id.text1);
      TextView title = (TextView)view;
      // The one-argument setTextAppearance exists from API 23; older devices need the Context
      // form.
      if (Build.VERSION.SDK_INT >= 23) {
         title.setTextAppearance(R.style.ScoreTabItemSelectedTheme);
      } else {
         title.setTextAppearance(this.getContext(), R.style.ScoreTabItemSelectedTheme);
      }

   }

   public final void attachTabMediator() {
      (new TabLayoutMediator((TabLayout)this.findCachedView(R.id.tl_score_tab), (ViewPager2)this.findCachedView(R.id.vp_books), false, new TabLayoutMediator.TabConfigurationStrategy() {
         @Override
         public final void onConfigureTab(TabLayout.Tab tab, int position) {
            ScoreTabFragment.bridgeSetupTab(ScoreTabFragment.this, tab, position);
         }
      })).attach();
   }

   public static final void bridgeSetupTab(ScoreTabFragment fragment, TabLayout.Tab tab, int position) {
      fragment.setupTab(tab, position);
   }

   public static final void tabSelectedBridge(ScoreTabFragment fragment, TabLayout.Tab tab) {
      fragment.applySelectedTabStyle(tab);
   }

   public static final void searchClickBridge(ScoreTabFragment fragment) {
      fragment.openBookSearch();
   }

   public static final void messageClickBridge(ScoreTabFragment fragment, Context context) {
      fragment.onMessageClick(context);
   }

   /**
    * Example: bookType 2 selects tab 1.
    */
   public final void selectTabByBookType(int bookType) {
      this.selectTab(this.mapBookTypeToTab(bookType));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      int tab;
      // Stays -1 without arguments; a missing key also yields 0 from getInt, and both map to tab
      // 0.
      int bookType = -1;
      if (this.getArguments() != null) {
         Bundle arguments = this.getArguments();
         bookType = arguments.getInt("bookType");
      }

      // Saved state wins over the argument, so a recreated screen keeps the user's tab.
      if (savedInstanceState != null) {
         tab = savedInstanceState.getInt("state_current_tab", 0);
      } else {
         tab = this.mapBookTypeToTab(bookType);
      }

      this.currentTab = tab;
      // Not attached to the container here; the fragment manager adds the view.
      return inflater.inflate(R.layout.fragment_score, container, false);
   }

   @Override
   public void onResume() {
      super.onResume();
      StatisticTracker.trackEventWithParams("home_score_pv");
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt("state_current_tab", this.currentTab);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // The view exists by now, so cached lookups succeed.
      ViewPager2 pager = (ViewPager2)this.findCachedView(R.id.vp_books);
      // The adapter is set before the mediator attaches, as attachTabMediator needs.
      pager.setAdapter(new ScoreTabFragment.BookPagerAdapter(this));
      this.attachTabMediator();
      ((TabLayout)this.findCachedView(R.id.tl_score_tab)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabReselected(TabLayout.Tab tab) {
            ScoreTabFragment.tabSelectedBridge(ScoreTabFragment.this, tab);
         }

         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            ScoreTabFragment.tabSelectedBridge(ScoreTabFragment.this, tab);
         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
            // Reverses applySelectedTabStyle on the tab being left.
            View customView = tab.getCustomView();
            customView = customView.findViewById(android.R.id.text1);
            TextView title = (TextView)customView;
            if (Build.VERSION.SDK_INT >= 23) {
               title.setTextAppearance(R.style.ScoreTabItemUnselectedTheme);
            } else {
               title.setTextAppearance(ScoreTabFragment.this.getContext(), R.style.ScoreTabItemUnselectedTheme);
            }
         }
      });
      // Runs after the listener is added, so the starting tab gets its selected style.
      this.selectTab(this.currentTab);
      ((ConstraintLayout)this.findCachedView(R.id.cl_search_bar)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            StatisticTracker.trackEventWithParams("home_score_search_clicked");
            ScoreTabFragment.searchClickBridge(ScoreTabFragment.this);
         }
      });
      ((ImageView)this.findCachedView(R.id.iv_message)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            ScoreTabFragment.messageClickBridge(ScoreTabFragment.this, ScoreTabFragment.this.getContext());
         }
      });
      // Bound to the view lifecycle, so updates stop once the view and its cache are gone.
      this.getSharedModel().getRedDot().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
         @Override
         public final void onChanged(Boolean shown) {
            ImageView redDot = (ImageView)ScoreTabFragment.this.findCachedView(R.id.iv_red_dot);
            // 4 is View.INVISIBLE, which keeps the dot's space; 0 is View.VISIBLE.
            byte visibility = 4;
            if (shown.booleanValue()) {
               visibility = 0;
            }

            redDot.setVisibility(visibility);
         }
      });
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Cached views belong to the destroyed view; a new view is looked up fresh.
      this.clearViewCache();
   }

   @Override
   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   // Looks a view up by id once and keeps the result for later calls.
   public View findCachedView(int id) {
      // Created lazily on the first lookup.
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      if (view == null) {
         View root = this.getView();
         // Before the view exists or after it is destroyed, returns null and caches nothing.
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         // A missing id stores null, so the next call looks it up again.
         this.viewCache.put(id, view);
      }

      return view;
   }

   /**
    * Passing the fragment makes each page a child fragment tied to its lifecycle.
    */
   public final class BookPagerAdapter extends FragmentStateAdapter {
      // The second page shows book type 2, every other page book type 1.
      public final int toBookType(int position) {
         byte bookType;
         // Example: position 0 gives type 1, position 1 gives type 2, the reverse of
         // mapBookTypeToTab.
         if (position != 0 && position == 1) {
            bookType = 2;
         } else {
            bookType = 1;
         }

         return bookType;
      }

      @Override
      public int getItemCount() {
         return 2;
      }

      @Override
      public Fragment createFragment(int position) {
         // ViewPager2 calls this when it needs a page, each time making a new BookFragment.
         return BookFragment.Companion.newInstance(this.toBookType(position));
      }

      public BookPagerAdapter(Fragment fragment) {
         super(fragment);
      }
   }
}
