/*
 * Holds a flat table of int ids as public static final fields on a final class with no methods and
 * no instance state, so callers read each id by its field name. Most fields carry an inline
 * literal and so are compile-time constants that javac copies into every class that names them.
 * The rest are blank finals, filled once by the static block at the end, and readers fetch those
 * from this class at run time after it initializes. In declaration order the names follow ASCII
 * order, and the values rise strictly from 2131296259 to 2131297701 with no value repeated. The
 * static block's values also fit into that same rising sequence.
 */
package app.resources;

/**
 * View ids of the app's resources.
 */
public final class DebugPadIds {
    /**
     * These uppercase names lead the table because ASCII puts 'A' to 'Z' (65 to 90) below '_' (95)
     * and 'a' to 'z' (97 to 122). These four run from 2131296259 to 2131296262 in steps of one.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131296259;
    public static final int BaseQuickAdapter_dragging_support = 2131296260;
    public static final int BaseQuickAdapter_swiping_support = 2131296261;
    public static final int BaseQuickAdapter_viewholder_support = 2131296262;
    /**
     * The step from 2131296262 to 2131296266 skips three values, and gaps like it recur further
     * down, for example 2131296363 to 2131296420 between baseline and blocking. No id can be
     * worked out from its position or from a neighbour, so each one has to be read through its own
     * field.
     */
    public static final int NO_DEBUG = 2131296266;
    public static final int SHOW_ALL = 2131296268;
    public static final int SHOW_PATH = 2131296269;
    public static final int SHOW_PROGRESS = 2131296270;
    public static final int accelerate = 2131296274;
    public static final int accessibility_action_clickable_span = 2131296275;
    /**
     * The suffixes sort as strings, not as numbers. _0 is 2131296276 and _1 is 2131296277, but the
     * next value, 2131296278, belongs to _10, and _2 only appears at 2131296288, right after _19
     * at 2131296287. Adding 1 to the _1 value lands on _10. Code that walks these by number needs
     * an explicit list of the fields, not arithmetic from the _0 value.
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
    /**
     * action comes before action0, and action0 before action_bar, because a shorter prefix sorts
     * first and '0' (48) is below '_' (95). That gives the values 2131296308, 2131296309 and
     * 2131296310.
     */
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
    /**
     * actions comes after action_text because '_' (95) is below 's' (115). That is why its value,
     * 2131296327, sits after the whole action_ run instead of beside action.
     */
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
    public static final int blocking = 2131296420;
    public static final int bottom = 2131296421;
    public static final int bottomLayout = 2131296422;
    public static final int bottomLine = 2131296423;
    public static final int bottomPanel = 2131296424;
    public static final int bottom_line = 2131296425;
    public static final int bottom_progressbar = 2131296426;
    public static final int bounce = 2131296427;
    /**
     * btnCheck and btnOk come before every btn_ name because 'C' (67) and 'O' (79) are below '_'
     * (95). They hold 2131296428 and 2131296429.
     */
    public static final int btnCheck = 2131296428;
    public static final int btnOk = 2131296429;
    /**
     * This is the first blank final. It has no initializer and only gets 2131296430 in the static
     * block, which slots it between btnOk (2131296429) and btn_cancel (2131296431). It is not a
     * constant expression, so it cannot be a switch case label or an annotation element value. A
     * switch over ids that needs this one must test it with an if instead.
     */
    public static final int btn_back;
    public static final int btn_cancel = 2131296431;
    /**
     * This blank final is set to 2131296432 in the static block, between btn_cancel (2131296431)
     * and btn_commit (2131296433), which are both inline constants. A class that reads only those
     * neighbours never causes this class to initialize. Reading btn_close does, because the value
     * is fetched from here at run time.
     */
    public static final int btn_close;
    public static final int btn_commit = 2131296433;
    public static final int btn_container = 2131296434;
    public static final int btn_download = 2131296435;
    public static final int btn_get_vip = 2131296436;
    public static final int btn_interrupt = 2131296437;
    public static final int btn_like = 2131296438;
    /**
     * Both fields are blank finals, assigned the adjacent values 2131296439 and 2131296440. A
     * class compiled against them picks up a changed value without being recompiled, because the
     * value is read when it is used rather than copied in at compile time.
     */
    public static final int btn_login;
    public static final int btn_logout;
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
    /**
     * Neighbours can differ in kind. cb_agreement is a blank final worth 2131296466, while
     * cb_original just below is an inline constant worth 2131296467. Only cb_original may appear
     * as a switch case label.
     */
    public static final int cb_agreement;
    public static final int cb_original = 2131296467;
    public static final int center = 2131296468;
    public static final int centerCrop = 2131296469;
    public static final int centerInside = 2131296470;
    public static final int chain = 2131296473;
    public static final int check = 2131296475;
    public static final int checkbox = 2131296476;
    public static final int checked = 2131296477;
    public static final int chronometer = 2131296480;
    /**
     * In the cl_ run, cl_debug, cl_dialog, cl_phone_info and cl_score_horizontal_scroll carry
     * literals. The other cl_ fields are blank finals set in the static block. So whether a cl_ id
     * can be used where a constant expression is required has to be checked field by field.
     */
    public static final int cl_about;
    public static final int cl_debug = 2131296486;
    /**
     * This is a blank final worth 2131296487, while tv_delivery_address further down is an inline
     * constant worth 2131297411. The two names share a stem, but they behave differently at
     * compile time.
     */
    public static final int cl_delivery_address;
    public static final int cl_dialog = 2131296489;
    public static final int cl_jenkins_build_git_branch;
    public static final int cl_jenkins_build_number;
    public static final int cl_newcomer_guidance;
    /**
     * This blank final is worth 2131296498, one below cl_phone_info (2131296499, a constant). Its
     * tv_ counterpart tv_personal_info is also an inline constant, so of the three only this one
     * needs the class initialized before its value is known.
     */
    public static final int cl_personal_info;
    public static final int cl_phone_info = 2131296499;
    public static final int cl_push_code;
    /**
     * These two blank finals are worth 2131296504 and 2131296505. Their tv_ counterparts,
     * tv_router_test and tv_scanner_router_test, are inline constants, so a switch can name the
     * tv_ ids but not these.
     */
    public static final int cl_router_test;
    public static final int cl_scanner_router_test;
    public static final int cl_score_horizontal_scroll = 2131296506;
    public static final int cl_switch_encrypt_decrypt;
    public static final int cl_switch_env;
    public static final int cl_version_info;
    /**
     * container is a blank final worth 2131296519, and content just after is a constant worth
     * 2131296520. Because ASCII sorts "container" before "content" ('a' 97 below 'e' 101), their
     * values come in that order.
     */
    public static final int container;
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
    public static final int custom_toast_container = 2131296532;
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
    /**
     * These three blank finals get 2131296577, 2131296578 and 2131296579 in the static block. That
     * leaves et_ as a run of three consecutive values just ahead of the exo_ run starting at
     * 2131296581.
     */
    public static final int et_phone;
    public static final int et_url_input;
    public static final int et_verify_code;
    /**
     * From here to exo_vr, each of the 24 exo_ fields holds the next integer, from 2131296581
     * through 2131296604, with no gap. This is the longest unbroken run in the table.
     */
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
    public static final int fl_img = 2131296630;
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
    /**
     * This blank final is worth 2131296657. It fills the one slot between geshu_id_title
     * (2131296656) and ghost_view (2131296658), so even the deferred values keep the table
     * strictly rising.
     */
    public static final int get_verify_code_countdown;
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
    public static final int img_arrow = 2131296710;
    public static final int img_close = 2131296725;
    public static final int img_cover = 2131296728;
    public static final int img_fish = 2131296731;
    /**
     * This blank final is worth 2131296746, well above img_fish (2131296731) and below img_loading
     * (2131296752). img_vertical is worth 2131296782 and sits between img_refresh (2131296770) and
     * indicator_container (2131296787).
     */
    public static final int img_horizontal;
    public static final int img_loading = 2131296752;
    public static final int img_noti = 2131296759;
    public static final int img_refresh = 2131296770;
    public static final int img_vertical;
    public static final int indicator_container = 2131296787;
    public static final int info = 2131296788;
    public static final int invisible = 2131296790;
    public static final int italic = 2131296791;
    /**
     * Both agreement items are blank finals, set to 2131296794 and 2131296797.
     * item_touch_helper_previous_elevation lies between them at 2131296796 and is an inline
     * constant, matching the ASCII order "item_c" < "item_t" < "item_u".
     */
    public static final int item_child_protection_agreement;
    public static final int item_touch_helper_previous_elevation = 2131296796;
    public static final int item_user_agreement;
    public static final int ivArrow = 2131296798;
    public static final int ivBanner = 2131296799;
    public static final int ivIcon = 2131296800;
    public static final int ivImage = 2131296801;
    public static final int ivPicture = 2131296802;
    public static final int ivPlay = 2131296803;
    /**
     * This blank final is worth 2131296816, one below iv_dot (2131296817). ASCII puts "iv_de"
     * before "iv_do" ('e' 101 below 'o' 111).
     */
    public static final int iv_device_limit_dialog_close;
    public static final int iv_dot = 2131296817;
    public static final int iv_fullscreen = 2131296819;
    public static final int iv_left = 2131296824;
    public static final int iv_loading = 2131296826;
    public static final int iv_mute = 2131296830;
    public static final int iv_photo = 2131296831;
    public static final int iv_play = 2131296832;
    /**
     * This blank final is worth 2131296844, one below iv_right (2131296845), because "iv_re" sorts
     * before "iv_ri".
     */
    public static final int iv_red_pot;
    public static final int iv_right = 2131296845;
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
    public static final int layout_rotate_wheel = 2131296865;
    public static final int layout_scale_wheel = 2131296866;
    public static final int layout_top = 2131296867;
    public static final int left = 2131296868;
    public static final int left_back = 2131296869;
    public static final int line0 = 2131296871;
    public static final int line1 = 2131296872;
    public static final int line3 = 2131296874;
    public static final int linear = 2131296875;
    public static final int listMode = 2131296876;
    public static final int list_item = 2131296881;
    public static final int ll_btn = 2131296894;
    public static final int ll_network_error = 2131296924;
    public static final int ll_no_content = 2131296926;
    public static final int ll_noti = 2131296927;
    public static final int ll_speed_up = 2131296939;
    public static final int load_more_load_complete_view = 2131296949;
    public static final int load_more_load_end_view = 2131296950;
    public static final int load_more_load_fail_view = 2131296951;
    public static final int load_more_loading_view = 2131296952;
    /**
     * loading is a blank final worth 2131296953, immediately followed by the constants
     * loading_progress (2131296954) and loading_text (2131296955). A shorter name sorts ahead of a
     * longer one with the same prefix.
     */
    public static final int loading;
    public static final int loading_progress = 2131296954;
    public static final int loading_text = 2131296955;
    public static final int lock_screen = 2131296956;
    public static final int login = 2131296957;
    public static final int longImg = 2131296958;
    public static final int ltr = 2131296959;
    public static final int masked = 2131296962;
    public static final int media_actions = 2131296963;
    public static final int media_player = 2131296964;
    public static final int menu_crop = 2131296966;
    public static final int menu_loader = 2131296968;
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
    /**
     * The values jump from 2131296997 (mtrl_internal_children_alpha_tag) to 2131297007 here, and
     * from here on the table runs in the 2131297xxx range until zoom.
     */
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
    public static final int number = 2131297033;
    public static final int numberPassword = 2131297034;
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
    public static final int percent = 2131297060;
    public static final int pfl_webview = 2131297067;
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
    public static final int position = 2131297082;
    public static final int postLayout = 2131297083;
    public static final int preview_image = 2131297085;
    public static final int preview_layout = 2131297086;
    public static final int preview_pager = 2131297087;
    public static final int preview_view = 2131297088;
    public static final int progress = 2131297089;
    public static final int progressBar = 2131297090;
    public static final int progress_circular = 2131297091;
    public static final int progress_horizontal = 2131297092;
    public static final int progress_view = 2131297093;
    /**
     * These five ptr_ fields are consecutive, 2131297095 through 2131297099. Adding a field
     * between them would break the table's strictly rising order unless the later values moved as
     * well.
     */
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
    public static final int rl_bottom = 2131297119;
    public static final int rl_content_list = 2131297122;
    public static final int rootView = 2131297137;
    public static final int rootViewBg = 2131297138;
    public static final int rotate_scroll_wheel = 2131297139;
    public static final int rtl = 2131297141;
    public static final int rules_txt = 2131297142;
    public static final int rv_gallery = 2131297149;
    public static final int save_non_transition_alpha = 2131297154;
    public static final int save_overlay_view = 2131297155;
    public static final int sawtooth = 2131297156;
    public static final int sbProgress = 2131297157;
    public static final int sbVideo = 2131297158;
    public static final int scale_scroll_wheel = 2131297162;
    public static final int screen = 2131297166;
    public static final int scrollIndicatorDown = 2131297168;
    public static final int scrollIndicatorUp = 2131297169;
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
    public static final int surfaceView = 2131297249;
    public static final int surface_container = 2131297250;
    public static final int surface_view = 2131297251;
    public static final int symble_img0 = 2131297253;
    public static final int symble_img1 = 2131297254;
    public static final int symble_img2 = 2131297255;
    public static final int tabMode = 2131297256;
    /**
     * The tag_ fields run from 2131297259 to 2131297266 without a gap, one value per field across
     * these eight lines.
     */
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
    public static final int textPassword = 2131297274;
    public static final int textSpacerNoButtons = 2131297275;
    public static final int textSpacerNoTitle = 2131297276;
    public static final int textWatcher = 2131297278;
    public static final int text_view_crop = 2131297281;
    public static final int text_view_rotate = 2131297282;
    public static final int text_view_scale = 2131297283;
    public static final int textinput_counter = 2131297284;
    public static final int textinput_error = 2131297285;
    public static final int textinput_helper_text = 2131297286;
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
    public static final int toast_text = 2131297301;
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
    public static final int tvCamera = 2131297319;
    public static final int tvCheck = 2131297320;
    public static final int tvContent = 2131297321;
    public static final int tvCurrent = 2131297323;
    public static final int tvDuration = 2131297325;
    public static final int tvMediaNum = 2131297327;
    public static final int tvSpeed = 2131297331;
    public static final int tvTitle = 2131297332;
    /**
     * tv_PlayPause, tv_Quit and tv_Stop come before tv_about because uppercase letters (80, 81,
     * 83) are below lowercase 'a' (97). They hold 2131297333, 2131297334 and 2131297335.
     */
    public static final int tv_PlayPause = 2131297333;
    public static final int tv_Quit = 2131297334;
    public static final int tv_Stop = 2131297335;
    public static final int tv_about = 2131297336;
    /**
     * This blank final is worth 2131297339. The next field in the table, tv_cancel, is worth
     * 2131297371, so 31 values between them are unused.
     */
    public static final int tv_agreement;
    /**
     * This blank final is worth 2131297371. tv_confirm follows at 2131297397 as an inline
     * constant, so of the two adjacent dialog-button ids only tv_confirm can serve as a case
     * label.
     */
    public static final int tv_cancel;
    public static final int tv_confirm = 2131297397;
    public static final int tv_content = 2131297398;
    public static final int tv_copy_service_wechat;
    public static final int tv_countdown = 2131297402;
    public static final int tv_country_code = 2131297403;
    public static final int tv_current = 2131297408;
    public static final int tv_debug = 2131297410;
    public static final int tv_delivery_address = 2131297411;
    public static final int tv_desc = 2131297413;
    public static final int tv_duration = 2131297417;
    public static final int tv_empty = 2131297418;
    public static final int tv_end = 2131297419;
    public static final int tv_folder_name = 2131297431;
    /**
     * This blank final is worth 2131297439, one below tv_gif (2131297440). In ASCII, "tv_ge" sorts
     * before "tv_gi".
     */
    public static final int tv_get_verify_code;
    public static final int tv_gif = 2131297440;
    public static final int tv_hint = 2131297450;
    /**
     * This blank final is worth 2131297452, while tv_hint before it is 2131297450 and tv_isGif
     * after it is 2131297459. The static block's values are spaced independently of the inline
     * ones.
     */
    public static final int tv_horizontal;
    public static final int tv_isGif = 2131297459;
    /**
     * These two blank finals are worth 2131297462 and 2131297463, and tv_jump right after them is
     * a blank final worth 2131297464. That makes three consecutive deferred values.
     */
    public static final int tv_jenkins_build_git_branch;
    public static final int tv_jenkins_build_number;
    public static final int tv_jump;
    public static final int tv_left = 2131297466;
    public static final int tv_loading = 2131297472;
    public static final int tv_long_chart = 2131297474;
    public static final int tv_musicStatus = 2131297478;
    public static final int tv_musicTime = 2131297479;
    public static final int tv_musicTotal = 2131297480;
    public static final int tv_network_error = 2131297482;
    public static final int tv_no = 2131297485;
    public static final int tv_no_content = 2131297486;
    public static final int tv_noti = 2131297487;
    public static final int tv_ok = 2131297488;
    public static final int tv_personal_info = 2131297493;
    /**
     * This blank final is worth 2131297495, between tv_personal_info (2131297493) and tv_pick
     * (2131297498), both inline constants.
     */
    public static final int tv_phone;
    public static final int tv_pick = 2131297498;
    public static final int tv_prompt = 2131297510;
    /**
     * This blank final is worth 2131297511, one above tv_prompt (2131297510), which is an inline
     * constant.
     */
    public static final int tv_push_code;
    public static final int tv_refresh = 2131297517;
    public static final int tv_retry = 2131297519;
    public static final int tv_right = 2131297520;
    /**
     * tv_router_test and tv_scanner_router_test are inline constants (2131297523 and 2131297524).
     * Code that names them gets the literal copied in at compile time and keeps that value until
     * it is recompiled, even if these lines change.
     */
    public static final int tv_router_test = 2131297523;
    public static final int tv_scanner_router_test = 2131297524;
    /**
     * This blank final is worth 2131297525, one above tv_scanner_router_test (2131297524). ASCII
     * puts "tv_sc" before "tv_se", which is why it comes before tv_selected (2131297528).
     */
    public static final int tv_score_mode;
    public static final int tv_selected = 2131297528;
    public static final int tv_setting_phone = 2131297532;
    public static final int tv_setting_version = 2131297533;
    public static final int tv_sign = 2131297534;
    public static final int tv_speed_up = 2131297536;
    public static final int tv_sub_hint = 2131297546;
    /**
     * These two blank finals are worth 2131297550 and 2131297551, between tv_sub_hint (2131297546)
     * and tv_tips (2131297558).
     */
    public static final int tv_switch_encrypt_decrypt;
    public static final int tv_switch_env;
    public static final int tv_tips = 2131297558;
    public static final int tv_title = 2131297559;
    public static final int tv_to_be_vip = 2131297561;
    /**
     * tv_version (2131297569) and tv_vertical (2131297570) are adjacent blank finals. "vers" sorts
     * before "vert" because 's' (115) is below 't' (116).
     */
    public static final int tv_version;
    public static final int tv_vertical;
    public static final int tv_welcome = 2131297581;
    public static final int tv_yes = 2131297583;
    public static final int ucrop = 2131297584;
    public static final int ucrop_frame = 2131297585;
    public static final int ucrop_photobox = 2131297586;
    public static final int unchecked = 2131297587;
    public static final int uniform = 2131297588;
    public static final int unlabeled = 2131297589;
    public static final int up = 2131297590;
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
    public static final int when_playing = 2131297639;
    public static final int widget_container = 2131297640;
    /**
     * The values jump 54 here, from widget_container (2131297640) to wrap (2131297694). After that
     * the last eight fields, wrap through zoom, are consecutive.
     */
    public static final int wrap = 2131297694;
    public static final int wrap_content = 2131297695;
    public static final int wrapper_controls = 2131297696;
    public static final int wrapper_reset_rotate = 2131297697;
    public static final int wrapper_rotate_by_angle = 2131297698;
    public static final int wrapper_states = 2131297699;
    public static final int wv = 2131297700;
    /**
     * zoom is the last and largest id at 2131297701, which is 1442 above the first (2131296259).
     * Every value is positive and well below Integer.MAX_VALUE (2147483647), so none is zero or
     * negative and none overflows an int.
     */
    public static final int zoom = 2131297701;

    // Assigned here rather than inline, so these ids are not compile-time constants.
    static {
        // The static block runs once, when the class first initializes. Reading any blank final
        // below triggers that, but reading an inline constant never does, because its value was
        // already copied into the reader. Each blank final must be assigned exactly once here or
        // compilation fails. The assignments are independent literals, so their order does not
        // matter.
        btn_back = 2131296430;
        btn_close = 2131296432;
        btn_login = 2131296439;
        btn_logout = 2131296440;
        cb_agreement = 2131296466;
        cl_about = 2131296481;
        cl_delivery_address = 2131296487;
        cl_jenkins_build_git_branch = 2131296493;
        cl_jenkins_build_number = 2131296494;
        cl_newcomer_guidance = 2131296497;
        cl_personal_info = 2131296498;
        cl_push_code = 2131296502;
        cl_router_test = 2131296504;
        cl_scanner_router_test = 2131296505;
        cl_switch_encrypt_decrypt = 2131296507;
        cl_switch_env = 2131296508;
        cl_version_info = 2131296509;
        // container gets 2131296519, the value just below content (2131296520). It is set here,
        // not on its declaration, so it is not a constant expression.
        container = 2131296519;
        et_phone = 2131296577;
        et_url_input = 2131296578;
        et_verify_code = 2131296579;
        get_verify_code_countdown = 2131296657;
        img_horizontal = 2131296746;
        img_vertical = 2131296782;
        item_child_protection_agreement = 2131296794;
        item_user_agreement = 2131296797;
        iv_device_limit_dialog_close = 2131296816;
        iv_red_pot = 2131296844;
        // loading gets 2131296953, one below loading_progress (2131296954). Its declaration has no
        // initializer, so without this line the class would not compile.
        loading = 2131296953;
        tv_agreement = 2131297339;
        tv_cancel = 2131297371;
        tv_copy_service_wechat = 2131297401;
        tv_get_verify_code = 2131297439;
        tv_horizontal = 2131297452;
        tv_jenkins_build_git_branch = 2131297462;
        tv_jenkins_build_number = 2131297463;
        tv_jump = 2131297464;
        tv_phone = 2131297495;
        tv_push_code = 2131297511;
        tv_score_mode = 2131297525;
        tv_switch_encrypt_decrypt = 2131297550;
        tv_switch_env = 2131297551;
        tv_version = 2131297569;
        // tv_vertical gets 2131297570, one above tv_version. Its value also keeps the whole table
        // strictly rising, since the next declared field, tv_welcome, is 2131297581.
        tv_vertical = 2131297570;
    }
}
