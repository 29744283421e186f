/*
 * Draws six filled dots spaced evenly on a circle around the view's center; setCurrentProgress
 * drives both the circle's radius and the dots' size. onSizeChanged fixes the center and the
 * largest orbit, updateRadii maps progress onto radii by linear interpolation, and postInvalidate
 * triggers the redraw.
 */
package com.jalroria.app.music.score.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a ring of dots whose orbit and size follow the current progress.
 */
public final class DotsView extends View {

    public int centerX;
    public int centerY;

    public float dotRadius;
    public float maxOrbitRadius;
    public float orbitRadius;
    public float currentDotRadius;
    public float progress;

    public final int dotCount = 6;
    public final int angleStep = 360 / dotCount;

    public final Paint paint = new Paint();

    {
        // Runs after super() and after the paint field initializer above it, so paint already
        // exists.
        initPaint();
    }

    public DotsView(Context context) {
        super(context);
    }

    public DotsView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DotsView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }


    public final void initPaint() {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.parseColor("#FFF000"));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;

        dotRadius = 4;
        // Keeps the orbit four dot radii inside the horizontal edge: a view 100 px wide gives
        // center 50 and a maximum orbit of 34. Until this runs the maximum is 0, so every dot sits
        // at the center.
        maxOrbitRadius = centerX - dotRadius * 4;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            drawDots(canvas);
        }
    }

    public final void drawDots(Canvas canvas) {

        for (int i = 0; i < dotCount; i++) {

            double cx = centerX + orbitRadius * Math.cos(i * angleStep * Math.PI / 180);
            double cy = centerY + orbitRadius * Math.sin(i * angleStep * Math.PI / 180);

            canvas.drawCircle((int) cx, (int) cy, currentDotRadius, paint);
        }

    }

    public final void setCurrentProgress(float progress) {
        this.progress = progress;

        updateRadii();

        postInvalidate();
    }

    public final void updateRadii() {
        // The orbit grows quickly to 80% of the maximum over the first 0.3 of progress, then
        // slowly for the rest. With a maximum of 34, progress 0.15 gives 13.6.
        if (progress < 0.3f) {
            orbitRadius = (float) mapRange(progress, 0d, 0.3d,
                    0d, maxOrbitRadius * (double) 0.8f);
        } else {
            orbitRadius = (float) mapRange(progress, 0.3d, 1d,
                    maxOrbitRadius * (double) 0.8f, maxOrbitRadius);
        }

        // Dots keep full size up to 0.7 and shrink to zero at 1; progress 0.85 gives 4 - 0.5 * 4 =
        // 2.
        if (progress < 0.7d) {
            currentDotRadius = dotRadius;
        } else {
            currentDotRadius = (float) mapRange(progress, 0.7d, 1d,
                    dotRadius, 0d);
        }
    }

    /**
     * Unclamped linear map from [a1, a2] onto [b1, b2], so inputs outside that range extrapolate.
     */
    public final double mapRange(double a, double a1, double a2, double b1, double b2) {
        return b1 + (a - a1) / (a2 - a1) * (b2 - b1);
    }

}
