/*
 * A shared click listener that does nothing, so a view it is attached to consumes taps without
 * reacting.
 */
package com.jalroria.app.music.score.video;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
     public static final EmptyClickListener INSTANCE = new EmptyClickListener();

     @Override
     public final void onClick(View view) {
     }
}
