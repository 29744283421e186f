package app.photo;

import com.jalroria.app.music.R;

/**
 * Style resource ids of the photo picker, each copied from the R.style field of the same name.
 */
public final class PhotoPickerStyles {
    public static final int CommonDialogStyle = R.style.CommonDialogStyle;
    public static final int PictureWhiteStyle = R.style.PictureWhiteStyle;
}
