package com.example.app.music.ugc;

import com.jalroria.app.music.R;

/**
 * Layout resource ids of the show upload screen, each copied from the R.layout field of the same name.
 */
public final class LayoutIds {
    public static final int activity_upload_show = R.layout.activity_upload_show;
}
