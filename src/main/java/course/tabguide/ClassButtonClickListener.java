/*
 * Shared no-op click handler that makes the attached view clickable and so absorbs its taps.
 */
package course.tabguide;

import android.view.View;

final class ClassButtonClickListener implements View.OnClickListener {
    static final ClassButtonClickListener INSTANCE = new ClassButtonClickListener();

    @Override
    public final void onClick(View view) {
    }
}
