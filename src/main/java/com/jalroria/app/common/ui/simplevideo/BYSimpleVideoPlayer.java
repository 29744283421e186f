/*
 * Video view on GSY's StandardGSYVideoPlayer with its own layout. It keeps the start button in
 * step with each UI state the player enters: every changeUiTo override except the error one first
 * lets the base class update its widgets, then sets the button's visibility. playUrl sets the
 * source and starts playback after a short post.
 */
package com.jalroria.app.common.ui.simplevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import app.common.DrawableIds;
import app.common.LayoutIds;
import com.jalroria.lib.util.ToastUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class BYSimpleVideoPlayer extends StandardGSYVideoPlayer {

    /**
     * Only this constructor applies the small play selector as the start button background; views
     * inflated from XML go through the two-argument constructor and skip it.
     */
    public BYSimpleVideoPlayer(final Context context) {
        this(context, null);
        mStartButton.setBackgroundResource(DrawableIds.common_selector_video_play_small);
    }

    /**
     * setUp registers the URL and title, then startPlayLogic is posted on this view's queue 500 ms
     * later rather than called at once, so playback begins after this call has returned.
     */
    public final void playUrl(final String url, final String title) {
        setUp(url, false, title);
        postDelayed(new Runnable() {
            @Override
            public final void run() {
            startPlayLogic();
            }
            }, 500L);
    }

    public BYSimpleVideoPlayer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateStartImage() {
        // The button is selected only while mCurrentState equals 2, which lets its selector
        // drawable switch images; every other state shows the unselected image.
        mStartButton.setSelected(mCurrentState == 2);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.view_simple_video_layout;
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);

        GSYVideoType.getRenderType();

    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);

    }

    /**
     * In this group, Clear variants hide the start button and Show variants show it;
     * changeUiToPauseClear is the exception and keeps the button visible while paused.
     */
    @Override
    public void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    @Override
    public void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    @Override
    public void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    public void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    public void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(mStartButton, View.INVISIBLE);
    }


    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        // The bottom bar is also forced visible on top of the base reset.
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, View.VISIBLE);
    }


    /**
     * The base method is not called, so the base error layout changes are skipped; only the start
     * button is shown and a toast appears.
     */
    @Override
    public void changeUiToError() {
        /*
      错误的时候会触发按钮变化，重置为播放
     */
        setViewShowState(mStartButton, View.VISIBLE);
        ToastUtil.INSTANCE.show(getContext(), "视频加载失败");
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(mStartButton, View.VISIBLE);
    }

    @Override
    public void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(mStartButton, View.INVISIBLE);

    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    @Override
    public void hideAllWidget() {
        super.hideAllWidget();
        // Visibility is set on the button directly rather than through setViewShowState, after the
        // base has hidden its widgets.
        mStartButton.setVisibility(View.INVISIBLE);
    }

}
