/*
 * Shared click handler that does nothing, set on the metronome icon; a tap there does not advance
 * the guide.
 */
package app.audio.tools;

import android.view.View;

public final class MetronomeClickListener implements View.OnClickListener {
    public final static MetronomeClickListener INSTANCE = new MetronomeClickListener();

    @Override
    public final void onClick(View it) {
    }
}
