/*
 * Shared click handler that does nothing, set on the trainer caption image and reused as one
 * static instance.
 */
package app.audio.tools;

import android.view.View;

public final class TrainerTextClickListener implements View.OnClickListener {
    public final static TrainerTextClickListener INSTANCE = new TrainerTextClickListener();

    @Override
    public final void onClick(View it) {
    }
}
