/*
 * Shared click handler that does nothing, set on the hand caption, so a tap there leaves the guide
 * where it is.
 */
package app.audio.tools;

import android.view.View;

public final class HandTextClickListener implements View.OnClickListener {
    public final static HandTextClickListener INSTANCE = new HandTextClickListener();

    @Override
    public final void onClick(View it) {
    }
}
