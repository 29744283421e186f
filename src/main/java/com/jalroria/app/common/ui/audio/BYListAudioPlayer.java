/*
 * Plays an ordered list of media entries through one StandardGSYVideoPlayer and reports its state
 * to an optional UIChangeListener. playAtIndex is the hub: playPrev, playNext, playNextUnlock and
 * onAutoCompletion start entries through it, and it calls the abstract six-argument setUp that a
 * subclass implements to load the chosen entry. playIndex is the entry being moved to, while
 * playIndexTemp keeps the last index that playAtIndex set up. A main-looper Handler runs proTask
 * roughly once a second while mPostProgress is true, and buffer updates pass through the same
 * Handler. With no listener attached, a locked entry hands off to a floating view.
 */
package com.jalroria.app.common.ui.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.audio.floatview.FloatAudioManager;
import app.service.status.ServiceStatus;

import com.jalroria.app.common.service.audio.AudioPlayerService;
import com.jalroria.lib.biz.mediaplayer.BYMediaFile;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import com.jalroria.lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BYListAudioPlayer<T extends BYMediaFile> extends StandardGSYVideoPlayer {
    /**
     * Index of the entry being played or moved to; playAtIndex reads its lock flag, and the
     * subclass setUp overwrites it with the index it loads.
     */
    public int playIndex;
    /**
     * Last index that playAtIndex passed to setUp; copied back into playIndex when playAtIndex
     * meets a locked entry.
     */
    public int playIndexTemp;
    public Handler handler = new Handler(Looper.getMainLooper());
    public List<T> mUriList = new ArrayList();
    public PlayMode playMode = PlayMode.MODE_LOOP;
    /**
     * Progress tick: in states 2 and 5 it pushes percent progress, elapsed time, duration and the
     * playing flag to the listener, then reschedules itself after 1000 ms while mPostProgress
     * stays true.
     */
    public Runnable proTask = new Runnable() {

        @Override
        public void run() {
            if (BYListAudioPlayer.this.mCurrentState == 2 || BYListAudioPlayer.this.mCurrentState == 5) {
                int position = BYListAudioPlayer.this.getCurrentPositionWhenPlaying();
                int duration = BYListAudioPlayer.this.getDuration();
                // Integer percent: position 30000 of duration 120000 gives 3000000 / 120000 = 25;
                // a zero duration divides by 1 instead, avoiding ArithmeticException.
                int progress = (position * 100) / (duration == 0 ? 1 : duration);
                if (BYListAudioPlayer.this.uiChangeListener != null) {
                    BYListAudioPlayer.this.uiChangeListener.setProgress(progress);
                    BYListAudioPlayer.this.uiChangeListener.setTime(CommonUtil.stringForTime(position));
                    BYListAudioPlayer.this.uiChangeListener.setDuration(BYListAudioPlayer.this.getDuration());
                    BYListAudioPlayer.this.uiChangeListener.setPlaying(BYListAudioPlayer.this.mCurrentState == 2);
                }
            }
            if (BYListAudioPlayer.this.mPostProgress) {
                BYListAudioPlayer.this.handler.postDelayed(this, 1000);
            }
        }
    };
    public UIChangeListener uiChangeListener;

    public BYListAudioPlayer(Context context) {
        super(context);
    }

    public interface UIChangeListener {
        void onIndexChanged(int i, boolean z);

        void setBufferProgress(int i);

        void setDuration(int i);

        void setLoading(boolean z);

        void setPlaying(boolean z);

        void setProgress(int i);

        void setReady(boolean z);

        void setTime(String str);
    }

    public abstract boolean setUp(List<T> list, boolean cacheWithPlay, int index, File cachePath, Map<String, String> mapHeadData, boolean changeState);

    /**
     * This overload passes no cache path and an empty header map; the five-argument one passes
     * changeState true, while playAtIndex calls the abstract form with false.
     */
    public boolean setUp(List<T> uriList, boolean cacheWithPlay, int index) {
        return setUp(uriList, cacheWithPlay, index, null, new HashMap());
    }

    public boolean setUp(List<T> uriList, boolean cacheWithPlay, int index, File cachePath, Map<String, String> mapHeadData) {
        return setUp(uriList, cacheWithPlay, index, cachePath, mapHeadData, true);
    }

    @Override
    public void cancelProgressTimer() {
        // Clearing the flag stops a running proTask from rescheduling itself, and removeCallbacks
        // drops any tick still queued.
        this.mPostProgress = false;
        this.handler.removeCallbacks(this.proTask);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // When the floating manager has a pending play flagged, the newly prepared entry is paused
        // and completed at once, and the listener shows 100 percent and the full duration. The
        // flag is then cleared so the next prepare plays normally. Calling onAutoCompletion here
        // also runs this class's play-mode handling.
        if (FloatAudioManager.Companion.isPendingPlay()) {
            onVideoPause();
            onAutoCompletion();
            UIChangeListener listener = this.uiChangeListener;
            if (listener != null) {
                listener.setProgress(100);
                this.uiChangeListener.setTime(CommonUtil.stringForTime(getDuration()));
            }
            FloatAudioManager.Companion.setPendingPlay(false);
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        UIChangeListener listener = this.uiChangeListener;
        if (listener != null) {
            listener.setPlaying(false);
            this.uiChangeListener.setTime(CommonUtil.stringForTime(getDuration()));
        }
        // Single repeat replays the same index. Loop moves to the next entry and restarts from 0
        // at the end, so with three entries, finishing index 2 plays index 0.
        PlayMode currentMode = this.playMode;
        if (currentMode == PlayMode.MODE_SINGLE_REPEAT) {
            playAtIndex(this.playIndex, true);
        } else if (currentMode == PlayMode.MODE_LOOP && !playNextUnlock()) {
            this.playIndex = 0;
            playAtIndex(0, true);
        }
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                // Ignored in states 0 and 1, for percents of 0 or less and without a listener;
                // values above 94 show as 100, so 95 displays full while 94 stays 94.
                if (!(BYListAudioPlayer.this.mCurrentState == 0 || BYListAudioPlayer.this.mCurrentState == 1 || percent <= 0 || BYListAudioPlayer.this.uiChangeListener == null)) {
                    BYListAudioPlayer.this.uiChangeListener.setBufferProgress(percent > 94 ? 100 : percent);
                }
            }
        });
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // Stops the progress ticks so the failed entry stops pushing progress, then shows a toast.
        cancelProgressTimer();
        ToastUtil.INSTANCE.showToast(getContext(), "播放失败");
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        UIChangeListener listener = this.uiChangeListener;
        if (listener != null) {
            listener.setDuration(getDuration());
            this.uiChangeListener.setPlaying(true);
        }
    }

    public void playAtIndex(int index, boolean fromUser) {
        // Out-of-range indexes are ignored, and on an empty list every index is out of range.
        if (index <= this.mUriList.size() - 1 && index >= 0) {
            // Checks the lock flag of the entry at playIndex; when it is locked, the listener
            // hears of the requested index, playIndex rolls back to playIndexTemp, and nothing new
            // is set up.
            if (this.mUriList.get(this.playIndex).isLock()) {
                UIChangeListener listener = this.uiChangeListener;
                if (listener != null) {
                    listener.onIndexChanged(index, fromUser);
                }
                this.playIndex = this.playIndexTemp;
                // Without a UI attached, stop here and hand over to the floating view
                if (this.uiChangeListener == null) {
                    FloatAudioManager.Companion.setPendingPlay(true);
                    FloatAudioManager.Companion.showFloatView();
                    onVideoPause();
                    // The audio service is stopped only when its status says it is running; both
                    // paths return without setting up an entry.
                    if (ServiceStatus.Companion.isAudioPlayerRunning()) {
                        Intent intent = new Intent(this.mContext, AudioPlayerService.class);
                        this.mContext.stopService(intent);
                        return;
                    }
                    return;
                }
                return;
            }
            // Moving to a different index first clears the duration, time, progress and playing
            // flag, so the previous entry's values do not linger while the new one loads.
            if (this.playIndexTemp != index) {
                UIChangeListener listener = this.uiChangeListener;
                if (listener != null) {
                    listener.setDuration(0);
                    this.uiChangeListener.setTime(null);
                    this.uiChangeListener.setProgress(0);
                    this.uiChangeListener.setPlaying(false);
                }
            }
            this.playIndexTemp = index;
            // changeState is false for every switch within the list; the subclass setUp also sets
            // playIndex to index, which the listener call below relies on.
            setUp(this.mUriList, this.mCache, index, null, this.mMapHeadData, false);
            UIChangeListener listener = this.uiChangeListener;
            if (listener != null) {
                listener.setLoading(true);
                this.uiChangeListener.setReady(true);
                // In loop mode, a switch the user made is also reported through onIndexChanged.
                if (this.playMode == PlayMode.MODE_LOOP && fromUser) {
                    this.uiChangeListener.onIndexChanged(index, fromUser);
                }
            }
            if (this.audioPlayerListener != null) {
                // The entry is cast to BYPrivateAudioFile to read its album id, id, cover and
                // title; the last argument is true when no UI listener is attached.
                BYPrivateAudioFile f = (BYPrivateAudioFile) this.mUriList.get(this.playIndex);
                this.audioPlayerListener.onPlayStart(f.getAlbumId(), f.getId(), f.getCoverUrl(), f.getTitle(), this.uiChangeListener == null);
            }
        }
    }

    public void play() {
        // Resumes from state 5, restarts the play logic from states 0, 6 or 7, and leaves any
        // other state unchanged.
        if (getCurrentState() == 5) {
            onVideoResume();
        } else if (getCurrentState() == 6 || getCurrentState() == 0) {
            startPlayLogic();
        } else if (getCurrentState() == 7) {
            startPlayLogic();
        }
    }

    public void pause() {
        // Pauses only in state 2, the state that proTask reports as playing.
        if (getCurrentState() == 2) {
            onVideoPause();
        }
    }

    // At the start of the list, wraps around to the last entry
    public void playPrev() {
        int i = this.playIndex;
        if (i > 0) {
            this.playIndex = i - 1;
            playAtIndex(this.playIndex, true);
            return;
        }
        if (this.mUriList.isEmpty()) {
            return;
        }
        // Setting playIndex to size makes the recursive call step back to size - 1: with three
        // entries, index 0 becomes 3 and then 2.
        this.playIndex = this.mUriList.size();
        playPrev();
    }

    // At the end of the list, wraps around to the first entry
    public void playNext() {
        if (this.playIndex < this.mUriList.size() - 1) {
            this.playIndex++;
            playAtIndex(this.playIndex, true);
            return;
        }
        if (this.mUriList.isEmpty()) {
            return;
        }
        // With -1 the recursive call steps to 0; the empty-list check above keeps playNext and
        // playPrev from recursing forever.
        this.playIndex = -1;
        playNext();
    }

    /**
     * Like playNext but with no wrap-around: at the last entry it returns false and leaves
     * playIndex unchanged, which onAutoCompletion uses to restart from 0.
     */
    public boolean playNextUnlock() {
        if (this.playIndex < this.mUriList.size() - 1) {
            this.playIndex++;
            Log.i("media_player---------", "" + this.playIndex);
            playAtIndex(this.playIndex, true);
            return true;
        }
        return false;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    @Override
    public void startProgressTimer() {
        // Cancelling first keeps at most one proTask queued; the first tick comes after 100 ms and
        // later ones every 1000 ms.
        cancelProgressTimer();
        this.mPostProgress = true;
        this.handler.postDelayed(this.proTask, 100);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        UIChangeListener listener = this.uiChangeListener;
        if (listener != null) {
            listener.setPlaying(false);
        }
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        UIChangeListener listener = this.uiChangeListener;
        if (listener != null) {
            listener.setPlaying(true);
        }
    }

    public void setUIChangeListener(UIChangeListener uiChangeListener) {
        this.uiChangeListener = uiChangeListener;
    }

    public enum PlayMode {
        MODE_SINGLE_REPEAT,
        MODE_LOOP
    }

    public interface AudioPlayerListener {
        void onPlayStart(int i, int i2, String str, String str2, boolean z);
    }

    /**
     * Told each time playAtIndex sets up an entry.
     */
    public AudioPlayerListener audioPlayerListener;

    public void setPlayerListener(AudioPlayerListener audioPlayerListener) {
        this.audioPlayerListener = audioPlayerListener;
    }
}
