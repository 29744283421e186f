/*
 * Layout manager for one-page-at-a-time paging: a PagerSnapHelper snaps scrolling to a single
 * child, and the manager listens to its RecyclerView's child attach and detach events. The last
 * vertical scroll delta is remembered. When scrolling goes idle with exactly one child laid out,
 * the listener learns which page settled and whether the move was forward. Attach events reach the
 * listener only while a single child is present; detach events always do.
 */
package com.jalroria.app.music.ugc.video;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * RecyclerView分页滑动的LayoutManager
 */
public final class LittleShowLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    public PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    /**
     * Last dy passed to scrollVerticallyBy; zero or positive reads as forward in onViewSettled.
     */
    public int scrollOffset;
    @Nullable
    public PageStateListener pageListener;

    @Nullable
    public RecyclerView recyclerView;

    public LittleShowLayoutManager(@NotNull Context context) {
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this(context, 1);
    }

    public LittleShowLayoutManager(@NotNull Context context, int orientation) {
        this(context, orientation, false);
    }

    public LittleShowLayoutManager(@NotNull Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public final void setPageListener(@Nullable LittleShowLayoutManager.PageStateListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onAttachedToWindow(@Nullable RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            // Removing first keeps a repeated attach from registering this listener twice.
            recyclerView.removeOnChildAttachStateChangeListener(this);
            recyclerView.addOnChildAttachStateChangeListener(this);
        }
    }

    /**
     * Vertical scrolling is allowed whatever the orientation.
     */
    @Override
    public boolean canScrollVertically() {
        //return true到时候可以正常滑动
        return true;
    }

    @Override
    public void onChildViewAttachedToWindow(@NotNull View view) {
        LittleShowLayoutManager.PageStateListener listener;
        if (this.pageListener != null) {
            int childCount = this.getChildCount();
            // Reported only when the new view is the sole child, such as the first page after
            // layout; a view attached while others remain, as mid-swipe, is not reported.
            if (childCount == 1) {
                //view就是被选中的recyclerView的子view（也就是你自己的layout布局）
                listener = this.pageListener;
                if (listener != null) {
                    listener.onViewAttached(view);
                }
            }
        }

    }

    @Override
    public void onChildViewDetachedFromWindow(@NotNull View view) {
        LittleShowLayoutManager.PageStateListener listener;
        if (this.pageListener != null) {
            listener = this.pageListener;
            if (listener != null) {
                listener.onViewDetached(view);
            }
        }

    }

    @Override
    public void onScrollStateChanged(int state) {
        // State 0 is SCROLL_STATE_IDLE; the snapped page is reported once the snap has left a
        // single child.
        if (state == 0) {
            View snapView = this.pagerSnapHelper.findSnapView(this);
            if (snapView != null) {
                View view = snapView;
                if (this.pageListener != null) {
                    int childCount = this.getChildCount();
                    if (childCount == 1) {
                        LittleShowLayoutManager.PageStateListener listener = this.pageListener;
                        if (listener != null) {
                            // Example: a last dy of 40 gives true, -15 gives false.
                            listener.onViewSettled(view, this.scrollOffset >= 0);
                        }
                    }
                }
            }
        }


    }

    @Override
    public int scrollVerticallyBy(int dy, @NotNull RecyclerView.Recycler recycler, @NotNull RecyclerView.State state) {
        scrollOffset = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    public interface PageStateListener {
        void onViewAttached(@NotNull View view);

        void onViewDetached(@NotNull View view);


        void onViewSettled(@NotNull View view, boolean scrolledForward);
    }
}
