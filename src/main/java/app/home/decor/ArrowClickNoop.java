/*
 * Shared click listener that does nothing; the guide overlay sets it on its arrow image.
 */
package app.home.decor;

import android.view.View;

public final class ArrowClickNoop implements View.OnClickListener {
    public static final ArrowClickNoop INSTANCE = new ArrowClickNoop();

    @Override
    public final void onClick(View view) {
    }
}
