/*
 * Draws a ring. onDraw fills a circle whose radius is outerCircleRadiusProgress times
 * maxCircleSize. It then draws a second circle in CLEAR mode that erases the centre out to
 * innerCircleRadiusProgress times maxCircleSize. Each setter stores its progress value and
 * requests a redraw, so calling the setters over time grows the ring and hollows it out.
 */
package com.jalroria.app.music.score.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the burst ring behind the star: a filled circle growing with the outer progress, hollowed
 * out from the centre by a transparent circle growing with the inner progress.
 */
public final class CircleView extends View {

    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float outerCircleRadiusProgress;
    public float innerCircleRadiusProgress;
    public int maxCircleSize;

    {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#FFC107"));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        // A software layer gives the view its own bitmap, so the CLEAR circle turns those pixels
        // transparent instead of erasing into the window's content.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CircleView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The progress values are fractions of half the shorter side. Example: a 200 by 300 view
        // gives 100, so a progress of 0.5 draws a 50 pixel radius.
        maxCircleSize = Math.min(w, h) / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, outerCircleRadiusProgress * maxCircleSize, circlePaint);
        canvas.drawCircle(cx, cy, innerCircleRadiusProgress * maxCircleSize, maskPaint);
    }

    public final void setInnerCircleRadiusProgress(float progress) {
        this.innerCircleRadiusProgress = progress;
        // postInvalidate schedules the redraw on the UI thread, so this setter can also be called
        // from another thread.
        postInvalidate();
    }

    public final void setOuterCircleRadiusProgress(float progress) {
        this.outerCircleRadiusProgress = progress;
        postInvalidate();
    }
}
