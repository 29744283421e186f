package com.jalroria.app.entrance;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page selection is ignored here, so registering this callback has no effect on the pager.
 */
public final class WelcomePageChangeCallback extends ViewPager2.OnPageChangeCallback {

    /**
     * Called when a new page is being selected
     *
     * @param position index of the position to be selected
     */
    @Override
    public void onPageSelected(int position) {
    }
}
