package com.jalroria.app.music.pgc;

/**
 * Layout resource ids of the PGC screens, each copied from the R.layout field of the same name.
 * There is no import, so R resolves to com.jalroria.app.music.pgc.R.
 */
public final class LayoutIds {
    public static final int view_play_list_layout = R.layout.view_play_list_layout;
}
