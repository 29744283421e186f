package app.launch;

import com.jalroria.app.music.R;

/**
 * Layout resource ids of the home, course-tab and coupon screens, each copied from the R.layout
 * field of the same name. Fields are kept in plain character order of their names.
 */
public final class LayoutRes {
    public static final int activity_home_score = R.layout.activity_home_score;
    public static final int art_types_layout_dialog = R.layout.art_types_layout_dialog;
    public static final int fragment_classroom = R.layout.fragment_classroom;
    public static final int fragment_musical_instruments_select_dialog = R.layout.fragment_musical_instruments_select_dialog;
    public static final int home_coupon_dialog_layout = R.layout.home_coupon_dialog_layout;
    public static final int home_new_user_coupon_dialog_layout = R.layout.home_new_user_coupon_dialog_layout;
    public static final int home_view_load_more_layout = R.layout.home_view_load_more_layout;
    public static final int instrument_selecting_type_item = R.layout.instrument_selecting_type_item;
    public static final int layout_course_tab_item = R.layout.layout_course_tab_item;
    public static final int tab_course_view_load_more_layout = R.layout.tab_course_view_load_more_layout;
    public static final int view_course_guide_layout = R.layout.view_course_guide_layout;
    public static final int view_home_guide_layout = R.layout.view_home_guide_layout;
    public static final int view_score_guide_layout = R.layout.view_score_guide_layout;
}
