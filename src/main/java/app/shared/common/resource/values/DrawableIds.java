package app.shared.common.resource.values;

import com.jalroria.app.music.R;

/**
 * Drawable resource ids of the update download notifications, each copied from the R.drawable
 * field of the same name.
 */
public final class DrawableIds {
    public static final int ic_launcher_background = R.drawable.ic_launcher_background;
    public static final int img_logo = R.drawable.img_logo;
}
