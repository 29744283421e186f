/*
 * Runs on the main thread once a URL is signed: it loads that URL into the task's player with its
 * cache flag and an empty title, starts playback, and tells the listener buffering has begun.
 */
package com.jalroria.app.music.score.widget;

import app.common.util.Logger;

public final class SignedUrlPlayTask implements Runnable {
    public final SignedUrlTask task;
    public final String signedUrl;

    public SignedUrlPlayTask(SignedUrlTask task, String signedUrl) {
        this.task = task;
        this.signedUrl = signedUrl;
    }

    @Override
    public final void run() {
        task.player.setUp(this.signedUrl, task.cache, "");
        task.player.startPlayLogic();
        if (task.player.getScoreAudioListener() != null) {
            ScoreAudioPlayer.ScoreAudioListener listener = task.player.getScoreAudioListener();
            if (listener != null) {
                listener.onBuffering();
            }
        }
        Logger.Companion.log(ScoreAudioPlayer.getLogTag(task.player), "startPlayLogic");
    }
}
