/*
 * Shared click handler that does nothing, set on the hand icon that ScoreGuide places on its hand
 * screen.
 */
package app.audio.tools;

import android.view.View;

public final class HandClickListener implements View.OnClickListener {
    public final static HandClickListener INSTANCE = new HandClickListener();

    @Override
    public final void onClick(View it) {
    }
}
