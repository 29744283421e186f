/*
 * First-run guide that shows one page per raw guide resource in a ViewPager2. The static page
 * count comes from the resource array, the Companion exposes it to the adapter, and each page is a
 * GuideFragment told its resource and whether it is the last page. A WelcomePageChangeCallback is
 * registered on the pager.
 */
package com.jalroria.app.entrance;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.jalroria.app.R;
import com.jalroria.lib.biz.app.framework.BaseActivity;

public final class WelcomeActivity extends BaseActivity {

    public static final WelcomeActivity.Companion Companion = new WelcomeActivity.Companion();
    /**
     * The order here is the page order; adding or removing an id changes the page count with no
     * other edit.
     */
    public static final int[] guideIds = new int[]{R.raw.guide_1, R.raw.guide_3, R.raw.guide_4};
    /**
     * Set in the static block from guideIds.length, which is 3 for the array above.
     */
    public static final int pageCount;
    public ViewPager2 pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome);
        View view = this.findViewById(R.id.pager_guide);
        this.pager = (ViewPager2) view;
        WelcomeActivity.GuidePagerAdapter adapter = new WelcomeActivity.GuidePagerAdapter(this);
        ViewPager2 viewPager = this.pager;

        viewPager.setAdapter(adapter);
        viewPager = this.pager;

        viewPager.registerOnPageChangeCallback(new WelcomePageChangeCallback());
    }

    static {
        pageCount = guideIds.length;
    }

    public static final class Companion {

        public final int getCount() {
            return WelcomeActivity.pageCount;
        }
    }

    public final class GuidePagerAdapter extends FragmentStateAdapter {

        public GuidePagerAdapter(FragmentActivity fa) {
            super(fa);

        }

        @Override
        public Fragment createFragment(int position) {
            // With 3 pages, only position 2 equals getItemCount() - 1, so only that fragment is
            // created as the last page.
            return GuideFragment.Companion.newInstance(
                WelcomeActivity.guideIds[position], position == this.getItemCount() - 1
            );
        }

        @Override
        public int getItemCount() {
            // Kept in step with guideIds through pageCount, so createFragment never indexes past
            // the array.
            return WelcomeActivity.Companion.getCount();
        }
    }
}
