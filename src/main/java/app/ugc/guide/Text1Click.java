/*
 * Stateless singleton click listener with an empty onClick, set on the guide's second text image.
 */
package app.ugc.guide;

import android.view.View;

public final class Text1Click implements View.OnClickListener {
    public static final Text1Click INSTANCE = new Text1Click();

    @Override
    public final void onClick(View view) {

    }
}
