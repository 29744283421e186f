/*
 * Shared click handler that does nothing, set on the metronome caption image and kept as one
 * static instance.
 */
package app.audio.tools;

import android.view.View;

public final class MetronomeTextClickListener implements View.OnClickListener {
    public final static MetronomeTextClickListener INSTANCE = new MetronomeTextClickListener();

    @Override
    public final void onClick(View it) {
    }
}
