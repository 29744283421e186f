/*
 * Plays a list of entries in one player view, with mPlayIndex as the only cursor. The buttons
 * found in init and onAutoCompletion go through playNext, playPrev or playNextUnlock, which hand
 * the index to the listener or to playAtIndex. playAtIndex skips locked entries and calls setUp
 * again. cloneParams carries the list, index, mode and listeners to the other player instance when
 * playback switches between views.
 */
package com.jalroria.lib.biz.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Player of a media list. Next, previous and the end of a play move mPlayIndex and report the new
 * index to the OnMediaChangeListener, which decides what plays (a screen may refuse a locked
 * entry); without a listener the player plays the index itself. Play mode 1 goes on through the
 * list, mode 2 repeats the current entry. The full-screen layout adds like, star, share, the list
 * picker and the speed list.
 */
public class BYListMediaPlayer<T extends BYMediaFile> extends BYSingleMediaPlayer {

    /**
     * Tells onMediaChanged whether the change came from the end of a play or from a button.
     */
    public enum PlayTriggerMode {
        Auto, ClickNext, ClickPrev
    }

    /**
     * When a listener is set, the player only moves mPlayIndex and reports the new index; nothing
     * plays until the listener starts it, for example through playAtIndex.
     */
    public interface OnMediaChangeListener {
        void onMediaChanged(int index, PlayTriggerMode mode);

        void onMediaLocked(int index);
    }

    /**
     * The button callbacks receive mPlayIndex as it is at click time; onPickBtnClicked fires only
     * when the picker list cannot be toggled in place.
     */
    public interface OnUIListener {
        void onLikeBtnClicked(int index);

        void onPickBtnClicked();

        void onPlayBtnClicked(int index);

        void onStarBtnClicked(int index);

        void onShareBtnClicked(int index);
    }

    /**
     * Values for currentPlayMode; with any other value, onAutoCompletion does nothing after
     * calling super.
     */
    public static final int PLAY_MODE_LIST_LOOP = 1;
    public static final int PLAY_MODE_SINGLE_REPEAT = 2;

    /**
     * Holds the caller's list itself, not a copy, and cloneParams shares it again with the other
     * player.
     */
    protected List<T> mUriList = new ArrayList<>();
    /**
     * playNext and playPrev keep this index within the list, but setUp takes playIndex as given,
     * and uriList.get throws when it is out of range.
     */
    protected int mPlayIndex;
    protected int currentPlayMode = PLAY_MODE_LIST_LOOP;
    protected boolean isFavorite;
    protected OnMediaChangeListener onMediaChangeListener;
    protected OnUIListener onUIListener;
    protected RecyclerView.Adapter<?> pickerAdapter;
    protected View btnLike;
    protected View btnStar;
    protected View btnShare;
    protected View btnPick;
    protected View btnNext;
    protected View btnPrev;
    protected RecyclerView rvPicker;

    public BYListMediaPlayer(Context context) {
        super(context);
    }

    public BYListMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYListMediaPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getFullLayoutId() {
        return R.layout.by_list_media_player_full;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        btnLike = findViewById(R.id.btn_like);
        btnStar = findViewById(R.id.btn_star);
        btnShare = findViewById(R.id.btn_share);
        btnPick = findViewById(R.id.btn_pick);
        btnNext = findViewById(R.id.btn_next);
        btnPrev = findViewById(R.id.btn_prev);
        rvPicker = findViewById(R.id.rv_picker);
        // Each button may be missing from the inflated layout, so it gets a listener only when it
        // is found.
        if (btnLike != null) {
            btnLike.setOnClickListener(v -> {
                if (onUIListener != null) onUIListener.onLikeBtnClicked(mPlayIndex);
            });
        }
        if (btnStar != null) {
            btnStar.setOnClickListener(v -> {
                if (onUIListener != null) onUIListener.onStarBtnClicked(mPlayIndex);
            });
        }
        if (btnShare != null) {
            btnShare.setOnClickListener(v -> {
                if (onUIListener != null) onUIListener.onShareBtnClicked(mPlayIndex);
            });
        }
        if (btnPick != null) {
            btnPick.setOnClickListener(v -> {
                // In full screen with a picker adapter, the list is shown or hidden in place;
                // otherwise the click goes to onUIListener.
                if (mIfCurrentIsFullscreen && pickerAdapter != null) {
                    setViewShowState(rvPicker, rvPicker.getVisibility() == VISIBLE ? GONE : VISIBLE);
                } else if (onUIListener != null) {
                    onUIListener.onPickBtnClicked();
                }
            });
        }
        if (btnNext != null) {
            btnNext.setOnClickListener(v -> onNextBtnClicked());
        }
        if (btnPrev != null) {
            btnPrev.setOnClickListener(v -> onPrevBtnClicked());
        }
    }

    /** Keeps the list and plays the entry at playIndex (when autoPlay), looping it when loop. */
    public boolean setUp(List<T> uriList, boolean autoPlay, int playIndex, File cachePath, Map<String, String> mapHeadData, boolean loop) {
        // mPlayIndex and the headers are stored before the URL is set up, so the button state and
        // later moves use the new index even when set-up fails.
        mUriList = uriList;
        mPlayIndex = playIndex;
        mMapHeadData = mapHeadData;
        T item = uriList.get(playIndex);
        // The single-URL setUp gets the entry's URL and title with false as its second argument;
        // playback starts only if that set-up succeeded and autoPlay is true.
        boolean set = setUp(item.getUrl(), false, cachePath, item.getTitle());
        setLooping(loop);
        if (set && autoPlay) {
            startPlayLogic();
        }
        updateNextAndPrevBtnStatus();
        return set;
    }

    /** Plays the entry at index; a locked entry is only reported to the listener. */
    public void playAtIndex(int index) {
        if (index < 0 || index >= mUriList.size()) {
            return;
        }
        if (mUriList.get(index).isLock()) {
            if (onMediaChangeListener != null) {
                onMediaChangeListener.onMediaLocked(index);
            }
            return;
        }
        mPlayIndex = index;
        // Goes back through the list setUp with autoPlay true, reusing the stored cache path,
        // headers and looping flag.
        setUp(mUriList, true, index, mCachePath, mMapHeadData, mLooping);
    }

    public void playNext() {
        // At the last entry nothing happens. Without a listener, playAtIndex moves the index and
        // refuses locked entries; with a listener, the index moves first and the listener decides
        // what plays.
        if (mPlayIndex + 1 < mUriList.size()) {
            if (onMediaChangeListener == null) {
                playAtIndex(mPlayIndex + 1);
                return;
            }
            mPlayIndex++;
            changeMedia(PlayTriggerMode.ClickNext);
        }
    }

    public void playPrev() {
        if (mPlayIndex - 1 >= 0 && mPlayIndex - 1 < mUriList.size()) {
            if (onMediaChangeListener == null) {
                playAtIndex(mPlayIndex - 1);
                return;
            }
            mPlayIndex--;
            changeMedia(PlayTriggerMode.ClickPrev);
        }
    }

    /** Moves to the next entry after a play ended; false at the end of the list. */
    public boolean playNextUnlock() {
        // Unlike playNext, the index always moves. changeMedia then reports it, or without a
        // listener plays it through playAtIndex. Example: with 3 entries at index 2, nothing
        // changes.
        if (mPlayIndex < mUriList.size() - 1) {
            mPlayIndex++;
            changeMedia(PlayTriggerMode.Auto);
            return true;
        }
        return false;
    }

    private void changeMedia(PlayTriggerMode mode) {
        if (onMediaChangeListener != null) {
            onMediaChangeListener.onMediaChanged(mPlayIndex, mode);
        } else {
            playAtIndex(mPlayIndex);
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Mode 2 restarts the same entry, and mode 1 moves on to the next; after the last entry,
        // mode 1 starts nothing.
        if (currentPlayMode == PLAY_MODE_SINGLE_REPEAT) {
            startPlayLogic();
        } else if (currentPlayMode == PLAY_MODE_LIST_LOOP) {
            playNextUnlock();
        }
    }

    @Override
    protected void clickStartIcon() {
        if (onUIListener != null) {
            onUIListener.onPlayBtnClicked(mPlayIndex);
        }
        super.clickStartIcon();
    }

    public void onNextBtnClicked() {
        playNext();
    }

    public void onPrevBtnClicked() {
        playPrev();
    }

    public void updateNextAndPrevBtnStatus() {
        // Example: with 3 entries, index 0 enables only next, index 2 enables only previous, and a
        // single entry disables both.
        setNextBtnEnable(mPlayIndex < mUriList.size() - 1);
        setPrevBtnEnable(mPlayIndex > 0);
    }

    public void setNextBtnEnable(boolean enable) {
        if (btnNext != null) {
            btnNext.setEnabled(enable);
        }
    }

    public void setPrevBtnEnable(boolean enable) {
        if (btnPrev != null) {
            btnPrev.setEnabled(enable);
        }
    }

    public void changePlayModeTo(int playMode) {
        currentPlayMode = playMode;
    }

    public void setOnMediaChangeListener(OnMediaChangeListener listener) {
        onMediaChangeListener = listener;
    }

    public void setOnUIListener(OnUIListener listener) {
        onUIListener = listener;
    }

    /** The list shown by the picker button in full screen. */
    public void setUpPickerController(RecyclerView.Adapter<?> adapter) {
        // The adapter is kept even when rvPicker is missing, because the pick button's handler
        // checks it to decide whether to toggle the list in place.
        pickerAdapter = adapter;
        if (rvPicker != null) {
            rvPicker.setLayoutManager(new LinearLayoutManager(getContext()));
            rvPicker.setAdapter(adapter);
        }
    }

    public void hidePickerController() {
        setViewShowState(rvPicker, GONE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void cloneParams(StandardGSYVideoPlayer from, StandardGSYVideoPlayer to) {
        super.cloneParams(from, to);
        // Both players must be BYListMediaPlayer instances, or these casts throw a
        // ClassCastException.
        BYListMediaPlayer<T> source = (BYListMediaPlayer<T>) from;
        BYListMediaPlayer<T> target = (BYListMediaPlayer<T>) to;
        // The list and both listeners are shared by reference, so both players drive the same list
        // and callbacks.
        target.mUriList = source.mUriList;
        target.mPlayIndex = source.mPlayIndex;
        target.currentPlayMode = source.currentPlayMode;
        target.isFavorite = source.isFavorite;
        target.onMediaChangeListener = source.onMediaChangeListener;
        target.onUIListener = source.onUIListener;
        if (target.btnStar != null) {
            target.btnStar.setSelected(source.isFavorite);
        }
        // The adapter is attached to the target's own picker view, and then the target's buttons
        // are set for the copied index.
        if (source.pickerAdapter != null) {
            target.setUpPickerController(source.pickerAdapter);
        }
        target.updateNextAndPrevBtnStatus();
    }
}
