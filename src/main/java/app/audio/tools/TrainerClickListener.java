/*
 * Shared click handler that does nothing, set on the trainer icon; a tap there leaves step
 * unchanged.
 */
package app.audio.tools;

import android.view.View;

public final class TrainerClickListener implements View.OnClickListener {
    public final static TrainerClickListener INSTANCE = new TrainerClickListener();

    @Override
    public final void onClick(View it) {
    }
}
