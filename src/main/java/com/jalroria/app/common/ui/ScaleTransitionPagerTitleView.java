package com.jalroria.app.common.ui;

import android.content.Context;
import android.graphics.Typeface;

import kotlin.jvm.internal.Intrinsics;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public final class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Size of a title that is not selected; 1 is full size.
     */
    public float scale = 0.8F;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Grows from the minimum scale towards full size as the percent rises
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With scale 0.8 and enterPercent 0.5, the title is drawn at 0.8 + 0.2 * 0.5 = 0.9.
        setScaleX(this.scale + ((1 - this.scale) * enterPercent));
        setScaleY(this.scale + ((1 - this.scale) * enterPercent));
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    // Shrinks from full size towards the minimum scale as the percent rises
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of entering: leavePercent 0.5 gives 1 - 0.2 * 0.5 = 0.9, and 1 gives back 0.8.
        // Entering sets the bold typeface; leaving sets the normal one.
        setScaleX(1 - ((1 - this.scale) * leavePercent));
        setScaleY(1 - ((1 - this.scale) * leavePercent));
        setTypeface(Typeface.DEFAULT);
    }
}
