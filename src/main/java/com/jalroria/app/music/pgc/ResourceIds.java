package com.jalroria.app.music.pgc;

/**
 * View ids of the playlist dialog, each copied from the R.id field of the same name
 * (com.jalroria.app.music.pgc.R). Fields are kept in plain character order of their names.
 */
public final class ResourceIds {
    public static final int img_play_mode = R.id.img_play_mode;
    public static final int img_play_sort = R.id.img_play_sort;
    public static final int rv_play_list = R.id.rv_play_list;
    public static final int tv_play_cancel = R.id.tv_play_cancel;
    public static final int tv_play_mode = R.id.tv_play_mode;
    public static final int tv_play_sort = R.id.tv_play_sort;
}
