/*
 * Stateless singleton click listener with an empty onClick, set on the guide's first text image.
 */
package app.ugc.guide;

import android.view.View;

public final class Text0Click implements View.OnClickListener {
    public static final Text0Click INSTANCE = new Text0Click();

    @Override
    public final void onClick(View view) {

    }
}
