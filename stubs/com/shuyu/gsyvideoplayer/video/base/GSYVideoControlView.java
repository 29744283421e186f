// Stand-in for GSYVideoPlayer (not served by any registry): the player's controls over the state
// machine of GSYVideoView: start button, seek bar with times, top and bottom bars that hide after
// the dismiss time and come back on a tap, buffering shown on the seek bar. Each state change calls
// the changeUiTo* hook of that state. The library's gesture seek, volume and brightness are not
// kept; their dialog hooks stay for subclasses that override them.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;

public abstract class GSYVideoControlView extends GSYVideoView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected View mStartButton;
    protected View mBackButton;
    protected View mFullscreenButton;
    protected View mLoadingProgressBar;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    public TextView mTitleTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected boolean mPostProgress;
    protected boolean mHadSeekTouch;
    protected boolean mIsTouchWiget = true;
    protected int mDismissControlTime = 2500;
    protected GestureDetector gestureDetector;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setTextAndProgress(0);
            }
            if (mPostProgress) {
                postDelayed(this, 1000);
            }
        }
    };

    private final Runnable dismissControlTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE) {
                hideAllWidget();
            }
        }
    };

    public GSYVideoControlView(Context context) {
        super(context);
    }

    public GSYVideoControlView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mStartButton = findById("start");
        mBackButton = findById("back");
        mFullscreenButton = findById("fullscreen");
        mLoadingProgressBar = findById("loading");
        mProgressBar = findById("progress");
        mBottomProgressBar = findById("bottom_progressbar");
        mCurrentTimeTextView = findById("current");
        mTotalTimeTextView = findById("total");
        mTitleTextView = findById("title");
        mTopContainer = findById("layout_top");
        mBottomContainer = findById("layout_bottom");
        if (mStartButton != null) {
            mStartButton.setOnClickListener(this);
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }
        });
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        }
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        if (super.setUp(url, cacheWithPlay, cachePath, title, changeState)) {
            if (mTitleTextView != null && title != null) {
                mTitleTextView.setText(title);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the start button is handled here, whereas the library's click handler also covers
        // views such as the thumbnail and the surface container.
        if (v == mStartButton) {
            clickStartIcon();
        }
    }

    /** Start from normal, error or complete; pause while playing; resume while paused. */
    protected void clickStartIcon() {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        // Starting skips the library's mobile-network check, so this stub never calls
        // showWifiDialog from here.
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR
                || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                } else {
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
            }
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    protected void startButtonLogic() {
        if (mVideoAllCallBack != null) {
            if (mCurrentState == CURRENT_STATE_NORMAL) {
                mVideoAllCallBack.onClickStartIcon(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickStartError(mOriginUrl, mTitle, this);
            }
        }
        prepareVideo();
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if ((state == CURRENT_STATE_NORMAL && isCurrentMediaListener())
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR) {
            mHadPrepared = false;
        }
        switch (state) {
            case CURRENT_STATE_NORMAL:
                if (isCurrentMediaListener()) {
                    cancelProgressTimer();
                    getGSYVideoManager().releaseMediaPlayer();
                    mBufferPoint = 0;
                    mSaveChangeViewTIme = 0;
                }
                resetProgressAndTime();
                changeUiToNormal();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                if (isCurrentMediaListener()) {
                    startProgressTimer();
                }
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                if (isCurrentMediaListener()) {
                    getGSYVideoManager().releaseMediaPlayer();
                }
                changeUiToError();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                if (mProgressBar != null) {
                    mProgressBar.setProgress(100);
                }
                if (mCurrentTimeTextView != null && mTotalTimeTextView != null) {
                    mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
                }
                if (mBottomProgressBar != null) {
                    mBottomProgressBar.setProgress(100);
                }
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        post(() -> {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING && percent != 0) {
                setTextAndProgress(percent);
                mBufferPoint = percent;
            }
        });
    }

    protected void startProgressTimer() {
        cancelProgressTimer();
        mPostProgress = true;
        postDelayed(progressTask, 300);
    }

    protected void cancelProgressTimer() {
        mPostProgress = false;
        removeCallbacks(progressTask);
    }

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        postDelayed(dismissControlTask, mDismissControlTime);
    }

    protected void cancelDismissControlViewTimer() {
        removeCallbacks(dismissControlTask);
    }

    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    /**
     * The value is only stored and copied by cloneParams. With no gesture seek, volume or
     * brightness in this stub it gates nothing, unlike in the library.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    protected void setTextAndProgress(int secProgress) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        setProgressAndTime(progress, secProgress, position, duration, false);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean forceChange) {
        if (mProgressBar == null || mHadSeekTouch) {
            return;
        }
        if (progress != 0 || forceChange) {
            mProgressBar.setProgress(progress);
        }
        if (secProgress > 94) {
            secProgress = 100;
        }
        if (secProgress != 0) {
            mProgressBar.setSecondaryProgress(secProgress);
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
        if (currentTime > 0 && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        }
        if (mBottomProgressBar != null) {
            if (progress != 0 || forceChange) {
                mBottomProgressBar.setProgress(progress);
            }
            if (secProgress != 0) {
                mBottomProgressBar.setSecondaryProgress(secProgress);
            }
        }
    }

    protected void resetProgressAndTime() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(0);
            mBottomProgressBar.setSecondaryProgress(0);
        }
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(CommonUtil.stringForTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHadSeekTouch = true;
    }

    /** Seeks to the dropped percentage of the duration once the video has played. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (mIfCurrentIsFullscreen) {
                mVideoAllCallBack.onClickSeekbarFullscreen(mOriginUrl, mTitle, this);
            } else {
                mVideoAllCallBack.onClickSeekbar(mOriginUrl, mTitle, this);
            }
        }
        if (mHadPlay) {
            getGSYVideoManager().seekTo((long) seekBar.getProgress() * getDuration() / 100);
        }
        mHadSeekTouch = false;
    }

    /** A double tap pauses or resumes. */
    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToError();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void hideAllWidget();

    protected abstract void onClickUiToggle();

    protected void showWifiDialog() {
    }

    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    protected void dismissProgressDialog() {
    }

    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    protected void dismissVolumeDialog() {
    }

    protected void showBrightnessDialog(float percent) {
    }

    protected void dismissBrightnessDialog() {
    }
}
