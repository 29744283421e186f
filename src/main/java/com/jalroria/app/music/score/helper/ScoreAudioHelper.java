/*
 * Plays sound files from the app's assets one at a time by list index, through a single
 * MediaPlayer. init builds the player and registers its prepared and completion callbacks.
 * playIndex stops any current sound, opens the asset and calls prepareAsync, and the prepared
 * callback then starts playback. On completion the player is reset and the finish listener gets
 * the index, unless notifyCompletion is off. playState gates every load: a file is only loaded
 * from IDLE, and after release playIndex does nothing until init runs again.
 */
package com.jalroria.app.music.score.helper;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import lib.util.AppUtil;

/**
 * 曲谱声音播放
 */
public final class ScoreAudioHelper {
    public MediaPlayer mediaPlayer;
    public AssetManager assetManager;
    public ArrayList<String> fileNames;
    /**
     * IDLE lets a new file load, PREPARE covers the time between prepareAsync and onPrepared, and
     * PLAYING follows start.
     */
    public PlayState playState = PlayState.IDLE;
    public OnFinishListener listener;
    /**
     * Set by each playIndex call; stopIfPlaying clears it so a manual stop raises no finish
     * callback.
     */
    public boolean notifyCompletion = true;
    /**
     * Index of the last requested file, handed to the listener when playback completes.
     */
    public int currentIndex;

    /**
     * Must run before playIndex, because playIndex returns early while assetManager is null.
     */
    public final void init(ArrayList<String> files, OnFinishListener listener) {
        this.listener = listener;
        fileNames = files;

        assetManager = AppUtil.AppContextHolder.getApplicationContext().getResources().getAssets();
        mediaPlayer = new MediaPlayer();

        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer it) {
                    playState = PlayState.IDLE;
                    MediaPlayer current = mediaPlayer;
                    if (current != null) {
                        // Reset puts the player back to its idle state so the next playIndex can
                        // call setDataSource again.
                        current.reset();
                    }

                    // 被主动停止时不回调
                    if (notifyCompletion) {
                        OnFinishListener finishListener = ScoreAudioHelper.this.listener;
                        if (finishListener != null) {
                            finishListener.onFinish(it, currentIndex);
                        }
                    }
                }
            });
        }

        MediaPlayer player = mediaPlayer;
        if (player != null) {
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer it) {
                    // State changes before start so isPlaying already reports true once playback
                    // begins.
                    playState = PlayState.PLAYING;
                    it.start();
                }
            });
        }
    }

    /**
     * Default-argument bridge: bit 2 of mask means the listener was omitted, so null is passed.
     */
    public static void init$default(ScoreAudioHelper helper, ArrayList files, OnFinishListener listener, int mask, Object marker) {
        if ((mask & 2) != 0) listener = null;
        helper.init(files, listener);
    }

    public final boolean isPlaying() {
        return playState == PlayState.PLAYING;
    }

    /**
     * Bit 2 of mask means notify was omitted, so it defaults to true.
     */
    public static void playIndex$default(ScoreAudioHelper helper, int index, boolean notify, int mask, Object marker) {
        if ((mask & 2) != 0) notify = true;
        helper.playIndex(index, notify);
    }

    /**
     * Plays the file at index with the finish callback on, like playIndex(index, true).
     */
    public final void playIndex(int index) {
        playIndex(index, true);
    }

    /**
     * @param index  文件名list索引
     * @param notify 播放完毕是否回调
     */
    public final void playIndex(int index, boolean notify) {
        // Stored before any check, so it changes even when the call returns early.
        currentIndex = index;

        // Stopping first puts the state back to IDLE, so switching files during playback passes
        // the check below. It clears the flag, so the flag is set after it.
        stopIfPlaying();
        notifyCompletion = notify;

        if (assetManager == null) {
            return;
        }

        // A call made while a file is still in PREPARE is dropped here, because stopIfPlaying only
        // acts on PLAYING.
        if (playState != PlayState.IDLE) {
            return;
        }

        Collection<String> names = this.fileNames;
        boolean noFiles = names == null || names.isEmpty();
        if (noFiles) {
            return;
        }

        if (index < 0) {
            return;
        }

        ArrayList<String> fileList = this.fileNames;
        // Bounds check, for example with 3 files lastIndex is 2 and index 3 returns.
        int lastIndex = fileList.size() - 1;
        if (index > lastIndex) {
            return;
        }

        try {
            ArrayList<String> currentFiles = this.fileNames;
            String fileName = currentFiles.get(index);
            AssetManager assetManager = this.assetManager;

            // If openFd or setDataSource throws, the catch below leaves playState at IDLE.
            AssetFileDescriptor afd = assetManager.openFd(fileName);
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }

            // PREPARE is set before prepareAsync so a second playIndex arriving before onPrepared
            // fails the IDLE check.
            this.playState = PlayState.PREPARE;
            mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }

            mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0.5F, 0.5F);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Frees the player and drops the list, assets and listener.
     */
    public final void release() {
        playState = PlayState.IDLE;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        this.mediaPlayer = null;
        ArrayList<String> names = this.fileNames;
        if (names != null) {
            names.clear();
        }

        this.fileNames = null;
        assetManager = null;
        listener = null;
    }

    /**
     * Does nothing in IDLE or PREPARE, only a playing sound is stopped.
     */
    public final void stopIfPlaying() {
        if (playState == PlayState.PLAYING) {
            notifyCompletion = false;
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                player.stop();
            }
            player = this.mediaPlayer;
            if (player != null) {
                player.reset();
            }

            playState = PlayState.IDLE;
        }
    }

    public interface OnFinishListener {
        void onFinish(MediaPlayer mp, int index);
    }

    public enum PlayState {
        IDLE,
        PREPARE,
        PLAYING;
    }
}
