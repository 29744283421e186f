/*
 * The same indicator-position seek bar, written as one class that is its own
 * OnSeekBarChangeListener. onDraw reports the progress and the computed x position to an optional
 * TempIndicatorChangeListener, and the touch start and stop callbacks pass straight through to it.
 * It has only constructors that take an AttributeSet.
 */
package com.jalroria.app.music.score.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.common.ActivityExtensionsKt;

/**
 * Seek bar that reports the x position for an indicator above its thumb.
 */
public final class IndicatorSeekBarTemp extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    public int indicatorWidth;
    public int indicatorHeight;
    public TempIndicatorChangeListener listener;

    public IndicatorSeekBarTemp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        indicatorWidth = ActivityExtensionsKt.dp2px(context, 15f);
        indicatorHeight = ActivityExtensionsKt.dp2px(context, 28f);

        // The view registers itself as its change listener; another setOnSeekBarChangeListener
        // call would replace it and stop the touch forwarding.
        setOnSeekBarChangeListener(IndicatorSeekBarTemp.this);
    }

    public IndicatorSeekBarTemp(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float progressRatio = IndicatorSeekBarTemp.this.getProgress()
                / (float) IndicatorSeekBarTemp.this.getMax();

        if (listener != null) {
            // Same formula as IndicatorSeekBar. With a 15 by 28 px indicator, progress 0 gives 0 -
            // 13 / 2 - 0 = -6 px, so the indicator starts slightly left of the bar.
            float xPos = this.getWidth() * progressRatio - (indicatorHeight - indicatorWidth) / 2 - indicatorWidth * progressRatio;

            listener.onIndicatorMoved(IndicatorSeekBarTemp.this, IndicatorSeekBarTemp.this.getProgress(), xPos);
        }
    }

    public interface TempIndicatorChangeListener {

        void onIndicatorMoved(SeekBar seekBar, int progress, float moveX);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public final void setIndicatorSeekBarChangeListener(TempIndicatorChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }
}
