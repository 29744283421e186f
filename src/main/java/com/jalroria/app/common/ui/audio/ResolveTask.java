/*
 * Carries one playback request from BYPrivateListAudioPlayer.setUp. resolve signs the entry's
 * resource with its valid duration and posts a PlayResolvedRunnable to the player's main-looper
 * handler, which uses the saved cache and state options.
 */
package com.jalroria.app.common.ui.audio;

import app.common.UrlConfig;

import lib.oss.download.DownloadManager;

import java.io.File;

import task.scheduler.UnzipTaskBase;

public class ResolveTask extends UnzipTaskBase {
    public final BYPrivateListAudioPlayer player;
    public final BYPrivateAudioFile file;
    public final boolean cacheWithPlay;
    public final File cachePath;
    public final boolean changeState;

    public ResolveTask(BYPrivateListAudioPlayer player, BYPrivateAudioFile file, boolean cacheWithPlay, File cachePath, boolean changeState) {
        this.player = player;
        this.file = file;
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.changeState = changeState;
    }

    // Resolves the signed URL of the file, then hands it to the main thread
    @Override
    public void resolve() {
        // The signing call runs on the calling thread; only the setUp and start are posted to the
        // handler.
        this.player.handler.post(new PlayResolvedRunnable(this, DownloadManager.INSTANCE.getClient(UrlConfig.getResourceBaseUrl()).getSignedUrl(this.file.resFile.getBucketName(), this.file.resFile.getObjKey(), this.file.resFile.getValidDuration())));
    }
}
