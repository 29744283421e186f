/*
 * Shared click handler that does nothing, set on the play caption; it holds no state, so one
 * instance serves every use.
 */
package app.audio.tools;

import android.view.View;

public final class PlayTextClickListener implements View.OnClickListener {
    public final static PlayTextClickListener INSTANCE = new PlayTextClickListener();

    @Override
    public final void onClick(View it) {
    }
}
