/*
 * Plays a video file full-screen under a transparent cover and a fixed skip label. load only
 * stores the path. startPlayLogic installs the prepared, completion and error listeners and then
 * sets the path, which starts preparing. Each outcome passes through end, which sets ended and
 * stops playback, so later player callbacks and clicks do nothing.
 */
package com.jalroria.app.advertisement;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.shared.base.advertisement.R;

/**
 * Splash video ad: plays the downloaded video once under a skip button. The listener hears when
 * playing starts and then exactly one of play finished (also when the video cannot be played),
 * content click or skip.
 */
public class VideoAdView extends FrameLayout {

    public interface AdListener {
        void onPlayStart();

        void onPlayFinished();

        void onContentClick();

        void onSkip();
    }

    private final VideoView video;
    private String path;
    private AdListener listener;
    private boolean ended;

    public VideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(video, videoParams);
        // Taps on the video land on this cover, since the video view itself takes no clicks.
        View cover = new View(context);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText(R.string.ad_skip_now);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(24, 12, 24, 12);
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, 48, 32, 0);
        addView(skip, skipParams);
        cover.setOnClickListener(v -> {
            if (!ended) {
                end().onContentClick();
            }
        });
        skip.setOnClickListener(v -> {
            if (!ended) {
                end().onSkip();
            }
        });
    }

    /**
     * Only records the path; nothing is read or prepared until startPlayLogic.
     */
    public void load(Context context, String path) {
        this.path = path;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void startPlayLogic() {
        // Playback begins only once the player is prepared, and not at all if a click or skip has
        // already ended the ad.
        video.setOnPreparedListener(player -> {
            if (!ended) {
                listener.onPlayStart();
                video.start();
            }
        });
        video.setOnCompletionListener(player -> {
            if (!ended) {
                end().onPlayFinished();
            }
        });
        // An error is reported as a finished play, so the caller moves on just as after a full
        // play. Returning true marks the error as handled, so VideoView neither shows its own
        // error dialog nor calls the completion listener.
        video.setOnErrorListener((player, what, extra) -> {
            if (!ended) {
                end().onPlayFinished();
            }
            return true;
        });
        // Set last, so all three listeners are in place before preparing can report anything.
        video.setVideoPath(path);
    }

    private AdListener end() {
        ended = true;
        // Stops the player, so a skipped or clicked ad does not keep playing.
        video.stopPlayback();
        return listener;
    }
}
