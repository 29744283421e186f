/*
 * Shared click listener that does nothing; the guide overlay sets it on its marker image.
 */
package app.home.decor;

import android.view.View;

public final class ScoreClickNoop implements View.OnClickListener {
    public static final ScoreClickNoop INSTANCE = new ScoreClickNoop();

    @Override
    public final void onClick(View view) {
    }
}
