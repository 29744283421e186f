/*
 * Stateless singleton click listener with an empty onClick, set on the guide's rl_guide container.
 */
package app.ugc.guide;

import android.view.View;

public final class MaskClick implements View.OnClickListener {
    public static final MaskClick INSTANCE = new MaskClick();

    @Override
    public final void onClick(View view) {

    }
}
