/*
 * Drops clicks that arrive less than one second after the last handled click finished, and passes
 * the rest to onDebouncedClick.
 */
package app.audio.tools;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime;

    public void onClick(View view) {
        if (System.currentTimeMillis() - this.lastClickTime < 1000L)
            return;

        onDebouncedClick(view);
        this.lastClickTime = System.currentTimeMillis();
    }

    public abstract void onDebouncedClick(View view);
}
