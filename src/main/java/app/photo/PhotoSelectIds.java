package app.photo;

import com.jalroria.app.music.R;

/**
 * View ids of the photo picker dialog, each copied from the R.id field of the same name.
 */
public final class PhotoSelectIds {
    public static final int ll_item_album = R.id.ll_item_album;
    public static final int ll_item_take = R.id.ll_item_take;
    public static final int tv_album = R.id.tv_album;
    public static final int tv_cancel = R.id.tv_cancel;
    public static final int tv_select_mode = R.id.tv_select_mode;
}
