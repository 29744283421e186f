/*
 * Stateless singleton click listener with an empty onClick, set on the guide's upload image.
 */
package app.ugc.guide;

import android.view.View;

public final class UploadClick implements View.OnClickListener {
    public static final UploadClick INSTANCE = new UploadClick();

    @Override
    public final void onClick(View view) {

    }
}
