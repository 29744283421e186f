/*
 * Shared click listener that does nothing. Setting it makes the guide container clickable, so taps
 * on the mask stop there.
 */
package app.home.decor;

import android.view.View;

public final class GuideNoopClick implements View.OnClickListener {
    public static final GuideNoopClick INSTANCE = new GuideNoopClick();

    @Override
    public final void onClick(View view) {
    }
}
