package app.photo;

import com.jalroria.app.music.R;

/**
 * Layout resource ids of the photo picker, each copied from the R.layout field of the same name.
 */
public final class PhotoSelectLayouts {
    public static final int photo_select_dialog_layout = R.layout.photo_select_dialog_layout;
}
