/*
 * Minimal GSYVideoPlayer view for short videos: it inflates its own layout and routes every touch
 * on the surface container to the inherited gesture detector. The control and dialog hooks are
 * left empty, so playback updates reach only the bottom progress bar, and a cover image is loaded
 * with Glide. Playback goes through the shared GSYVideoManager singleton, initialised with the
 * application context. setUp(url) calls playUrl with caching on, which passes an empty title to
 * the base setUp; startPlayLogic then just prepares the video.
 */
package com.jalroria.app.music.ugc.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalroria.app.music.ugc.R;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LittleShowPlayer extends GSYVideoControlView {
    /**
     * Lazily created id-to-view cache used by _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;

    public LittleShowPlayer(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // setShowType is static, so this sets the display type for every player, not just this
        // one.
        GSYVideoType.setShowType(0);

        ((RelativeLayout) _$_findCachedViewById(R.id.surface_container)).setOnTouchListener(null);
        ((RelativeLayout) _$_findCachedViewById(R.id.surface_container)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                return LittleShowPlayer.this.gestureDetector.onTouchEvent(event);
            }
        });
    }

    // bit 2 of mask: attrs defaults to null, bit 4: defStyleAttr defaults to 0
    public LittleShowPlayer(
            @NotNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int mask,
            DefaultConstructorMarker marker
    ) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public LittleShowPlayer(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LittleShowPlayer(@NotNull Context context) {
        // Mask 4 sets only the defStyleAttr default, so this runs with attrs null and defStyleAttr
        // 0.
        this(context, null, 0, 4, null);
    }

    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        View view = (View) _$_findViewCache.get(id);
        // A missing id is cached as null, which reads as a miss, so it is looked up again on each
        // call.
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_ugc_video_player_layout;
    }

    @Override
    public boolean backFromFull(@NotNull Context context) {
        // Returning false means no exit from full screen is handled here.
        return false;
    }

    /**
     * This and the following empty hooks through onClickUiToggle draw no UI for state changes,
     * dialogs or taps.
     */
    @Override
    public void changeUiToCompleteShow() {
    }

    @Override
    public void changeUiToError() {
    }

    @Override
    public void changeUiToNormal() {
    }

    @Override
    public void changeUiToPauseShow() {
    }

    @Override
    public void changeUiToPlayingBufferingShow() {
    }

    @Override
    public void changeUiToPlayingShow() {
    }

    @Override
    public void changeUiToPreparingShow() {
    }

    @Override
    public void dismissBrightnessDialog() {
    }

    @Override
    public void dismissProgressDialog() {
    }

    @Override
    public void dismissVolumeDialog() {
    }

    @Override
    public void hideAllWidget() {
    }

    @Override
    public void onBackFullscreen() {
    }

    @Override
    public void onClickUiToggle() {
    }

    @Override
    public void releaseVideos() {
        // Releases every video held by the shared manager, not only this view's.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void setProgressAndTime(
            int progress,
            int secProgress,
            int currentTime,
            int totalTime,
            boolean forceChange
    ) {
        ProgressBar mBottomProgressBar = this.mBottomProgressBar;
        if (mBottomProgressBar != null) {
            // A progress of 0 is ignored, so the bar keeps its last value instead of resetting;
            // buffered progress, times and forceChange are unused.
            if (progress != 0) {
                mBottomProgressBar.setProgress(progress);
            }

        }
    }

    @Override
    public void setSmallVideoTextureView() {
    }

    @Override
    public void showBrightnessDialog(float percent) {
    }

    @Override
    public void showProgressDialog(
            float deltaX,
            @Nullable String seekTime,
            int seekTimePosition,
            @Nullable String totalTime,
            int totalTimeDuration
    ) {
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
    }

    @Override
    public void showWifiDialog() {
    }

    @Override
    public void startPlayLogic() {
        // Starting playback is just prepareVideo on the source set by setUp.
        this.prepareVideo();
    }

    @Override
    public void touchDoubleUp() {
    }

    @NotNull
    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        GSYVideoBaseManager manager = GSYVideoManager.instance();
        Context context = this.getContext();
        // The manager gets the application context, so the singleton holds that rather than this
        // view's context.
        manager.initContext(context.getApplicationContext());
        GSYVideoManager instance = GSYVideoManager.instance();
        return instance;
    }

    public final void playUrl(@NotNull String url, boolean isCache) {
        this.setUp(url, isCache, "");
    }

    public final void setCover(@NotNull String url) {
        // Looked up directly rather than through the view cache; Glide.with(view) ties the load to
        // the lifecycle of the view's host.
        View view = LittleShowPlayer.this.findViewById(R.id.img_cover);
        Glide.with(LittleShowPlayer.this).load(url).into((android.widget.ImageView) view);
    }

    public final void setUp(@NotNull String url) {
        this.playUrl(url, true);
    }

}
