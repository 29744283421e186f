// Stand-in for GSYVideoPlayer (not served by any registry): the one media player that the player
// views share, over android.media.MediaPlayer (no decoder of its own). Events go to the view set as
// listener, on the main thread. A play with caching on reads its source through ProxyCacheManager.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class GSYVideoBaseManager implements GSYVideoViewBridge {
    /** Reported when the source cannot be opened at all (no url, missing file, bad scheme). */
    public static final int ERROR_SOURCE = -10000;

    protected Context context;
    protected MediaPlayer mediaPlayer;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected WeakReference<GSYMediaPlayerListener> listener;
    protected WeakReference<GSYMediaPlayerListener> lastListener;
    protected boolean needMute;
    protected boolean prepared;
    protected int bufferPoint;
    protected float speed = 1f;

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    @Override
    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyVolume();
    }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, float speed, boolean cache, File cachePath, String overrideExtension) {
        releaseMediaPlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        this.speed = speed;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            prepared = true;
            applyVolume();
            if (listener() != null) listener().onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer && listener() != null) listener().onAutoCompletion();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (mp != mediaPlayer) return;
            bufferPoint = percent;
            if (listener() != null) listener().onBufferingUpdate(percent);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mp == mediaPlayer && listener() != null) listener().onSeekComplete();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer && listener() != null) listener().onError(what, extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (mp == mediaPlayer && listener() != null) listener().onInfo(what, extra);
            return false;
        });
        try {
            String source = cache && context != null
                    ? ProxyCacheManager.instance().cacheUrl(context, url, mapHeadData, cachePath) : url;
            if (source.startsWith("/")) {
                player.setDataSource(source);
            } else {
                player.setDataSource(context, Uri.parse(source), mapHeadData == null ? new HashMap<>() : mapHeadData);
            }
            player.setLooping(loop);
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfError("cannot open " + url + ": " + e);
            mainHandler.post(() -> {
                if (mediaPlayer == player && listener() != null) listener().onError(ERROR_SOURCE, 0);
            });
        }
    }

    @Override
    public void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        bufferPoint = 0;
        if (player != null) {
            try {
                player.reset();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        if (mediaPlayer != null && (surface == null || surface.isValid())) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setSpeed(float speed, boolean soundTouch) {
        // The speed is only stored, and soundTouch is ignored; the new speed reaches the player at
        // the next start(), or at once through setSpeedPlaying while playing. The library hands
        // both values to its player right away.
        this.speed = speed;
    }

    @Override
    public void setSpeedPlaying(float speed, boolean soundTouch) {
        this.speed = speed;
        if (isPlaying()) applySpeed();
    }

    @Override
    public int getBufferedPercentage() {
        return bufferPoint;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void start() {
        if (!prepared) return;
        mediaPlayer.start();
        if (speed != 1f) applySpeed();
    }

    @Override
    public void stop() {
        if (!prepared) return;
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException ignored) {
        }
        prepared = false;
    }

    @Override
    public void pause() {
        if (isPlaying()) mediaPlayer.pause();
    }

    @Override
    public void seekTo(long time) {
        if (prepared) mediaPlayer.seekTo((int) time);
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                Debuger.printfWarning("speed " + speed + " not applied: " + e);
            }
        }
    }
}
