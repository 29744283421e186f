package app.launch;

import com.jalroria.app.music.R;

/**
 * Colour resource ids of the instrument picker, each copied from the R.color field of the same
 * name.
 */
public final class ColorRes {
    public static final int color5E6675 = R.color.color5E6675;
    public static final int colorFF5F4D = R.color.colorFF5F4D;
}
