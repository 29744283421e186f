// Stand-in for GSYVideoPlayer (not served by any registry): the player view's state machine over
// the shared manager (GSYVideoManager, android.media.MediaPlayer). normal -> preparing -> playing
// <-> pause -> auto complete (or error); each step goes through setStateAndUi and the hooks that
// subclasses override, as in the library. Views of the layout are found by id name.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    /** A setUp this soon after a full-screen switch is refused, as in the library. */
    protected static final int CHANGE_DELAY_TIME = 2000;

    protected int mCurrentState = -1;
    protected int mBackUpPlayingBufferState = -1;
    protected Context mContext;
    protected boolean mCache;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData = new HashMap<>();
    protected String mOriginUrl;
    protected String mUrl;
    protected String mTitle;
    protected float mSpeed = 1f;
    protected boolean mLooping;
    protected boolean mHadPrepared;
    protected boolean mHadPlay;
    protected boolean mStartAfterPrepared = true;
    protected boolean mPauseBeforePrepared;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mIfCurrentIsFullscreen;
    protected int mBufferPoint;
    protected long mCurrentPosition;
    protected long mSeekOnStart = -1;
    protected long mSaveChangeViewTIme;
    protected VideoAllCallBack mVideoAllCallBack;
    protected ViewGroup mTextureViewContainer;
    protected GSYRenderView mTextureView;
    protected Surface mSurface;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        View.inflate(getContext(), getLayoutId(), this);
        mTextureViewContainer = findById("surface_container");
    }

    /** The view of this player's layout with the given id name, or null when it has none. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findById(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (V) findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract void startPlayLogic();

    protected abstract void setStateAndUi(int state);

    public abstract GSYVideoViewBridge getGSYVideoManager();

    protected abstract boolean backFromFull(Context context);

    protected abstract void releaseVideos();

    protected abstract void setSmallVideoTextureView();

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, (File) null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, cachePath, title, true);
    }

    /** Keeps the source for the next play; changeState false leaves the state and UI as they are. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean changeState) {
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mOriginUrl = url;
        if (isCurrentMediaListener() && (System.currentTimeMillis() - mSaveChangeViewTIme) < CHANGE_DELAY_TIME) {
            return false;
        }
        mCurrentState = CURRENT_STATE_NORMAL;
        mUrl = url;
        mTitle = title;
        if (changeState) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    /** Takes the shared player over (the previous owner is reset) and starts preparing mUrl. */
    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        manager.setListener(this);
        mBackUpPlayingBufferState = -1;
        // Unlike the library, which asks the audio manager for transient focus and sets the
        // keep-screen-on window flag before preparing, this stub does neither. It also always
        // passes null as the override extension.
        manager.prepare(mUrl, mMapHeadData == null ? new HashMap<>() : mMapHeadData, mLooping, mSpeed, mCache, mCachePath, null);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mHadPrepared = true;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        if (!mStartAfterPrepared) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            onVideoPause();
            return;
        }
        startAfterPrepared();
    }

    public void startAfterPrepared() {
        if (!mHadPrepared) {
            prepareVideo();
            return;
        }
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mSeekOnStart > 0) {
            getGSYVideoManager().seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        addTextureView();
        mHadPlay = true;
        if (mPauseBeforePrepared) {
            onVideoPause();
            mPauseBeforePrepared = false;
        }
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;
        if (mTextureViewContainer != null && mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        // At this point the library also gives up audio focus and clears the keep-screen-on window
        // flag; this stub does neither.
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setLastListener(null);
        }
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
        mHadPlay = false;
    }

    /** Another player took the shared player over, or it was released: back to normal. */
    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        mSaveChangeViewTIme = 0;
        mCurrentPosition = 0;
        if (mTextureViewContainer != null && mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (!mIfCurrentIsFullscreen) {
            getGSYVideoManager().setListener(null);
            getGSYVideoManager().setLastListener(null);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        // This stub moves to the error state on every error code. The library skips codes 38 and
        // -38, and for the others it also deletes the cache file of a cached play before
        // reporting.
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // The library also handles the manager's rotation info code here to turn the picture; this
        // stub reacts only to buffering start and end.
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1) {
                if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                    setStateAndUi(mBackUpPlayingBufferState);
                }
                mBackUpPlayingBufferState = -1;
            }
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager != null && manager.isPlaying()) {
            setStateAndUi(CURRENT_STATE_PAUSE);
            mCurrentPosition = manager.getCurrentPosition();
            manager.pause();
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            GSYVideoViewBridge manager = getGSYVideoManager();
            if (mCurrentPosition >= 0 && manager != null) {
                if (seek) {
                    manager.seekTo(mCurrentPosition);
                }
                manager.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                mCurrentPosition = 0;
            }
        }
    }

    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Releases the shared player when this view owns it. */
    public void release() {
        mSaveChangeViewTIme = 0;
        if (isCurrentMediaListener() && (System.currentTimeMillis() - mSaveChangeViewTIme) > CHANGE_DELAY_TIME) {
            releaseVideos();
        }
    }

    public boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() != null && getGSYVideoManager().listener() == this;
    }

    protected Activity getActivityContext() {
        return CommonUtil.scanForActivity(getContext());
    }

    protected void addTextureView() {
        if (mTextureViewContainer == null) {
            return;
        }
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        mTextureView = new GSYRenderView();
        mTextureView.addView(getContext(), mTextureViewContainer, this);
    }

    public GSYRenderView getRenderProxy() {
        return mTextureView;
    }

    public void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(surface);
        }
    }

    public void onSurfaceUpdated(Surface surface) {
    }

    public boolean onSurfaceDestroyed(Surface surface) {
        if (isCurrentMediaListener()) {
            getGSYVideoManager().setDisplay(null);
        }
        if (surface != null) {
            surface.release();
        }
        mSurface = null;
        return true;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Milliseconds played; the last known position while the player is not running. */
    public int getCurrentPositionWhenPlaying() {
        int position = (int) mCurrentPosition;
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            position = (int) getGSYVideoManager().getCurrentPosition();
        }
        if (position == 0 && mCurrentPosition > 0) {
            return (int) mCurrentPosition;
        }
        return position;
    }

    public int getDuration() {
        return (int) getGSYVideoManager().getDuration();
    }

    public void seekTo(long position) {
        getGSYVideoManager().seekTo(position);
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        setSpeed(speed, false);
    }

    public void setSpeed(float speed, boolean soundTouch) {
        mSpeed = speed;
        getGSYVideoManager().setSpeed(speed, soundTouch);
    }

    /** Changes the speed of the running play at once. */
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        setSpeed(speed, soundTouch);
        getGSYVideoManager().setSpeedPlaying(speed, soundTouch);
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }
}
