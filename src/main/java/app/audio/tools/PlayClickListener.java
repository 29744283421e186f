/*
 * Shared click handler that does nothing, set on the play icon of ScoreGuide's first screen.
 */
package app.audio.tools;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener {
    public final static PlayClickListener INSTANCE = new PlayClickListener();

    @Override
    public final void onClick(View it) {
    }
}
