/*
 * Runs on the player's thread through post, after the URL has been signed. It sets up the player
 * with that URL and title, starts playback, then refreshes the next and previous buttons.
 */
package com.jalroria.app.common.ui;

import android.text.TextUtils;

/**
 * 播放逻辑
 */
public class PlayRunnable implements Runnable {

    public final UrlResolveTask task;
    public final String url;

    public PlayRunnable(UrlResolveTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void run() {
        task.player.setUp(url, task.autoPlay, task.file, task.mediaFile.getTitle(), task.loop);
        if (!TextUtils.isEmpty(task.mediaFile.getTitle())) {
            task.player.mTitleTextView.setText(task.mediaFile.getTitle());
        }
        task.player.startPlayLogic();
        task.player.updateNextAndPrevBtnStatus();
    }
}
