/*
 * Shows media in one of two layouts, chosen by setMediaTypeData: a video surface, or an audio
 * panel with a circular, rotating cover and a scrolling title. In the windowed view, the texture
 * container is sized to the screen width minus 15dp on each side at a 16:9 ratio. On Lollipop and
 * later, the render view is clipped to a 10dp rounded outline. In fullscreen, the parent's start
 * icon and widget visibility are kept. For audio, the overridden visibility hooks keep the bottom
 * bar showing and the top bar hidden so its controls can be reused. Releasing the seekbar either
 * completes playback at 100 or seeks in proportion to the duration. Handled configuration changes
 * switch orientation sensing off.
 */
package com.jalroria.app.music.pgc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalroria.app.common.ui.BYPrivateListMediaPlayer;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import com.bumptech.glide.Glide;
import com.jalroria.app.music.pgc.DrawableIds;
import app.common.LayoutIds;
import app.music.pgc.detail.ResourceIds;
import lib.utils.DisplayUtils;

/**
 * PGC的音视频播放器
 */
public class PGCMediaPlayer extends BYPrivateListMediaPlayer {

    /**
     * Holds MEDIA_VIDEO_TYPE, MEDIA_AUDIO_TYPE or MEDIA_IMG_TYPE as stored by setMediaTypeData; it
     * stays 0 until then, so the audio branches in the visibility hooks do not apply.
     */
    public int mediaType;  //当前媒体类型

    public int getCurrentPlayMode() {
        return currentPlayMode;
    }

    public View getStarButton() {
        return btnStar;
    }

    public View getLikeButton() {
        return btnLike;
    }

    public PGCMediaPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PGCMediaPlayer(Context context) {
        super(context);
    }

    public PGCMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNormalLayoutId() {
        return LayoutIds.pgc_audio_media_player_normal;
    }

    /**
     * A player that was never set up has nothing to pause: in audio mode the page's player stays unset while the
     * audio service plays through the one shared manager, and that audio goes on past the page (the floating player).
     */
    @Override
    public void onVideoPause() {
        if (mCurrentState < 0) return;
        super.onVideoPause();
    }

    @Override
    public void addTextureView() {
        // Windowed only. The container gets its size before the parent adds the render view into
        // it.
        if (mTextureViewContainer != null && !mIfCurrentIsFullscreen) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTextureViewContainer.getLayoutParams();
            // Example: a 1080px screen with 15dp = 45px gives width 1080 - 90 = 990 and height 990
            // * 9 / 16 = 556, since the integer division drops the fraction before Math.round sees
            // it.
            int width = DisplayUtils.INSTANCE.getScreenWidth(getContext()) - DisplayUtils.INSTANCE.dpToPx(15f, getContext()) * 2;
            int height = Math.round(width * 9 / 16);
            layoutParams.width = width;
            layoutParams.height = height;
            mTextureViewContainer.setLayoutParams(layoutParams);
        }
        super.addTextureView();
        // Outlines need API 21. The provider goes on the view created by super.addTextureView, so
        // this must follow that call.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getRenderProxy().getShowView().setOutlineProvider(new RoundRectOutlineProvider(DisplayUtils.INSTANCE.dpToPx(10f, getContext())));
            getRenderProxy().getShowView().setClipToOutline(true);
        }
    }

    @Override
    public void updateStartImage(){
        // In fullscreen the parent's icons are used; in the windowed view any state other than
        // playing shows the play drawable.
        if (mStartButton != null && mStartButton instanceof ImageView) {
            if(mIfCurrentIsFullscreen){
                super.updateStartImage();
            }
            else{
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState != CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(DrawableIds.ic_pgc_album_details_play);
                } else {
                    imageView.setImageResource(DrawableIds.ic_album_details_suspend);
                }
            }
        }
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // After the parent applies the requested visibility, the windowed player forces the start
        // button back to visible whatever was asked, and for audio restores the bottom bar and
        // hides the top bar.
        super.setViewShowState(view, visibility);
        if(!mIfCurrentIsFullscreen){
            mStartButton.setVisibility(VISIBLE);
            if(mediaType==MEDIA_AUDIO_TYPE){  //如果是音频类型的播放器，那么就要屏蔽controlPanel的关闭命令，将其控件进行复用
                mBottomContainer.setVisibility(VISIBLE);
                mTopContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void hideAllWidget() {
        // Undoes the parent's hiding in the same way, so an audio player's bottom controls survive
        // auto-hide in the windowed view.
        super.hideAllWidget();
        if(!mIfCurrentIsFullscreen){
            setViewShowState(mStartButton, VISIBLE);
            if(mediaType==MEDIA_AUDIO_TYPE){  //如果是音频类型的播放器，那么就要屏蔽controlPanel的关闭命令，将其控件进行复用
                mBottomContainer.setVisibility(VISIBLE);
                mTopContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Callbacks fire only while this player is the manager's current listener; the fullscreen
        // and windowed cases report through different callback methods.
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (isIfCurrentIsFullscreen()) {
                Debuger.printfLog("onClickSeekbarFullscreen");
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                Debuger.printfLog("onClickSeekbar");
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }
        // Progress is read as a percentage. Releasing at 100 while playing resets and completes
        // instead of seeking; otherwise a seek happens only if playback has started, e.g. 40 *
        // 250000 / 100 = 100000.
        if (seekBar.getProgress() == 100 && this.getCurrentState() == CURRENT_STATE_PLAYING) {
            onVideoReset();
            onAutoCompletion();
        } else if (this.getGSYVideoManager() != null && mHadPlay) {
            try {
                int seekTime = (seekBar.getProgress() * this.getDuration() / 100);
                getGSYVideoManager().seekTo(seekTime);
            } catch (Exception e) {
                // A failed seek is only logged, so the touch flag below is still cleared.
                Debuger.printfWarning(e.toString());
            }
        }
        mHadSeekTouch = false;
    }

    /**
     * The type is stored first so the visibility hooks see it. Audio hides the surface and top
     * layouts and shows the audio panel. Video hides the audio panel, overlays the bottom bar on
     * the surface and applies the same 16:9 sizing as addTextureView. The image type and any other
     * value change nothing but mediaType.
     */
    public void setMediaTypeData(int type, String imgUrl, String mptitle) {
        mediaType = type;
        switch (type) {
            case MEDIA_AUDIO_TYPE:  //当前的播放器是音频播放器
                //切换播放控件为私有定义的播放控件（包含顶部和底部）
                mProgressBar.setVisibility(VISIBLE);
                mTopContainer.setVisibility(GONE);
                findViewById(ResourceIds.cl_audio).setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the surface container's space in the layout.
                findViewById(ResourceIds.surface_container).setVisibility(View.INVISIBLE);
                findViewById(ResourceIds.layout_top).setVisibility(GONE);

                //填充音视频封面和播放title
                Glide.with(getContext())
                        .load(imgUrl)
                        .placeholder(DrawableIds.ic_pgc_audio_cover_placeholder)
                        .circleCrop()
                        .into((ImageView) findViewById(ResourceIds.img_audio_cover));
                ((TextView)findViewById(ResourceIds.tv_audio_title)).setText(mptitle);
                ((TextView) findViewById(ResourceIds.tv_audio_title)).setSelected(true);     //让播放title实现跑马灯效果

                //使封面ImageView旋转
                RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //设置均匀旋转
                LinearInterpolator interpolator = new LinearInterpolator();
                animation.setInterpolator(interpolator);
                //设置执行时间
                animation.setDuration(10000);
                //设置循环次数
                animation.setRepeatCount(-1);
                //animationFillAfter
                animation.setFillAfter(true);
                animation.setStartOffset(10);//执行前的等待时间
                findViewById(ResourceIds.img_audio_cover).setAnimation(animation);
                break;
            case MEDIA_VIDEO_TYPE:  //当前的播放器是视频播放器
                //切换播放控件为公共定义的播放控件
                findViewById(ResourceIds.cl_audio).setVisibility(GONE);
                findViewById(ResourceIds.fullscreen).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.img_video_cover).setVisibility(View.VISIBLE);
                //设置控制区域的背景色
                findViewById(ResourceIds.layout_top).setBackgroundResource(DrawableIds.pgc_shape_video_transparent_ttb);
                findViewById(ResourceIds.layout_bottom).setBackgroundResource(DrawableIds.pgc_shape_video_transparent_btt);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBottomContainer.getLayoutParams();
                // -1 is ConstraintLayout's unset value, so the bottom bar loses its
                // below-the-surface constraint and sits on the surface's bottom edge instead.
                layoutParams.bottomToBottom = ResourceIds.surface_container;
                layoutParams.topToBottom = -1;
                mBottomContainer.setLayoutParams(layoutParams);

                //重新调整WindowContainer的布局
                ConstraintLayout.LayoutParams contentlayoutParams = (ConstraintLayout.LayoutParams) mTextureViewContainer.getLayoutParams();
                int width = DisplayUtils.INSTANCE.getScreenWidth(getContext()) - DisplayUtils.INSTANCE.dpToPx(15f, getContext()) * 2;
                int height = Math.round(width * 9 / 16);
                contentlayoutParams.width = width;
                contentlayoutParams.height = height;
                mTextureViewContainer.setLayoutParams(contentlayoutParams);
                break;
            case MEDIA_IMG_TYPE:

                break;
        }
    }

    public void setFavorite(boolean isFavorite) {
        // Only stores the inherited flag; nothing else changes here.
        this.isFavorite = isFavorite;
    }

    public void setFullScreenStar(boolean selected) {
        // Acts only in fullscreen, pushing the state to the full window player's star button; that
        // player is cast to PGCMediaPlayer, so it must be one.
        if (getStarButton() != null && mIfCurrentIsFullscreen) {
            ((PGCMediaPlayer) getFullWindowPlayer()).getStarButton().setSelected(selected);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        // The short form passes true for both moveRight and showSensor.
        onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils, boolean moveRight, boolean showSensor) {
        super.onConfigurationChanged(activity, newConfig, orientationUtils, moveRight, showSensor);
        // The sensor-driven orientation is turned off after the parent has handled the change.
        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
        }
    }

    /**
     * Builds a rounded-rect outline at the view's own origin, sized from its global visible rect.
     * Example: a visible rect (15,200)-(1065,791) gives the outline (0,0,1050,591) with the given
     * radius, so a partly off-screen view is outlined only at its visible size.
     */
    public class RoundRectOutlineProvider extends ViewOutlineProvider {

        public float radius;

        public RoundRectOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int leftMargin = 0;
            int topMargin = 0;
            Rect selfRect = new Rect(leftMargin, topMargin,
                    rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
            outline.setRoundRect(selfRect, radius);
        }
    }

    /**
     * The values stored in mediaType and matched by setMediaTypeData's switch.
     */
    public static final int MEDIA_VIDEO_TYPE = 1;
    public static final int MEDIA_AUDIO_TYPE = 2;
    public static final int MEDIA_IMG_TYPE = 3;
}
