/*
 * Shared click handler that does nothing, set on the video icon, which ScoreGuide centres over
 * tv_demo.
 */
package app.audio.tools;

import android.view.View;

public final class VideoClickListener implements View.OnClickListener {
    public final static VideoClickListener INSTANCE = new VideoClickListener();

    @Override
    public final void onClick(View it) {
    }
}
