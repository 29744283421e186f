/*
 * A seek bar that, on every draw, computes a horizontal position for its current progress and
 * passes it, with the progress, to an optional IndicatorSeekBarChangeListener. Touch tracking
 * start and stop go to the same listener through an internal OnSeekBarChangeListener. Progress
 * changes are not forwarded, so position updates reach the listener only from onDraw.
 */
package com.jalroria.app.music.score.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.common.ActivityExtensionsKt;

/**
 * Seek bar that reports the x position for an indicator above its thumb.
 */
public final class IndicatorSeekBar extends AppCompatSeekBar {

    public Paint paint;
    public final Rect textBounds = new Rect();
    public int indicatorWidth;
    public int indicatorHeight;
    /**
     * Receives positions and touch-tracking events; while it is null, those events are dropped.
     */
    public IndicatorSeekBarChangeListener listener;

    {
        paint = new Paint();
    }

    public IndicatorSeekBar(Context context) {
        // Every constructor funnels into the three-argument one with the seek bar style attribute.
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The 15 and 28 passed to dp2px give the indicator width and height that the position
        // formula uses.
        indicatorWidth = ActivityExtensionsKt.dp2px(context, 15f);
        indicatorHeight = ActivityExtensionsKt.dp2px(context, 28f);

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(ActivityExtensionsKt.sp2px(context, 14f));

        // A SeekBar keeps a single change listener, so a later external setOnSeekBarChangeListener
        // call would replace this one, and touch tracking would no longer reach listener.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                IndicatorSeekBarChangeListener touchEventListener =
                        IndicatorSeekBar.this.listener;
                if (touchEventListener != null) {
                    touchEventListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                IndicatorSeekBarChangeListener touchEventListener =
                        IndicatorSeekBar.this.listener;
                if (touchEventListener != null) {
                    touchEventListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String s = String.valueOf(IndicatorSeekBar.this.getProgress());

        float progressRatio = IndicatorSeekBar.this.getProgress()
                / (float) IndicatorSeekBar.this.getMax();

        int offset = (indicatorWidth - textBounds.width()) / 2;

        int yPos = (this.getHeight() - textBounds.height()) / 2;

        if (listener != null) {
            // With getMax() of 0 the progress is also 0, so this float division gives NaN, which
            // then reaches the listener as the position.
            float progressXRatio = (float) IndicatorSeekBar.this.getProgress() / IndicatorSeekBar.this.getMax();

            // Takes the progress share of the width, subtracts half of indicatorHeight -
            // indicatorWidth using integer division, then subtracts the covered share of the
            // indicator width. With width 300, max 100, progress 50 and a 15 by 28 px indicator:
            // 150 - 6 - 7.5 = 136.5.
            float xPos = this.getWidth() * progressXRatio - (indicatorHeight - indicatorWidth) / 2 - indicatorWidth * progressXRatio;

            listener.onIndicatorMoved(IndicatorSeekBar.this, IndicatorSeekBar.this.getProgress(), xPos);
        }
    }

    public interface IndicatorSeekBarChangeListener {

        void onIndicatorMoved(SeekBar seekBar, int progress, float moveX);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * The listener is read on each callback, so it can be set or cleared at any time.
     */
    public final void setIndicatorSeekBarChangeListener(IndicatorSeekBarChangeListener listener) {
        this.listener = listener;
    }

}
