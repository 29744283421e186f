/*
 * Shared click handler that does nothing, set on the play screen's arrow; only the next button
 * advances the guide.
 */
package app.audio.tools;

import android.view.View;

public final class PlayArrowClickListener implements View.OnClickListener {
    public final static PlayArrowClickListener INSTANCE = new PlayArrowClickListener();

    @Override
    public final void onClick(View it) {
    }
}
