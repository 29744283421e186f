/*
 * Shared click handler whose onClick does nothing; attaching it only makes a view clickable.
 */
package course.tabguide;

import android.view.View;

final class MaskClickListener implements View.OnClickListener {
    static final MaskClickListener INSTANCE = new MaskClickListener();

    @Override
    public final void onClick(View view) {

    }
}
