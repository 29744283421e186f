/*
 * One shared click handler that does nothing; a clickable view holding it takes the tap itself.
 */
package app.photo.picker;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
	public static final NoOpClickListener INSTANCE = new NoOpClickListener();

	@Override
	public final void onClick(View it) {
	}
}
