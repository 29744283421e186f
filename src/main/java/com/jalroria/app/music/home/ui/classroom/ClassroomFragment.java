/*
 * Builds a TabLayout linked to a ViewPager2, with one tab and one page for each entry in
 * tabTitles. Each page is a new ClassroomItemFragment. A tab listener switches title text between
 * selected and unselected styles. View lookups go through a cache that is cleared in
 * onDestroyView, so views from a destroyed hierarchy are not reused.
 */
package com.jalroria.app.music.home.ui.classroom;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.launch.LayoutRes;
import app.launch.StyleRes;
import app.music.score.support.ViewIds;

import com.jalroria.lib.biz.app.framework.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

public final class ClassroomFragment extends BaseFragment {
   public HashMap _$_findViewCache;
   /**
    * The length of this array sets both the tab count and the pager's item count; with one entry
    * there is one tab and one page.
    */
   public final String[] tabTitles = new String[]{"全部课程"};

   public final void applySelectedStyle(TabLayout.Tab tab) {
      // Relies on configureTabItem having set a custom layout that contains android.R.id.text1;
      // without it getCustomView returns null and this line throws.
      TextView titleView = (TextView)tab.getCustomView().findViewById(android.R.id.text1);
      // The single-argument setTextAppearance exists only from API 23, so older versions use the
      // overload that takes a Context.
      if(Build.VERSION.SDK_INT >= 23) {
         titleView.setTextAppearance(StyleRes.CourseItemSelectedTheme);
      } else {
         titleView.setTextAppearance(this.getContext(), StyleRes.CourseItemSelectedTheme);
      }

   }

   public final void configureTabItem(TabLayout.Tab tab, int position) {
      // The custom layout must come before setText so the title lands in that layout's text view,
      // which the style handlers later look up.
      tab.setCustomView(LayoutRes.layout_course_tab_item);
      tab.setText(this.tabTitles[position]);
   }

   public final void setupTabs() {
      int count = this.tabTitles.length;

      // Each iteration looks up the TabLayout through the cache, so only the first lookup searches
      // the view tree.
      for(int i = 0; i < count; ++i) {
         ((TabLayout)this._$_findCachedViewById(ViewIds.classroom_content_tabLayout)).addTab(((TabLayout)this._$_findCachedViewById(ViewIds.classroom_content_tabLayout)).newTab());
      }

      TabPagerAdapter adapter = new TabPagerAdapter(this);
      ViewPager2 viewPager = (ViewPager2)this._$_findCachedViewById(ViewIds.classroom_content_viewPager);
      viewPager.setAdapter(adapter);
      // Recomputed from the array so this loop matches the adapter's item count.
      count = this.tabTitles.length;

      for(int i = 0; i < count; ++i) {
         TabLayout.Tab tab = ((TabLayout)this._$_findCachedViewById(ViewIds.classroom_content_tabLayout)).getTabAt(i);
         // getTabAt returns null for an index with no tab, which is skipped.
         if(tab != null) {
            tab.setText(this.tabTitles[i]);
         }
      }

      ((TabLayout)this._$_findCachedViewById(ViewIds.classroom_content_tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabReselected(TabLayout.Tab tab) {
            ClassroomFragment.this.applySelectedStyle(tab);
         }
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            ClassroomFragment.this.applySelectedStyle(tab);
         }
         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
            TextView titleView = (TextView)tab.getCustomView().findViewById(android.R.id.text1);
            if(Build.VERSION.SDK_INT >= 23) {
               titleView.setTextAppearance(StyleRes.CourseTabItemUnselectedTheme);
            } else {
               titleView.setTextAppearance(ClassroomFragment.this.getContext(), StyleRes.CourseTabItemUnselectedTheme);
            }

         }
      });
      (new TabLayoutMediator((TabLayout)this._$_findCachedViewById(ViewIds.classroom_content_tabLayout), (ViewPager2)this._$_findCachedViewById(ViewIds.classroom_content_viewPager), false, new TabLayoutMediator.TabConfigurationStrategy() {
         @Override
         public final void onConfigureTab(TabLayout.Tab tab, int position) {
            ClassroomFragment.this.configureTabItem(tab, position);
         }
      })).attach();
   }

   /**
    * Returns null and caches nothing when the fragment has no view, that is, before onCreateView
    * or after the view is destroyed.
    */
   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public final String[] getTabTitles() {
      return this.tabTitles;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      return inflater.inflate(LayoutRes.fragment_classroom, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      // Runs here rather than in onCreateView because every lookup needs getView to be non-null.
      this.setupTabs();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing the cache makes a later view hierarchy look its views up again instead of getting
      // views from the destroyed one.
      this._$_clearFindViewByIdCache();
   }

   public void _$_clearFindViewByIdCache() {
      HashMap cache = this._$_findViewCache;
      if(cache != null) {
         cache.clear();
      }
   }

   /**
    * Page adapter for the pager; the outer fragment owns the pages' lifecycle.
    */
   public final class TabPagerAdapter extends FragmentStateAdapter {
      public TabPagerAdapter(Fragment fragment) {
         super(fragment);
      }

      @Override
      public Fragment createFragment(int position) {
         // The position is ignored: every page is a new ClassroomItemFragment built with 1.
         return new ClassroomItemFragment(1);
      }

      @Override
      public int getItemCount() {
         // Reads the outer fragment's titles, so pages and tabs stay equal in number.
         return ClassroomFragment.this.getTabTitles().length;
      }
   }
}
