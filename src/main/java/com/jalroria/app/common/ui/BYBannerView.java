/*
 * Banner that classifies each touch gesture as horizontal or vertical while passing every event on
 * to the banner unchanged. dispatchTouchEvent resets the state on down, fixes the direction once
 * on the first move, clears the flag on up or cancel, and records each event's position so the
 * next move measures its delta from it. The public horizontalScrolling flag holds the result for
 * other code to read.
 */
package com.jalroria.app.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * 记录触摸滑动方向的Banner
 */
public final class BYBannerView<T, BA extends BannerAdapter<T, ?>> extends Banner<T, BA> {

    /**
     * Position of the previous event. It is rewritten after every action, including down, so the
     * first move's delta is measured from the touch-down point.
     */
    public int lastX;
    public int lastY;
    public boolean horizontalScrolling;
    /**
     * Once true, later moves of the same gesture leave horizontalScrolling unchanged; only
     * ACTION_DOWN clears it again.
     */
    public boolean orientationConfirmed;

    public BYBannerView(Context context) {
        super(context);
    }

    public BYBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final int getLastX() {
        return lastX;
    }

    public final int getLastY() {
        return lastY;
    }

    public final boolean isHorizontalScrolling() {
        return horizontalScrolling;
    }

    public final void setLastX(int lastX) {
        this.lastX = lastX;
    }

    public final void setLastY(int lastY) {
        this.lastY = lastY;
    }

    public final void setHorizontalScrolling(boolean horizontalScrolling) {
        this.horizontalScrolling = horizontalScrolling;
    }

    public final void setOrientationConfirmed(boolean orientationConfirmed) {
        this.orientationConfirmed = orientationConfirmed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "e");
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                horizontalScrolling = true;
                orientationConfirmed = false;
                break;
            case MotionEvent.ACTION_UP:
                horizontalScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // Worked example: deltaX 4 and deltaY 10 give 4 >= 4.0, so the gesture is
                // horizontal; deltaX 3 and deltaY 10 give vertical. A first move with no
                // displacement counts as horizontal.
                if (!orientationConfirmed) {
                    // 首次移动时确定滑动方向：水平位移不小于垂直位移的0.4倍时视为水平滑动
                    if (Math.abs(deltaX) == 0 && deltaY == 0) {
                        horizontalScrolling = true;
                        orientationConfirmed = true;
                    } else if (Math.abs(deltaX) >= Math.abs(deltaY * 0.4)) {
                        horizontalScrolling = true;
                        orientationConfirmed = true;
                    } else {
                        horizontalScrolling = false;
                        orientationConfirmed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                horizontalScrolling = false;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        // The event is always forwarded, so this view never consumes or blocks a touch by itself.
        return super.dispatchTouchEvent(event);
    }
}
