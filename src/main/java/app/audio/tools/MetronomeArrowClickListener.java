/*
 * Shared click handler that does nothing, set only on the arrow of ScoreGuide's metronome screen.
 */
package app.audio.tools;

import android.view.View;

public final class MetronomeArrowClickListener implements View.OnClickListener {
    public final static MetronomeArrowClickListener INSTANCE = new MetronomeArrowClickListener();

    @Override
    public final void onClick(View it) {
    }
}
