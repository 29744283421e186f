/*
 * Single shared click handler that does nothing when its view is tapped.
 */
package course.tabguide;

import android.view.View;

final class TextClickListener implements View.OnClickListener {
   static final TextClickListener INSTANCE = new TextClickListener();
   @Override
    public final void onClick(View view) {
    }
}
