/*
 * Pull-to-refresh header that the PtrFrameLayout drives through PtrUIHandler callbacks; it changes
 * only a label and an icon. Reset shows the pull text and a static drawable, and position changes
 * switch between pull and release text as the offset crosses the refresh threshold. Refresh begin
 * shows an animated loading GIF with the refreshing text, and completion swaps only the text.
 * onUIRefreshPrepare does nothing.
 */
package com.jalroria.app.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.DrawableIds;
import app.common.IdRes;
import app.common.LayoutIds;
import app.launch.StringIds;
import com.bumptech.glide.Glide;

import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下拉刷新头部视图
 */
public final class BYPtrHeaderView extends FrameLayout implements PtrUIHandler {
    /**
     * Inflate with a non-null root attaches the layout and returns that root, so this holds the
     * header itself, and findViewById on it searches the inflated children.
     */
    public View contentView;

    public BYPtrHeaderView(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation happens exactly
        // once.
        this(context, null);
    }

    public BYPtrHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BYPtrHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");

        this.contentView = LayoutInflater.from(context).inflate(LayoutIds.view_ptr_header_layout, this);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        TextView textView = (TextView) this.contentView.findViewById(IdRes.tv_refresh);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_refresh");
        // Only the text changes here; the loading GIF stays until onUIReset restores the start
        // drawable.
        textView.setText((CharSequence) this.getResources().getString(StringIds.txt_common_refresh_complete));
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (frame != null) {
            int mOffsetToRefresh = frame.getOffsetToRefresh();
            // A null indicator gives 0 for both positions, and with 0 neither crossing test can be
            // true, so nothing changes.
            int currentPos = ptrIndicator != null ? ptrIndicator.getCurrentPosY() : 0;
            int lastPos = ptrIndicator != null ? ptrIndicator.getLastPosY() : 0;
            TextView textView;
            // The text changes only when the position crosses mOffsetToRefresh downward, for
            // example from 105 to 95 with an offset of 100. That happens only while touched with
            // status 2. The text shown is the pull text, or the release text when frame.isPullToRefresh() is
            // true.
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
                if (isUnderTouch && status == 2) {
                    boolean showRelease = frame.isPullToRefresh();
                    textView = (TextView) contentView.findViewById(IdRes.tv_refresh);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_refresh");
                    String refreshText = getResources().getString(StringIds.txt_common_pull_refresh);
                    if (showRelease) {
                        refreshText = getResources().getString(StringIds.txt_common_release_fresh);
                    }
                    textView.setText(refreshText);
                }
            } else if (lastPos <= mOffsetToRefresh && currentPos > mOffsetToRefresh && isUnderTouch && status == 2) {
                if (!frame.isPullToRefresh()) {
                    textView = (TextView) contentView.findViewById(IdRes.tv_refresh);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_refresh");
                    textView.setText(getResources().getString(StringIds.txt_common_release_fresh));
                }
            }
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        TextView textView = (TextView) this.contentView.findViewById(IdRes.tv_refresh);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_refresh");
        // Both the label and the icon go back to the pull state, so the next pull starts fresh
        // after a finished refresh.
        textView.setText(getResources().getString(StringIds.txt_common_pull_refresh));
        Glide.with(this.getContext()).load(DrawableIds.common_ptr_start).into((ImageView) this.contentView.findViewById(IdRes.img_refresh));
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // In both modes the loading drawable and the refreshing text are shown.
        Glide.with(this.getContext()).asGif()
                .load(DrawableIds.loading)
                .into((ImageView) contentView.findViewById(IdRes.img_refresh));
        TextView textView = (TextView) this.contentView.findViewById(IdRes.tv_refresh);
        Intrinsics.checkExpressionValueIsNotNull(textView, "view.tv_refresh");
        textView.setText(this.getResources().getString(StringIds.txt_common_refreshing));
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }
}
