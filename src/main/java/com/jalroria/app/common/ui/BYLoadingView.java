/*
 * Overlay that shows one of three states (a loading image, a no-content panel or a network-error
 * panel) or hides itself. initViews inflates the layout into this view, finds the three panels and
 * the retry button, and loads the loading drawable into the image. setLoadingStatus maps a status
 * code to one of the show or hide methods. Each of those sets the root and all three panels
 * together, so at most one panel is visible at a time. A retry click switches back to loading and
 * then notifies the registered OnRetryListener.
 */
package com.jalroria.app.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalroria.lib.imageloader.framework.ImageRequest;

import app.common.DrawableIds;
import app.common.IdRes;
import app.common.LayoutIds;
import com.jalroria.lib.imageloader.framework.ImageLoader;

import kotlin.jvm.internal.Intrinsics;

/**
 * 加载状态视图：加载中、无内容、网络错误
 */
public final class BYLoadingView extends RelativeLayout {
    public ImageView ivLoading;
    public View llNoContent, llNetworkError;
    public View btnRetry;

    public BYLoadingView(Context context) {
        super(context);
        initViews(context, null);
    }

    public BYLoadingView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context, attr);
    }

    public BYLoadingView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initViews(context, attr);
    }

    /**
     * Callback for the retry button; it runs after the view has already switched to the loading
     * state.
     */
    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Last code passed to setLoadingStatus; retryLoad and direct show calls leave it unchanged.
     */
    public int currentStatus;
    public OnRetryListener onRetryListener;

    public final void initViews(Context context, AttributeSet attrs) {
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below can locate them.
        LayoutInflater.from(context).inflate(LayoutIds.loading_view_layout, this, true);
        ivLoading = findViewById(IdRes.iv_loading);
        llNoContent = findViewById(IdRes.ll_no_content);
        llNetworkError = findViewById(IdRes.ll_network_error);
        btnRetry = findViewById(IdRes.btn_retry);

        ImageRequest.ImageRequestBuilder request = ImageLoader.INSTANCE.with(context);
        request.placeholder(DrawableIds.loading);
        request.into(ivLoading);
        // Showing loading first lets the listener then move the view to another state; with a null
        // listener the view still ends in the loading state.
        btnRetry.setOnClickListener(view -> {
            retryLoad(BYLoadingView.this);
            OnRetryListener listener = getOnRetryListener();
            if (listener != null) {
                listener.onRetry();
            }
        });
    }

    public final void hideAll() {
        // Hides the whole overlay; the panels are also set INVISIBLE so that a later show call
        // starts from a known state.
        setVisibility(View.GONE);
        ivLoading.setVisibility(View.INVISIBLE);
        llNoContent.setVisibility(View.INVISIBLE);
        llNetworkError.setVisibility(View.INVISIBLE);
    }

    public final void showLoading() {
        setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.VISIBLE);
        llNoContent.setVisibility(View.INVISIBLE);
        llNetworkError.setVisibility(View.INVISIBLE);
    }

    public final void showNetworkError() {
        setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.INVISIBLE);
        llNoContent.setVisibility(View.INVISIBLE);
        llNetworkError.setVisibility(View.VISIBLE);
    }

    public final void showNoContent() {

        setVisibility(View.VISIBLE);
        ivLoading.setVisibility(View.INVISIBLE);
        llNoContent.setVisibility(View.VISIBLE);
        llNetworkError.setVisibility(View.INVISIBLE);
    }

    public final View getBtnRetry() {
        return btnRetry;
    }

    public final void setBtnRetry(View btnRetry) {
        Intrinsics.checkParameterIsNotNull(btnRetry, "<set-?>");
        this.btnRetry = btnRetry;
    }

    public final int getCurrentStatus() {
        return currentStatus;
    }

    public final void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public final ImageView getIvLoading() {
        return ivLoading;
    }

    public final void setIvLoading(ImageView ivLoading) {
        Intrinsics.checkParameterIsNotNull(ivLoading, "<set-?>");
        this.ivLoading = ivLoading;
    }

    public final View getLlNetworkError() {
        return llNetworkError;
    }

    public final void setLlNetworkError(View llNetworkError) {
        Intrinsics.checkParameterIsNotNull(llNetworkError, "<set-?>");
        this.llNetworkError = llNetworkError;
    }

    public final View getLlNoContent() {
        return llNoContent;
    }

    public final void setLlNoContent(View llNoContent) {
        Intrinsics.checkParameterIsNotNull(llNoContent, "<set-?>");
        this.llNoContent = llNoContent;
    }

    /**
     * Codes: 0 loading, 1 network error, 2 no content, 11 hide all. Any other code is still stored
     * in currentStatus but leaves visibility unchanged.
     */
    public final void setLoadingStatus(int status) {
        currentStatus = status;
        switch (status) {
            case 0:
                showLoading();
                return;
            case 1:
                showNetworkError();
                return;
            case 2:
                showNoContent();
                return;
            case 11:
                hideAll();
                return;
        }
    }

    public final OnRetryListener getOnRetryListener() {
        return this.onRetryListener;
    }

    public final void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }


    /**
     * Static helper used by the retry click; it only calls showLoading on the given view.
     */
    public static final void retryLoad(BYLoadingView view) {
        view.showLoading();
    }
}
