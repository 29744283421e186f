/*
 * Extends the GSY standard player with a speed picker. setSpeedUpInfoList stores the speeds and
 * the preselected index, and buildSpeedUpList fills the ll_speed_up container with one clickable
 * text per speed. showSelectedSpeed then marks the chosen row and copies its text to the
 * tv_speed_up label, which shows or hides the list. The views come from the normal or full layout
 * that getLayoutId picks, so either view may be absent and each step checks for null. When the
 * library copies state between player instances, cloneParams carries over the list, the selection
 * and the listener, then rebuilds the list in the target's views.
 */
package com.jalroria.lib.biz.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Player of one media. In full screen it offers a speed list: a click hands the chosen speed to the
 * ExtraUIClickListener, or applies it when none is set.
 */
public class BYSingleMediaPlayer extends StandardGSYVideoPlayer {
    /**
     * Only ever replaced by assignment, because cloneParams hands the same list object to another
     * player instance.
     */
    protected List<SpeedInfo> speedUpInfoList = new ArrayList<>();
    /**
     * Index into speedUpInfoList of the speed shown as selected; -1 means none is selected.
     */
    private int itemSelectedPosition = -1;
    protected ExtraUIClickListener extraUIClickListener;
    protected TextView tvSpeedUp;
    protected LinearLayout llSpeedUp;

    public BYSingleMediaPlayer(Context context) {
        super(context);
    }

    public BYSingleMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYSingleMediaPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        // mIfCurrentIsFullscreen is the library's full-screen flag, so the full-window instance
        // inflates the full layout.
        return mIfCurrentIsFullscreen ? getFullLayoutId() : getNormalLayoutId();
    }

    public int getNormalLayoutId() {
        return R.layout.by_media_player_normal;
    }

    public int getFullLayoutId() {
        return R.layout.by_media_player_full;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // These are looked up after super.init has inflated the layout, and either is null when
        // that layout lacks the view.
        tvSpeedUp = findViewById(R.id.tv_speed_up);
        llSpeedUp = findViewById(R.id.ll_speed_up);
        if (tvSpeedUp != null) {
            tvSpeedUp.setOnClickListener(v -> setViewShowState(llSpeedUp,
                    llSpeedUp.getVisibility() == VISIBLE ? GONE : VISIBLE));
        }
    }

    @Override
    public BYSingleMediaPlayer getCurrentPlayer() {
        // Narrows the library's return type so that callers reach the speed methods without a
        // cast.
        return (BYSingleMediaPlayer) super.getCurrentPlayer();
    }

    public int getItemSelectedPosition() {
        return itemSelectedPosition;
    }

    public void setItemSelectedPosition(int itemSelectedPosition) {
        this.itemSelectedPosition = itemSelectedPosition;
        // Only the highlight and the label change; the playback speed is left as it is.
        showSelectedSpeed();
    }

    public void setOnExtraUIClickedListener(ExtraUIClickListener listener) {
        extraUIClickListener = listener;
    }

    /** The speeds offered, in display order; the one equal to defaultSpeed starts selected. */
    public void setSpeedUpInfoList(List<SpeedInfo> list, float defaultSpeed) {
        speedUpInfoList = new ArrayList<>(list);
        itemSelectedPosition = -1;
        // There is no break, so with duplicate speeds the last equal one wins. The comparison is
        // exact: speeds 0.5, 1.0, 1.5 with defaultSpeed 1.0 select index 1, while 1.25 selects
        // none (-1).
        for (int i = 0; i < speedUpInfoList.size(); i++) {
            if (speedUpInfoList.get(i).getSpeedValue() == defaultSpeed) {
                itemSelectedPosition = i;
            }
        }
        buildSpeedUpList();
    }

    public void hideSpeedUpController() {
        setViewShowState(llSpeedUp, GONE);
    }

    private void buildSpeedUpList() {
        // Without the container the list is still stored, but no rows are built.
        if (llSpeedUp == null) {
            return;
        }
        llSpeedUp.removeAllViews();
        for (int i = 0; i < speedUpInfoList.size(); i++) {
            final int index = i;
            final SpeedInfo info = speedUpInfoList.get(i);
            TextView item = new TextView(getContext());
            item.setText(info.getSpeedText());
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(24, 16, 24, 16);
            item.setOnClickListener(v -> {
                // With a listener set, selecting and applying the speed is left to it; otherwise
                // this player does both itself.
                hideSpeedUpController();
                if (extraUIClickListener != null) {
                    extraUIClickListener.onSpeedUpClick(v, index, info);
                } else {
                    setItemSelectedPosition(index);
                    setSpeedPlaying(info.getSpeedValue(), true);
                }
            });
            llSpeedUp.addView(item);
        }
        showSelectedSpeed();
    }

    private void showSelectedSpeed() {
        if (llSpeedUp != null) {
            for (int i = 0; i < llSpeedUp.getChildCount(); i++) {
                llSpeedUp.getChildAt(i).setSelected(i == itemSelectedPosition);
            }
        }
        // The bounds check keeps -1 or a stale index from throwing; the label then keeps its
        // previous text.
        if (tvSpeedUp != null && itemSelectedPosition >= 0 && itemSelectedPosition < speedUpInfoList.size()) {
            tvSpeedUp.setText(speedUpInfoList.get(itemSelectedPosition).getSpeedText());
        }
    }

    @Override
    protected void cloneParams(StandardGSYVideoPlayer from, StandardGSYVideoPlayer to) {
        super.cloneParams(from, to);
        BYSingleMediaPlayer source = (BYSingleMediaPlayer) from;
        BYSingleMediaPlayer target = (BYSingleMediaPlayer) to;
        target.extraUIClickListener = source.extraUIClickListener;
        // The target shares the source's list object, and buildSpeedUpList recreates the rows in
        // the target's own views.
        target.speedUpInfoList = source.speedUpInfoList;
        target.itemSelectedPosition = source.itemSelectedPosition;
        target.buildSpeedUpList();
    }
}
