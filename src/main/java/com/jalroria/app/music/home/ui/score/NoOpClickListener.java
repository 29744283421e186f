/*
 * Click listener that does nothing; the shared INSTANCE serves every caller.
 */
package com.jalroria.app.music.home.ui.score;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
  public static final NoOpClickListener INSTANCE = new NoOpClickListener();

  @Override
  public final void onClick(View it) {
  }
}
