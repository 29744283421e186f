package app.photo;

import com.jalroria.app.music.R;

/**
 * Drawable resource ids of the photo picker, each copied from the R.drawable field of the same name.
 */
public final class PhotoPickerDrawables {
    public static final int mutil_photo_shape_bottom_corner = R.drawable.mutil_photo_shape_bottom_corner;
}
