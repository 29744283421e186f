/*
 * Holds 669 named int constants and no methods, so every use is a plain static field read such as
 * StringIds.app_name. Names are declared in ascending character-code order and the values rise
 * strictly with them, from 2131886081 for the first field to 2131886812 for the last, so no two
 * fields share a value. Of the 732 numbers in that span, 63 are held by no field. All but three
 * fields get their value in their own declaration; those three are blank finals set by the
 * trailing static block, which runs once when the class is first initialized.
 */
package app.launch;

/**
 * Declared final, so no subclass can add to it. No constructor is written, so Java supplies a
 * public no-argument one, but every member is static and an instance would carry no state. Nothing
 * here maps a number back to its name.
 */
public final class StringIds {
    /**
     * Lowest value of all 669 fields. Like every field initialized in its own declaration, it is a
     * constant variable, so the compiler copies 2131886081 into each class that names it; a
     * changed number reaches those classes only when they are recompiled, and until then their
     * copy disagrees with this class.
     */
    public static final int abc_action_bar_home_description = 2131886081;

    /**
     * Each field adds exactly one to the field before it, up to
     * default_filedownloader_notification_title at 2131886142. Within that stretch a field's value
     * is 2131886081 plus its position counted from zero, and abc_action_bar_up_description sits at
     * position one.
     */
    public static final int abc_action_bar_up_description = 2131886082;

    public static final int abc_action_menu_overflow_description = 2131886083;

    public static final int abc_action_mode_done = 2131886084;

    public static final int abc_activity_chooser_view_see_all = 2131886085;

    public static final int abc_activitychooserview_choose_application = 2131886086;

    public static final int abc_capital_off = 2131886087;

    public static final int abc_capital_on = 2131886088;

    public static final int abc_menu_alt_shortcut_label = 2131886089;

    public static final int abc_menu_ctrl_shortcut_label = 2131886090;

    public static final int abc_menu_delete_shortcut_label = 2131886091;

    public static final int abc_menu_enter_shortcut_label = 2131886092;

    public static final int abc_menu_function_shortcut_label = 2131886093;

    public static final int abc_menu_meta_shortcut_label = 2131886094;

    public static final int abc_menu_shift_shortcut_label = 2131886095;

    public static final int abc_menu_space_shortcut_label = 2131886096;

    public static final int abc_menu_sym_shortcut_label = 2131886097;

    public static final int abc_prepend_shortcut_label = 2131886098;

    public static final int abc_search_hint = 2131886099;

    public static final int abc_searchview_description_clear = 2131886100;

    public static final int abc_searchview_description_query = 2131886101;

    public static final int abc_searchview_description_search = 2131886102;

    public static final int abc_searchview_description_submit = 2131886103;

    public static final int abc_searchview_description_voice = 2131886104;

    public static final int abc_shareactionprovider_share_with = 2131886105;

    public static final int abc_shareactionprovider_share_with_application = 2131886106;

    /**
     * Last of the 27 abc_ fields, which cover 2131886081 to 2131886107 with no gap;
     * androidx_camera_default_config_provider takes 2131886108 next because values follow name
     * order across prefixes, not per prefix.
     */
    public static final int abc_toolbar_collapse_description = 2131886107;

    public static final int androidx_camera_default_config_provider = 2131886108;

    /**
     * app_name comes before appbar_scrolling_view_behavior because the underscore, code 95, sorts
     * below the letter b, code 98; the values follow that same order, 2131886109 then 2131886110.
     */
    public static final int app_name = 2131886109;

    public static final int appbar_scrolling_view_behavior = 2131886110;

    public static final int banner_adapter_null_error = 2131886111;

    public static final int banner_adapter_use_error = 2131886112;

    public static final int bottom_sheet_behavior = 2131886113;

    /**
     * The four brvah_ fields hold 2131886114 to 2131886117. brvah_load_complete, brvah_load_end
     * and brvah_load_failed sort before brvah_loading because the underscore after load, code 95,
     * is below the letter i, code 105.
     */
    public static final int brvah_load_complete = 2131886114;

    public static final int brvah_load_end = 2131886115;

    public static final int brvah_load_failed = 2131886116;

    public static final int brvah_loading = 2131886117;

    public static final int button_ok = 2131886118;

    public static final int cancel = 2131886119;

    /**
     * channel_ names sort before character_counter_ ones because n is below r at the fourth
     * letter; the five channel_ fields hold 2131886120 to 2131886124.
     */
    public static final int channel_qq_friend = 2131886120;

    public static final int channel_sms = 2131886121;

    public static final int channel_weibo = 2131886122;

    public static final int channel_wx_session = 2131886123;

    public static final int channel_wx_timeline = 2131886124;

    public static final int character_counter_content_description = 2131886125;

    public static final int character_counter_overflowed_content_description = 2131886126;

    public static final int character_counter_pattern = 2131886127;

    public static final int chip_text = 2131886128;

    public static final int clear_text_end_icon_content_description = 2131886129;

    public static final int close_flash = 2131886130;

    public static final int confirm = 2131886131;

    /**
     * First of nine cube_ptr_ fields, 2131886132 to 2131886140, each one above the last.
     */
    public static final int cube_ptr_hours_ago = 2131886132;

    public static final int cube_ptr_last_update = 2131886133;

    public static final int cube_ptr_minutes_ago = 2131886134;

    public static final int cube_ptr_pull_down = 2131886135;

    public static final int cube_ptr_pull_down_to_refresh = 2131886136;

    public static final int cube_ptr_refresh_complete = 2131886137;

    public static final int cube_ptr_refreshing = 2131886138;

    public static final int cube_ptr_release_to_refresh = 2131886139;

    public static final int cube_ptr_seconds_ago = 2131886140;

    public static final int default_filedownloader_notification_content = 2131886141;

    /**
     * 2131886142 ends the unbroken run that starts at the first field: 62 fields on 62 consecutive
     * numbers. The next field jumps to 2131886145.
     */
    public static final int default_filedownloader_notification_title = 2131886142;

    /**
     * First gap: 2131886143 and 2131886144 are held by no field, so electronic_score is three
     * above default_filedownloader_notification_title rather than one. Values must rise but need
     * not be adjacent.
     */
    public static final int electronic_score = 2131886145;

    /**
     * err_user_not_login sorts before error_icon_content_description because the underscore after
     * err, code 95, is below the letter o, code 111; values 2131886146 and 2131886147 keep that
     * order.
     */
    public static final int err_user_not_login = 2131886146;

    public static final int error_icon_content_description = 2131886147;

    /**
     * First of 40 exo_ fields, 2131886148 to 2131886187 with no gap: 16 exo_controls_ names, 6
     * exo_download_ names, exo_item_list and 17 exo_track_ names.
     */
    public static final int exo_controls_fastforward_description = 2131886148;

    public static final int exo_controls_fullscreen_description = 2131886149;

    public static final int exo_controls_hide = 2131886150;

    public static final int exo_controls_next_description = 2131886151;

    public static final int exo_controls_pause_description = 2131886152;

    public static final int exo_controls_play_description = 2131886153;

    public static final int exo_controls_previous_description = 2131886154;

    /**
     * The three repeat_ fields sort as all, off, one and take 2131886155 to 2131886157; off comes
     * before one because f is below n.
     */
    public static final int exo_controls_repeat_all_description = 2131886155;

    public static final int exo_controls_repeat_off_description = 2131886156;

    public static final int exo_controls_repeat_one_description = 2131886157;

    public static final int exo_controls_rewind_description = 2131886158;

    public static final int exo_controls_show = 2131886159;

    public static final int exo_controls_shuffle_off_description = 2131886160;

    public static final int exo_controls_shuffle_on_description = 2131886161;

    public static final int exo_controls_stop_description = 2131886162;

    public static final int exo_controls_vr_description = 2131886163;

    public static final int exo_download_completed = 2131886164;

    public static final int exo_download_description = 2131886165;

    public static final int exo_download_downloading = 2131886166;

    public static final int exo_download_failed = 2131886167;

    public static final int exo_download_notification_channel_name = 2131886168;

    public static final int exo_download_removing = 2131886169;

    public static final int exo_item_list = 2131886170;

    public static final int exo_track_bitrate = 2131886171;

    public static final int exo_track_mono = 2131886172;

    public static final int exo_track_resolution = 2131886173;

    public static final int exo_track_role_alternate = 2131886174;

    public static final int exo_track_role_closed_captions = 2131886175;

    public static final int exo_track_role_commentary = 2131886176;

    public static final int exo_track_role_supplementary = 2131886177;

    public static final int exo_track_selection_auto = 2131886178;

    public static final int exo_track_selection_none = 2131886179;

    public static final int exo_track_selection_title_audio = 2131886180;

    public static final int exo_track_selection_title_text = 2131886181;

    public static final int exo_track_selection_title_video = 2131886182;

    public static final int exo_track_stereo = 2131886183;

    /**
     * exo_track_surround is a prefix of the next two names, so it sorts first at 2131886184; the
     * digits 5 and 7 then order the rest, giving 2131886185 and 2131886186.
     */
    public static final int exo_track_surround = 2131886184;

    public static final int exo_track_surround_5_point_1 = 2131886185;

    public static final int exo_track_surround_7_point_1 = 2131886186;

    public static final int exo_track_unknown = 2131886187;

    public static final int exposed_dropdown_menu_content_description = 2131886188;

    public static final int fab_transformation_scrim_behavior = 2131886189;

    public static final int fab_transformation_sheet_behavior = 2131886190;

    public static final int fcm_topic_invalid = 2131886191;

    public static final int gallery = 2131886192;

    public static final int hello_blank_fragment = 2131886193;

    public static final int hide_bottom_view_on_scroll_behavior = 2131886194;

    /**
     * First of 30 hms_ fields, 2131886195 to 2131886224, one apart each.
     */
    public static final int hms_abort = 2131886195;

    public static final int hms_abort_message = 2131886196;

    public static final int hms_base_google = 2131886197;

    public static final int hms_base_vmall = 2131886198;

    public static final int hms_bindfaildlg_message = 2131886199;

    public static final int hms_bindfaildlg_title = 2131886200;

    public static final int hms_cancel = 2131886201;

    public static final int hms_check_failure = 2131886202;

    /**
     * hms_check_no_update, 2131886203, sorts before hms_checking, 2131886204, because the
     * underscore after check is below i.
     */
    public static final int hms_check_no_update = 2131886203;

    public static final int hms_checking = 2131886204;

    public static final int hms_confirm = 2131886205;

    public static final int hms_download_failure = 2131886206;

    public static final int hms_download_no_space = 2131886207;

    public static final int hms_download_retry = 2131886208;

    public static final int hms_downloading = 2131886209;

    public static final int hms_downloading_loading = 2131886210;

    public static final int hms_downloading_new = 2131886211;

    public static final int hms_gamebox_name = 2131886212;

    public static final int hms_install = 2131886213;

    public static final int hms_install_message = 2131886214;

    public static final int hms_push_channel = 2131886215;

    public static final int hms_push_google = 2131886216;

    public static final int hms_push_vmall = 2131886217;

    public static final int hms_retry = 2131886218;

    public static final int hms_update = 2131886219;

    public static final int hms_update_continue = 2131886220;

    public static final int hms_update_message = 2131886221;

    public static final int hms_update_message_new = 2131886222;

    public static final int hms_update_nettype = 2131886223;

    public static final int hms_update_title = 2131886224;

    /**
     * The 16 hw_ fields take 2131886225 to 2131886240; hw sorts after hms because w is above m.
     */
    public static final int hw_api_unavailable = 2131886225;

    public static final int hw_bindfail_resolution_required = 2131886226;

    public static final int hw_canceled = 2131886227;

    public static final int hw_developer_error = 2131886228;

    public static final int hw_internal_error = 2131886229;

    public static final int hw_invalid_account = 2131886230;

    public static final int hw_license_check_failed = 2131886231;

    public static final int hw_network_error = 2131886232;

    public static final int hw_service_disabled = 2131886233;

    public static final int hw_service_invalid = 2131886234;

    public static final int hw_service_missing = 2131886235;

    public static final int hw_service_missing_permission = 2131886236;

    public static final int hw_service_unsupported = 2131886237;

    public static final int hw_service_version_update_required = 2131886238;

    public static final int hw_sign_in_required = 2131886239;

    public static final int hw_timeout = 2131886240;

    public static final int icon_content_description = 2131886241;

    public static final int ijkplayer_dummy = 2131886242;

    public static final int indicator_color_error = 2131886243;

    public static final int indicator_null_error = 2131886244;

    /**
     * jump_ad, at 2131886245, is followed by a gap: 2131886246 is held by no field, and the
     * mobcommon_ fields start at 2131886247.
     */
    public static final int jump_ad = 2131886245;

    /**
     * First of four mobcommon_authorize_dialog_ fields, 2131886247 to 2131886250, with suffixes
     * accept, content, reject, title in letter order.
     */
    public static final int mobcommon_authorize_dialog_accept = 2131886247;

    public static final int mobcommon_authorize_dialog_content = 2131886248;

    public static final int mobcommon_authorize_dialog_reject = 2131886249;

    public static final int mobcommon_authorize_dialog_title = 2131886250;

    public static final int msg_camera_framework_bug = 2131886251;

    /**
     * mtrl_ begins here and runs 34 fields, 2131886252 to 2131886285; the last 31 of them, from
     * mtrl_picker_a11y_next_month on, are mtrl_picker_ names.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886252;

    public static final int mtrl_chip_close_icon_content_description = 2131886253;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131886254;

    public static final int mtrl_picker_a11y_next_month = 2131886255;

    public static final int mtrl_picker_a11y_prev_month = 2131886256;

    public static final int mtrl_picker_announce_current_selection = 2131886257;

    public static final int mtrl_picker_cancel = 2131886258;

    public static final int mtrl_picker_confirm = 2131886259;

    public static final int mtrl_picker_date_header_selected = 2131886260;

    public static final int mtrl_picker_date_header_title = 2131886261;

    public static final int mtrl_picker_date_header_unselected = 2131886262;

    public static final int mtrl_picker_day_of_week_column_header = 2131886263;

    public static final int mtrl_picker_invalid_format = 2131886264;

    public static final int mtrl_picker_invalid_format_example = 2131886265;

    public static final int mtrl_picker_invalid_format_use = 2131886266;

    public static final int mtrl_picker_invalid_range = 2131886267;

    public static final int mtrl_picker_navigate_to_year_description = 2131886268;

    public static final int mtrl_picker_out_of_range = 2131886269;

    public static final int mtrl_picker_range_header_only_end_selected = 2131886270;

    public static final int mtrl_picker_range_header_only_start_selected = 2131886271;

    public static final int mtrl_picker_range_header_selected = 2131886272;

    public static final int mtrl_picker_range_header_title = 2131886273;

    public static final int mtrl_picker_range_header_unselected = 2131886274;

    public static final int mtrl_picker_save = 2131886275;

    /**
     * mtrl_picker_text_input_date_hint sorts before the two date_range_ names because h is below
     * r; the three take 2131886276, 2131886277 and 2131886278.
     */
    public static final int mtrl_picker_text_input_date_hint = 2131886276;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886277;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886278;

    public static final int mtrl_picker_text_input_day_abbr = 2131886279;

    public static final int mtrl_picker_text_input_month_abbr = 2131886280;

    public static final int mtrl_picker_text_input_year_abbr = 2131886281;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886282;

    public static final int mtrl_picker_toggle_to_day_selection = 2131886283;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886284;

    public static final int mtrl_picker_toggle_to_year_selection = 2131886285;

    /**
     * The four multi_photo_ fields hold 2131886286 to 2131886289.
     */
    public static final int multi_photo_album = 2131886286;

    public static final int multi_photo_cancel = 2131886287;

    public static final int multi_photo_mode = 2131886288;

    public static final int multi_photo_take = 2131886289;

    public static final int nav_app_bar_navigate_up_description = 2131886290;

    public static final int nav_app_bar_open_drawer_description = 2131886291;

    public static final int no_net = 2131886292;

    /**
     * no_url at 2131886293 is followed by two numbers, 2131886294 and 2131886295, that no field
     * holds; open_flash resumes at 2131886296.
     */
    public static final int no_url = 2131886293;

    public static final int open_flash = 2131886296;

    public static final int password_toggle_content_description = 2131886297;

    public static final int path_password_eye = 2131886298;

    public static final int path_password_eye_mask_strike_through = 2131886299;

    public static final int path_password_eye_mask_visible = 2131886300;

    public static final int path_password_strike_through = 2131886301;

    /**
     * First of eleven permission_name_ fields, 2131886302 to 2131886312; permission_requesting
     * follows at 2131886313 because r is above n.
     */
    public static final int permission_name_activity_recognition = 2131886302;

    public static final int permission_name_calendar = 2131886303;

    public static final int permission_name_call_log = 2131886304;

    public static final int permission_name_camera = 2131886305;

    public static final int permission_name_contacts = 2131886306;

    public static final int permission_name_location = 2131886307;

    public static final int permission_name_microphone = 2131886308;

    public static final int permission_name_phone = 2131886309;

    public static final int permission_name_sensors = 2131886310;

    public static final int permission_name_sms = 2131886311;

    public static final int permission_name_storage = 2131886312;

    public static final int permission_requesting = 2131886313;

    /**
     * Largest prefix group before ssdk_: 61 picture_ fields, 2131886314 to 2131886374, with no
     * gap.
     */
    public static final int picture_all_audio = 2131886314;

    public static final int picture_audio = 2131886315;

    public static final int picture_audio_empty = 2131886316;

    public static final int picture_audio_error = 2131886317;

    /**
     * picture_camera is a prefix of picture_camera_roll and picture_camera_roll_num, so the three
     * sort shortest first and take 2131886318, 2131886319 and 2131886320.
     */
    public static final int picture_camera = 2131886318;

    public static final int picture_camera_roll = 2131886319;

    public static final int picture_camera_roll_num = 2131886320;

    public static final int picture_cancel = 2131886321;

    public static final int picture_choose_limit_seconds = 2131886322;

    public static final int picture_choose_max_seconds = 2131886323;

    public static final int picture_choose_min_seconds = 2131886324;

    public static final int picture_completed = 2131886325;

    public static final int picture_confirm = 2131886326;

    public static final int picture_data_exception = 2131886327;

    public static final int picture_data_null = 2131886328;

    public static final int picture_done = 2131886329;

    public static final int picture_done_front_num = 2131886330;

    public static final int picture_empty = 2131886331;

    public static final int picture_empty_audio_title = 2131886332;

    public static final int picture_empty_title = 2131886333;

    public static final int picture_error = 2131886334;

    public static final int picture_gif_tag = 2131886335;

    public static final int picture_go_setting = 2131886336;

    public static final int picture_jurisdiction = 2131886337;

    public static final int picture_know = 2131886338;

    public static final int picture_long_chart = 2131886339;

    public static final int picture_message_audio_max_num = 2131886340;

    public static final int picture_message_max_num = 2131886341;

    public static final int picture_message_video_max_num = 2131886342;

    public static final int picture_min_img_num = 2131886343;

    public static final int picture_min_video_num = 2131886344;

    public static final int picture_not_crop_data = 2131886345;

    public static final int picture_original_image = 2131886346;

    public static final int picture_pause_audio = 2131886347;

    public static final int picture_photo_camera = 2131886348;

    public static final int picture_photo_pictures = 2131886349;

    public static final int picture_photo_recording = 2131886350;

    /**
     * picture_photograph follows the three picture_photo_ names because the underscore, code 95,
     * is below g, code 103; its value 2131886351 is one above picture_photo_recording.
     */
    public static final int picture_photograph = 2131886351;

    public static final int picture_play_audio = 2131886352;

    public static final int picture_please = 2131886353;

    public static final int picture_please_select = 2131886354;

    public static final int picture_preview = 2131886355;

    public static final int picture_preview_image_num = 2131886356;

    public static final int picture_preview_num = 2131886357;

    public static final int picture_prompt = 2131886358;

    public static final int picture_prompt_content = 2131886359;

    public static final int picture_quit_audio = 2131886360;

    public static final int picture_record_video = 2131886361;

    public static final int picture_recording_time_is_short = 2131886362;

    public static final int picture_rule = 2131886363;

    public static final int picture_save_error = 2131886364;

    public static final int picture_save_success = 2131886365;

    public static final int picture_select = 2131886366;

    public static final int picture_send = 2131886367;

    public static final int picture_send_num = 2131886368;

    public static final int picture_stop_audio = 2131886369;

    public static final int picture_take_picture = 2131886370;

    public static final int picture_tape = 2131886371;

    public static final int picture_video_error = 2131886372;

    public static final int picture_video_toast = 2131886373;

    public static final int picture_warning = 2131886374;

    public static final int push_cat_body = 2131886375;

    public static final int push_cat_head = 2131886376;

    public static final int scan_code = 2131886377;

    public static final int scan_failed_tip = 2131886378;

    public static final int search_menu_title = 2131886379;

    /**
     * share_to precedes the sharesdk_ names because the underscore sorts below e; share_to is
     * 2131886380 and the three sharesdk_agreement_dialog_ fields are 2131886381 to 2131886383.
     */
    public static final int share_to = 2131886380;

    public static final int sharesdk_agreement_dialog_consent = 2131886381;

    public static final int sharesdk_agreement_dialog_content = 2131886382;

    public static final int sharesdk_agreement_dialog_refuse = 2131886383;

    /**
     * First of 176 ssdk_ fields, the longest run here, covering 2131886384 to 2131886559 with no
     * gap: 2131886559 minus 2131886384 is 175, one less than the count, as an unbroken run
     * requires.
     */
    public static final int ssdk_accountkit = 2131886384;

    public static final int ssdk_alipay = 2131886385;

    public static final int ssdk_alipay_client_inavailable = 2131886386;

    public static final int ssdk_alipaymoments = 2131886387;

    public static final int ssdk_bluetooth = 2131886388;

    /**
     * The bare ssdk_cmcc at 2131886389 sorts before its 16 ssdk_cmcc_ extensions, which run from
     * 2131886390 to 2131886405.
     */
    public static final int ssdk_cmcc = 2131886389;

    public static final int ssdk_cmcc_auth = 2131886390;

    public static final int ssdk_cmcc_exchange_account = 2131886391;

    public static final int ssdk_cmcc_get_vercode = 2131886392;

    public static final int ssdk_cmcc_loading_text = 2131886393;

    public static final int ssdk_cmcc_login_again = 2131886394;

    public static final int ssdk_cmcc_login_argree = 2131886395;

    public static final int ssdk_cmcc_login_grant = 2131886396;

    public static final int ssdk_cmcc_login_one_key = 2131886397;

    public static final int ssdk_cmcc_owner_number = 2131886398;

    public static final int ssdk_cmcc_phone_number = 2131886399;

    public static final int ssdk_cmcc_quick_login = 2131886400;

    public static final int ssdk_cmcc_send_again = 2131886401;

    public static final int ssdk_cmcc_send_sms_bar = 2131886402;

    public static final int ssdk_cmcc_terms_of_service = 2131886403;

    public static final int ssdk_cmcc_title_logon = 2131886404;

    public static final int ssdk_cmcc_ver_code = 2131886405;

    public static final int ssdk_dingding = 2131886406;

    public static final int ssdk_dont_keep_activitys_client = 2131886407;

    public static final int ssdk_douban = 2131886408;

    public static final int ssdk_douyin = 2131886409;

    public static final int ssdk_dropbox = 2131886410;

    public static final int ssdk_email = 2131886411;

    public static final int ssdk_evernote = 2131886412;

    public static final int ssdk_facebook = 2131886413;

    public static final int ssdk_facebookmessenger = 2131886414;

    public static final int ssdk_facebookmessenger_client_inavailable = 2131886415;

    public static final int ssdk_flickr = 2131886416;

    public static final int ssdk_foursquare = 2131886417;

    public static final int ssdk_gender_female = 2131886418;

    public static final int ssdk_gender_male = 2131886419;

    /**
     * ssdk_google_plus_client_inavailable, 2131886420, sorts before ssdk_googleplus, 2131886421,
     * because the underscore after google is below p.
     */
    public static final int ssdk_google_plus_client_inavailable = 2131886420;

    public static final int ssdk_googleplus = 2131886421;

    public static final int ssdk_hwaccount = 2131886422;

    public static final int ssdk_instagram = 2131886423;

    public static final int ssdk_instagram_client_inavailable = 2131886424;

    /**
     * The ssdk_instapager_ and ssdk_instapaper names differ at one letter, g against p, so the two
     * g names take 2131886425 and 2131886426 before ssdk_instapaper at 2131886427.
     */
    public static final int ssdk_instapager_email_or_password_incorrect = 2131886425;

    public static final int ssdk_instapager_login_html = 2131886426;

    public static final int ssdk_instapaper = 2131886427;

    public static final int ssdk_instapaper_email = 2131886428;

    public static final int ssdk_instapaper_login = 2131886429;

    public static final int ssdk_instapaper_logining = 2131886430;

    public static final int ssdk_instapaper_pwd = 2131886431;

    public static final int ssdk_kaixin = 2131886432;

    public static final int ssdk_kakaostory = 2131886433;

    public static final int ssdk_kakaostory_client_inavailable = 2131886434;

    public static final int ssdk_kakaotalk = 2131886435;

    public static final int ssdk_kakaotalk_client_inavailable = 2131886436;

    public static final int ssdk_kuaishou = 2131886437;

    public static final int ssdk_laiwang = 2131886438;

    public static final int ssdk_laiwang_client_inavailable = 2131886439;

    public static final int ssdk_laiwangmoments = 2131886440;

    public static final int ssdk_line = 2131886441;

    public static final int ssdk_line_client_inavailable = 2131886442;

    public static final int ssdk_linkedin = 2131886443;

    public static final int ssdk_littleredbook = 2131886444;

    public static final int ssdk_meipai = 2131886445;

    public static final int ssdk_mingdao = 2131886446;

    public static final int ssdk_mingdao_share_content = 2131886447;

    public static final int ssdk_neteasemicroblog = 2131886448;

    public static final int ssdk_oasis = 2131886449;

    public static final int ssdk_oks_cancel = 2131886450;

    public static final int ssdk_oks_confirm = 2131886451;

    public static final int ssdk_oks_contacts = 2131886452;

    public static final int ssdk_oks_multi_share = 2131886453;

    public static final int ssdk_oks_pull_to_refresh = 2131886454;

    public static final int ssdk_oks_refreshing = 2131886455;

    public static final int ssdk_oks_release_to_refresh = 2131886456;

    public static final int ssdk_oks_share = 2131886457;

    public static final int ssdk_oks_share_canceled = 2131886458;

    public static final int ssdk_oks_share_completed = 2131886459;

    public static final int ssdk_oks_share_failed = 2131886460;

    public static final int ssdk_oks_sharing = 2131886461;

    public static final int ssdk_pinterest = 2131886462;

    public static final int ssdk_pinterest_client_inavailable = 2131886463;

    public static final int ssdk_plurk = 2131886464;

    public static final int ssdk_pocket = 2131886465;

    public static final int ssdk_qq = 2131886466;

    public static final int ssdk_qq_client_inavailable = 2131886467;

    public static final int ssdk_qzone = 2131886468;

    public static final int ssdk_reddit = 2131886469;

    public static final int ssdk_renren = 2131886470;

    public static final int ssdk_share_to_facebook = 2131886471;

    public static final int ssdk_share_to_googleplus = 2131886472;

    public static final int ssdk_share_to_mingdao = 2131886473;

    public static final int ssdk_share_to_qq = 2131886474;

    public static final int ssdk_share_to_qzone = 2131886475;

    public static final int ssdk_share_to_qzone_default = 2131886476;

    public static final int ssdk_share_to_youtube = 2131886477;

    public static final int ssdk_shortmessage = 2131886478;

    public static final int ssdk_sina_web_close = 2131886479;

    public static final int ssdk_sina_web_login_title = 2131886480;

    public static final int ssdk_sina_web_net_error = 2131886481;

    public static final int ssdk_sina_web_refresh = 2131886482;

    public static final int ssdk_sina_web_title = 2131886483;

    public static final int ssdk_sinaweibo = 2131886484;

    public static final int ssdk_sms_btn_next = 2131886485;

    public static final int ssdk_sms_btn_sende_voice = 2131886486;

    public static final int ssdk_sms_btn_submit = 2131886487;

    public static final int ssdk_sms_china = 2131886488;

    public static final int ssdk_sms_choose_country = 2131886489;

    public static final int ssdk_sms_code = 2131886490;

    public static final int ssdk_sms_country_search = 2131886491;

    public static final int ssdk_sms_dialog_btn_back = 2131886492;

    public static final int ssdk_sms_dialog_btn_cancel = 2131886493;

    public static final int ssdk_sms_dialog_btn_login = 2131886494;

    public static final int ssdk_sms_dialog_btn_ok = 2131886495;

    public static final int ssdk_sms_dialog_btn_sure = 2131886496;

    public static final int ssdk_sms_dialog_btn_wait = 2131886497;

    public static final int ssdk_sms_dialog_close_identify_page = 2131886498;

    public static final int ssdk_sms_dialog_confirm_des = 2131886499;

    public static final int ssdk_sms_dialog_confirm_title = 2131886500;

    public static final int ssdk_sms_dialog_error_code = 2131886501;

    public static final int ssdk_sms_dialog_error_des = 2131886502;

    /**
     * First of ten ssdk_sms_dialog_error_desc_ fields with suffixes 100 to 109 and values
     * 2131886503 to 2131886512. Suffix and value both rise by one per field, so desc_105 is
     * 2131886508, but nothing in this class computes one from the other.
     */
    public static final int ssdk_sms_dialog_error_desc_100 = 2131886503;

    public static final int ssdk_sms_dialog_error_desc_101 = 2131886504;

    public static final int ssdk_sms_dialog_error_desc_102 = 2131886505;

    public static final int ssdk_sms_dialog_error_desc_103 = 2131886506;

    public static final int ssdk_sms_dialog_error_desc_104 = 2131886507;

    public static final int ssdk_sms_dialog_error_desc_105 = 2131886508;

    public static final int ssdk_sms_dialog_error_desc_106 = 2131886509;

    public static final int ssdk_sms_dialog_error_desc_107 = 2131886510;

    public static final int ssdk_sms_dialog_error_desc_108 = 2131886511;

    public static final int ssdk_sms_dialog_error_desc_109 = 2131886512;

    public static final int ssdk_sms_dialog_error_title = 2131886513;

    public static final int ssdk_sms_dialog_login_success = 2131886514;

    public static final int ssdk_sms_dialog_net_error = 2131886515;

    public static final int ssdk_sms_dialog_send_success = 2131886516;

    public static final int ssdk_sms_dialog_smart_dec = 2131886517;

    public static final int ssdk_sms_dialog_smart_title = 2131886518;

    public static final int ssdk_sms_dialog_system_error = 2131886519;

    public static final int ssdk_sms_dialog_voice_text = 2131886520;

    public static final int ssdk_sms_input_code_hint = 2131886521;

    public static final int ssdk_sms_input_phone_hint = 2131886522;

    public static final int ssdk_sms_input_voice_code = 2131886523;

    public static final int ssdk_sms_login = 2131886524;

    public static final int ssdk_sms_phone = 2131886525;

    public static final int ssdk_sms_send_again = 2131886526;

    public static final int ssdk_sms_top_identify_text = 2131886527;

    public static final int ssdk_sms_top_text = 2131886528;

    public static final int ssdk_sms_zone = 2131886529;

    public static final int ssdk_snapchat = 2131886530;

    public static final int ssdk_sohumicroblog = 2131886531;

    public static final int ssdk_sohusuishenkan = 2131886532;

    public static final int ssdk_symbol_ellipsis = 2131886533;

    public static final int ssdk_telecom = 2131886534;

    public static final int ssdk_telegram = 2131886535;

    public static final int ssdk_telegram_client_inavailable = 2131886536;

    public static final int ssdk_tencentweibo = 2131886537;

    public static final int ssdk_tiktok = 2131886538;

    public static final int ssdk_tumblr = 2131886539;

    public static final int ssdk_twitter = 2131886540;

    public static final int ssdk_use_login_button = 2131886541;

    public static final int ssdk_vkontakte = 2131886542;

    public static final int ssdk_watermelonvideo = 2131886543;

    public static final int ssdk_website = 2131886544;

    public static final int ssdk_wechat = 2131886545;

    public static final int ssdk_wechat_client_inavailable = 2131886546;

    public static final int ssdk_wechatfavorite = 2131886547;

    public static final int ssdk_wechatmoments = 2131886548;

    public static final int ssdk_weibo_oauth_regiseter = 2131886549;

    public static final int ssdk_weibo_upload_content = 2131886550;

    public static final int ssdk_wework = 2131886551;

    public static final int ssdk_whatsapp = 2131886552;

    public static final int ssdk_whatsapp_client_inavailable = 2131886553;

    public static final int ssdk_xmaccount = 2131886554;

    public static final int ssdk_yixin = 2131886555;

    public static final int ssdk_yixin_client_inavailable = 2131886556;

    public static final int ssdk_yixinmoments = 2131886557;

    public static final int ssdk_youdao = 2131886558;

    public static final int ssdk_youtube = 2131886559;

    /**
     * status_bar_notification_info_overflow, 2131886560, immediately follows the last ssdk_ field
     * at 2131886559.
     */
    public static final int status_bar_notification_info_overflow = 2131886560;

    /**
     * First of 24 mixed-case str fields, 2131886561 to 2131886584. Comparison is by character
     * code, so uppercase sorts below lowercase: strToastCheckUpgradeError precedes
     * strToastCheckingUpgrade because U, code 85, is below i, code 105.
     */
    public static final int strNetworkTipsCancelBtn = 2131886561;

    public static final int strNetworkTipsConfirmBtn = 2131886562;

    public static final int strNetworkTipsMessage = 2131886563;

    public static final int strNetworkTipsTitle = 2131886564;

    public static final int strNotificationClickToContinue = 2131886565;

    public static final int strNotificationClickToInstall = 2131886566;

    public static final int strNotificationClickToRetry = 2131886567;

    public static final int strNotificationClickToView = 2131886568;

    public static final int strNotificationDownloadError = 2131886569;

    public static final int strNotificationDownloadSucc = 2131886570;

    public static final int strNotificationDownloading = 2131886571;

    public static final int strNotificationHaveNewVersion = 2131886572;

    public static final int strToastCheckUpgradeError = 2131886573;

    public static final int strToastCheckingUpgrade = 2131886574;

    public static final int strToastYourAreTheLatestVersion = 2131886575;

    public static final int strUpgradeDialogCancelBtn = 2131886576;

    public static final int strUpgradeDialogContinueBtn = 2131886577;

    public static final int strUpgradeDialogFeatureLabel = 2131886578;

    public static final int strUpgradeDialogFileSizeLabel = 2131886579;

    public static final int strUpgradeDialogInstallBtn = 2131886580;

    public static final int strUpgradeDialogRetryBtn = 2131886581;

    public static final int strUpgradeDialogUpdateTimeLabel = 2131886582;

    public static final int strUpgradeDialogUpgradeBtn = 2131886583;

    public static final int strUpgradeDialogVersionLabel = 2131886584;

    /**
     * success, 2131886585, follows the str names because u is above t at the second letter;
     * system_default_channel and teacher_demonstration then take 2131886586 and 2131886587.
     */
    public static final int success = 2131886585;

    public static final int system_default_channel = 2131886586;

    public static final int teacher_demonstration = 2131886587;

    /**
     * First of ten text_ fields, 2131886588 to 2131886597.
     */
    public static final int text_cancel = 2131886588;

    public static final int text_error_empty_media_url = 2131886589;

    public static final int text_goto_setting = 2131886590;

    public static final int text_hint_all_media_completed = 2131886591;

    public static final int text_hint_already_first = 2131886592;

    public static final int text_hint_already_last = 2131886593;

    public static final int text_pick = 2131886594;

    public static final int text_resume = 2131886595;

    public static final int text_settting_guide = 2131886596;

    public static final int text_speed_up = 2131886597;

    public static final int tips_not_wifi = 2131886598;

    public static final int tips_not_wifi_cancel = 2131886599;

    /**
     * tips_not_wifi_confirm, 2131886600, is the last field before 2131886601, which no field
     * holds; title_home takes 2131886602.
     */
    public static final int tips_not_wifi_confirm = 2131886600;

    public static final int title_home = 2131886602;

    /**
     * txt_about_title opens the txt_ block at 2131886605, three above title_home, so 2131886603
     * and 2131886604 are held by no field.
     */
    public static final int txt_about_title = 2131886605;

    /**
     * From here to the end of the txt_ entries the values leave gaps, but they still rise. For
     * example, this entry is 2131886606 and the next declared one is 2131886608, and 2131886607 is
     * taken by the field below it. Any new name placed in this block should get a number that
     * keeps the order rising. It must also not take a number already held by a field further down,
     * including the three set in the static block.
     */
    public static final int txt_account_abnormal = 2131886606;

    /**
     * Declared without an initializer, so it is a blank final that the static block must assign
     * exactly once; the compiler rejects the class if that assignment is removed or repeated. It
     * is not a constant variable, so it cannot serve as a switch case label or an annotation
     * element, and each use reads the field at run time instead of holding a copied 2131886607.
     */
    public static final int txt_acquire_vip_success;

    /**
     * txt_agreement takes the number right after the blank final's 2131886607, so
     * txt_account_abnormal, txt_acquire_vip_success and txt_agreement hold three consecutive
     * values even though the middle one is set in the static block.
     */
    public static final int txt_agreement = 2131886608;

    public static final int txt_agreement_hint = 2131886609;

    /**
     * 2131886610 is held by no field, so txt_bought is two above txt_agreement_hint at 2131886609.
     */
    public static final int txt_bought = 2131886611;

    public static final int txt_build_branch = 2131886612;

    public static final int txt_cancel = 2131886613;

    public static final int txt_check_for_updates = 2131886614;

    public static final int txt_china_yuan = 2131886615;

    public static final int txt_click_to_install = 2131886616;

    /**
     * Between txt_click_to_use at 2131886617 and txt_common_no_more at 2131886619 lies 2131886618,
     * which no field holds; a name sorting between these two could take it and keep the rise.
     */
    public static final int txt_click_to_use = 2131886617;

    public static final int txt_common_no_more = 2131886619;

    public static final int txt_common_pull_refresh = 2131886620;

    public static final int txt_common_refresh_complete = 2131886621;

    public static final int txt_common_refreshing = 2131886622;

    public static final int txt_common_release_fresh = 2131886623;

    /**
     * A second blank final, given 2131886624 by the static block, one above
     * txt_common_release_fresh. Name order puts it after that field because l, in release, is
     * below q, in request.
     */
    public static final int txt_common_request_error_msg;

    /**
     * txt_confirm is 2131886627, three above the 2131886624 set for txt_common_request_error_msg,
     * so 2131886625 and 2131886626 are held by no field.
     */
    public static final int txt_confirm = 2131886627;

    public static final int txt_confirm_logout = 2131886628;

    public static final int txt_copy = 2131886629;

    public static final int txt_country_code = 2131886630;

    public static final int txt_current_env_release_clc_to_switch = 2131886631;

    public static final int txt_current_env_test_clc_to_switch = 2131886632;

    public static final int txt_current_net_encrypt_close_clc_to_switch = 2131886633;

    public static final int txt_current_net_encrypt_open_clc_to_switch = 2131886634;

    public static final int txt_debug_page = 2131886635;

    public static final int txt_delivery_address = 2131886636;

    public static final int txt_device_limit = 2131886637;

    /**
     * 2131886638 is held by no field; txt_device_limit is 2131886637 and this field is 2131886639.
     */
    public static final int txt_download_fail_click_to_try = 2131886639;

    public static final int txt_download_result_notify = 2131886640;

    public static final int txt_downloading_stick_notify = 2131886641;

    public static final int txt_enter_code = 2131886642;

    /**
     * txt_enter_code at 2131886642 and txt_enter_phone_error at 2131886644 straddle 2131886643,
     * which no field holds.
     */
    public static final int txt_enter_phone_error = 2131886644;

    public static final int txt_fail_to_send_verify_code = 2131886645;

    /**
     * Three unheld numbers, 2131886646 to 2131886648, separate txt_fail_to_send_verify_code at
     * 2131886645 from this field at 2131886649.
     */
    public static final int txt_get_verify_code = 2131886649;

    public static final int txt_get_verify_code_again = 2131886650;

    public static final int txt_get_verify_code_hint = 2131886651;

    public static final int txt_get_vip = 2131886652;

    public static final int txt_get_vip_hint = 2131886653;

    public static final int txt_get_vip_sub_hint = 2131886654;

    public static final int txt_has_demo = 2131886655;

    public static final int txt_has_score = 2131886656;

    public static final int txt_hint_enter_phone = 2131886657;

    public static final int txt_hint_enter_verify_code = 2131886658;

    public static final int txt_input_book_or_score = 2131886659;

    public static final int txt_instrument_piano = 2131886660;

    public static final int txt_invite_friends = 2131886661;

    public static final int txt_invite_friends_hint = 2131886662;

    public static final int txt_jenkins_build_number = 2131886663;

    public static final int txt_join_vip = 2131886664;

    /**
     * txt_login is 2131886666, two above txt_join_vip at 2131886664; 2131886665 belongs to no
     * field.
     */
    public static final int txt_login = 2131886666;

    public static final int txt_login_register = 2131886667;

    /**
     * Where neighbours are consecutive, no number fits between them: txt_login_toast is 2131886668
     * and txt_logout is 2131886669, so a name sorting between them cannot get a value that keeps
     * the rise unless later values change.
     */
    public static final int txt_login_toast = 2131886668;

    public static final int txt_logout = 2131886669;

    public static final int txt_logout_reason = 2131886670;

    public static final int txt_music_instrument_switch = 2131886671;

    public static final int txt_my_certificate = 2131886672;

    public static final int txt_my_collection = 2131886673;

    public static final int txt_my_order = 2131886674;

    public static final int txt_my_ugc = 2131886675;

    public static final int txt_network_error = 2131886676;

    public static final int txt_new_version_available = 2131886677;

    public static final int txt_new_version_download_success = 2131886678;

    public static final int txt_new_version_downloading = 2131886679;

    public static final int txt_newcomer_guidance = 2131886680;

    public static final int txt_no_content = 2131886681;

    public static final int txt_no_more_la = 2131886682;

    public static final int txt_ok = 2131886683;

    public static final int txt_open_debug_page = 2131886684;

    public static final int txt_opinion = 2131886685;

    public static final int txt_personal_info = 2131886686;

    /**
     * After txt_personal_info at 2131886686, the eleven numbers 2131886687 to 2131886697 belong to
     * no field, and txt_recent_reviews takes 2131886698.
     */
    public static final int txt_recent_reviews = 2131886698;

    public static final int txt_recommend_header = 2131886699;

    /**
     * 2131886700 is held by no field, between txt_recommend_header at 2131886699 and txt_retry at
     * 2131886701.
     */
    public static final int txt_retry = 2131886701;

    public static final int txt_retry_hint = 2131886702;

    /**
     * txt_score_search, 2131886719, follows txt_retry_hint at 2131886702, leaving sixteen numbers,
     * 2131886703 to 2131886718, held by no field; this is the widest gap in the class.
     */
    public static final int txt_score_search = 2131886719;

    /**
     * Thirteen more numbers, 2131886720 to 2131886732, are held by no field before
     * txt_select_instrument_type.
     */
    public static final int txt_select_instrument_type = 2131886733;

    public static final int txt_service_wechat = 2131886734;

    public static final int txt_service_wechat_value = 2131886735;

    public static final int txt_setting = 2131886736;

    public static final int txt_setting_about = 2131886737;

    public static final int txt_setting_child_protection_agreement = 2131886738;

    public static final int txt_setting_phone = 2131886739;

    public static final int txt_setting_title = 2131886740;

    public static final int txt_setting_user_agreement = 2131886741;

    public static final int txt_setting_version_info = 2131886742;

    /**
     * The txt_settings_score_ names follow txt_setting_version_info because the underscore after
     * setting is below s; values go 2131886742 then 2131886743.
     */
    public static final int txt_settings_score_horizontal_scroll = 2131886743;

    public static final int txt_settings_score_mode_horizontal = 2131886744;

    public static final int txt_settings_score_mode_title = 2131886745;

    public static final int txt_settings_score_mode_vertical = 2131886746;

    public static final int txt_share_cancelled = 2131886747;

    public static final int txt_share_success = 2131886748;

    public static final int txt_switch_network_encrypt_state = 2131886749;

    public static final int txt_switch_network_env = 2131886750;

    public static final int txt_tab_books = 2131886751;

    public static final int txt_tab_course = 2131886752;

    public static final int txt_tab_grade_exam = 2131886753;

    public static final int txt_tab_me = 2131886754;

    public static final int txt_tab_profile = 2131886755;

    public static final int txt_tab_score = 2131886756;

    public static final int txt_tab_test = 2131886757;

    public static final int txt_title_exam = 2131886758;

    public static final int txt_title_home = 2131886759;

    public static final int txt_to_complete = 2131886760;

    /**
     * txt_to_complete at 2131886760 and this field at 2131886764 leave 2131886761 to 2131886763
     * held by no field.
     */
    public static final int txt_unknown_network_error_message = 2131886764;

    /**
     * Third blank final; the static block gives it 2131886765, one above
     * txt_unknown_network_error_message. Like the other two, it is read as a field at run time and
     * cannot appear where Java requires a constant expression.
     */
    public static final int txt_unlimited_time;

    /**
     * 2131886766 lies between the blank final's 2131886765 and this field's 2131886767, and no
     * field holds it.
     */
    public static final int txt_verify_code_error = 2131886767;

    public static final int txt_verify_code_sent = 2131886768;

    public static final int txt_verify_hint = 2131886769;

    public static final int txt_version_info = 2131886770;

    public static final int txt_vip_hint = 2131886771;

    public static final int txt_weather_download_now = 2131886772;

    public static final int txt_welcome = 2131886773;

    /**
     * Last txt_ field. From txt_about_title at 2131886605 to here the block spans 170 numbers and
     * holds 115 fields, leaving 55 numbers that no field takes; the other 8 unheld numbers in the
     * class lie before this block.
     */
    public static final int txt_wx_not_installed_error = 2131886774;

    /**
     * Nine ucrop_ fields follow without a gap, 2131886775 to 2131886783.
     */
    public static final int ucrop_crop = 2131886775;

    public static final int ucrop_error_input_data_is_absent = 2131886776;

    public static final int ucrop_gif_tag = 2131886777;

    public static final int ucrop_label_edit_photo = 2131886778;

    public static final int ucrop_label_original = 2131886779;

    public static final int ucrop_menu_crop = 2131886780;

    public static final int ucrop_mutate_exception_hint = 2131886781;

    public static final int ucrop_rotate = 2131886782;

    public static final int ucrop_scale = 2131886783;

    /**
     * First of 24 upsdk_ fields, 2131886784 to 2131886807; the upsdk_ota_ names sit after
     * upsdk_no_available_network_prompt_toast because o is above n.
     */
    public static final int upsdk_app_dl_installing = 2131886784;

    public static final int upsdk_app_download_info_new = 2131886785;

    public static final int upsdk_app_size = 2131886786;

    public static final int upsdk_app_version = 2131886787;

    public static final int upsdk_cancel = 2131886788;

    public static final int upsdk_checking_update_prompt = 2131886789;

    public static final int upsdk_choice_update = 2131886790;

    public static final int upsdk_connect_server_fail_prompt_toast = 2131886791;

    public static final int upsdk_detail = 2131886792;

    public static final int upsdk_getting_message_fail_prompt_toast = 2131886793;

    public static final int upsdk_install = 2131886794;

    public static final int upsdk_no_available_network_prompt_toast = 2131886795;

    public static final int upsdk_ota_app_name = 2131886796;

    public static final int upsdk_ota_cancel = 2131886797;

    public static final int upsdk_ota_force_cancel_new = 2131886798;

    public static final int upsdk_ota_notify_updatebtn = 2131886799;

    public static final int upsdk_ota_title = 2131886800;

    public static final int upsdk_storage_utils = 2131886801;

    public static final int upsdk_store_url = 2131886802;

    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131886803;

    public static final int upsdk_third_app_dl_install_failed = 2131886804;

    public static final int upsdk_third_app_dl_sure_cancel_download = 2131886805;

    public static final int upsdk_update_check_no_new_version = 2131886806;

    public static final int upsdk_updating = 2131886807;

    /**
     * Four xm_ fields, 2131886808 to 2131886811.
     */
    public static final int xm_autherication_error = 2131886808;

    public static final int xm_internal_error = 2131886809;

    public static final int xm_invalid_payload = 2131886810;

    public static final int xm_service_unavailable = 2131886811;

    /**
     * Highest value in the class; a name sorting after zxing_app_name would need a number above
     * 2131886812 to keep the rise.
     */
    public static final int zxing_app_name = 2131886812;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // 2131886607 sits between txt_account_abnormal at 2131886606 and txt_agreement at
        // 2131886608, keeping the rise in declaration order even though the number is written
        // here. None of the three assignments reads another field, so their order in the block
        // does not change the results.
        txt_acquire_vip_success = 2131886607;
        // 2131886624 follows txt_common_release_fresh at 2131886623; txt_confirm at 2131886627
        // comes next, so 2131886625 and 2131886626 stay unheld.
        txt_common_request_error_msg = 2131886624;
        // 2131886765 lies between txt_unknown_network_error_message at 2131886764 and
        // txt_verify_code_error at 2131886767; 2131886766 is held by no field.
        txt_unlimited_time = 2131886765;
    }
}
