package com.jalroria.app.common.ui;

import app.common.UrlConfig;
import app.ui.ResMediaFile;
import com.core.lib.download.url.DownloadManager;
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
     * Runs on a TaskManager pool thread. It builds the URL from the resource base URL and the
     * file's category, path and name. Then it posts playback to the player's UI thread, because
     * setUp touches views.
     */
    @Override
    public void execute() {
        String url = DownloadManager.INSTANCE.of(UrlConfig.INSTANCE.getResourceBaseUrl()).getUrl(mediaFile.resFile.getCategory(), mediaFile.resFile.getPath(), mediaFile.resFile.getName());
        player.post(new PlayRunnable(this, url));
    }
}
