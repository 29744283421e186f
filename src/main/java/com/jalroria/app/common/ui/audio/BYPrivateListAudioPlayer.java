/*
 * Implements the list player's setUp for BYPrivateAudioFile entries. It records the list and
 * index, keeps the entry's id as playId, and queues a ResolveTask that signs the resource and
 * later sets up and starts the player on the main looper. updatePlayList swaps in a new list and
 * reloads only when the entry at the new index points to a different resource.
 */
package com.jalroria.app.common.ui.audio;

import android.content.Context;

import com.jalroria.lib.task.manager.TaskManager;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BYPrivateListAudioPlayer extends BYListAudioPlayer<BYPrivateAudioFile> {
    public int playId = 0;

    public int getPlayId() {
        return this.playId;
    }

    public BYPrivateListAudioPlayer(Context context) {
        super(context);
    }

    @Override
    public boolean setUp(List<BYPrivateAudioFile> uriList, boolean cacheWithPlay, int index, File cachePath, Map<String, String> mapHeadData, boolean changeState) {
        this.mUriList = uriList;
        this.playIndex = index;
        this.mMapHeadData = mapHeadData;
        BYPrivateAudioFile file = (BYPrivateAudioFile) this.mUriList.get(index);
        this.playId = file.getId();
        // The playable URL is resolved off the main thread before playback starts
        TaskManager.INSTANCE.getExecutor(3).execute(new ResolveTask(this, file, cacheWithPlay, cachePath, changeState));
        return true;
    }

    public void updatePlayList(List<BYPrivateAudioFile> uriList, int playIndex) {
        BYPrivateAudioFile curFile;
        // The current entry is read from the old list before the swap; when both resources are
        // equal, playback continues, resuming from state 5 and restarting ticks in state 2.
        BYPrivateAudioFile newPlayFile = (BYPrivateAudioFile) uriList.get(playIndex);
        List<BYPrivateAudioFile> list = this.mUriList;
        if (list == null || list.size() <= 0) {
            curFile = null;
        } else {
            curFile = (BYPrivateAudioFile) this.mUriList.get(this.playIndex);
        }
        this.mUriList = uriList;
        this.playIndex = playIndex;
        if (curFile == null) {
            playAtIndex(playIndex, true);
        } else if (!newPlayFile.resFile.equals(curFile.resFile)) {
            playAtIndex(playIndex, true);
        } else if (newPlayFile.resFile.equals(curFile.resFile)) {
            if (getCurrentState() == 5) {
                onVideoResume();
            }
            if (getCurrentState() == 2) {
                startProgressTimer();
            }
        }
    }
}
