/*
 * List player whose media URLs are produced at play time instead of being read from the list.
 * setUp stores the list, index and headers, shows the title, and submits a UrlResolveTask to a
 * TaskManager pool; that task signs the address and posts PlayRunnable to start playback. Next and
 * previous wrap around the list, so both buttons stay enabled.
 */
package com.jalroria.app.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.jalroria.lib.biz.mediaplayer.BYListMediaPlayer;

import app.ui.ResMediaFile;
import com.jalroria.lib.task.manager.TaskManager;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 播放私有资源，播放地址需要拼接
 */
public class BYPrivateListMediaPlayer extends BYListMediaPlayer<ResMediaFile> {

    public BYPrivateListMediaPlayer(Context context) {
        super(context);
    }

    public BYPrivateListMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYPrivateListMediaPlayer(Context context, Boolean isFullScreen) {
        super(context, isFullScreen);
    }

    @Override
    public boolean playNextUnlock() {
        // Always returns true. If the new item is locked, the index steps back after the listener
        // has already been told the new index.
        if (mPlayIndex < mUriList.size() - 1) {
            mPlayIndex++;
            Log.i("media_player---------", mPlayIndex + "");
            if (onMediaChangeListener != null) {
                onMediaChangeListener.onMediaChanged(mPlayIndex, PlayTriggerMode.Auto);//自动下一个
            }
            if (mUriList.get(mPlayIndex).isLock()) {
                mPlayIndex--;
            }
            return true;
        } else {
            // At the last item the index wraps to 0; for example, with 3 items, index 2 becomes 0.
            mPlayIndex = 0;
            if (onMediaChangeListener != null) {
                onMediaChangeListener.onMediaChanged(0, PlayTriggerMode.Auto);
            }
            return true;
        }
    }

    @Override
    public boolean setUp(List<ResMediaFile> uriList, boolean autoPlay, int playIndex, File file, Map<String, String> mapHeadData, boolean loop) {
        mUriList = uriList;
        mPlayIndex = playIndex;
        mMapHeadData = mapHeadData;
        ResMediaFile item = uriList.get(playIndex);
        if (!TextUtils.isEmpty(item.getTitle())) {
            mTitleTextView.setText(item.getTitle());
        }
        // URL resolution runs off the calling thread, so this returns true before playback has
        // started.
        TaskManager.INSTANCE.getPool(3).submit(new UrlResolveTask(this, item, autoPlay, file, loop));
        return true;
    }

    @Override
    public void updateNextAndPrevBtnStatus() {
        setNextBtnEnable(true);
        setPrevBtnEnable(true);
    }

    @Override
    public void onNextBtnClicked() {
        // With 4 items, index 3 becomes -1, one before the first item, before playNext runs.
        if (mPlayIndex >= mUriList.size() - 1) {
            mPlayIndex = -1;
        }
        playNext();
    }

    @Override
    public void onPrevBtnClicked() {
        if (mPlayIndex <= 0) {
            mPlayIndex = mUriList.size();
        }
        playPrev();
    }

    public void updatePlayList(List<ResMediaFile> uriList, int playIndex) {
        ResMediaFile item = uriList.get(playIndex);
        ResMediaFile mPlayItem = null;
        // The current item is read from the old list before that list is replaced, so mPlayIndex
        // must be a valid index in the old list.
        if (mUriList != null && mUriList.size() > 0) {
            mPlayItem = this.mUriList.get(this.mPlayIndex);
        }

        mUriList = uriList;
        mPlayIndex = playIndex;
        if (mPlayItem == null) {
            playAtIndex(playIndex);
        } else if (!item.resFile.equals(mPlayItem.resFile)) {
            playAtIndex(playIndex);
        }
        updateNextAndPrevBtnStatus();
    }
}
