package com.jalroria.app.common.ui;

import app.common.UrlConfig;
import app.ui.ResMediaFile;
import lib.oss.download.DownloadManager;
import task.scheduler.UnzipTaskBase;

import java.io.File;

/**
 * 路径拼接任务
 */
public class UrlResolveTask extends UnzipTaskBase {
    public final BYPrivateListMediaPlayer player;
    public final ResMediaFile mediaFile;
    public final boolean autoPlay;
    public final File file;
    public final boolean loop;

    public UrlResolveTask(BYPrivateListMediaPlayer player, ResMediaFile mediaFile, boolean autoPlay, File file, boolean loop) {
        this.player = player;
        this.mediaFile = mediaFile;
        this.autoPlay = autoPlay;
        this.file = file;
        this.loop = loop;
    }

    /**
     * Runs on a TaskManager pool thread. It signs the file's object (bucket, key, validity) on the
     * resource host. Then it posts playback to the player's UI thread, because setUp touches views.
     */
    @Override
    public void execute() {
        String url = DownloadManager.INSTANCE.getClient(UrlConfig.getResourceBaseUrl()).getSignedUrl(mediaFile.resFile.getBucketName(), mediaFile.resFile.getObjKey(), mediaFile.resFile.getValidDuration());
        player.post(new PlayRunnable(this, url));
    }
}
