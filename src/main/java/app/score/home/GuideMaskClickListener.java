/*
 * A shared click handler that does nothing; ScoreGuideView sets it on the guide container so that
 * taps on the mask are taken there.
 */
package app.score.home;

import android.view.View;

public final class GuideMaskClickListener implements View.OnClickListener {
	public static final GuideMaskClickListener INSTANCE = new GuideMaskClickListener();

	@Override
	public final void onClick(View it) {
	}
}
