/*
 * Holds a flat table of int identifiers, one public static final field per name, so other code can
 * refer to a number by name instead of writing it out. Every value has the same upper half,
 * 0x7f08. Read in declaration order, the values rise strictly with no repeats, though some
 * neighbours are more than one apart. Most fields get their value from their own initializer and
 * are compile-time constants. Fifteen are declared blank and filled in by the static block at the
 * end, which runs once when the class is first initialized; after that nothing changes, so callers
 * only ever read.
 */
package app.common;

/**
 * Declared final so no subclass can extend the table. Every member is static, so callers read
 * fields through the class name and never need an instance.
 */
public final class DrawableIds {

    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material = 0x7f080009;
    public static final int abc_btn_check_material = 0x7f08000a;
    public static final int abc_btn_check_material_anim = 0x7f08000b;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public static final int abc_btn_colored_material = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
    public static final int abc_btn_radio_material = 0x7f080010;
    public static final int abc_btn_radio_material_anim = 0x7f080011;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background = 0x7f08001a;
    public static final int abc_edit_text_material = 0x7f08001b;
    public static final int abc_ic_ab_back_material = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public static final int abc_ic_menu_overflow_material = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_search_api_material = 0x7f080027;
    public static final int abc_ic_star_black_16dp = 0x7f080028;
    public static final int abc_ic_star_black_36dp = 0x7f080029;
    public static final int abc_ic_star_black_48dp = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark = 0x7f08002f;
    public static final int abc_item_background_holo_light = 0x7f080030;
    public static final int abc_list_divider_material = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
    public static final int abc_list_focused_holo = 0x7f080033;
    public static final int abc_list_longpressed_holo = 0x7f080034;
    public static final int abc_list_pressed_holo_dark = 0x7f080035;
    public static final int abc_list_pressed_holo_light = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark = 0x7f08003b;
    public static final int abc_list_selector_holo_light = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material = 0x7f080040;
    public static final int abc_ratingbar_small_material = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public static final int abc_seekbar_thumb_material = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material = 0x7f080048;
    public static final int abc_seekbar_track_material = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_tab_indicator_material = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public static final int abc_text_cursor_material = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material = 0x7f08005b;
    /**
     * 0x7f08005c follows 0x7f08005b on the line above and is followed by 0x7f08005d, so a field in
     * the middle of the run can be placed from its neighbours' values alone.
     */
    public static final int abc_vector_test = 0x7f08005c;
    public static final int avd_hide_password = 0x7f08005d;
    public static final int avd_show_password = 0x7f08005e;
    public static final int b_c_ic_classroom_course_audio_gray_close = 0x7f08005f;
    public static final int b_c_ic_classroom_course_audio_pause = 0x7f080060;
    public static final int b_c_ic_classroom_course_audio_play = 0x7f080061;
    public static final int b_c_ic_classroom_course_audio_seek_thumb = 0x7f080062;
    public static final int b_c_ic_classroom_course_vedio_seek_thumb = 0x7f080063;
    public static final int b_c_ic_classroom_course_video_loading = 0x7f080064;
    public static final int b_c_ic_common_course_video_pause = 0x7f080065;
    public static final int b_c_ic_common_course_video_play = 0x7f080066;
    public static final int b_c_img_classroom_audio_view_bg1 = 0x7f080067;
    /**
     * Blank final: the static block gives it 0x7f080068, which falls between 0x7f080067 above and
     * 0x7f080069 below, so the ascending order still holds. Because it is not a compile-time
     * constant, it cannot be a switch case label or an annotation value. Each read happens at run
     * time, and a first read from another class triggers the class's initialization.
     */
    public static final int b_c_img_classroom_placeholder;
    public static final int b_c_layer_audio_seekbar_progress_bg = 0x7f080069;
    public static final int b_c_layer_video_seekbar_progress_bg = 0x7f08006a;
    public static final int b_c_selector_classroom_course_audio_play = 0x7f08006b;
    public static final int b_c_selector_video_play = 0x7f08006c;
    public static final int b_c_shape_classroom_course_audio_cover_bg = 0x7f08006d;
    /**
     * Last value of the first one-per-line run, 0x7f08006e; the next line does not continue it.
     */
    public static final int b_c_shape_classroom_course_bottom_bg = 0x7f08006e;
    /**
     * The value jumps here from 0x7f08006e to 0x7f08007a, and the eleven numbers 0x7f08006f to
     * 0x7f080079 belong to no field. Because of gaps like this, adding an offset to one field's
     * value does not reliably give another field's value.
     */
    public static final int bg_btn_try = 0x7f08007a;
    /**
     * Another jump, 0x7f08007a to 0x7f080080, so even lines near each other by name can be several
     * numbers apart.
     */
    public static final int bg_get_vip_dialog = 0x7f080080;
    public static final int bg_seek_progress = 0x7f080099;
    public static final int bg_share_panel = 0x7f0800b0;
    public static final int bg_share_panel_btn = 0x7f0800b1;
    public static final int brvah_sample_footer_loading = 0x7f0800bb;
    public static final int brvah_sample_footer_loading_progress = 0x7f0800bc;
    public static final int btn_checkbox_checked_mtrl = 0x7f0800bd;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800be;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800bf;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800c0;
    public static final int btn_radio_off_mtrl = 0x7f0800c4;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800c5;
    public static final int btn_radio_on_mtrl = 0x7f0800c6;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800c7;
    public static final int by_member_dialog_btn_bg = 0x7f0800ce;
    public static final int common_dialog_btn_bg = 0x7f0800d0;
    public static final int common_dialog_loading_bg = 0x7f0800d1;
    public static final int common_ic_back = 0x7f0800d2;
    public static final int common_ic_circle_placeholder;
    public static final int common_ic_float_symbol_blue = 0x7f0800d4;
    public static final int common_ic_float_symbol_red = 0x7f0800d5;
    public static final int common_ic_float_symbol_yellow = 0x7f0800d6;
    /**
     * Assigned 0x7f0800d7 in the static block, the single number between 0x7f0800d6 above and
     * 0x7f0800d8 below.
     */
    public static final int common_ic_notification_logo;
    public static final int common_img_audio_pan = 0x7f0800d8;
    /**
     * Assigned 0x7f0800d9 in the static block, the single number between 0x7f0800d8 above and
     * 0x7f0800da below.
     */
    public static final int common_ptr_start;
    public static final int common_score_download_ai_model_progress = 0x7f0800da;
    public static final int common_score_shape_countdown = 0x7f0800db;
    public static final int common_selector_video_play = 0x7f0800dc;
    /**
     * Assigned 0x7f0800dd in the static block, the single number between 0x7f0800dc above and
     * 0x7f0800de below. Like the other blank finals, it cannot be used in a switch case label.
     */
    public static final int common_selector_video_play_small;
    public static final int common_shape_dialog_bg = 0x7f0800de;
    public static final int common_shape_video_transparent_btt = 0x7f0800df;
    public static final int common_shape_video_transparent_ttb = 0x7f0800e0;
    public static final int default_scroll_handle_bottom = 0x7f0800e2;
    public static final int default_scroll_handle_left = 0x7f0800e3;
    public static final int default_scroll_handle_right = 0x7f0800e4;
    public static final int default_scroll_handle_top = 0x7f0800e5;
    public static final int design_bottom_navigation_item_background = 0x7f0800e6;
    public static final int design_fab_background = 0x7f0800e7;
    public static final int design_ic_visibility = 0x7f0800e8;
    public static final int design_ic_visibility_off = 0x7f0800e9;
    public static final int design_password_eye = 0x7f0800ea;
    public static final int design_snackbar_background = 0x7f0800eb;
    /**
     * 0x7f0800ee follows 0x7f0800eb, and the next line starts at 0x7f0800f0, so both
     * 0x7f0800ec–0x7f0800ed and 0x7f0800ef go unused here.
     */
    public static final int empty_drawable = 0x7f0800ee;
    public static final int exo_controls_fastforward = 0x7f0800f0;
    public static final int exo_controls_fullscreen_enter = 0x7f0800f1;
    public static final int exo_controls_fullscreen_exit = 0x7f0800f2;
    public static final int exo_controls_next = 0x7f0800f3;
    public static final int exo_controls_pause = 0x7f0800f4;
    public static final int exo_controls_play = 0x7f0800f5;
    public static final int exo_controls_previous = 0x7f0800f6;
    public static final int exo_controls_repeat_all = 0x7f0800f7;
    public static final int exo_controls_repeat_off = 0x7f0800f8;
    public static final int exo_controls_repeat_one = 0x7f0800f9;
    public static final int exo_controls_rewind = 0x7f0800fa;
    public static final int exo_controls_shuffle_off = 0x7f0800fb;
    public static final int exo_controls_shuffle_on = 0x7f0800fc;
    public static final int exo_controls_vr = 0x7f0800fd;
    public static final int exo_edit_mode_logo = 0x7f0800fe;
    public static final int exo_icon_circular_play = 0x7f0800ff;
    public static final int exo_icon_fastforward = 0x7f080100;
    public static final int exo_icon_fullscreen_enter = 0x7f080101;
    public static final int exo_icon_fullscreen_exit = 0x7f080102;
    public static final int exo_icon_next = 0x7f080103;
    public static final int exo_icon_pause = 0x7f080104;
    public static final int exo_icon_play = 0x7f080105;
    public static final int exo_icon_previous = 0x7f080106;
    public static final int exo_icon_repeat_all = 0x7f080107;
    public static final int exo_icon_repeat_off = 0x7f080108;
    public static final int exo_icon_repeat_one = 0x7f080109;
    public static final int exo_icon_rewind = 0x7f08010a;
    public static final int exo_icon_shuffle_off = 0x7f08010b;
    public static final int exo_icon_shuffle_on = 0x7f08010c;
    public static final int exo_icon_stop = 0x7f08010d;
    public static final int exo_icon_vr = 0x7f08010e;
    public static final int exo_notification_fastforward = 0x7f08010f;
    public static final int exo_notification_next = 0x7f080110;
    public static final int exo_notification_pause = 0x7f080111;
    public static final int exo_notification_play = 0x7f080112;
    public static final int exo_notification_previous = 0x7f080113;
    public static final int exo_notification_rewind = 0x7f080114;
    public static final int exo_notification_small_icon = 0x7f080115;
    public static final int exo_notification_stop = 0x7f080116;
    /**
     * The run breaks here: 0x7f080116 jumps to 0x7f08012f, leaving 24 numbers without a field.
     */
    public static final int ic_album_details_full_screen = 0x7f08012f;
    public static final int ic_back = 0x7f080132;
    public static final int ic_close = 0x7f080144;
    public static final int ic_common_score_download = 0x7f080149;
    public static final int ic_common_video_pause = 0x7f08014a;
    public static final int ic_common_video_pause_small = 0x7f08014b;
    public static final int ic_common_video_play = 0x7f08014c;
    public static final int ic_common_video_play_small = 0x7f08014d;
    public static final int ic_details_close = 0x7f080150;
    public static final int ic_full_screen_collection_selected = 0x7f080153;
    public static final int ic_full_screen_collection_unselected = 0x7f080154;
    public static final int ic_full_screen_forwarding = 0x7f080155;
    public static final int ic_full_screen_loop_playback = 0x7f080156;
    public static final int ic_full_screen_next = 0x7f080157;
    public static final int ic_full_screen_pause = 0x7f080158;
    public static final int ic_full_screen_play = 0x7f080159;
    public static final int ic_full_screen_return = 0x7f08015a;
    public static final int ic_gray_close = 0x7f08015c;
    public static final int ic_list_playback = 0x7f080170;
    /**
     * Blank final assigned 0x7f080176 in the static block. That still lies between 0x7f080170
     * above and 0x7f080184 below, though neither neighbour is adjacent to it.
     */
    public static final int ic_me_details;
    public static final int ic_mtrl_chip_checked_black = 0x7f080184;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080185;
    public static final int ic_mtrl_chip_close_circle = 0x7f080186;
    public static final int ic_open = 0x7f08018c;
    public static final int ic_orange_arrow_down = 0x7f08018e;
    public static final int ic_orange_arrow_up = 0x7f08018f;
    public static final int ic_photo = 0x7f0801a7;
    public static final int ic_post_group = 0x7f0801a8;
    public static final int ic_post_message = 0x7f0801a9;
    public static final int ic_post_qq = 0x7f0801aa;
    public static final int ic_post_wechat = 0x7f0801ab;
    public static final int ic_post_weibo = 0x7f0801ac;
    /**
     * Assigned 0x7f080217 in the static block, far from both neighbours, 0x7f0801ac above and
     * 0x7f08025e below, but still between them.
     */
    public static final int ic_share_default;
    public static final int img_network_error = 0x7f08025e;
    public static final int img_no_content = 0x7f08025f;
    /**
     * 0x7f080285 is followed by the block-assigned 0x7f08028a on the next line, so numbers
     * 0x7f080286 to 0x7f080289 have no field.
     */
    public static final int img_vip_dialog_fish = 0x7f080285;
    public static final int loading;
    public static final int lock = 0x7f08028b;
    public static final int mobcommon_authorize_bottom_left_round_btn = 0x7f08028d;
    public static final int mobcommon_authorize_bottom_right_round_btn = 0x7f08028e;
    public static final int mobcommon_authorize_dialog_bg = 0x7f08028f;
    public static final int mtrl_tabs_default_indicator = 0x7f080298;
    public static final int navigation_empty_icon = 0x7f08029d;
    public static final int notification_action_background = 0x7f08029f;
    public static final int notification_bg = 0x7f0802a0;
    public static final int notification_bg_low = 0x7f0802a1;
    public static final int notification_bg_low_normal = 0x7f0802a2;
    public static final int notification_bg_low_pressed = 0x7f0802a3;
    public static final int notification_bg_normal = 0x7f0802a4;
    public static final int notification_bg_normal_pressed = 0x7f0802a5;
    public static final int notification_icon_background = 0x7f0802a6;
    public static final int notification_template_icon_bg = 0x7f0802a7;
    public static final int notification_template_icon_low_bg = 0x7f0802a8;
    public static final int notification_tile_bg = 0x7f0802a9;
    public static final int notify_panel_notification_icon_bg = 0x7f0802aa;
    public static final int oppo_ad_bg = 0x7f0802ab;
    public static final int permission_shape_wait_background = 0x7f0802ac;
    public static final int pgc_full_screen_selector_collect = 0x7f0802ae;
    public static final int picture_album_bg = 0x7f0802c0;
    public static final int picture_anim_progress = 0x7f0802c1;
    public static final int picture_audio_placeholder = 0x7f0802c2;
    public static final int picture_btn_bottom_selector = 0x7f0802c3;
    public static final int picture_btn_left_bottom_selector = 0x7f0802c4;
    public static final int picture_btn_left_false = 0x7f0802c5;
    public static final int picture_btn_left_true = 0x7f0802c6;
    public static final int picture_btn_music_shape = 0x7f0802c7;
    public static final int picture_btn_right_bottom_selector = 0x7f0802c8;
    public static final int picture_btn_right_false = 0x7f0802c9;
    public static final int picture_btn_right_true = 0x7f0802ca;
    public static final int picture_check_green = 0x7f0802cb;
    public static final int picture_checkbox_selector = 0x7f0802cc;
    public static final int picture_dialog_custom_bg = 0x7f0802cd;
    public static final int picture_dialog_shadow = 0x7f0802ce;
    public static final int picture_gif_tag = 0x7f0802cf;
    public static final int picture_ic_camera = 0x7f0802d0;
    public static final int picture_ic_flash_auto = 0x7f0802d1;
    public static final int picture_ic_flash_off = 0x7f0802d2;
    public static final int picture_ic_flash_on = 0x7f0802d3;
    public static final int picture_icon_arrow_down = 0x7f0802d4;
    public static final int picture_icon_arrow_up = 0x7f0802d5;
    public static final int picture_icon_audio = 0x7f0802d6;
    public static final int picture_icon_audio_bg = 0x7f0802d7;
    public static final int picture_icon_back = 0x7f0802d8;
    public static final int picture_icon_black_delete = 0x7f0802d9;
    public static final int picture_icon_blue_org_normal = 0x7f0802da;
    public static final int picture_icon_camera = 0x7f0802db;
    public static final int picture_icon_check = 0x7f0802dc;
    public static final int picture_icon_checked = 0x7f0802dd;
    public static final int picture_icon_close = 0x7f0802de;
    public static final int picture_icon_data_error = 0x7f0802df;
    public static final int picture_icon_def = 0x7f0802e0;
    public static final int picture_icon_def_qq = 0x7f0802e1;
    public static final int picture_icon_delete = 0x7f0802e2;
    public static final int picture_icon_delete_photo = 0x7f0802e3;
    public static final int picture_icon_grey_org_normal = 0x7f0802e4;
    public static final int picture_icon_more = 0x7f0802e5;
    public static final int picture_icon_no_data = 0x7f0802e6;
    public static final int picture_icon_org_normal = 0x7f0802e7;
    public static final int picture_icon_org_selected = 0x7f0802e8;
    public static final int picture_icon_placeholder = 0x7f0802e9;
    public static final int picture_icon_progress = 0x7f0802ea;
    public static final int picture_icon_sel = 0x7f0802eb;
    public static final int picture_icon_sel_qq = 0x7f0802ec;
    public static final int picture_icon_shadow_bg = 0x7f0802ed;
    public static final int picture_icon_video = 0x7f0802ee;
    public static final int picture_icon_video_play = 0x7f0802ef;
    public static final int picture_icon_warning = 0x7f0802f0;
    public static final int picture_icon_wechat_check = 0x7f0802f1;
    public static final int picture_icon_wechat_down = 0x7f0802f2;
    public static final int picture_icon_wechat_up = 0x7f0802f3;
    public static final int picture_image_placeholder;
    public static final int picture_item_select_bg = 0x7f0802f5;
    public static final int picture_layer_progress = 0x7f0802f6;
    public static final int picture_num_oval = 0x7f0802f7;
    public static final int picture_orange_oval = 0x7f0802f8;
    public static final int picture_original_blue_checkbox = 0x7f0802f9;
    public static final int picture_original_checkbox = 0x7f0802fa;
    public static final int picture_original_wechat_checkbox = 0x7f0802fb;
    public static final int picture_original_wechat_normal = 0x7f0802fc;
    public static final int picture_original_wechat_selected = 0x7f0802fd;
    public static final int picture_preview_gallery_border_bg = 0x7f0802fe;
    public static final int picture_sb_thumb = 0x7f0802ff;
    public static final int picture_seek_bar_thumb_normal = 0x7f080300;
    public static final int picture_seek_bar_thumb_pressed = 0x7f080301;
    public static final int picture_send_button_bg = 0x7f080302;
    public static final int picture_send_button_default_bg = 0x7f080303;
    public static final int picture_view_normal = 0x7f080304;
    public static final int picture_view_press = 0x7f080305;
    public static final int picture_wechat_num_oval_normal = 0x7f080306;
    public static final int picture_wechat_num_oval_selected = 0x7f080307;
    public static final int picture_wechat_num_selector = 0x7f080308;
    public static final int picture_wechat_select_cb = 0x7f080309;
    public static final int progress_indicator = 0x7f08030a;
    public static final int ptr_rotate_arrow = 0x7f08030b;
    public static final int queen = 0x7f08030c;
    public static final int retry_btn_default = 0x7f08030d;
    public static final int retry_btn_press = 0x7f08030e;
    public static final int retry_btn_selector = 0x7f08030f;
    public static final int scan_light = 0x7f080310;
    /**
     * Blank final set to 0x7f08034d in the static block. With the next two lines it forms the
     * consecutive triple 0x7f08034d–0x7f08034f.
     */
    public static final int score_shape_piano_black_key;
    public static final int score_shape_piano_black_key_left;
    public static final int score_shape_piano_black_key_right;
    public static final int score_shape_piano_white_key;
    public static final int score_shape_piano_white_key_left;
    public static final int score_shape_piano_white_key_right;
    public static final int shape_video_transparent_btt = 0x7f080375;
    public static final int shape_video_transparent_ttb = 0x7f080376;
    public static final int shape_vip_dialog_bg_bg = 0x7f080377;
    public static final int share_dialog_bg = 0x7f080378;
    public static final int ssdk_auth_title_back = 0x7f08037a;
    public static final int ssdk_back_arr = 0x7f08037b;
    public static final int ssdk_checkboxed = 0x7f08037c;
    public static final int ssdk_country_back_arrow = 0x7f08037d;
    public static final int ssdk_country_cl_divider = 0x7f08037e;
    public static final int ssdk_country_clear_search = 0x7f08037f;
    public static final int ssdk_country_search_icon = 0x7f080380;
    public static final int ssdk_country_sharesdk_icon = 0x7f080381;
    public static final int ssdk_exception_icon = 0x7f080382;
    public static final int ssdk_identify_icon = 0x7f080383;
    public static final int ssdk_input_bg_focus = 0x7f080384;
    public static final int ssdk_left_back = 0x7f080385;
    public static final int ssdk_load_dot_white = 0x7f080386;
    public static final int ssdk_loading = 0x7f080387;
    public static final int ssdk_logo = 0x7f080388;
    public static final int ssdk_mobile_logo = 0x7f080389;
    public static final int ssdk_oks_classic_accountkit = 0x7f08038a;
    public static final int ssdk_oks_classic_alipay = 0x7f08038b;
    public static final int ssdk_oks_classic_alipaymoments = 0x7f08038c;
    public static final int ssdk_oks_classic_bluetooth = 0x7f08038d;
    public static final int ssdk_oks_classic_check_checked = 0x7f08038e;
    public static final int ssdk_oks_classic_check_default = 0x7f08038f;
    public static final int ssdk_oks_classic_cmcc = 0x7f080390;
    public static final int ssdk_oks_classic_dingding = 0x7f080391;
    public static final int ssdk_oks_classic_douban = 0x7f080392;
    public static final int ssdk_oks_classic_douyin = 0x7f080393;
    public static final int ssdk_oks_classic_dropbox = 0x7f080394;
    public static final int ssdk_oks_classic_email = 0x7f080395;
    public static final int ssdk_oks_classic_evernote = 0x7f080396;
    public static final int ssdk_oks_classic_facebook = 0x7f080397;
    public static final int ssdk_oks_classic_facebookmessenger = 0x7f080398;
    public static final int ssdk_oks_classic_flickr = 0x7f080399;
    public static final int ssdk_oks_classic_foursquare = 0x7f08039a;
    public static final int ssdk_oks_classic_googleplus = 0x7f08039b;
    public static final int ssdk_oks_classic_hwaccount = 0x7f08039c;
    public static final int ssdk_oks_classic_instagram = 0x7f08039d;
    public static final int ssdk_oks_classic_instapaper = 0x7f08039e;
    public static final int ssdk_oks_classic_kaixin = 0x7f08039f;
    public static final int ssdk_oks_classic_kakaostory = 0x7f0803a0;
    public static final int ssdk_oks_classic_kakaotalk = 0x7f0803a1;
    public static final int ssdk_oks_classic_kuaishou = 0x7f0803a2;
    public static final int ssdk_oks_classic_laiwang = 0x7f0803a3;
    public static final int ssdk_oks_classic_laiwangmoments = 0x7f0803a4;
    public static final int ssdk_oks_classic_line = 0x7f0803a5;
    public static final int ssdk_oks_classic_linkedin = 0x7f0803a6;
    public static final int ssdk_oks_classic_littleredbook = 0x7f0803a7;
    public static final int ssdk_oks_classic_meipai = 0x7f0803a8;
    public static final int ssdk_oks_classic_mingdao = 0x7f0803a9;
    public static final int ssdk_oks_classic_oasis = 0x7f0803aa;
    public static final int ssdk_oks_classic_pinterest = 0x7f0803ab;
    public static final int ssdk_oks_classic_platform_cell_back = 0x7f0803ac;
    public static final int ssdk_oks_classic_platfrom_cell_back_nor = 0x7f0803ad;
    public static final int ssdk_oks_classic_platfrom_cell_back_sel = 0x7f0803ae;
    public static final int ssdk_oks_classic_pocket = 0x7f0803af;
    public static final int ssdk_oks_classic_progressbar = 0x7f0803b0;
    public static final int ssdk_oks_classic_qq = 0x7f0803b1;
    public static final int ssdk_oks_classic_qzone = 0x7f0803b2;
    public static final int ssdk_oks_classic_reddit = 0x7f0803b3;
    public static final int ssdk_oks_classic_renren = 0x7f0803b4;
    public static final int ssdk_oks_classic_shortmessage = 0x7f0803b5;
    public static final int ssdk_oks_classic_sinaweibo = 0x7f0803b6;
    public static final int ssdk_oks_classic_snapchat = 0x7f0803b7;
    public static final int ssdk_oks_classic_telecom = 0x7f0803b8;
    public static final int ssdk_oks_classic_telegram = 0x7f0803b9;
    public static final int ssdk_oks_classic_tencentweibo = 0x7f0803ba;
    public static final int ssdk_oks_classic_tiktok = 0x7f0803bb;
    public static final int ssdk_oks_classic_tumblr = 0x7f0803bc;
    public static final int ssdk_oks_classic_twitter = 0x7f0803bd;
    public static final int ssdk_oks_classic_vkontakte = 0x7f0803be;
    public static final int ssdk_oks_classic_watermelonvideo = 0x7f0803bf;
    public static final int ssdk_oks_classic_wechat = 0x7f0803c0;
    public static final int ssdk_oks_classic_wechatfavorite = 0x7f0803c1;
    public static final int ssdk_oks_classic_wechatmoments = 0x7f0803c2;
    public static final int ssdk_oks_classic_wework = 0x7f0803c3;
    public static final int ssdk_oks_classic_whatsapp = 0x7f0803c4;
    public static final int ssdk_oks_classic_xmaccount = 0x7f0803c5;
    public static final int ssdk_oks_classic_yixin = 0x7f0803c6;
    public static final int ssdk_oks_classic_yixinmoments = 0x7f0803c7;
    public static final int ssdk_oks_classic_youdao = 0x7f0803c8;
    public static final int ssdk_oks_classic_youtube = 0x7f0803c9;
    public static final int ssdk_oks_ptr_ptr = 0x7f0803ca;
    public static final int ssdk_title_div = 0x7f0803cb;
    public static final int ssdk_weibo_common_shadow_top = 0x7f0803cc;
    public static final int ssdk_weibo_empty_failed = 0x7f0803cd;
    public static final int tooltip_frame_dark = 0x7f0803d6;
    public static final int tooltip_frame_light = 0x7f0803d7;
    public static final int ucrop_crop = 0x7f0803d8;
    public static final int ucrop_gif_bg = 0x7f0803d9;
    public static final int ucrop_ic_angle = 0x7f0803da;
    public static final int ucrop_ic_crop = 0x7f0803db;
    public static final int ucrop_ic_crop_unselected = 0x7f0803dc;
    public static final int ucrop_ic_cross = 0x7f0803dd;
    public static final int ucrop_ic_default_video = 0x7f0803de;
    public static final int ucrop_ic_done = 0x7f0803df;
    public static final int ucrop_ic_next = 0x7f0803e0;
    public static final int ucrop_ic_reset = 0x7f0803e1;
    public static final int ucrop_ic_rotate = 0x7f0803e2;
    public static final int ucrop_ic_rotate_unselected = 0x7f0803e3;
    public static final int ucrop_ic_scale = 0x7f0803e4;
    public static final int ucrop_ic_scale_unselected = 0x7f0803e5;
    public static final int ucrop_oval_true = 0x7f0803e6;
    public static final int ucrop_rotate = 0x7f0803e7;
    public static final int ucrop_rotate_left = 0x7f0803e8;
    public static final int ucrop_scale = 0x7f0803e9;
    public static final int ucrop_shadow_upside = 0x7f0803ea;
    public static final int ucrop_vector_ic_crop = 0x7f0803eb;
    public static final int ucrop_vector_loader = 0x7f0803ec;
    public static final int ucrop_vector_loader_animated = 0x7f0803ed;
    public static final int ucrop_wrapper_controls_shape = 0x7f0803ee;
    /**
     * 0x7f0803fb follows 0x7f0803ee, a gap of twelve. From here the values climb by one to the end
     * of the list.
     */
    public static final int unlock = 0x7f0803fb;
    public static final int upsdk_btn_emphasis_normal_layer = 0x7f0803fc;
    public static final int upsdk_cancel_bg = 0x7f0803fd;
    public static final int upsdk_cancel_normal = 0x7f0803fe;
    public static final int upsdk_cancel_pressed_bg = 0x7f0803ff;
    public static final int upsdk_third_download_bg = 0x7f080400;
    public static final int upsdk_update_all_button = 0x7f080401;
    public static final int video_back = 0x7f080402;
    public static final int video_backward_icon = 0x7f080403;
    public static final int video_brightness_6_white_36dp = 0x7f080404;
    public static final int video_click_error_selector = 0x7f080405;
    public static final int video_click_pause_selector = 0x7f080406;
    public static final int video_click_play_selector = 0x7f080407;
    public static final int video_dialog_progress = 0x7f080408;
    public static final int video_dialog_progress_bg = 0x7f080409;
    public static final int video_enlarge = 0x7f08040a;
    public static final int video_error_normal = 0x7f08040b;
    public static final int video_error_pressed = 0x7f08040c;
    public static final int video_forward_icon = 0x7f08040d;
    public static final int video_jump_btn_bg = 0x7f08040e;
    public static final int video_loading = 0x7f08040f;
    public static final int video_loading_bg = 0x7f080410;
    public static final int video_pause_normal = 0x7f080411;
    public static final int video_pause_pressed = 0x7f080412;
    public static final int video_play_normal = 0x7f080413;
    public static final int video_play_pressed = 0x7f080414;
    public static final int video_progress = 0x7f080415;
    public static final int video_seek_progress = 0x7f080416;
    public static final int video_seek_thumb = 0x7f080417;
    public static final int video_seek_thumb_normal = 0x7f080418;
    public static final int video_seek_thumb_pressed = 0x7f080419;
    public static final int video_shrink = 0x7f08041a;
    public static final int video_small_close = 0x7f08041b;
    public static final int video_speed_up_bg = 0x7f08041c;
    public static final int video_title_bg = 0x7f08041d;
    public static final int video_volume_icon = 0x7f08041e;
    public static final int video_volume_progress_bg = 0x7f08041f;
    public static final int vip_crown = 0x7f080420;
    public static final int vip_dialog_bg = 0x7f080421;
    public static final int vip_dialog_btn_bg = 0x7f080422;
    public static final int vip_dialog_close = 0x7f080423;
    public static final int weibosdk_common_shadow_top = 0x7f080424;
    public static final int weibosdk_empty_failed = 0x7f080425;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Runs once, when the class is first initialized, assigning in textual order. Each blank
        // final declared above must be assigned exactly once here, or javac rejects the class.
        // Another class that reads one of these fields triggers this block first, so it gets the
        // assigned value rather than the default zero.
        b_c_img_classroom_placeholder = 0x7f080068;
        common_ic_circle_placeholder = 0x7f0800d3;
        common_ic_notification_logo = 0x7f0800d7;
        common_ptr_start = 0x7f0800d9;
        common_selector_video_play_small = 0x7f0800dd;
        // 0x7f080176 is not next to any other value in this block or in the declarations. It is
        // checked only against its declared neighbours, 0x7f080170 and 0x7f080184.
        ic_me_details = 0x7f080176;
        ic_share_default = 0x7f080217;
        loading = 0x7f08028a;
        picture_image_placeholder = 0x7f0802f4;
        score_shape_piano_black_key = 0x7f08034d;
        score_shape_piano_black_key_left = 0x7f08034e;
        score_shape_piano_black_key_right = 0x7f08034f;
        score_shape_piano_white_key = 0x7f080354;
        score_shape_piano_white_key_left = 0x7f080355;
        score_shape_piano_white_key_right = 0x7f080356;
    }
}
