package app.music.score.support;

/**
 * Holds one int per name, each a literal, so every field is a compile-time constant. The compiler
 * copies such values into each class that uses them. If a value here changes, every class that
 * reads it must be recompiled, or it keeps the old number. Reading a field does not load this
 * class.
 */
public final class ViewIds {
    /**
     * Values rise strictly from top to bottom, and the names are sorted by character code.
     * Uppercase letters come before lowercase, so BaseQuickAdapter_*, NO_DEBUG and SHOW_* hold the
     * lowest numbers, and accelerate (2131296274) follows SHOW_PROGRESS (2131296270). Consecutive
     * entries can differ by more than one, so a range check from first to last would also accept
     * numbers not listed here.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131296259;
    public static final int BaseQuickAdapter_dragging_support = 2131296260;
    public static final int BaseQuickAdapter_swiping_support = 2131296261;
    public static final int BaseQuickAdapter_viewholder_support = 2131296262;
    /**
     * Upper and lower case are different names here. NO_DEBUG, SHOW_ALL, SHOW_PATH and
     * SHOW_PROGRESS do not share values with any lowercase name.
     */
    public static final int NO_DEBUG = 2131296266;
    public static final int SHOW_ALL = 2131296268;
    public static final int SHOW_PATH = 2131296269;
    public static final int SHOW_PROGRESS = 2131296270;
    public static final int accelerate = 2131296274;
    public static final int accessibility_action_clickable_span = 2131296275;
    /**
     * Numbering follows the text of the name, not the trailing number. _0 is 2131296276, _1 is
     * 2131296277, _10 is 2131296278 and _2 is 2131296288. The id for index n therefore cannot be
     * found as _0 + n. For example, _0 + 2 gives 2131296278, which is _10. A lookup by index has
     * to list the fields by name.
     */
    public static final int accessibility_custom_action_0 = 2131296276;
    public static final int accessibility_custom_action_1 = 2131296277;
    public static final int accessibility_custom_action_10 = 2131296278;
    public static final int accessibility_custom_action_11 = 2131296279;
    public static final int accessibility_custom_action_12 = 2131296280;
    public static final int accessibility_custom_action_13 = 2131296281;
    public static final int accessibility_custom_action_14 = 2131296282;
    public static final int accessibility_custom_action_15 = 2131296283;
    public static final int accessibility_custom_action_16 = 2131296284;
    public static final int accessibility_custom_action_17 = 2131296285;
    public static final int accessibility_custom_action_18 = 2131296286;
    public static final int accessibility_custom_action_19 = 2131296287;
    public static final int accessibility_custom_action_2 = 2131296288;
    public static final int accessibility_custom_action_20 = 2131296289;
    public static final int accessibility_custom_action_21 = 2131296290;
    public static final int accessibility_custom_action_22 = 2131296291;
    public static final int accessibility_custom_action_23 = 2131296292;
    public static final int accessibility_custom_action_24 = 2131296293;
    public static final int accessibility_custom_action_25 = 2131296294;
    public static final int accessibility_custom_action_26 = 2131296295;
    public static final int accessibility_custom_action_27 = 2131296296;
    public static final int accessibility_custom_action_28 = 2131296297;
    public static final int accessibility_custom_action_29 = 2131296298;
    public static final int accessibility_custom_action_3 = 2131296299;
    public static final int accessibility_custom_action_30 = 2131296300;
    public static final int accessibility_custom_action_31 = 2131296301;
    public static final int accessibility_custom_action_4 = 2131296302;
    public static final int accessibility_custom_action_5 = 2131296303;
    public static final int accessibility_custom_action_6 = 2131296304;
    public static final int accessibility_custom_action_7 = 2131296305;
    public static final int accessibility_custom_action_8 = 2131296306;
    public static final int accessibility_custom_action_9 = 2131296307;
    public static final int action = 2131296308;
    public static final int action0 = 2131296309;
    public static final int action_bar = 2131296310;
    public static final int action_bar_activity_content = 2131296311;
    public static final int action_bar_container = 2131296312;
    public static final int action_bar_root = 2131296313;
    public static final int action_bar_spinner = 2131296314;
    public static final int action_bar_subtitle = 2131296315;
    public static final int action_bar_title = 2131296316;
    public static final int action_container = 2131296317;
    public static final int action_context_bar = 2131296318;
    public static final int action_divider = 2131296319;
    public static final int action_image = 2131296320;
    public static final int action_menu_divider = 2131296321;
    public static final int action_menu_presenter = 2131296322;
    public static final int action_mode_bar = 2131296323;
    public static final int action_mode_bar_stub = 2131296324;
    public static final int action_mode_close_button = 2131296325;
    public static final int action_text = 2131296326;
    public static final int actions = 2131296327;
    public static final int activity_chooser_view_content = 2131296328;
    public static final int ad_full_id = 2131296330;
    public static final int ad_small_id = 2131296332;
    public static final int ad_time = 2131296333;
    public static final int add = 2131296335;
    public static final int albumIv = 2131296336;
    public static final int albumLayout = 2131296337;
    public static final int alertTitle = 2131296338;
    public static final int aligned = 2131296339;
    public static final int allsize_textview = 2131296341;
    public static final int always = 2131296342;
    public static final int animateToEnd = 2131296343;
    public static final int animateToStart = 2131296344;
    public static final int app_video_brightness = 2131296345;
    public static final int app_video_brightness_box = 2131296346;
    public static final int app_video_brightness_icon = 2131296347;
    public static final int appsize_textview = 2131296348;
    public static final int asConfigured = 2131296350;
    public static final int async = 2131296351;
    public static final int audioView = 2131296352;
    public static final int auto = 2131296354;
    public static final int autoComplete = 2131296355;
    public static final int autoCompleteToEnd = 2131296356;
    public static final int autoCompleteToStart = 2131296357;
    public static final int back = 2131296358;
    public static final int backIv = 2131296359;
    public static final int back_tiny = 2131296360;
    public static final int baseline = 2131296363;
    /**
     * These 36 names run without a gap from 2131296369 (bk00) to 2131296404 (bk74). After bk00,
     * each group bk10..bk14 through bk70..bk74 takes five consecutive values, and each group
     * starts one past the end of the previous one. For example, bk20 = bk14 + 1 = 2131296375. The
     * digits in a name cannot be turned into an offset: bk10 - bk00 is 1, not 10.
     */
    public static final int bk00 = 2131296369;
    public static final int bk10 = 2131296370;
    public static final int bk11 = 2131296371;
    public static final int bk12 = 2131296372;
    public static final int bk13 = 2131296373;
    public static final int bk14 = 2131296374;
    public static final int bk20 = 2131296375;
    public static final int bk21 = 2131296376;
    public static final int bk22 = 2131296377;
    public static final int bk23 = 2131296378;
    public static final int bk24 = 2131296379;
    public static final int bk30 = 2131296380;
    public static final int bk31 = 2131296381;
    public static final int bk32 = 2131296382;
    public static final int bk33 = 2131296383;
    public static final int bk34 = 2131296384;
    public static final int bk40 = 2131296385;
    public static final int bk41 = 2131296386;
    public static final int bk42 = 2131296387;
    public static final int bk43 = 2131296388;
    public static final int bk44 = 2131296389;
    public static final int bk50 = 2131296390;
    public static final int bk51 = 2131296391;
    public static final int bk52 = 2131296392;
    public static final int bk53 = 2131296393;
    public static final int bk54 = 2131296394;
    public static final int bk60 = 2131296395;
    public static final int bk61 = 2131296396;
    public static final int bk62 = 2131296397;
    public static final int bk63 = 2131296398;
    public static final int bk64 = 2131296399;
    public static final int bk70 = 2131296400;
    public static final int bk71 = 2131296401;
    public static final int bk72 = 2131296402;
    public static final int bk73 = 2131296403;
    public static final int bk74 = 2131296404;
    /**
     * These are ordered by text, as with the accessibility actions. bk_place1 is 2131296406,
     * bk_place10 is 2131296407 and bk_place2 is 2131296412. The value for index n is not bk_place0
     * + n. bk_place0 + 2 gives 2131296407, which is bk_place10.
     */
    public static final int bk_place0 = 2131296405;
    public static final int bk_place1 = 2131296406;
    public static final int bk_place10 = 2131296407;
    public static final int bk_place11 = 2131296408;
    public static final int bk_place12 = 2131296409;
    public static final int bk_place13 = 2131296410;
    public static final int bk_place14 = 2131296411;
    public static final int bk_place2 = 2131296412;
    public static final int bk_place3 = 2131296413;
    public static final int bk_place4 = 2131296414;
    public static final int bk_place5 = 2131296415;
    public static final int bk_place6 = 2131296416;
    public static final int bk_place7 = 2131296417;
    public static final int bk_place8 = 2131296418;
    public static final int bk_place9 = 2131296419;
    public static final int blocking = 2131296420;
    public static final int bottom = 2131296421;
    public static final int bottomLayout = 2131296422;
    /**
     * bottomLine (2131296423) and bottom_line (2131296425) are separate ids. Passing one where the
     * other is expected matches a different view or none.
     */
    public static final int bottomLine = 2131296423;
    public static final int bottomPanel = 2131296424;
    public static final int bottom_line = 2131296425;
    public static final int bottom_progressbar = 2131296426;
    public static final int bounce = 2131296427;
    public static final int btnCheck = 2131296428;
    public static final int btnOk = 2131296429;
    public static final int btn_back = 2131296430;
    public static final int btn_cancel = 2131296431;
    public static final int btn_close = 2131296432;
    public static final int btn_commit = 2131296433;
    public static final int btn_container = 2131296434;
    public static final int btn_download = 2131296435;
    public static final int btn_get_vip = 2131296436;
    public static final int btn_interrupt = 2131296437;
    public static final int btn_like = 2131296438;
    public static final int btn_negative = 2131296441;
    public static final int btn_next = 2131296442;
    public static final int btn_play = 2131296443;
    public static final int btn_positive = 2131296444;
    public static final int btn_prev = 2131296445;
    public static final int btn_remove = 2131296447;
    public static final int btn_repeat = 2131296448;
    public static final int btn_retry = 2131296449;
    public static final int btn_right = 2131296450;
    public static final int btn_share = 2131296452;
    public static final int btn_star = 2131296453;
    public static final int btn_start = 2131296454;
    public static final int btn_stop = 2131296455;
    public static final int buttonPanel = 2131296457;
    public static final int cameraView = 2131296460;
    public static final int cancel_action = 2131296461;
    public static final int cancel_bg = 2131296462;
    public static final int cancel_imageview = 2131296464;
    public static final int capture_layout = 2131296465;
    public static final int cb_original = 2131296467;
    public static final int center = 2131296468;
    public static final int centerCrop = 2131296469;
    public static final int centerInside = 2131296470;
    public static final int chain = 2131296473;
    public static final int check = 2131296475;
    public static final int checkbox = 2131296476;
    public static final int checked = 2131296477;
    public static final int chronometer = 2131296480;
    public static final int cl_dialog = 2131296489;
    public static final int cl_video = 2131296510;
    public static final int container = 2131296519;
    public static final int content = 2131296520;
    public static final int contentPanel = 2131296521;
    public static final int content_layout = 2131296522;
    public static final int content_textview = 2131296523;
    public static final int controls_shadow = 2131296524;
    public static final int controls_wrapper = 2131296525;
    public static final int coordinator = 2131296526;
    public static final int cos = 2131296527;
    public static final int current = 2131296529;
    public static final int custom = 2131296530;
    public static final int customPanel = 2131296531;
    public static final int dataBinding = 2131296534;
    public static final int decelerate = 2131296536;
    public static final int decelerateAndComplete = 2131296537;
    public static final int decor_content_parent = 2131296538;
    public static final int default_activity_button = 2131296539;
    public static final int deltaRelative = 2131296540;
    public static final int design_bottom_sheet = 2131296542;
    public static final int design_menu_item_action_area = 2131296543;
    public static final int design_menu_item_action_area_stub = 2131296544;
    public static final int design_menu_item_text = 2131296545;
    public static final int design_navigation_view = 2131296546;
    public static final int dialog_button = 2131296547;
    public static final int dialog_content = 2131296548;
    public static final int divider = 2131296554;
    public static final int download_info_progress = 2131296555;
    public static final int download_status = 2131296556;
    public static final int dragDown = 2131296557;
    public static final int dragEnd = 2131296558;
    public static final int dragLeft = 2131296559;
    public static final int dragRight = 2131296560;
    public static final int dragStart = 2131296561;
    public static final int dragUp = 2131296562;
    public static final int duration_image_tip = 2131296564;
    public static final int duration_progressbar = 2131296565;
    public static final int easeIn = 2131296566;
    public static final int easeInOut = 2131296567;
    public static final int easeOut = 2131296568;
    public static final int edit_query = 2131296569;
    public static final int enable_service_text = 2131296570;
    public static final int end = 2131296571;
    public static final int end_padder = 2131296572;
    public static final int exo_ad_overlay = 2131296581;
    public static final int exo_artwork = 2131296582;
    public static final int exo_buffering = 2131296583;
    public static final int exo_content_frame = 2131296584;
    public static final int exo_controller = 2131296585;
    public static final int exo_controller_placeholder = 2131296586;
    public static final int exo_duration = 2131296587;
    public static final int exo_error_message = 2131296588;
    public static final int exo_ffwd = 2131296589;
    public static final int exo_next = 2131296590;
    public static final int exo_overlay = 2131296591;
    public static final int exo_pause = 2131296592;
    public static final int exo_play = 2131296593;
    public static final int exo_position = 2131296594;
    public static final int exo_prev = 2131296595;
    public static final int exo_progress = 2131296596;
    public static final int exo_progress_placeholder = 2131296597;
    public static final int exo_repeat_toggle = 2131296598;
    public static final int exo_rew = 2131296599;
    public static final int exo_shuffle = 2131296600;
    public static final int exo_shutter = 2131296601;
    public static final int exo_subtitles = 2131296602;
    public static final int exo_track_selection_view = 2131296603;
    public static final int exo_vr = 2131296604;
    public static final int expand_activities_button = 2131296605;
    public static final int expanded_menu = 2131296606;
    public static final int fill = 2131296608;
    public static final int filled = 2131296611;
    public static final int first_image = 2131296613;
    public static final int fit = 2131296614;
    public static final int fixed = 2131296616;
    public static final int fixed_height = 2131296617;
    public static final int fixed_width = 2131296618;
    public static final int flCover = 2131296620;
    public static final int fl_close = 2131296625;
    public static final int fl_hand_both = 2131296627;
    public static final int fl_hand_left = 2131296628;
    public static final int fl_hand_right = 2131296629;
    public static final int fl_img = 2131296630;
    public static final int fl_open = 2131296631;
    public static final int fl_piano_key_right = 2131296632;
    public static final int fl_ready = 2131296634;
    public static final int fl_video = 2131296638;
    public static final int flashLightIv = 2131296639;
    public static final int flashLightLayout = 2131296640;
    public static final int flashLightTv = 2131296641;
    public static final int flip = 2131296642;
    public static final int flipper = 2131296643;
    public static final int folder_list = 2131296644;
    public static final int forever = 2131296645;
    public static final int fragment_container_view_tag = 2131296646;
    public static final int front = 2131296647;
    public static final int full_id = 2131296648;
    public static final int fullscreen = 2131296649;
    public static final int geshu_id_back = 2131296650;
    public static final int geshu_id_markname = 2131296651;
    public static final int geshu_id_name = 2131296652;
    public static final int geshu_id_page1 = 2131296653;
    public static final int geshu_id_page2 = 2131296654;
    public static final int geshu_id_save = 2131296655;
    public static final int geshu_id_title = 2131296656;
    public static final int ghost_view = 2131296658;
    public static final int ghost_view_holder = 2131296659;
    public static final int glide_custom_view_target_tag = 2131296660;
    public static final int gone = 2131296661;
    public static final int group_divider = 2131296664;
    public static final int headerLayout = 2131296671;
    public static final int hms_message_text = 2131296673;
    public static final int hms_progress_bar = 2131296674;
    public static final int hms_progress_text = 2131296675;
    public static final int home = 2131296676;
    public static final int honorRequest = 2131296678;
    public static final int horizontal = 2131296679;
    public static final int hsvContainer = 2131296680;
    public static final int ib_delete = 2131296681;
    public static final int icon = 2131296682;
    public static final int icon_group = 2131296683;
    public static final int id_recycler = 2131296684;
    public static final int ignore = 2131296686;
    public static final int ignoreRequest = 2131296687;
    public static final int image = 2131296688;
    public static final int image_flash = 2131296689;
    public static final int image_preview = 2131296690;
    public static final int image_switch = 2131296691;
    public static final int image_view_crop = 2131296692;
    public static final int image_view_logo = 2131296693;
    public static final int image_view_state_aspect_ratio = 2131296694;
    public static final int image_view_state_rotate = 2131296695;
    public static final int image_view_state_scale = 2131296696;
    public static final int imgClose = 2131296701;
    public static final int imgCover = 2131296702;
    public static final int imgLoading = 2131296703;
    public static final int imgPlay = 2131296706;
    public static final int img_back = 2131296713;
    public static final int img_beat_decrease = 2131296714;
    public static final int img_beat_increase = 2131296715;
    public static final int img_beat_note = 2131296716;
    public static final int img_both_hand = 2131296717;
    public static final int img_both_select = 2131296718;
    public static final int img_btn_back = 2131296719;
    public static final int img_btn_collect = 2131296720;
    public static final int img_btn_share = 2131296721;
    public static final int img_clause_arrow = 2131296724;
    public static final int img_close = 2131296725;
    public static final int img_close_select = 2131296726;
    public static final int img_cover = 2131296728;
    public static final int img_dot = 2131296729;
    public static final int img_fish = 2131296731;
    public static final int img_full_back = 2131296732;
    public static final int img_full_pb = 2131296733;
    public static final int img_full_start = 2131296734;
    public static final int img_guide = 2131296735;
    public static final int img_hand = 2131296736;
    public static final int img_hand_both_select = 2131296737;
    public static final int img_hand_left_select = 2131296738;
    public static final int img_hand_right_select = 2131296739;
    public static final int img_hand_switch = 2131296740;
    public static final int img_hand_triangle = 2131296741;
    public static final int img_help = 2131296742;
    public static final int img_help0 = 2131296743;
    public static final int img_help_triangle = 2131296744;
    public static final int img_left_hand = 2131296748;
    public static final int img_left_select = 2131296750;
    /**
     * img_loacation (2131296751) and img_location (2131296753) are two separate constants. Neither
     * can stand in for the other.
     */
    public static final int img_loacation = 2131296751;
    public static final int img_loading = 2131296752;
    public static final int img_location = 2131296753;
    public static final int img_metronome = 2131296754;
    public static final int img_metronome_mute = 2131296755;
    public static final int img_metronome_reset = 2131296756;
    public static final int img_mute = 2131296757;
    public static final int img_noti = 2131296759;
    public static final int img_open_select = 2131296760;
    public static final int img_pb = 2131296762;
    public static final int img_performer_avatar = 2131296763;
    public static final int img_phrase_menu_arrow = 2131296764;
    public static final int img_play = 2131296765;
    public static final int img_ready = 2131296769;
    public static final int img_refresh = 2131296770;
    public static final int img_right_hand = 2131296771;
    public static final int img_right_select = 2131296773;
    public static final int img_start = 2131296775;
    public static final int img_tutorial_close = 2131296780;
    public static final int img_volume_decrease = 2131296785;
    public static final int img_volume_increase = 2131296786;
    public static final int indicator_container = 2131296787;
    public static final int info = 2131296788;
    public static final int invisible = 2131296790;
    public static final int italic = 2131296791;
    public static final int item_touch_helper_previous_elevation = 2131296796;
    public static final int ivArrow = 2131296798;
    public static final int ivBanner = 2131296799;
    public static final int ivIcon = 2131296800;
    public static final int ivImage = 2131296801;
    public static final int ivPicture = 2131296802;
    public static final int ivPlay = 2131296803;
    public static final int iv_cancel = 2131296811;
    public static final int iv_collect_status = 2131296813;
    public static final int iv_dot = 2131296817;
    public static final int iv_fullscreen = 2131296819;
    public static final int iv_left = 2131296824;
    public static final int iv_loading = 2131296826;
    public static final int iv_mute = 2131296830;
    public static final int iv_photo = 2131296831;
    public static final int iv_play = 2131296832;
    /**
     * The five iv_pr_anii* names take 2131296833..2131296837, and the five iv_pr_start* names take
     * 2131296838..2131296842. In both groups the order by name matches the order of the trailing
     * digits.
     */
    public static final int iv_pr_anii11 = 2131296833;
    public static final int iv_pr_anii22 = 2131296834;
    public static final int iv_pr_anii33 = 2131296835;
    public static final int iv_pr_anii44 = 2131296836;
    public static final int iv_pr_anii55 = 2131296837;
    public static final int iv_pr_start1 = 2131296838;
    public static final int iv_pr_start2 = 2131296839;
    public static final int iv_pr_start3 = 2131296840;
    public static final int iv_pr_start4 = 2131296841;
    public static final int iv_pr_start5 = 2131296842;
    public static final int iv_right = 2131296845;
    public static final int iv_star_light = 2131296849;
    public static final int iv_video = 2131296851;
    public static final int iv_vip = 2131296853;
    public static final int jumpToEnd = 2131296856;
    public static final int jumpToStart = 2131296857;
    public static final int jump_ad = 2131296858;
    public static final int labeled = 2131296859;
    public static final int largeLabel = 2131296860;
    public static final int layout = 2131296861;
    public static final int layout_aspect_ratio = 2131296862;
    public static final int layout_bottom = 2131296863;
    public static final int layout_metronome = 2131296864;
    public static final int layout_rotate_wheel = 2131296865;
    public static final int layout_scale_wheel = 2131296866;
    public static final int layout_top = 2131296867;
    public static final int left = 2131296868;
    public static final int left_back = 2131296869;
    public static final int line = 2131296870;
    public static final int line0 = 2131296871;
    public static final int line1 = 2131296872;
    public static final int line3 = 2131296874;
    public static final int linear = 2131296875;
    public static final int listMode = 2131296876;
    public static final int list_item = 2131296881;
    public static final int ll_beat = 2131296890;
    /**
     * ll_beat_common0 and ll_beat_common1 are adjacent (2131296891, 2131296892), and both are
     * distinct from ll_beat (2131296890).
     */
    public static final int ll_beat_common0 = 2131296891;
    public static final int ll_beat_common1 = 2131296892;
    public static final int ll_bks = 2131296893;
    public static final int ll_btn = 2131296894;
    public static final int ll_clause_title = 2131296895;
    public static final int ll_content = 2131296898;
    public static final int ll_continue = 2131296899;
    public static final int ll_download_source = 2131296902;
    public static final int ll_full_hand = 2131296907;
    public static final int ll_full_metronome = 2131296908;
    public static final int ll_full_start = 2131296909;
    public static final int ll_guide = 2131296910;
    public static final int ll_hand = 2131296911;
    public static final int ll_hand_mode = 2131296912;
    public static final int ll_help = 2131296913;
    public static final int ll_help0 = 2131296914;
    public static final int ll_img = 2131296915;
    public static final int ll_img_h = 2131296916;
    public static final int ll_item = 2131296918;
    public static final int ll_location = 2131296921;
    public static final int ll_menus = 2131296922;
    public static final int ll_metronome = 2131296923;
    public static final int ll_network_error = 2131296924;
    public static final int ll_no_content = 2131296926;
    public static final int ll_noti = 2131296927;
    public static final int ll_phrase_mode = 2131296928;
    public static final int ll_phrase_select = 2131296929;
    public static final int ll_play = 2131296930;
    public static final int ll_practice_alternative_items = 2131296931;
    public static final int ll_practice_menu = 2131296932;
    public static final int ll_reload = 2131296933;
    public static final int ll_score_collect_status = 2131296934;
    public static final int ll_score_video = 2131296936;
    public static final int ll_speed = 2131296938;
    public static final int ll_speed_up = 2131296939;
    public static final int ll_start = 2131296940;
    public static final int ll_start_area = 2131296941;
    public static final int ll_stop = 2131296942;
    public static final int ll_switch = 2131296943;
    public static final int ll_text_beat = 2131296944;
    public static final int ll_volume = 2131296947;
    public static final int ll_wks = 2131296948;
    public static final int load_more_load_complete_view = 2131296949;
    public static final int load_more_load_end_view = 2131296950;
    public static final int load_more_load_fail_view = 2131296951;
    public static final int load_more_loading_view = 2131296952;
    public static final int loading = 2131296953;
    public static final int loading_progress = 2131296954;
    public static final int loading_text = 2131296955;
    public static final int lock_screen = 2131296956;
    public static final int longImg = 2131296958;
    public static final int ltr = 2131296959;
    public static final int lv_phrase = 2131296961;
    public static final int masked = 2131296962;
    public static final int media_actions = 2131296963;
    public static final int media_player = 2131296964;
    public static final int menu_big_icon = 2131296965;
    public static final int menu_crop = 2131296966;
    public static final int menu_improve = 2131296967;
    public static final int menu_loader = 2131296968;
    public static final int menu_music_reading = 2131296969;
    public static final int menu_test = 2131296970;
    public static final int message = 2131296971;
    public static final int middle = 2131296972;
    public static final int mini = 2131296973;
    public static final int mixed = 2131296974;
    public static final int mobcommon_authorize_dialog_accept_tv = 2131296975;
    public static final int mobcommon_authorize_dialog_content_tv = 2131296976;
    public static final int mobcommon_authorize_dialog_reject_tv = 2131296977;
    public static final int mobcommon_authorize_dialog_title_tv = 2131296978;
    public static final int motion_base = 2131296986;
    public static final int mtrl_child_content_container = 2131296996;
    public static final int mtrl_internal_children_alpha_tag = 2131296997;
    public static final int multiply = 2131297007;
    public static final int musicSeekBar = 2131297008;
    public static final int name = 2131297009;
    public static final int name_layout = 2131297010;
    public static final int name_textview = 2131297011;
    public static final int nav_bar = 2131297012;
    public static final int nav_controller_view_tag = 2131297013;
    public static final int nav_host_fragment_container = 2131297015;
    public static final int navigation_header_container = 2131297020;
    public static final int never = 2131297024;
    public static final int none = 2131297026;
    public static final int normal = 2131297027;
    public static final int notification_background = 2131297028;
    public static final int notification_main_column = 2131297029;
    public static final int notification_main_column_container = 2131297030;
    public static final int nsv_container = 2131297032;
    public static final int off = 2131297035;
    public static final int on = 2131297036;
    public static final int onAttachStateChangeListener = 2131297037;
    public static final int onDateChanged = 2131297038;
    public static final int outline = 2131297040;
    public static final int packed = 2131297041;
    public static final int parallax = 2131297043;
    public static final int parent = 2131297044;
    public static final int parentPanel = 2131297045;
    public static final int parentRelative = 2131297046;
    public static final int parent_matrix = 2131297047;
    public static final int path = 2131297049;
    public static final int pathRelative = 2131297050;
    public static final int pb = 2131297051;
    public static final int pb_download_progress = 2131297052;
    public static final int pc_jiezou = 2131297053;
    public static final int pc_lidu = 2131297054;
    public static final int pc_liuchangdu = 2131297055;
    public static final int pc_wanzhengdu = 2131297056;
    public static final int pc_yinzhun = 2131297057;
    public static final int percent = 2131297060;
    public static final int pfl_webview = 2131297067;
    public static final int piano = 2131297068;
    public static final int pictureLeftBack = 2131297069;
    public static final int picture_id_preview = 2131297070;
    public static final int picture_recycler = 2131297071;
    public static final int picture_right = 2131297072;
    public static final int picture_send = 2131297073;
    public static final int picture_title = 2131297074;
    public static final int picture_tvMediaNum = 2131297075;
    public static final int picture_tv_cancel = 2131297076;
    public static final int picture_tv_ok = 2131297077;
    public static final int picture_tv_photo = 2131297078;
    public static final int picture_tv_video = 2131297079;
    public static final int pin = 2131297080;
    public static final int player = 2131297081;
    public static final int position = 2131297082;
    public static final int postLayout = 2131297083;
    public static final int practice_result_force = 2131297084;
    public static final int preview_image = 2131297085;
    public static final int preview_layout = 2131297086;
    public static final int preview_pager = 2131297087;
    public static final int preview_view = 2131297088;
    public static final int progress = 2131297089;
    public static final int progressBar = 2131297090;
    public static final int progress_circular = 2131297091;
    public static final int progress_horizontal = 2131297092;
    public static final int progress_view = 2131297093;
    public static final int ptr_classic_header_rotate_view = 2131297095;
    public static final int ptr_classic_header_rotate_view_header_last_update = 2131297096;
    public static final int ptr_classic_header_rotate_view_header_text = 2131297097;
    public static final int ptr_classic_header_rotate_view_header_title = 2131297098;
    public static final int ptr_classic_header_rotate_view_progressbar = 2131297099;
    public static final int pure_cyan = 2131297100;
    public static final int pure_teal = 2131297101;
    public static final int radio = 2131297102;
    public static final int random = 2131297103;
    public static final int rectangles = 2131297105;
    public static final int repeatPlay = 2131297107;
    public static final int reverseSawtooth = 2131297108;
    public static final int right = 2131297109;
    public static final int right_icon = 2131297110;
    public static final int right_side = 2131297111;
    public static final int rlAlbum = 2131297112;
    public static final int rlSeekBar = 2131297116;
    public static final int rl_action_bar = 2131297117;
    public static final int rl_both_hand = 2131297118;
    public static final int rl_bottom = 2131297119;
    public static final int rl_bottom_menu = 2131297120;
    public static final int rl_content = 2131297121;
    public static final int rl_content_list = 2131297122;
    public static final int rl_full_right = 2131297124;
    public static final int rl_guide = 2131297125;
    public static final int rl_hand = 2131297126;
    public static final int rl_hand_mode = 2131297127;
    public static final int rl_help = 2131297128;
    public static final int rl_left_hand = 2131297130;
    public static final int rl_performer = 2131297132;
    public static final int rl_phrase_container = 2131297133;
    public static final int rl_right_hand = 2131297134;
    public static final int rl_tutorial_video = 2131297136;
    public static final int rootView = 2131297137;
    public static final int rootViewBg = 2131297138;
    public static final int rotate_scroll_wheel = 2131297139;
    public static final int rtl = 2131297141;
    public static final int rules_txt = 2131297142;
    public static final int rv_gallery = 2131297149;
    public static final int rv_speed = 2131297153;
    public static final int save_non_transition_alpha = 2131297154;
    public static final int save_overlay_view = 2131297155;
    public static final int sawtooth = 2131297156;
    public static final int sbProgress = 2131297157;
    public static final int sbVideo = 2131297158;
    public static final int sb_beat = 2131297159;
    public static final int sb_volume = 2131297160;
    public static final int scale_scroll_wheel = 2131297162;
    public static final int screen = 2131297166;
    public static final int scrollIndicatorDown = 2131297168;
    public static final int scrollIndicatorUp = 2131297169;
    /**
     * scrollView (2131297170) and scroll_view (2131297173) differ only in spelling style but are
     * different values. The same holds for surfaceView / surface_view, textureView / texture_view,
     * tvTitle / tv_title and tvCurrent / tv_current.
     */
    public static final int scrollView = 2131297170;
    public static final int scroll_layout = 2131297172;
    public static final int scroll_view = 2131297173;
    public static final int scrollable = 2131297174;
    public static final int search_badge = 2131297175;
    public static final int search_bar = 2131297176;
    public static final int search_button = 2131297177;
    public static final int search_close_btn = 2131297178;
    public static final int search_edit_frame = 2131297179;
    public static final int search_go_btn = 2131297180;
    public static final int search_mag_icon = 2131297181;
    public static final int search_plate = 2131297182;
    public static final int search_src_text = 2131297183;
    public static final int search_voice_btn = 2131297184;
    public static final int select_bar_layout = 2131297185;
    public static final int select_dialog_listview = 2131297186;
    public static final int selected = 2131297187;
    public static final int sharesdk_agreement_dialog_accept_tv = 2131297188;
    public static final int sharesdk_agreement_dialog_reject_tv = 2131297189;
    public static final int shortcut = 2131297190;
    public static final int simple_controls_cancel = 2131297194;
    public static final int simple_controls_confirm = 2131297195;
    public static final int simple_controls_rotate_left = 2131297196;
    public static final int simple_controls_wrapper = 2131297197;
    public static final int sin = 2131297199;
    public static final int size_layout = 2131297200;
    public static final int smallLabel = 2131297203;
    public static final int small_close = 2131297204;
    public static final int small_id = 2131297205;
    public static final int snackbar_action = 2131297206;
    public static final int snackbar_text = 2131297207;
    public static final int spacer = 2131297210;
    public static final int spherical_gl_surface_view = 2131297211;
    public static final int spline = 2131297213;
    public static final int split_action_bar = 2131297214;
    public static final int spread = 2131297219;
    public static final int spread_inside = 2131297220;
    public static final int square = 2131297221;
    public static final int src_atop = 2131297222;
    public static final int src_in = 2131297223;
    public static final int src_over = 2131297224;
    public static final int ssdk_sina_web_title_id = 2131297225;
    public static final int ssdk_sms_id_clCountry = 2131297226;
    public static final int ssdk_sms_id_et_put_identify = 2131297227;
    public static final int ssdk_sms_id_ivSearch = 2131297228;
    public static final int ssdk_sms_id_iv_clear = 2131297229;
    public static final int ssdk_sms_id_llSearch = 2131297230;
    public static final int ssdk_sms_id_llTitle = 2131297231;
    public static final int ssdk_sms_id_ll_back = 2131297232;
    public static final int ssdk_sms_id_tv_title = 2131297233;
    public static final int standard = 2131297234;
    public static final int start = 2131297235;
    public static final int startHorizontal = 2131297236;
    public static final int startVertical = 2131297237;
    public static final int state_aspect_ratio = 2131297238;
    public static final int state_rotate = 2131297239;
    public static final int state_scale = 2131297240;
    public static final int staticLayout = 2131297241;
    public static final int staticPostLayout = 2131297242;
    public static final int status_bar_latest_event_content = 2131297243;
    public static final int stop = 2131297244;
    public static final int stretch = 2131297245;
    public static final int sub_title = 2131297246;
    public static final int submenuarrow = 2131297247;
    public static final int submit_area = 2131297248;
    /**
     * surfaceView is 2131297249 and surface_view is 2131297251. The value between them belongs to
     * surface_container.
     */
    public static final int surfaceView = 2131297249;
    public static final int surface_container = 2131297250;
    public static final int surface_view = 2131297251;
    public static final int svContainer = 2131297252;
    /**
     * symble_img0..2 are consecutive (2131297253..2131297255). Here name order and digit order
     * agree only because each suffix is a single digit.
     */
    public static final int symble_img0 = 2131297253;
    public static final int symble_img1 = 2131297254;
    public static final int symble_img2 = 2131297255;
    public static final int tabMode = 2131297256;
    public static final int tag_accessibility_actions = 2131297259;
    public static final int tag_accessibility_clickable_spans = 2131297260;
    public static final int tag_accessibility_heading = 2131297261;
    public static final int tag_accessibility_pane_title = 2131297262;
    public static final int tag_screen_reader_focusable = 2131297263;
    public static final int tag_transition_group = 2131297264;
    public static final int tag_unhandled_key_event_manager = 2131297265;
    public static final int tag_unhandled_key_listeners = 2131297266;
    public static final int text = 2131297271;
    public static final int text2 = 2131297272;
    public static final int textSpacerNoButtons = 2131297275;
    public static final int textSpacerNoTitle = 2131297276;
    public static final int textWatcher = 2131297278;
    public static final int text_view_crop = 2131297281;
    public static final int text_view_rotate = 2131297282;
    public static final int text_view_scale = 2131297283;
    public static final int textinput_counter = 2131297284;
    public static final int textinput_error = 2131297285;
    public static final int textinput_helper_text = 2131297286;
    /**
     * textureView (2131297287) and texture_view (2131297288) are adjacent but separate. A lookup
     * by one finds nothing tagged with the other.
     */
    public static final int textureView = 2131297287;
    public static final int texture_view = 2131297288;
    public static final int third_app_dl_progress_text = 2131297289;
    public static final int third_app_dl_progressbar = 2131297290;
    public static final int third_app_warn_text = 2131297291;
    public static final int thumb = 2131297292;
    public static final int time = 2131297293;
    public static final int time_view = 2131297294;
    public static final int title = 2131297295;
    public static final int titleDividerNoCustom = 2131297296;
    public static final int titleViewBg = 2131297297;
    public static final int title_container = 2131297298;
    public static final int title_template = 2131297299;
    public static final int toolbar = 2131297303;
    public static final int toolbar_title = 2131297304;
    public static final int top = 2131297305;
    public static final int topPanel = 2131297306;
    public static final int top_line = 2131297307;
    public static final int total = 2131297308;
    public static final int touch_outside = 2131297309;
    public static final int transition_current_scene = 2131297312;
    public static final int transition_layout_save = 2131297313;
    public static final int transition_position = 2131297314;
    public static final int transition_scene_layoutid_cache = 2131297315;
    public static final int transition_transform = 2131297316;
    public static final int triangle = 2131297317;
    public static final int tutorial_player = 2131297318;
    public static final int tvCamera = 2131297319;
    public static final int tvCheck = 2131297320;
    public static final int tvContent = 2131297321;
    /**
     * tvCurrent (2131297323) sorts before tv_current (2131297408) because 'C' has a lower
     * character code than '_'. They are different ids.
     */
    public static final int tvCurrent = 2131297323;
    public static final int tvDuration = 2131297325;
    public static final int tvMediaNum = 2131297327;
    public static final int tvSpeed = 2131297331;
    /**
     * tvTitle (2131297332) comes right before tv_PlayPause (2131297333). By character code 'T' <
     * '_' and 'P' < 'a', so tv_PlayPause, tv_Quit and tv_Stop precede every tv_ name with a
     * lowercase letter after the underscore.
     */
    public static final int tvTitle = 2131297332;
    public static final int tv_PlayPause = 2131297333;
    public static final int tv_Quit = 2131297334;
    /**
     * tv_Stop (2131297335) and tv_stop (2131297538) differ only in case and have different values.
     */
    public static final int tv_Stop = 2131297335;
    public static final int tv_ai_feedback = 2131297342;
    public static final int tv_ai_settings = 2131297348;
    public static final int tv_ai_tutorial = 2131297352;
    public static final int tv_all = 2131297354;
    public static final int tv_beat = 2131297360;
    public static final int tv_beat_common = 2131297361;
    public static final int tv_both_practiced = 2131297365;
    public static final int tv_clause_desc = 2131297373;
    public static final int tv_clause_title = 2131297374;
    public static final int tv_collect_status = 2131297377;
    /**
     * Sorting is by text, so the numbers in these names do not give their order. tv_common_112
     * (2131297385) comes first, tv_common_30 (2131297391) comes after tv_common_132_1
     * (2131297390), and tv_common_96 (2131297395) comes last. Each "_1" variant sorts directly
     * after its base name: tv_common_126_1 = tv_common_126 + 1.
     */
    public static final int tv_common_112 = 2131297385;
    public static final int tv_common_112_1 = 2131297386;
    public static final int tv_common_126 = 2131297387;
    public static final int tv_common_126_1 = 2131297388;
    public static final int tv_common_132 = 2131297389;
    public static final int tv_common_132_1 = 2131297390;
    public static final int tv_common_30 = 2131297391;
    public static final int tv_common_40 = 2131297392;
    public static final int tv_common_66 = 2131297393;
    public static final int tv_common_80 = 2131297394;
    public static final int tv_common_96 = 2131297395;
    public static final int tv_comprehensive_score = 2131297396;
    public static final int tv_confirm = 2131297397;
    public static final int tv_content = 2131297398;
    public static final int tv_continue = 2131297400;
    public static final int tv_countdown = 2131297402;
    public static final int tv_current = 2131297408;
    public static final int tv_demo = 2131297412;
    public static final int tv_desc = 2131297413;
    public static final int tv_download_continue = 2131297414;
    public static final int tv_download_progress = 2131297415;
    public static final int tv_download_status = 2131297416;
    public static final int tv_duration = 2131297417;
    public static final int tv_empty = 2131297418;
    public static final int tv_end = 2131297419;
    public static final int tv_folder_name = 2131297431;
    public static final int tv_full_demo = 2131297432;
    public static final int tv_full_left_hand = 2131297433;
    public static final int tv_full_metronome = 2131297434;
    public static final int tv_full_metronome_text = 2131297435;
    public static final int tv_full_right_hand = 2131297436;
    public static final int tv_full_start = 2131297437;
    public static final int tv_full_trainer = 2131297438;
    public static final int tv_gif = 2131297440;
    public static final int tv_guide = 2131297441;
    public static final int tv_hand_double = 2131297442;
    public static final int tv_hand_left = 2131297443;
    /**
     * tv_hand_mode0 and tv_hand_mode1 are consecutive (2131297444, 2131297445), so here mode1 =
     * mode0 + 1. That holds only while no other name sorts between them.
     */
    public static final int tv_hand_mode0 = 2131297444;
    public static final int tv_hand_mode1 = 2131297445;
    public static final int tv_hand_right = 2131297446;
    public static final int tv_hand_switch = 2131297447;
    public static final int tv_help = 2131297449;
    public static final int tv_hint = 2131297450;
    public static final int tv_indicator_beat = 2131297455;
    public static final int tv_indicator_volume = 2131297456;
    public static final int tv_isGif = 2131297459;
    public static final int tv_item_content = 2131297460;
    public static final int tv_item_index = 2131297461;
    public static final int tv_left = 2131297466;
    public static final int tv_left_hand = 2131297467;
    public static final int tv_left_practiced = 2131297468;
    public static final int tv_loading = 2131297472;
    public static final int tv_long_chart = 2131297474;
    public static final int tv_metronome = 2131297475;
    public static final int tv_metronome_text = 2131297476;
    public static final int tv_metronome_title = 2131297477;
    public static final int tv_musicStatus = 2131297478;
    public static final int tv_musicTime = 2131297479;
    public static final int tv_musicTotal = 2131297480;
    public static final int tv_network_error = 2131297482;
    public static final int tv_next = 2131297483;
    public static final int tv_no = 2131297485;
    public static final int tv_no_content = 2131297486;
    public static final int tv_noti = 2131297487;
    public static final int tv_ok = 2131297488;
    public static final int tv_performer_name = 2131297491;
    public static final int tv_performer_title = 2131297492;
    public static final int tv_phrase_hand = 2131297496;
    public static final int tv_phrase_hand_select = 2131297497;
    public static final int tv_pick = 2131297498;
    public static final int tv_play = 2131297499;
    public static final int tv_play_again = 2131297500;
    public static final int tv_practice_menu_last_practice = 2131297505;
    public static final int tv_practice_menu_subtitle = 2131297506;
    public static final int tv_practice_menu_title = 2131297507;
    public static final int tv_practice_time = 2131297508;
    public static final int tv_prompt = 2131297510;
    public static final int tv_refresh = 2131297517;
    public static final int tv_reset = 2131297518;
    public static final int tv_retry = 2131297519;
    public static final int tv_right = 2131297520;
    public static final int tv_right_hand = 2131297521;
    public static final int tv_right_practiced = 2131297522;
    public static final int tv_score_title = 2131297526;
    public static final int tv_selected = 2131297528;
    public static final int tv_sign = 2131297534;
    public static final int tv_speed = 2131297535;
    public static final int tv_speed_up = 2131297536;
    public static final int tv_start = 2131297537;
    public static final int tv_stop = 2131297538;
    public static final int tv_sub_hint = 2131297546;
    public static final int tv_switch = 2131297548;
    public static final int tv_switch_confirm = 2131297549;
    public static final int tv_switch_hand = 2131297552;
    public static final int tv_switch_video = 2131297553;
    public static final int tv_tips = 2131297558;
    public static final int tv_title = 2131297559;
    public static final int tv_to_be_vip = 2131297561;
    public static final int tv_to_score = 2131297562;
    public static final int tv_train_location = 2131297564;
    public static final int tv_trainer = 2131297565;
    public static final int tv_tutorial_title = 2131297566;
    public static final int tv_video_left = 2131297571;
    public static final int tv_video_right = 2131297572;
    public static final int tv_video_top = 2131297573;
    public static final int tv_volume = 2131297579;
    public static final int tv_whats_wrong = 2131297582;
    public static final int tv_yes = 2131297583;
    public static final int ucrop = 2131297584;
    public static final int ucrop_frame = 2131297585;
    public static final int ucrop_photobox = 2131297586;
    public static final int unchecked = 2131297587;
    public static final int uniform = 2131297588;
    public static final int unlabeled = 2131297589;
    public static final int up = 2131297590;
    public static final int vCircleView = 2131297592;
    public static final int vDotsView = 2131297593;
    public static final int v_full_shadow = 2131297596;
    public static final int v_left_border = 2131297597;
    public static final int v_line = 2131297598;
    public static final int v_mask = 2131297604;
    /**
     * v_placeholder0..2 are consecutive (2131297605..2131297607), and v_right_border follows at
     * 2131297608.
     */
    public static final int v_placeholder0 = 2131297605;
    public static final int v_placeholder1 = 2131297606;
    public static final int v_placeholder2 = 2131297607;
    public static final int v_right_border = 2131297608;
    public static final int v_shadow = 2131297609;
    public static final int version_layout = 2131297611;
    public static final int version_textview = 2131297612;
    public static final int vertical = 2131297613;
    public static final int video = 2131297614;
    public static final int videoController = 2131297615;
    public static final int videoLoading = 2131297616;
    public static final int video_decoder_gl_surface_view = 2131297617;
    public static final int video_line = 2131297618;
    public static final int video_play_preview = 2131297619;
    public static final int video_view = 2131297620;
    public static final int viewBorder = 2131297621;
    public static final int view_container = 2131297622;
    public static final int view_count_tag = 2131297623;
    public static final int view_index_tag = 2131297624;
    public static final int view_offset_helper = 2131297625;
    public static final int view_overlay = 2131297626;
    public static final int view_tag = 2131297627;
    public static final int viewfinder_view = 2131297628;
    public static final int visible = 2131297629;
    public static final int visible_removing_fragment_view_tag = 2131297630;
    public static final int volume_progressbar = 2131297632;
    public static final int vp = 2131297633;
    public static final int when_playing = 2131297639;
    public static final int widget_container = 2131297640;
    /**
     * These 52 names run without a gap from 2131297642 (wk00) to 2131297693 (wk80). wk00 and wk01
     * come first, then seven per group from wk10..wk16 to wk70..wk76, then wk80. Check: 2 + 7 × 7
     * + 1 = 52 = 2131297693 - 2131297642 + 1. As with bk*, the name digits are not offsets: wk10 -
     * wk00 is 2.
     */
    public static final int wk00 = 2131297642;
    public static final int wk01 = 2131297643;
    public static final int wk10 = 2131297644;
    public static final int wk11 = 2131297645;
    public static final int wk12 = 2131297646;
    public static final int wk13 = 2131297647;
    public static final int wk14 = 2131297648;
    public static final int wk15 = 2131297649;
    public static final int wk16 = 2131297650;
    public static final int wk20 = 2131297651;
    public static final int wk21 = 2131297652;
    public static final int wk22 = 2131297653;
    public static final int wk23 = 2131297654;
    public static final int wk24 = 2131297655;
    public static final int wk25 = 2131297656;
    public static final int wk26 = 2131297657;
    public static final int wk30 = 2131297658;
    public static final int wk31 = 2131297659;
    public static final int wk32 = 2131297660;
    public static final int wk33 = 2131297661;
    public static final int wk34 = 2131297662;
    public static final int wk35 = 2131297663;
    public static final int wk36 = 2131297664;
    public static final int wk40 = 2131297665;
    public static final int wk41 = 2131297666;
    public static final int wk42 = 2131297667;
    public static final int wk43 = 2131297668;
    public static final int wk44 = 2131297669;
    public static final int wk45 = 2131297670;
    public static final int wk46 = 2131297671;
    public static final int wk50 = 2131297672;
    public static final int wk51 = 2131297673;
    public static final int wk52 = 2131297674;
    public static final int wk53 = 2131297675;
    public static final int wk54 = 2131297676;
    public static final int wk55 = 2131297677;
    public static final int wk56 = 2131297678;
    /**
     * wk60 is wk56 + 1 = 2131297679. The groups follow each other without a gap, just like the bk*
     * groups.
     */
    public static final int wk60 = 2131297679;
    public static final int wk61 = 2131297680;
    public static final int wk62 = 2131297681;
    public static final int wk63 = 2131297682;
    public static final int wk64 = 2131297683;
    public static final int wk65 = 2131297684;
    public static final int wk66 = 2131297685;
    public static final int wk70 = 2131297686;
    public static final int wk71 = 2131297687;
    public static final int wk72 = 2131297688;
    public static final int wk73 = 2131297689;
    public static final int wk74 = 2131297690;
    public static final int wk75 = 2131297691;
    public static final int wk76 = 2131297692;
    /**
     * wk80 is the only name in its group and sits directly after wk76 (2131297692).
     */
    public static final int wk80 = 2131297693;
    public static final int wrap = 2131297694;
    public static final int wrap_content = 2131297695;
    public static final int wrapper_controls = 2131297696;
    public static final int wrapper_reset_rotate = 2131297697;
    public static final int wrapper_rotate_by_angle = 2131297698;
    public static final int wrapper_states = 2131297699;
    public static final int wv = 2131297700;
    /**
     * zoom holds the largest value, 2131297701. Every value here is positive and below
     * Integer.MAX_VALUE, with 2147483647 - 2131297701 = 16185946 to spare. Any arithmetic on these
     * values that adds more than that would overflow an int.
     */
    public static final int zoom = 2131297701;
}
