/*
 * Shared click listener that does nothing; the guide overlay sets it on its description image.
 */
package app.home.decor;

import android.view.View;

public final class ScoreDescClickNoop implements View.OnClickListener {
    public static final ScoreDescClickNoop INSTANCE = new ScoreDescClickNoop();

    @Override
    public final void onClick(View view) {
    }
}
