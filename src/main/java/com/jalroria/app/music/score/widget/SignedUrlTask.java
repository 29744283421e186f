/*
 * Background task that turns the player's object key into a signed URL for the private bucket,
 * using a download client for the resource base URL. It then posts a SignedUrlPlayTask to the
 * player's main handler to start playback.
 */
package com.jalroria.app.music.score.widget;

import app.common.UrlConfig;
import app.common.util.Logger;
import lib.oss.download.DownloadManager;
import lib.oss.download.Downloader;
import task.scheduler.UnzipTaskBase;

public final class SignedUrlTask extends UnzipTaskBase
{
    public final ScoreAudioPlayer player;
    public final String objectKey;
    public final boolean cache;

    public SignedUrlTask(ScoreAudioPlayer player, String objectKey, boolean cache)
    {
        this.player = player;
        this.objectKey = objectKey;
        this.cache = cache;
    }

    @Override
    public void doWork()
    {
        Downloader manager = DownloadManager.INSTANCE.getClient(UrlConfig.INSTANCE.getResourceBaseUrl());
        String signedUrl = null;
        if (manager != null) {
            String ossBucket = UrlConfig.INSTANCE.getPrivateBucket();
            String objectKey = this.objectKey;
            // signedUrl stays null when no client is returned, and nothing is posted to the
            // player.
            long expires = 86400L;
            signedUrl = manager.signUrl(ossBucket, objectKey, expires);
        }
        Logger.Companion.log(ScoreAudioPlayer.getLogTag(player), "signed url ready:" + (signedUrl != null));
        if (signedUrl != null) {
            // Posting moves setUp and startPlayLogic onto the main looper instead of this worker
            // thread; without a URL the player is left untouched.
            ScoreAudioPlayer.getMainHandler(player).post(new SignedUrlPlayTask(this, signedUrl));
        }
    }

}
