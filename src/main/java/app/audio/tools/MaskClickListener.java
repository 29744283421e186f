/*
 * Shared click handler that does nothing; ScoreGuide sets it on rl_guide so the blank overlay
 * takes taps.
 */
package app.audio.tools;

import android.view.View;

public final class MaskClickListener implements View.OnClickListener {
    public final static MaskClickListener INSTANCE = new MaskClickListener();

    @Override
    public final void onClick(View it) {
    }
}
