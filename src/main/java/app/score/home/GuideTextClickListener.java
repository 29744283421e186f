/*
 * A shared click handler that does nothing; ScoreGuideView sets it on the guide text image so the
 * text takes taps.
 */
package app.score.home;

import android.view.View;

public final class GuideTextClickListener implements View.OnClickListener {
   public static final GuideTextClickListener INSTANCE = new GuideTextClickListener();

   @Override
   public final void onClick(View it) {
   }
}
