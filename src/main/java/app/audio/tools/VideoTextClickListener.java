/*
 * Shared click handler that does nothing, set on the video caption image; a tap there is consumed
 * without effect.
 */
package app.audio.tools;

import android.view.View;

public final class VideoTextClickListener implements View.OnClickListener {
    public final static VideoTextClickListener INSTANCE = new VideoTextClickListener();

    @Override
    public final void onClick(View it) {
    }
}
