/*
 * Stateless singleton click listener with an empty onClick, set on UgcGuideView's arrow image.
 */
package app.ugc.guide;

import android.view.View;

public final class ArrowClick implements View.OnClickListener {
    public static final ArrowClick INSTANCE = new ArrowClick();

    @Override
    public final void onClick(View view) {

    }
}
