/*
 * Shared click handler that does nothing, set on the video screen's arrow; a tap on it keeps the
 * current screen.
 */
package app.audio.tools;

import android.view.View;

public final class VideoArrowClickListener implements View.OnClickListener {
    public final static VideoArrowClickListener INSTANCE = new VideoArrowClickListener();

    @Override
    public final void onClick(View it) {
    }
}
