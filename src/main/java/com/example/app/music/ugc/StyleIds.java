package com.example.app.music.ugc;

import com.jalroria.app.music.R;

/**
 * Style resource ids of the show upload screen, each copied from the R.style field of the same name.
 */
public final class StyleIds {
    public static final int PictureWhiteStyle = R.style.PictureWhiteStyle;
}
