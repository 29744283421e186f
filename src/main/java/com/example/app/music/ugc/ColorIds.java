package com.example.app.music.ugc;

import com.jalroria.app.music.R;

/**
 * Colour resource ids of the show upload screen, each copied from the R.color field of the same name.
 */
public final class ColorIds {
    public static final int white = R.color.white;
    public static final int ugcColor999999 = R.color.ugcColor999999;
}
