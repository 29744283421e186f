/*
 * Lets the list decide once per touch gesture whether a drag is horizontal or vertical. For
 * horizontal drags, it asks the parent view to stop intercepting touches so the parent cannot take
 * the gesture. The previous event's coordinates are kept in lastX and lastY. orientationConfirmed
 * locks the decision until the next ACTION_DOWN.
 */
package com.jalroria.app.music.home.ui.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public final class ExamInfoRecyclerView extends RecyclerView {
    public int lastX;
    public int lastY;
    public boolean horizontalScrolling;
    public boolean orientationConfirmed;

    public ExamInfoRecyclerView(Context context) {
        super(context);
    }

    public ExamInfoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamInfoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final boolean isHorizontalScrolling() {
        return horizontalScrolling;
    }

    /**
     * 只有控件在水平方向移动时，作嵌套的viewGroup需要禁止触摸事件向上滚动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Distances are compared as squares to avoid a square root. With a slop of 8 the limit is
        // 64/2 = 32, so dx 4 and dy 4 (sum 32) is still below it.
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears the previous gesture's decision. The press point is stored
                // below, so the first move is measured from it.
                orientationConfirmed = false;
                horizontalScrolling = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.abs(x - lastX);
                int dy = Math.abs(y - lastY);
                if (dx * dx + dy * dy > slop * slop / 2) {
                    // Only the first move past the threshold chooses the direction. Later moves
                    // keep it even if they turn.
                    if (!orientationConfirmed) {
                        // Horizontal only when sideways movement exceeds vertical: dx 3, dy 6
                        // counts as vertical because 3 < 6.
                        if (dx > dy) {
                            horizontalScrolling = true;
                            orientationConfirmed = true;
                            // From here the parent will not intercept the rest of this horizontal
                            // drag.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            horizontalScrolling = false;
                            orientationConfirmed = true;
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                } else {
                    // 移动距离未超过阈值时直接分发，不更新上次的坐标
                    return super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Hands touch interception back to the parent once the gesture ends or is
                // cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                horizontalScrolling = false;
                break;
        }

        // This is reached only by down, up or cancel events and by moves past the threshold.
        lastX = x;
        lastY = y;

        return super.dispatchTouchEvent(ev);
    }

    public final int getLastX() {
        return lastX;
    }

    public final void setLastX(int lastX) {
        this.lastX = lastX;
    }

    public final int getLastY() {
        return lastY;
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
}
