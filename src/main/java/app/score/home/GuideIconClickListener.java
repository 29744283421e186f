/*
 * A shared click handler that does nothing; ScoreGuideView sets it on the guide icon so the icon
 * takes taps.
 */
package app.score.home;

import android.view.View;

public final class GuideIconClickListener implements View.OnClickListener {
	public static final GuideIconClickListener INSTANCE = new GuideIconClickListener();

	@Override
	public final void onClick(View it) {
	}
}
