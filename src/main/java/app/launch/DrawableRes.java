package app.launch;

import com.jalroria.app.music.R;

/**
 * Drawable resource ids of the home guides and the instrument picker, each copied from the
 * R.drawable field of the same name. Fields are kept in plain character order of their names.
 */
public final class DrawableRes {
    public static final int bg_music_instrument_checked = R.drawable.bg_music_instrument_checked;
    public static final int bg_music_instrument_unchecked = R.drawable.bg_music_instrument_unchecked;
    public static final int img_guide_arrow02 = R.drawable.img_guide_arrow02;
    public static final int img_guide_home3_button = R.drawable.img_guide_home3_button;
    public static final int img_guide_home3_text = R.drawable.img_guide_home3_text;
    public static final int img_home_guide_arrow01 = R.drawable.img_home_guide_arrow01;
    public static final int img_home_guide_known = R.drawable.img_home_guide_known;
    public static final int img_home_guide_score = R.drawable.img_home_guide_score;
    public static final int img_home_guide_score_desc = R.drawable.img_home_guide_score_desc;
    public static final int img_home_guide_ugc_arrow = R.drawable.img_home_guide_ugc_arrow;
    public static final int pic_guide_class = R.drawable.pic_guide_class;
    public static final int score_guide = R.drawable.score_guide;
    public static final int score_guild_confirm = R.drawable.score_guild_confirm;
    public static final int score_guild_text = R.drawable.score_guild_text;
}
