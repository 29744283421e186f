/*
 * Stateless singleton click listener with an empty onClick, set on the guide's vertical bar image.
 */
package app.ugc.guide;

import android.view.View;

public final class VerticalBarClick implements View.OnClickListener {
    public static final VerticalBarClick INSTANCE = new VerticalBarClick();

    @Override
    public final void onClick(View view) {

    }
}
