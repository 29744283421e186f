package app.common;

/**
 * Layout resource ids of the shared views, each copied from the R.layout field of the same name.
 * There is no import, so R resolves to app.common.R. Fields are kept in plain character order of
 * their names.
 */
public final class LayoutIds {
    public static final int b_c_view_audio_player_layout = R.layout.b_c_view_audio_player_layout;
    public static final int b_c_view_video_controller = R.layout.b_c_view_video_controller;
    public static final int b_c_view_video_loading_layout = R.layout.b_c_view_video_loading_layout;
    public static final int activity_score_test = R.layout.activity_score_test;
    public static final int common_setting_item = R.layout.common_setting_item;
    public static final int common_view_score_countdown = R.layout.common_view_score_countdown;
    public static final int common_view_score_res_progress = R.layout.common_view_score_res_progress;
    public static final int get_vip_dialog_layout = R.layout.get_vip_dialog_layout;
    public static final int loading_view_layout = R.layout.loading_view_layout;
    public static final int pgc_audio_media_player_normal = R.layout.pgc_audio_media_player_normal;
    public static final int view_load_more_layout = R.layout.view_load_more_layout;
    public static final int view_loading_dialog_layout = R.layout.view_loading_dialog_layout;
    public static final int view_lock_dialog_layout = R.layout.view_lock_dialog_layout;
    public static final int view_ptr_header_layout = R.layout.view_ptr_header_layout;
    public static final int view_simple_dialog_layout = R.layout.view_simple_dialog_layout;
    public static final int view_simple_video_layout = R.layout.view_simple_video_layout;
}
