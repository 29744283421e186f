/*
 * Shared no-op click handler; attaching it makes a view clickable, so that view swallows its taps.
 */
package course.tabguide;

import android.view.View;

final class ArrowClickListener implements View.OnClickListener {
    static final ArrowClickListener INSTANCE = new ArrowClickListener();

    @Override
    public final void onClick(View view) {
    }
}
