/*
 * Runs on the player's main-looper handler: sets the player up with the resolved URL plus the
 * cache options, title and changeState from its ResolveTask, then starts playback.
 */
package com.jalroria.app.common.ui.audio;

public class PlayResolvedRunnable implements Runnable {
    public final ResolveTask task;
    public final String url;

    public PlayResolvedRunnable(ResolveTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void run() {
        ResolveTask resolveTask = this.task;
        resolveTask.player.setUp(this.url, resolveTask.cacheWithPlay, resolveTask.cachePath, resolveTask.file.getTitle(), this.task.changeState);
        this.task.player.startPlayLogic();
    }
}
