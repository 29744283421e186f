/*
 * Stateless singleton click listener with an empty onClick, set on the guide's animated hand.
 */
package app.ugc.guide;

import android.view.View;

public final class HandClick implements View.OnClickListener {
    public static final HandClick INSTANCE = new HandClick();

    @Override
    public final void onClick(View view) {

    }
}
