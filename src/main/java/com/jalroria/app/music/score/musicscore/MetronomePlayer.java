/*
 * Plays metronome clicks through a SoundPlayer on a Handler timer. updateBpm turns bpm into the
 * click interval mBpmDelayTime. startFirstMeasure waits until the first sounding note starts, then
 * ticks with message 1 at that fixed interval. start ticks with message 0 from now, trimming each
 * wait by the time spent playing the click. pause stops the sound and timer and keeps the
 * remaining wait in mRealDelayTime for resume. A volume of 0 mutes, while lastVolume keeps the
 * last nonzero level for resetVolume.
 */
package com.jalroria.app.music.score.musicscore;

import android.os.Handler;
import android.os.Message;

import com.jalroria.app.music.score.musicscore.data.FinalNoteData;

import app.common.util.Logger;
import app.music.score.support.ScoreUtilsKt;
import app.music.score.support.SoundPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;

/**
 * 节拍器播放
 */
public final class MetronomePlayer {
    public SoundPlayer mPlayer;
    public long mBpmDelayTime;
    public long mRealDelayTime;
    public int mStreamId;
    public float mVolume = 1.0F;
    public int beatType;
    public long mTimerStartTime;
    public int mTotalMeasureSize;
    public long firstStartTime;
    public float lastVolume = 1.0F;
    public int instrumentType = 1;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds this object.
     */
    public final Handler mBpmTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // 0：按实际耗时修正间隔的节拍；1：首小节之后按固定间隔的节拍
            if (what != 0) {
                if (what == 1) {
                    mTimerStartTime = System.currentTimeMillis();
                    mRealDelayTime = mBpmDelayTime;
                    SoundPlayer player = mPlayer;
                    // The stream id is kept so pause can stop that click; it is 0 when no player
                    // is set.
                    mStreamId = player != null ? player.playAlternateSound(mVolume, 1) : 0;
                    sendEmptyMessageDelayed(1, mBpmDelayTime);
                }
            } else {
                mTimerStartTime = System.currentTimeMillis();
                SoundPlayer player = mPlayer;
                mStreamId = player != null ? player.playAlternateSound(mVolume, 1) : 0;
                long elapsed = System.currentTimeMillis() - mTimerStartTime;
                Logger.INSTANCE.log("METRONOME", String.valueOf(elapsed));
                // For example, with a 500 ms interval and 3 ms spent in the call, the next click
                // is posted after 497 ms.
                mRealDelayTime = mBpmDelayTime - elapsed;
                sendEmptyMessageDelayed(0, mRealDelayTime);
            }
        }
    };

    public final void setPlayer(SoundPlayer player, int instrumentType) {
        mPlayer = player;
        this.instrumentType = instrumentType;
    }

    public final void setBeatType(int beatType) {
        this.beatType = beatType;
    }

    public final void updateBpm(int bpm) {
        // For example, bpm 120 with beatType 4 gives 60000/120 = 500 ms, and with beatType 8 it
        // gives 60000/240 = 250 ms.
        mBpmDelayTime = MathKt.roundToLong((float) 60000.0f / (beatType == 8 ? 2 * bpm : bpm));
    }

    public final void updateVolume(float volume) {
        mVolume = volume;
        if (volume != 0.0F) {
            lastVolume = volume;
        }
    }

    public final void measureSize(int totalMeasureSize) {
        mTotalMeasureSize = totalMeasureSize;
    }

    public final void start() {
        mBpmTimer.removeCallbacksAndMessages(null);
        mBpmTimer.sendEmptyMessageDelayed(0, 0L);
    }

    public final void resume(int type) {
        if (mRealDelayTime > 0L) {
            // A nonzero type resumes with message 0 and zero resumes with message 1; the stored
            // remainder is used only while it is still positive.
            mBpmTimer.sendEmptyMessageDelayed(type != 0 ? 0 : 1, mRealDelayTime);
        } else {
            mBpmTimer.sendEmptyMessageDelayed(type != 0 ? 0 : 1, 0L);
        }
    }

    public final void pause(int type) {
        SoundPlayer player = mPlayer;
        if (player != null) {
            player.stopSound(mStreamId);
        }

        mBpmTimer.removeCallbacksAndMessages(null);
        // For example, 200 ms after a tick with a 500 ms wait, 300 ms is left for resume.
        long delayTime = System.currentTimeMillis() - mTimerStartTime;
        mRealDelayTime -= delayTime;
    }

    public final void play() {
        SoundPlayer player = mPlayer;
        if (player != null) {
            player.playAlternateSound(mVolume, 1);
        }
    }

    /**
     * Rests are skipped and the notes sorted by start time; the earliest start is turned into
     * milliseconds with dts and bpm, or 0 is used when every note is a rest.
     */
    public final long startFirstMeasure(List<FinalNoteData> firstNoteList, int dts, int bpm) {
        mBpmTimer.removeCallbacksAndMessages(null);
        Collection<FinalNoteData> notes = new ArrayList<>();

        Iterator<FinalNoteData> iterator = firstNoteList.iterator();
        while (iterator.hasNext()) {
            FinalNoteData note = iterator.next();
            if (!note.isRest()) {
                notes.add(note);
            }
        }

        Comparator<FinalNoteData> comparator = new NoteStartTimeComparator<>();
        List<FinalNoteData> sortedNotes = CollectionsKt.sortedWith(notes, comparator);

        firstStartTime = ScoreUtilsKt.getBeatDurationMs(
                !sortedNotes.isEmpty() ? sortedNotes.get(0).getStartTime() : 0, dts, bpm);
        long delayTime = firstStartTime;
        mTimerStartTime = System.currentTimeMillis();
        mRealDelayTime = delayTime;
        mBpmTimer.sendEmptyMessageDelayed(1, delayTime);
        return firstStartTime;
    }

    public final void resetVolume() {
        // Only restores the volume while muted, so any nonzero volume is left as it is.
        if (mVolume == (float) 0) {
            mVolume = lastVolume;
        }
    }

    /**
     * Only clears pending ticks; the SoundPlayer is left untouched.
     */
    public final void release() {
        mBpmTimer.removeCallbacksAndMessages(null);
    }
}
