/*
 * Shows an image file full-screen with a skip label in the top-right corner, and counts down once
 * a second on a main-thread handler. load decodes the file, and show either starts the ticks or
 * reports an error. Every outcome passes through end, which sets ended and removes any pending
 * tick before it returns the listener, so clicks after an outcome do nothing.
 */
package com.jalroria.app.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.shared.base.advertisement.R;

/**
 * Splash image ad: shows the downloaded image with a skip button counting down the seconds left.
 * The listener hears exactly one of finish (time is up), content click, skip or error.
 */
public class ImageAdView extends FrameLayout {

    public interface AdListener {
        void onFinish();

        void onContentClick();

        void onSkip();

        void onError(String msg);
    }

    /**
     * How long the ad stays, in seconds.
     */
    private static final int SHOW_SECONDS = 3;

    private final ImageView image;
    private final TextView skip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private String path;
    private AdListener listener;
    /**
     * Starts at SHOW_SECONDS and drops by one on each tick; the label shows this value.
     */
    private int secondsLeft = SHOW_SECONDS;
    private boolean ended;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: from 3, the first tick leaves 2 and reschedules, the second leaves 1, and
            // the third reaches 0 and finishes, so the ad lasts about three seconds after show.
            secondsLeft--;
            if (secondsLeft <= 0) {
                end().onFinish();
            } else {
                updateSkip();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public ImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(24, 12, 24, 12);
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, 48, 32, 0);
        addView(skip, skipParams);
        image.setOnClickListener(v -> {
            if (!ended) {
                end().onContentClick();
            }
        });
        skip.setOnClickListener(v -> {
            if (!ended) {
                end().onSkip();
            }
        });
        // Fills the label before the first tick, so it shows the full count from the start.
        updateSkip();
    }

    public void load(String path) {
        this.path = path;
        // decodeFile gives null when the file is missing or is not an image; show checks for that.
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the countdown, or reports an error at once when the image could not be read.
     */
    public void show() {
        if (bitmap == null) {
            end().onError("cannot read ad image " + path);
            return;
        }
        handler.postDelayed(tick, 1000);
    }

    private void updateSkip() {
        skip.setText(getContext().getString(R.string.ad_skip, secondsLeft));
    }

    /**
     * The flag blocks later clicks, and removing tick stops a countdown that is still pending.
     */
    private AdListener end() {
        ended = true;
        handler.removeCallbacks(tick);
        return listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown when the view leaves the window, so no tick runs for a detached
        // view.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
