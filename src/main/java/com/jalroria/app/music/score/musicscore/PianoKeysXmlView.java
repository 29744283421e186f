/*
 * Inflates a piano keyboard layout, groups its key views by octave, and plays a score measure by
 * measure through a self-rescheduling Handler. Callers set the measure data, the note data, the
 * sound player and a nonzero tempo, then call start. start stores ticks per quarter and the
 * measure count, clears pending ticks and posts the first one 10 ms later. Each tick schedules the
 * next one after the current measure's length, copies that measure's notes into a shared list and
 * passes every pitched note to the sound player. The measure index wraps to 0 after the last
 * measure, and detaching from the window drops any pending tick.
 */
package com.jalroria.app.music.score.musicscore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalroria.app.music.score.musicscore.data.FinalMeasureData;
import com.jalroria.app.music.score.musicscore.data.FinalNoteData;
import com.jalroria.app.music.score.musicscore.data.FinalPitchData;

import app.music.score.support.LayoutIds;
import app.music.score.support.SoundPlayer;
import app.music.score.support.ViewIds;
import com.jalroria.app.music.score.widget.PianoKeyView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PianoKeysXmlView extends LinearLayout {
    /**
     * Keys 0 to 6 each map to a list of twelve key views in the fixed order white, black, white,
     * black, white, white, black, white, black, white, black, white, so a pitch step indexes
     * straight into an octave's list.
     */
    public final SparseArray<ArrayList<PianoKeyView>> mKeySparseArray;
    /**
     * Keyed by measure index. Only element 0 of each list is read, for its start and end ticks,
     * and the array's size becomes mTotalMeasureNum in start.
     */
    public SparseArray<List<FinalMeasureData>> mMeasureDataSparseArray;
    /**
     * Reused buffer for the notes of the measure being played, cleared and refilled on every tick.
     */
    public final ArrayList<FinalNoteData> mCurrentNoteDataList;
    public final Handler mTimer;
    /**
     * Keyed by the same measure indices as mMeasureDataSparseArray. Each tick reads the list at
     * the current index.
     */
    public SparseArray<List<FinalNoteData>> mNoteDataSparseArray;
    /**
     * Must be assigned before the first tick, because the getter throws while it is unset.
     */
    public SoundPlayer mOggResPlayer;
    /**
     * Used as a divisor in the tick delay, so it must be nonzero before playback starts.
     */
    public int mTempo;
    public int mTicksPerQuarter;
    public int mTotalMeasureNum;
    /**
     * Measure to play on the next tick. Nothing in the view resets it except the wrap at
     * mTotalMeasureNum, so a second start resumes where playback stopped.
     */
    public int mCurrentMeasureIndex;

    /**
     * Delegates with no attributes and a default style of 0.
     */
    public PianoKeysXmlView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PianoKeysXmlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the whole keyboard up front, so mKeySparseArray is complete before any tick can look
     * up a key.
     */
    public PianoKeysXmlView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mKeySparseArray = new SparseArray();
        this.mCurrentNoteDataList = new ArrayList();
        // Inflated without a parent and attached later by addView, once every key view has been
        // collected.
        View view = LayoutInflater.from(context).inflate(LayoutIds.view_piano_keys_layout, null);
        ArrayList keyViewList = new ArrayList();
        PianoKeyView pianoKeyView = (PianoKeyView) view.findViewById(ViewIds.wk10);
		keyViewList.add(pianoKeyView);
		pianoKeyView = (PianoKeyView) view.findViewById(ViewIds.bk10);
        keyViewList.add(pianoKeyView);
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk11));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk11));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk12));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk13));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk12));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk14));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk13));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk15));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk14));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk16));
        // Octave key 0 holds the keys whose ids start with 1. Each later block follows the same
        // pattern up to key 6.
        this.mKeySparseArray.put(0, keyViewList);
        keyViewList = new ArrayList();
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk20));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk20));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk21));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk21));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk22));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk23));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk22));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk24));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk23));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk25));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk24));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk26));
        this.mKeySparseArray.put(1, keyViewList);
        keyViewList = new ArrayList();
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk30));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk30));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk31));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk31));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk32));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk33));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk32));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk34));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk33));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk35));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk34));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk36));
        this.mKeySparseArray.put(2, keyViewList);
        keyViewList = new ArrayList();
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk40));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk40));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk41));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk41));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk42));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk43));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk42));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk44));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk43));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk45));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk44));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk46));
        this.mKeySparseArray.put(3, keyViewList);
        keyViewList = new ArrayList();
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk50));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk50));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk51));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk51));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk52));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk53));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk52));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk54));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk53));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk55));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk54));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk56));
        this.mKeySparseArray.put(4, keyViewList);
        keyViewList = new ArrayList();
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk60));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk60));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk61));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk61));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk62));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk63));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk62));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk64));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk63));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk65));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk64));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk66));
        this.mKeySparseArray.put(5, keyViewList);
        keyViewList = new ArrayList();
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk70));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk70));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk71));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk71));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk72));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk73));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk72));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk74));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk73));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk75));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.bk74));
        keyViewList.add((PianoKeyView) view.findViewById(ViewIds.wk76));
        this.mKeySparseArray.put(6, keyViewList);
        this.addView(view);
        // Uses the no-argument Handler constructor, so ticks run on the Looper of the thread that
        // constructs the view.
        this.mTimer = (new Handler() {
            public void handleMessage(Message msg) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                // Only message code 0 is handled. start and onDetachedFromWindow remove and post
                // that same code.
                if (msg.what == 0) {
                    // Wraps playback back to the first measure, so the score loops until the ticks
                    // are removed.
                    if (PianoKeysXmlView.this.mCurrentMeasureIndex == PianoKeysXmlView.this.mTotalMeasureNum) {
                        PianoKeysXmlView.this.mCurrentMeasureIndex = 0;
                    }

                    SparseArray<List<FinalMeasureData>> measureDataSparseArray = PianoKeysXmlView.this.getMMeasureDataSparseArray();
                    if (measureDataSparseArray == null) {
                        kotlin.jvm.internal.Intrinsics.throwNpe();
                    }

                    // Only element 0 of the current measure's list decides the measure's duration.
                    FinalMeasureData firstMeasureElement = measureDataSparseArray.get(PianoKeysXmlView.this.mCurrentMeasureIndex).get(0);

                    // Measure length in ticks converted to milliseconds at the current tempo
                    long delay = (firstMeasureElement.getEndTime() - firstMeasureElement.getStartTime()) * 60000 / PianoKeysXmlView.this.mTicksPerQuarter / PianoKeysXmlView.this.getMTempo();
                    // Schedules the next tick before the notes are handled, so the loop does not
                    // push it later. For example, 1920 ticks at 480 ticks per quarter and tempo
                    // 120 gives 1920 * 60000 / 480 / 120 = 2000 ms.
                    this.sendEmptyMessageDelayed(0, delay);
                    // Clearing first keeps notes from the previous measure out of this tick.
                    PianoKeysXmlView.this.mCurrentNoteDataList.clear();
                    ArrayList<FinalNoteData> currentNoteDataList = PianoKeysXmlView.this.mCurrentNoteDataList;
                    SparseArray<List<FinalNoteData>> noteDataSparseArray = PianoKeysXmlView.this.getMNoteDataSparseArray();
                    if (noteDataSparseArray == null) {
                        Intrinsics.throwNpe();
                    }

                    // Copies this measure's notes into the shared buffer, using the same index as
                    // the measure lookup above.
                    currentNoteDataList.addAll(noteDataSparseArray.get(PianoKeysXmlView.this.mCurrentMeasureIndex));
                    List<FinalNoteData> noteDataList = PianoKeysXmlView.this.mCurrentNoteDataList;
                    Iterator<FinalNoteData> iterator = noteDataList.iterator();

                    // The outer loop runs once. It drains the iterator, advances the measure index
                    // and breaks.
                    while (true) {
                        while (iterator.hasNext()) {
                            FinalNoteData it = iterator.next();
                            // Rests and notes with no pitch data are skipped, so only pitched
                            // notes reach the sound player.
                            if (!it.isRest()) {
                                FinalPitchData pitchData = (FinalPitchData) ((FinalNoteData) it).getPitchData();
                                if (pitchData != null) {
                                    PianoKeyView keyView = (PianoKeyView) ((ArrayList) PianoKeysXmlView.this.mKeySparseArray.get(pitchData.getOctave())).get(pitchData.getStep());
                                    // Flattens octave and step into one index with twelve slots
                                    // per octave, counting from octave 1. For example, octave 4
                                    // and step 9 give 3 * 12 + 9 = 45.
                                    int keyIndex = (pitchData.getOctave() - 1) * 12 + pitchData.getStep();
                                    // Every pitched note of the measure is handed over in this
                                    // single tick, together with the ticks per quarter, the tempo
                                    // and the note's own start tick.
                                    PianoKeysXmlView.this.getMOggResPlayer().play(keyIndex, PianoKeysXmlView.this.mTicksPerQuarter, PianoKeysXmlView.this.getMTempo(), it.getStartTime());
                                }
                            }
                        }

                        // Advances only after the measure has been handed over. The next tick
                        // compares the new value with mTotalMeasureNum to decide whether to wrap.
                        ++PianoKeysXmlView.this.mCurrentMeasureIndex;
                        break;
                    }
                }

            }
        });
    }

    /**
     * Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0, the
     * same defaults the shorter constructors pass.
     */
    public PianoKeysXmlView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask,
                            DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Static setter that lets code outside the class change mTicksPerQuarter directly. start
     * overwrites it on each call.
     */
    public static final void access$setMTicksPerQuarter$p(PianoKeysXmlView view, int mTicksPerQuarter) {
        view.mTicksPerQuarter = mTicksPerQuarter;
    }

    /**
     * Static setter for mTotalMeasureNum. start also recomputes it from the measure data size.
     */
    public static final void access$setMTotalMeasureNum$p(PianoKeysXmlView view, int mTotalMeasureNum) {
        view.mTotalMeasureNum = mTotalMeasureNum;
    }

    public final int getMTempo() {
        return this.mTempo;
    }

    public final void setMTempo(int mTempo) {
        this.mTempo = mTempo;
    }

    public final SparseArray<List<FinalMeasureData>> getMMeasureDataSparseArray() {
        return this.mMeasureDataSparseArray;
    }

    public final void setMMeasureDataSparseArray(SparseArray<List<FinalMeasureData>> mMeasureDataSparseArray) {
        this.mMeasureDataSparseArray = mMeasureDataSparseArray;
    }

    public final SparseArray<List<FinalNoteData>> getMNoteDataSparseArray() {
        return this.mNoteDataSparseArray;
    }

    public final void setMNoteDataSparseArray(SparseArray<List<FinalNoteData>> mNoteDataSparseArray) {
        this.mNoteDataSparseArray = mNoteDataSparseArray;
    }

    /**
     * Reads the field once, then throws an uninitialized-property exception instead of returning
     * null while no player has been set.
     */
    public final SoundPlayer getMOggResPlayer() {
        SoundPlayer oggResPlayer = this.mOggResPlayer;
        if (oggResPlayer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOggResPlayer");
        }

        return oggResPlayer;
    }

    public final void setMOggResPlayer(SoundPlayer mOggResPlayer) {
        // Rejects null, so once a player is set the field cannot go back to unset.
        Intrinsics.checkNotNullParameter(mOggResPlayer, "<set-?>");
        this.mOggResPlayer = mOggResPlayer;
    }

    /**
     * Does nothing while the measure data is null. Note data, tempo and the sound player are not
     * checked here and are first used by the tick.
     */
    public final void start(int ticksPerQuarter) {
        if (this.mMeasureDataSparseArray != null) {
            this.mTicksPerQuarter = ticksPerQuarter;
            SparseArray<List<FinalMeasureData>> measureDataSparseArray = this.mMeasureDataSparseArray;
            if (measureDataSparseArray == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }

            // Taken as the measure count, which assumes the measure keys run from 0 without gaps,
            // matching how the tick reads them.
            this.mTotalMeasureNum = measureDataSparseArray.size();
            // Removes any tick already pending, so calling start twice does not run two playback
            // loops at once.
            this.mTimer.removeMessages(0);
            // The first tick comes after 10 ms. Later ticks are spaced by measure length.
            this.mTimer.sendEmptyMessageDelayed(0, 10L);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are removed before detaching, so a view that has left the window stops
        // playing notes.
        this.mTimer.removeMessages(0);
        super.onDetachedFromWindow();
    }
}
