/*
 * Stateless click handler that does nothing, shared as one instance and set on the arrow of
 * ScoreGuide's hand screen.
 */
package app.audio.tools;

import android.view.View;

public final class FirstArrowClickListener implements View.OnClickListener {
    public final static FirstArrowClickListener INSTANCE = new FirstArrowClickListener();

    @Override
    public final void onClick(View it) {
    }
}
