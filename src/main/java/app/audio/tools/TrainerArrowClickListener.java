/*
 * Shared click handler that does nothing, set on the trainer screen's arrow, which reuses the
 * metronome arrow image.
 */
package app.audio.tools;

import android.view.View;

public final class TrainerArrowClickListener implements View.OnClickListener {
    public final static TrainerArrowClickListener INSTANCE = new TrainerArrowClickListener();

    @Override
    public final void onClick(View it) {
    }
}
