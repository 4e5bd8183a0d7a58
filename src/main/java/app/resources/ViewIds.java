/*
 * Declares 928 named int constants and nothing else: no methods, no state that changes, and no
 * code that runs beyond the constant initializers. The values form one unbroken ascending run from
 * 2131361792 to 2131362719, one per name, so no two constants share a value and each equals
 * 2131361792 plus the name's zero-based position in declaration order. Names are declared in
 * character-code order. That puts every uppercase-initial name first and sorts digits and
 * underscores by their codes rather than as numbers or word breaks. Each field is a compile-time
 * constant, so any class that reads one gets the number copied into its own class file when it is
 * compiled.
 */
package app.resources;

/**
 * Marked final, so it cannot be subclassed, and every member is static, so an instance would carry
 * no data of its own. Because each field is a constant variable, any of them can serve as a case
 * label. No two values are equal, so any mix of these names can share one switch without a
 * duplicate-label compile error.
 */
public final class ViewIds {
  /**
   * Anchors the arithmetic at position zero: every later constant is this number plus its
   * position, so CTRL, three places on, is 2131361795.
   */
  public static final int ALT = 2131361792;

  /**
   * Follows ALT because names are ordered by character code, not by case-insensitive spelling:
   * both start with 'A', and uppercase 'L' (76) is below lowercase 'c' (99), so ALT comes first.
   */
  public static final int Accordion = 2131361793;

  public static final int Background2Foreground = 2131361794;

  /**
   * Placed after Background2Foreground because 'C' (67) follows 'B' (66); the ordering is settled
   * at the first differing character, so all-caps and mixed-case names interleave freely.
   */
  public static final int CTRL = 2131361795;

  public static final int CropOverlayView = 2131361796;

  public static final int CropProgressBar = 2131361797;

  public static final int CubeIn = 2131361798;

  public static final int Default = 2131361799;

  public static final int DepthPage = 2131361800;

  public static final int FUNCTION = 2131361801;

  public static final int Fade = 2131361802;

  public static final int FlipHorizontal = 2131361803;

  public static final int FlipPage = 2131361804;

  public static final int Foreground2Background = 2131361805;

  /**
   * Sorts after Foreground2Background because 'I' follows 'F'. The underscore inside this name
   * plays no part, since the comparison is decided at the first letter.
   */
  public static final int ImageView_image = 2131361806;

  public static final int META = 2131361807;

  public static final int RotateDown = 2131361808;

  public static final int RotateUp = 2131361809;

  public static final int SHIFT = 2131361810;

  public static final int SYM = 2131361811;

  public static final int Stack = 2131361812;

  public static final int Tablet = 2131361813;

  public static final int ZoomIn = 2131361814;

  public static final int ZoomOut = 2131361815;

  /**
   * Last of the 25 uppercase-initial names, holding 2131361816 = 2131361792 + 24. Every name after
   * it begins with a lowercase letter, and all lowercase codes lie above 'Z'.
   */
  public static final int ZoomOutSlide = 2131361816;

  public static final int accessibility_action_clickable_span = 2131361817;

  /**
   * Opens a block of 32 names with suffixes 0 to 31, holding 2131361818 through 2131361849. The
   * suffix is compared as text, so the block runs 0, 1, 10, 11 … 19, 2, 20 … and the number in a
   * name cannot be used to compute its value.
   */
  public static final int accessibility_custom_action_0 = 2131361818;

  public static final int accessibility_custom_action_1 = 2131361819;

  /**
   * Holds 2131361820, which is lower than accessibility_custom_action_2 at 2131361830. '1' sorts
   * before '2' whatever digits follow, so suffixes 10 through 19 sit between 1 and 2.
   */
  public static final int accessibility_custom_action_10 = 2131361820;

  public static final int accessibility_custom_action_11 = 2131361821;

  public static final int accessibility_custom_action_12 = 2131361822;

  public static final int accessibility_custom_action_13 = 2131361823;

  public static final int accessibility_custom_action_14 = 2131361824;

  public static final int accessibility_custom_action_15 = 2131361825;

  public static final int accessibility_custom_action_16 = 2131361826;

  public static final int accessibility_custom_action_17 = 2131361827;

  public static final int accessibility_custom_action_18 = 2131361828;

  public static final int accessibility_custom_action_19 = 2131361829;

  /**
   * Eleven above accessibility_custom_action_1 (2131361819 to 2131361830), not one, because the
   * ten names with suffixes 10 to 19 are placed between them.
   */
  public static final int accessibility_custom_action_2 = 2131361830;

  public static final int accessibility_custom_action_20 = 2131361831;

  public static final int accessibility_custom_action_21 = 2131361832;

  public static final int accessibility_custom_action_22 = 2131361833;

  public static final int accessibility_custom_action_23 = 2131361834;

  public static final int accessibility_custom_action_24 = 2131361835;

  public static final int accessibility_custom_action_25 = 2131361836;

  public static final int accessibility_custom_action_26 = 2131361837;

  public static final int accessibility_custom_action_27 = 2131361838;

  public static final int accessibility_custom_action_28 = 2131361839;

  public static final int accessibility_custom_action_29 = 2131361840;

  /**
   * Followed by the 30 and 31 suffixes before accessibility_custom_action_4 (2131361844), so _3,
   * _30 and _31 hold three consecutive values, 2131361841 to 2131361843.
   */
  public static final int accessibility_custom_action_3 = 2131361841;

  public static final int accessibility_custom_action_30 = 2131361842;

  public static final int accessibility_custom_action_31 = 2131361843;

  public static final int accessibility_custom_action_4 = 2131361844;

  public static final int accessibility_custom_action_5 = 2131361845;

  public static final int accessibility_custom_action_6 = 2131361846;

  public static final int accessibility_custom_action_7 = 2131361847;

  public static final int accessibility_custom_action_8 = 2131361848;

  /**
   * Closes the block at 2131361849. Stepping from _0's value upward by 1 visits the suffixes in
   * text order (0, 1, 10, …), not 0 to 31.
   */
  public static final int accessibility_custom_action_9 = 2131361849;

  /**
   * The digit '0' (48) sorts below '_' (95), so action0 is placed ahead of every action_ name.
   */
  public static final int action0 = 2131361850;

  /**
   * A name that is a prefix of another sorts first. So action_bar (2131361851) comes before
   * action_bar_activity_content (2131361852) and the other longer action_bar_ names.
   */
  public static final int action_bar = 2131361851;

  public static final int action_bar_activity_content = 2131361852;

  public static final int action_bar_container = 2131361853;

  public static final int action_bar_root = 2131361854;

  public static final int action_bar_spinner = 2131361855;

  public static final int action_bar_subtitle = 2131361856;

  public static final int action_bar_title = 2131361857;

  public static final int action_container = 2131361858;

  public static final int action_context_bar = 2131361859;

  public static final int action_divider = 2131361860;

  public static final int action_image = 2131361861;

  public static final int action_menu_divider = 2131361862;

  public static final int action_menu_presenter = 2131361863;

  public static final int action_mode_bar = 2131361864;

  public static final int action_mode_bar_stub = 2131361865;

  public static final int action_mode_close_button = 2131361866;

  public static final int action_order = 2131361867;

  public static final int action_search = 2131361868;

  public static final int action_settings = 2131361869;

  public static final int action_text = 2131361870;

  /**
   * Comes after action_text because its seventh character 's' (115) is above '_' (95). The whole
   * run of action_ names therefore sits between action0 and actions.
   */
  public static final int actions = 2131361871;

  public static final int activity_chooser_view_content = 2131361872;

  public static final int activity_sajilo_pay_viewcontainer = 2131361873;

  public static final int add = 2131361874;

  public static final int adjust_height = 2131361875;

  public static final int adjust_width = 2131361876;

  public static final int alertTitle = 2131361877;

  public static final int all = 2131361878;

  public static final int always = 2131361879;

  public static final int amount = 2131361880;

  public static final int appVersion = 2131361881;

  public static final int app_bar_layout_customer = 2131361882;

  public static final int app_bar_layout_customer_my_detail = 2131361883;

  public static final int app_bar_layout_user = 2131361884;

  public static final int async = 2131361885;

  public static final int auto = 2131361886;

  public static final int background = 2131361887;

  public static final int balanceIcon = 2131361888;

  public static final int bar_determinate = 2131361889;

  public static final int bar_indeterminate = 2131361890;

  public static final int bar_query = 2131361891;

  public static final int barrier = 2131361892;

  public static final int beginning = 2131361893;

  public static final int blocking = 2131361894;

  public static final int borderless = 2131361895;

  public static final int bottom = 2131361896;

  public static final int brightnessSaturationFade = 2131361897;

  public static final int btnInvite = 2131361898;

  public static final int btnPay = 2131361899;

  /**
   * Worked position check: 2131361900 − 2131361792 = 108, so btn_cancel is the 109th constant
   * declared. The same subtraction gives the position of any field here.
   */
  public static final int btn_cancel = 2131361900;

  public static final int btn_cancel_my_credential = 2131361901;

  public static final int btn_choose_location = 2131361902;

  public static final int btn_continue = 2131361903;

  public static final int btn_create = 2131361904;

  public static final int btn_get_credit = 2131361905;

  public static final int btn_get_dish_home = 2131361906;

  public static final int btn_login = 2131361907;

  public static final int btn_no = 2131361908;

  public static final int btn_ok = 2131361909;

  public static final int btn_order_package = 2131361910;

  public static final int btn_password_reset = 2131361911;

  public static final int btn_proceed = 2131361912;

  public static final int btn_recharge = 2131361913;

  public static final int btn_register = 2131361914;

  public static final int btn_renew = 2131361915;

  public static final int btn_resend_otp = 2131361916;

  public static final int btn_send = 2131361917;

  public static final int btn_signup = 2131361918;

  public static final int btn_submit = 2131361919;

  public static final int btn_submit_my_credential = 2131361920;

  public static final int btn_subscribe = 2131361921;

  /**
   * The capital 'C' inside the name has no effect on placement. Ordering is decided at 'v' versus
   * 's', putting this after btn_subscribe and before btn_yes.
   */
  public static final int btn_viewCredentials = 2131361922;

  public static final int btn_yes = 2131361923;

  /**
   * Follows every btn_ name because 's' (115) is above '_' (95), the same rule that puts actions
   * after the action_ names.
   */
  public static final int btnshow = 2131361924;

  public static final int buttonPanel = 2131361925;

  public static final int button_close = 2131361926;

  public static final int button_ok = 2131361927;

  public static final int cancel_action = 2131361928;

  public static final int carbonX_mask = 2131361929;

  public static final int cd_customer_service = 2131361930;

  /**
   * Placed after cd_customer_service because '_' (95) is below 'l' (108) at the third character.
   */
  public static final int cdlMain = 2131361931;

  public static final int center = 2131361932;

  public static final int centerCrop = 2131361933;

  public static final int centerInside = 2131361934;

  public static final int center_horizontal = 2131361935;

  public static final int center_vertical = 2131361936;

  public static final int chains = 2131361937;

  public static final int checkbox = 2131361938;

  public static final int checked = 2131361939;

  public static final int chip = 2131361940;

  public static final int chip_group = 2131361941;

  public static final int choose_location = 2131361942;

  public static final int chronometer = 2131361943;

  public static final int circular_determinate = 2131361944;

  public static final int circular_indeterminate = 2131361945;

  public static final int circular_sb_days_left = 2131361946;

  public static final int clear_text = 2131361947;

  public static final int clip_horizontal = 2131361948;

  public static final int clip_vertical = 2131361949;

  public static final int co_dashboard = 2131361950;

  public static final int collapseActionView = 2131361951;

  public static final int collapsingToolbar = 2131361952;

  public static final int commissionLlCashback = 2131361953;

  public static final int commissionLlCharge = 2131361954;

  public static final int commissionView = 2131361955;

  public static final int commissionViewTvCashback = 2131361956;

  public static final int commissionViewTvCharge = 2131361957;

  public static final int commissionViewTvTotalPayingAmount = 2131361958;

  public static final int container = 2131361959;

  public static final int content = 2131361960;

  public static final int contentPanel = 2131361961;

  public static final int coordinator = 2131361962;

  public static final int cropImageView = 2131361963;

  public static final int crop_image_menu_crop = 2131361964;

  public static final int crop_image_menu_flip = 2131361965;

  public static final int crop_image_menu_flip_horizontally = 2131361966;

  public static final int crop_image_menu_flip_vertically = 2131361967;

  public static final int crop_image_menu_rotate_left = 2131361968;

  public static final int crop_image_menu_rotate_right = 2131361969;

  public static final int custom = 2131361970;

  public static final int customFontTextView5 = 2131361971;

  public static final int customPanel = 2131361972;

  public static final int customTextView = 2131361973;

  public static final int cut = 2131361974;

  public static final int cv_corporate_office = 2131361975;

  public static final int cv_dealer_locations = 2131361976;

  public static final int cv_get_credit = 2131361977;

  public static final int cv_hd_package = 2131361978;

  public static final int cv_offers = 2131361979;

  public static final int cv_sd_package = 2131361980;

  public static final int cv_support_history = 2131361981;

  public static final int cv_toolbar = 2131361982;

  public static final int cv_transaction_histroy = 2131361983;

  public static final int cv_upgrade_packages = 2131361984;

  public static final int daimajia_slider_image = 2131361985;

  public static final int dark = 2131361986;

  public static final int decor_content_parent = 2131361987;

  public static final int default_activity_button = 2131361988;

  public static final int default_bottom_left_indicator = 2131361989;

  public static final int default_bottom_right_indicator = 2131361990;

  public static final int default_center_bottom_indicator = 2131361991;

  public static final int default_center_top_indicator = 2131361992;

  public static final int default_center_top_left_indicator = 2131361993;

  public static final int default_center_top_right_indicator = 2131361994;

  public static final int description = 2131361995;

  public static final int description_layout = 2131361996;

  public static final int design_bottom_sheet = 2131361997;

  public static final int design_menu_item_action_area = 2131361998;

  public static final int design_menu_item_action_area_stub = 2131361999;

  /**
   * Round checkpoint: 2131362000 − 2131361792 = 208, so this is the constant at zero-based
   * position 208.
   */
  public static final int design_menu_item_text = 2131362000;

  public static final int design_navigation_view = 2131362001;

  public static final int dialog_button = 2131362002;

  public static final int dimensions = 2131362003;

  public static final int direct = 2131362004;

  public static final int disableHome = 2131362005;

  public static final int drawer_layout = 2131362006;

  public static final int eBanking_dark = 2131362007;

  public static final int eBanking_light = 2131362008;

  public static final int editTextAddress = 2131362009;

  public static final int editTextDistrict = 2131362010;

  public static final int editTextEmail = 2131362011;

  public static final int editTextName = 2131362012;

  public static final int editTextPhoneNumber = 2131362013;

  public static final int editTextZone = 2131362014;

  public static final int edit_query = 2131362015;

  public static final int elConfirmation = 2131362016;

  public static final int elv_dashboard_menu = 2131362017;

  public static final int elv_faqs = 2131362018;

  public static final int end = 2131362019;

  public static final int end_padder = 2131362020;

  public static final int enterAlways = 2131362021;

  public static final int enterAlwaysCollapsed = 2131362022;

  public static final int etCode = 2131362023;

  public static final int etMobile = 2131362024;

  public static final int etPIN = 2131362025;

  public static final int et_address = 2131362026;

  public static final int et_cas_id = 2131362027;

  public static final int et_confirm_mpin = 2131362028;

  public static final int et_confirm_password = 2131362029;

  public static final int et_contact_no = 2131362030;

  public static final int et_current_password = 2131362031;

  public static final int et_customer_id = 2131362032;

  public static final int et_customer_id_my_credential = 2131362033;

  public static final int et_district = 2131362034;

  public static final int et_email = 2131362035;

  public static final int et_feedback = 2131362036;

  public static final int et_first_name = 2131362037;

  public static final int et_full_name = 2131362038;

  public static final int et_last_name = 2131362039;

  public static final int et_message = 2131362040;

  public static final int et_mobile_no = 2131362041;

  public static final int et_mpin = 2131362042;

  public static final int et_multi_tv_no = 2131362043;

  public static final int et_municipality = 2131362044;

  public static final int et_new_password = 2131362045;

  public static final int et_otp = 2131362046;

  public static final int et_password = 2131362047;

  public static final int et_phone_no = 2131362048;

  public static final int et_pin_number = 2131362049;

  public static final int et_search = 2131362050;

  public static final int et_secondary_contact_no = 2131362051;

  public static final int et_set_top_box_id = 2131362052;

  public static final int et_stb_no = 2131362053;

  public static final int et_tole = 2131362054;

  public static final int et_username = 2131362055;

  public static final int et_ward_no = 2131362056;

  public static final int et_zone = 2131362057;

  public static final int exitUntilCollapsed = 2131362058;

  public static final int expand_activities_button = 2131362059;

  public static final int expanded_menu = 2131362060;

  public static final int fab_call = 2131362061;

  public static final int fab_chat = 2131362062;

  public static final int fab_email = 2131362063;

  public static final int fab_main = 2131362064;

  public static final int fab_upload = 2131362065;

  /**
   * Distinct from Fade (2131361802) because Java identifiers are case-sensitive. The two values
   * are 264 apart, so names that differ only in case are separate constants and are not
   * interchangeable.
   */
  public static final int fade = 2131362066;

  public static final int fill = 2131362067;

  public static final int fill_horizontal = 2131362068;

  public static final int fill_vertical = 2131362069;

  public static final int filled = 2131362070;

  public static final int filter_chip = 2131362071;

  public static final int fingerprint_description = 2131362072;

  public static final int fingerprint_error = 2131362073;

  public static final int fingerprint_icon = 2131362074;

  public static final int fingerprint_subtitle = 2131362075;

  public static final int fitCenter = 2131362076;

  public static final int fitToContents = 2131362077;

  public static final int fixed = 2131362078;

  public static final int flBank = 2131362079;

  public static final int flContainer = 2131362080;

  public static final int flCustomView = 2131362081;

  public static final int flNegativeAction = 2131362082;

  public static final int flPay = 2131362083;

  public static final int flPositiveAction = 2131362084;

  public static final int flProgress = 2131362085;

  public static final int flStyle = 2131362086;

  /**
   * Marks the turn from the flX names (flBank through flStyle) to the fl_ names. Uppercase letters
   * sort below '_', and 'y' above it, so the run ends with fly at 2131362096.
   */
  public static final int fl_content = 2131362087;

  public static final int fl_customer_info = 2131362088;

  public static final int fl_dashboard = 2131362089;

  public static final int fl_locate = 2131362090;

  public static final int fl_order_packages = 2131362091;

  public static final int fl_post_form = 2131362092;

  public static final int fl_profle = 2131362093;

  public static final int fl_recharge_package = 2131362094;

  public static final int fl_tv_packages = 2131362095;

  public static final int fly = 2131362096;

  public static final int forever = 2131362097;

  public static final int fragmentConfirmation_btnCancel = 2131362098;

  public static final int fragmentConfirmation_btnSubmit = 2131362099;

  public static final int fragmentConfirmation_edTxtWalletPin = 2131362100;

  public static final int fragmentConfirmation_imgViewLogo = 2131362101;

  public static final int fragmentConfirmation_txtAmount = 2131362102;

  public static final int fragmentConfirmation_txtMerchantName = 2131362103;

  public static final int fragmentConfirmation_txtMobile = 2131362104;

  public static final int fragmentConfirmation_viewForm = 2131362105;

  public static final int fragmentMsisdnPrompt_btnSubmit = 2131362106;

  public static final int fragmentMsisdnPrompt_edTxtMsisdn = 2131362107;

  public static final int fragmentOTP_edTxtOtp = 2131362108;

  public static final int fragmentOTP_submitBtn = 2131362109;

  public static final int fragmentSplash_imgViewLogo = 2131362110;

  public static final int fragmentSplash_prgBarLoading = 2131362111;

  public static final int fragmentSplash_prgView = 2131362112;

  public static final int fragmentSplash_txtLoading = 2131362113;

  public static final int fragmentTryAgain_btnTryAgain = 2131362114;

  public static final int fragmentTryAgain_txtMessage = 2131362115;

  public static final int framelayout_bottom_sheet = 2131362116;

  public static final int frg_main_log = 2131362117;

  public static final int frg_my_details = 2131362118;

  public static final int ghost_view = 2131362119;

  public static final int gone = 2131362120;

  public static final int group_divider = 2131362121;

  public static final int groups = 2131362122;

  public static final int hideable = 2131362123;

  public static final int home = 2131362124;

  public static final int homeAsUp = 2131362125;

  public static final int hybrid = 2131362126;

  public static final int icon = 2131362127;

  public static final int icon_group = 2131362128;

  public static final int icon_only = 2131362129;

  public static final int ifRoom = 2131362130;

  public static final int image = 2131362131;

  public static final int imageRefer = 2131362132;

  public static final int imageView = 2131362133;

  public static final int imageView2 = 2131362134;

  public static final int imageViewCross = 2131362135;

  public static final int image_icon = 2131362136;

  public static final int imePayProgressDialog = 2131362137;

  public static final int imeProgressDialogTextView = 2131362138;

  public static final int imgFinger = 2131362139;

  public static final int imgSwipe_my_credential_delete = 2131362140;

  public static final int imgSwipe_my_credential_login = 2131362141;

  public static final int img_customer_activity = 2131362142;

  public static final int img_doc = 2131362143;

  public static final int img_finger_login = 2131362144;

  public static final int img_my_credential = 2131362145;

  public static final int img_my_credential_vert = 2131362146;

  public static final int img_toolbar_add = 2131362147;

  public static final int include = 2131362148;

  public static final int info = 2131362149;

  public static final int invisible = 2131362150;

  public static final int italic = 2131362151;

  public static final int item_touch_helper_previous_elevation = 2131362152;

  /**
   * A bare prefix again sorts first. iv (2131362153) is followed by the ivX names, whose uppercase
   * second letters are below '_' (95), and only then by the iv_ names.
   */
  public static final int iv = 2131362153;

  public static final int ivIcon = 2131362154;

  public static final int ivImage = 2131362155;

  public static final int ivNointernet = 2131362156;

  public static final int ivNotification = 2131362157;

  public static final int iv_add_customer = 2131362158;

  public static final int iv_back_button = 2131362159;

  public static final int iv_back_button_my_detail = 2131362160;

  public static final int iv_back_button_p = 2131362161;

  public static final int iv_back_icon = 2131362162;

  public static final int iv_back_icon_my_detail = 2131362163;

  public static final int iv_back_icon_p = 2131362164;

  public static final int iv_call_inquiry = 2131362165;

  public static final int iv_call_landline = 2131362166;

  public static final int iv_call_ncell = 2131362167;

  public static final int iv_call_ntc = 2131362168;

  public static final int iv_call_toll_free = 2131362169;

  public static final int iv_channel = 2131362170;

  public static final int iv_checkout_bottom = 2131362171;

  public static final int iv_col_offer = 2131362172;

  public static final int iv_connectips = 2131362173;

  public static final int iv_customer_id = 2131362174;

  public static final int iv_email = 2131362175;

  public static final int iv_esewa = 2131362176;

  public static final int iv_imePay = 2131362177;

  public static final int iv_khalti = 2131362178;

  public static final int iv_list_locations = 2131362179;

  public static final int iv_location = 2131362180;

  public static final int iv_login_bottom = 2131362181;

  public static final int iv_logo = 2131362182;

  public static final int iv_nav_icon = 2131362183;

  public static final int iv_nav_top = 2131362184;

  public static final int iv_news_event = 2131362185;

  public static final int iv_offer = 2131362186;

  public static final int iv_ott = 2131362187;

  public static final int iv_package_image = 2131362188;

  public static final int iv_pin_location = 2131362189;

  public static final int iv_plus_movie = 2131362190;

  public static final int iv_pop_up = 2131362191;

  public static final int iv_ppv = 2131362192;

  public static final int iv_recharge_voucher = 2131362193;

  public static final int iv_refresh = 2131362194;

  public static final int iv_reward = 2131362195;

  public static final int iv_row_offer = 2131362196;

  public static final int iv_row_remove_doc = 2131362197;

  public static final int iv_row_slider = 2131362198;

  public static final int iv_settings = 2131362199;

  public static final int iv_sync = 2131362200;

  public static final int iv_toolbar_user_profile = 2131362201;

  public static final int iv_user_nav_icon = 2131362202;

  public static final int iv_user_profile = 2131362203;

  public static final int iv_video = 2131362204;

  public static final int iv_view_location = 2131362205;

  public static final int khalti_button = 2131362206;

  public static final int labeled = 2131362207;

  public static final int largeLabel = 2131362208;

  public static final int left = 2131362209;

  public static final int li_dashboard_data = 2131362210;

  public static final int li_dashboard_package = 2131362211;

  public static final int li_detail_frag = 2131362212;

  public static final int li_finger_login = 2131362213;

  public static final int light = 2131362214;

  public static final int line1 = 2131362215;

  public static final int line3 = 2131362216;

  public static final int linearLayout = 2131362217;

  public static final int linearLayoutMain = 2131362218;

  public static final int linear_layout_payment_confirm = 2131362219;

  public static final int linearlayoutPPV = 2131362220;

  public static final int listMode = 2131362221;

  public static final int list_item = 2131362222;

  public static final int llBank = 2131362223;

  public static final int llCode = 2131362224;

  public static final int llConfirmation = 2131362225;

  public static final int llMobile = 2131362226;

  public static final int llPIN = 2131362227;

  public static final int ll_activity_log = 2131362228;

  public static final int ll_address = 2131362229;

  public static final int ll_bottom = 2131362230;

  public static final int ll_change_password = 2131362231;

  public static final int ll_credit = 2131362232;

  public static final int ll_dealer = 2131362233;

  public static final int ll_documents = 2131362234;

  public static final int ll_documents_my_detail = 2131362235;

  public static final int ll_fb_tw = 2131362236;

  public static final int ll_finger_setting = 2131362237;

  public static final int ll_go = 2131362238;

  public static final int ll_hardware = 2131362239;

  public static final int ll_header = 2131362240;

  public static final int ll_invite = 2131362241;

  public static final int ll_left_button = 2131362242;

  public static final int ll_login = 2131362243;

  public static final int ll_login_input = 2131362244;

  public static final int ll_login_title = 2131362245;

  public static final int ll_main = 2131362246;

  public static final int ll_my_detail = 2131362247;

  public static final int ll_ott = 2131362248;

  public static final int ll_popup = 2131362249;

  public static final int ll_ppv = 2131362250;

  public static final int ll_rates = 2131362251;

  public static final int ll_recharge = 2131362252;

  /**
   * Immediately followed by ll_refresh_signals at 2131362254. The shorter name is a prefix of the
   * longer, so it sorts one place earlier.
   */
  public static final int ll_refresh_signal = 2131362253;

  public static final int ll_refresh_signals = 2131362254;

  public static final int ll_request_additional_connection = 2131362255;

  public static final int ll_reset_mpin = 2131362256;

  public static final int ll_right_button = 2131362257;

  public static final int ll_rtn1 = 2131362258;

  public static final int ll_rtn1_mydetail = 2131362259;

  public static final int ll_rtn2 = 2131362260;

  public static final int ll_rtn2_mydetail = 2131362261;

  public static final int ll_rtn3 = 2131362262;

  public static final int ll_rtn3_mydetail = 2131362263;

  public static final int ll_sign_up = 2131362264;

  public static final int ll_support = 2131362265;

  public static final int ll_support_history = 2131362266;

  public static final int ll_sync = 2131362267;

  public static final int ll_toolbar_user_p = 2131362268;

  public static final int ll_toolbar_user_profile = 2131362269;

  public static final int ll_toolbar_user_reward = 2131362270;

  public static final int ll_transaction = 2131362271;

  public static final int ll_transactions = 2131362272;

  public static final int ll_upgrade_package_1 = 2131362273;

  public static final int ll_upgrade_package_2 = 2131362274;

  public static final int ll_upgrade_package_more = 2131362275;

  public static final int ll_user_profile = 2131362276;

  public static final int ll_view_hd_packages = 2131362277;

  public static final int loading_bar = 2131362278;

  public static final int map_view = 2131362279;

  public static final int masked = 2131362280;

  public static final int media_actions = 2131362281;

  public static final int menu_credential_remove = 2131362282;

  public static final int message = 2131362283;

  public static final int middle = 2131362284;

  public static final int mini = 2131362285;

  public static final int mtrl_card_checked_layer_id = 2131362286;

  public static final int mtrl_child_content_container = 2131362287;

  public static final int mtrl_internal_children_alpha_tag = 2131362288;

  public static final int multiply = 2131362289;

  public static final int nav_camera = 2131362290;

  public static final int nav_gallery = 2131362291;

  public static final int nav_manage = 2131362292;

  public static final int nav_send = 2131362293;

  public static final int nav_share = 2131362294;

  public static final int nav_slideshow = 2131362295;

  public static final int nav_view = 2131362296;

  public static final int navigation_header_container = 2131362297;

  public static final int nested_scroll_view = 2131362298;

  public static final int never = 2131362299;

  public static final int noScroll = 2131362300;

  /**
   * Inserting a name in sorted position while keeping the run unbroken would shift every later
   * value up by one. A class compiled against the earlier numbers keeps them until it is itself
   * recompiled, because the values were copied into it.
   */
  public static final int none = 2131362301;

  public static final int normal = 2131362302;

  public static final int notification_background = 2131362303;

  public static final int notification_main_column = 2131362304;

  public static final int notification_main_column_container = 2131362305;

  public static final int off = 2131362306;

  public static final int on = 2131362307;

  public static final int onTouch = 2131362308;

  public static final int ott_invi = 2131362309;

  public static final int ott_password = 2131362310;

  public static final int ott_username = 2131362311;

  public static final int outline = 2131362312;

  public static final int oval = 2131362313;

  public static final int over = 2131362314;

  public static final int packed = 2131362315;

  public static final int parallax = 2131362316;

  public static final int parent = 2131362317;

  public static final int parentLL = 2131362318;

  public static final int parentPanel = 2131362319;

  public static final int parent_matrix = 2131362320;

  public static final int password_toggle = 2131362321;

  /**
   * Adjacent to pb_loading (2131362322 and 2131362323). 'L' (76) is below '_' (95), and no other
   * name sorts between them, so the two differ by exactly one.
   */
  public static final int pbLoading = 2131362322;

  public static final int pb_loading = 2131362323;

  public static final int pb_loading_my_credential = 2131362324;

  public static final int pb_loading_title = 2131362325;

  public static final int pb_loadings = 2131362326;

  public static final int pb_resend_otp_loading = 2131362327;

  public static final int pb_resend_otp_loadings = 2131362328;

  public static final int pbcredeniials_loading = 2131362329;

  public static final int pdLoad = 2131362330;

  public static final int peekHeight = 2131362331;

  public static final int percent = 2131362332;

  public static final int pi_slider = 2131362333;

  public static final int pin = 2131362334;

  public static final int place_autocomplete_clear_button = 2131362335;

  public static final int place_autocomplete_fragment = 2131362336;

  public static final int place_autocomplete_powered_by_google = 2131362337;

  public static final int place_autocomplete_prediction_primary_text = 2131362338;

  public static final int place_autocomplete_prediction_secondary_text = 2131362339;

  public static final int place_autocomplete_progress = 2131362340;

  public static final int place_autocomplete_search_button = 2131362341;

  public static final int place_autocomplete_search_input = 2131362342;

  public static final int place_autocomplete_separator = 2131362343;

  public static final int playstore_ott_video = 2131362344;

  public static final int pop = 2131362345;

  public static final int progress2 = 2131362346;

  public static final int progressBar1 = 2131362347;

  public static final int progressWidth = 2131362348;

  public static final int progress_circular = 2131362349;

  public static final int progress_horizontal = 2131362350;

  public static final int radio = 2131362351;

  public static final int rating_bar = 2131362352;

  public static final int rb_billing = 2131362353;

  public static final int rb_choose_current_location = 2131362354;

  public static final int rb_choose_from_map = 2131362355;

  public static final int rb_current_location = 2131362356;

  public static final int rb_general_complain_inquiry = 2131362357;

  public static final int rb_package_change_request = 2131362358;

  public static final int rb_recharge_problem = 2131362359;

  public static final int rb_require_on_site_support = 2131362360;

  public static final int rb_set_other = 2131362361;

  public static final int rb_set_top_box_problem = 2131362362;

  public static final int rect = 2131362363;

  public static final int rectangle = 2131362364;

  public static final int registerButton = 2131362365;

  public static final int relativeLayoutNewRegistration = 2131362366;

  public static final int relativeLayoutViewCredential = 2131362367;

  public static final int rememberMeSwitch = 2131362368;

  public static final int resultFragmentCancelTxtView = 2131362369;

  public static final int resultFragmentImgView = 2131362370;

  public static final int resultFragmentStatusTxtView = 2131362371;

  public static final int rg_choose_subscription_time = 2131362372;

  public static final int rg_request_support = 2131362373;

  public static final int right = 2131362374;

  public static final int right_icon = 2131362375;

  public static final int right_side = 2131362376;

  public static final int rl_hd = 2131362377;

  public static final int rl_logout = 2131362378;

  public static final int rl_offers = 2131362379;

  public static final int rl_sent_otp = 2131362380;

  public static final int rl_sl_Dashboard = 2131362381;

  public static final int rounded = 2131362382;

  public static final int row_elv_faq = 2131362383;

  public static final int row_iv_expand = 2131362384;

  public static final int row_iv_icon = 2131362385;

  public static final int row_tv_channel_group = 2131362386;

  public static final int row_tv_child = 2131362387;

  public static final int row_tv_discount = 2131362388;

  public static final int row_tv_hardware_cost = 2131362389;

  public static final int row_tv_hd_channels = 2131362390;

  public static final int row_tv_header = 2131362391;

  public static final int row_tv_installation_fee = 2131362392;

  public static final int row_tv_location = 2131362393;

  public static final int row_tv_multi_tv_support = 2131362394;

  public static final int row_tv_order_packages = 2131362395;

  public static final int row_tv_package_name = 2131362396;

  public static final int row_tv_per_unit_primary = 2131362397;

  public static final int row_tv_quantity = 2131362398;

  /**
   * Ordered among the row_tv_ names by its lowercase letters. The capital 'P' near the end is
   * never reached in the comparison with neighbours such as row_tv_quantity.
   */
  public static final int row_tv_rate_Primary = 2131362399;

  public static final int row_tv_sd_channels = 2131362400;

  public static final int row_tv_set_top_box_cost = 2131362401;

  public static final int row_tv_view_channels = 2131362402;

  public static final int rvList = 2131362403;

  public static final int rv_about_us = 2131362404;

  public static final int rv_activity_logs = 2131362405;

  public static final int rv_customer_activity = 2131362406;

  public static final int rv_feedback = 2131362407;

  public static final int rv_locations = 2131362408;

  public static final int rv_my_credentails = 2131362409;

  public static final int rv_newsEvent = 2131362410;

  public static final int rv_offers = 2131362411;

  public static final int rv_plus_movies = 2131362412;

  public static final int rv_ppv = 2131362413;

  public static final int rv_ppv_list = 2131362414;

  public static final int rv_ppv_title = 2131362415;

  public static final int rv_support_history = 2131362416;

  public static final int rv_title_ppv = 2131362417;

  public static final int rv_transaction = 2131362418;

  public static final int rv_tutorial = 2131362419;

  public static final int rv_tv_channels = 2131362420;

  public static final int rv_tv_packages = 2131362421;

  public static final int rv_user_docs = 2131362422;

  public static final int satellite = 2131362423;

  public static final int save_image_matrix = 2131362424;

  public static final int save_non_transition_alpha = 2131362425;

  public static final int save_scale_type = 2131362426;

  public static final int scale = 2131362427;

  public static final int screen = 2131362428;

  public static final int scroll = 2131362429;

  public static final int scrollIndicatorDown = 2131362430;

  public static final int scrollIndicatorUp = 2131362431;

  public static final int scrollView = 2131362432;

  public static final int scroll_view_payment_confirm = 2131362433;

  public static final int scrollable = 2131362434;

  public static final int sdk_button_cancel = 2131362435;

  public static final int sdk_button_login_cancel = 2131362436;

  public static final int sdk_button_pay = 2131362437;

  public static final int sdk_button_sign_in = 2131362438;

  public static final int sdk_edit_text_otp = 2131362439;

  public static final int sdk_edit_text_password = 2131362440;

  public static final int sdk_edit_text_username = 2131362441;

  public static final int sdk_text_view_balance = 2131362442;

  public static final int sdk_text_view_merchant_name = 2131362443;

  public static final int sdk_text_view_product_name = 2131362444;

  public static final int sdk_text_view_total_charge = 2131362445;

  public static final int sdk_text_view_welcome = 2131362446;

  public static final int search_badge = 2131362447;

  public static final int search_bar = 2131362448;

  public static final int search_button = 2131362449;

  public static final int search_close_btn = 2131362450;

  public static final int search_edit_frame = 2131362451;

  public static final int search_go_btn = 2131362452;

  public static final int search_mag_icon = 2131362453;

  public static final int search_plate = 2131362454;

  public static final int search_src_text = 2131362455;

  public static final int search_voice_btn = 2131362456;

  public static final int seekBar_amount = 2131362457;

  public static final int seekBar_days_left = 2131362458;

  public static final int select_dialog_listview = 2131362459;

  public static final int selected = 2131362460;

  public static final int shortcut = 2131362461;

  public static final int showCustom = 2131362462;

  public static final int showHome = 2131362463;

  public static final int showTitle = 2131362464;

  public static final int skipCollapsed = 2131362465;

  public static final int sl_dashboard = 2131362466;

  public static final int slide = 2131362467;

  public static final int slider_viewpager = 2131362468;

  public static final int smallLabel = 2131362469;

  public static final int snackbar_action = 2131362470;

  public static final int snackbar_text = 2131362471;

  public static final int snap = 2131362472;

  public static final int snapMargins = 2131362473;

  public static final int spBank = 2131362474;

  public static final int spacer = 2131362475;

  public static final int spinner_channel_groups = 2131362476;

  public static final int spinner_dealer_types = 2131362477;

  public static final int spinner_district = 2131362478;

  public static final int spinner_multi_tv_support = 2131362479;

  public static final int spinner_option = 2131362480;

  public static final int spinner_packages = 2131362481;

  public static final int spinner_zone = 2131362482;

  public static final int split_action_bar = 2131362483;

  public static final int spread = 2131362484;

  public static final int spread_inside = 2131362485;

  public static final int src_atop = 2131362486;

  public static final int src_in = 2131362487;

  public static final int src_over = 2131362488;

  public static final int standard = 2131362489;

  public static final int start = 2131362490;

  public static final int status_bar_latest_event_content = 2131362491;

  public static final int stretch = 2131362492;

  public static final int submenuarrow = 2131362493;

  public static final int submit_area = 2131362494;

  public static final int switch_finger_setting = 2131362495;

  public static final int tabMode = 2131362496;

  public static final int tableLayout = 2131362497;

  public static final int tag_accessibility_actions = 2131362498;

  public static final int tag_accessibility_clickable_spans = 2131362499;

  public static final int tag_accessibility_heading = 2131362500;

  public static final int tag_accessibility_pane_title = 2131362501;

  public static final int tag_screen_reader_focusable = 2131362502;

  public static final int tag_transition_group = 2131362503;

  public static final int tag_unhandled_key_event_manager = 2131362504;

  public static final int tag_unhandled_key_listeners = 2131362505;

  public static final int terrain = 2131362506;

  public static final int text = 2131362507;

  public static final int text2 = 2131362508;

  public static final int textSpacerNoButtons = 2131362509;

  public static final int textSpacerNoTitle = 2131362510;

  public static final int textStart = 2131362511;

  public static final int textView = 2131362512;

  public static final int textViewAddress = 2131362513;

  public static final int textViewAmount = 2131362514;

  public static final int textViewDate = 2131362515;

  public static final int textViewDescription = 2131362516;

  public static final int textViewDistrict = 2131362517;

  public static final int textViewEmail = 2131362518;

  public static final int textViewFullName = 2131362519;

  public static final int textViewPhone = 2131362520;

  public static final int textViewRefer = 2131362521;

  public static final int textViewReferTitle = 2131362522;

  public static final int textViewZone = 2131362523;

  public static final int textViewottusername = 2131362524;

  public static final int text_dialog = 2131362525;

  public static final int text_input_end_icon = 2131362526;

  public static final int textinput_counter = 2131362527;

  public static final int textinput_error = 2131362528;

  public static final int textinput_helper_text = 2131362529;

  public static final int tilCode = 2131362530;

  public static final int tilMobile = 2131362531;

  public static final int tilPIN = 2131362532;

  public static final int time = 2131362533;

  public static final int title = 2131362534;

  public static final int titleDividerNoCustom = 2131362535;

  public static final int title_template = 2131362536;

  public static final int tlTitle = 2131362537;

  public static final int tl_installation_charge = 2131362538;

  public static final int toolbar = 2131362539;

  public static final int top = 2131362540;

  public static final int topPanel = 2131362541;

  public static final int touch_outside = 2131362542;

  public static final int tr_choose_from_map = 2131362543;

  public static final int tr_current_location = 2131362544;

  public static final int tr_hardwares = 2131362545;

  public static final int tr_subscribed_package = 2131362546;

  public static final int transition_current_scene = 2131362547;

  public static final int transition_layout_save = 2131362548;

  public static final int transition_position = 2131362549;

  public static final int transition_scene_layoutid_cache = 2131362550;

  public static final int transition_transform = 2131362551;

  /**
   * Starts the tv names. The tvX names come first ('B' through 'T', 66–84), then the tv_ names
   * ('_' 95), then tvdescription and tvurl ('d' 100, 'u' 117).
   */
  public static final int tvBank = 2131362552;

  public static final int tvBankIcon = 2131362553;

  public static final int tvBankId = 2131362554;

  public static final int tvBankName = 2131362555;

  public static final int tvBody = 2131362556;

  public static final int tvButton = 2131362557;

  public static final int tvDate = 2131362558;

  public static final int tvMessage = 2131362559;

  public static final int tvNegative = 2131362560;

  public static final int tvPositive = 2131362561;

  public static final int tvTitle = 2131362562;

  public static final int tv_address = 2131362563;

  public static final int tv_address_mydetail = 2131362564;

  public static final int tv_also_view = 2131362565;

  public static final int tv_app_rating = 2131362566;

  public static final int tv_balance = 2131362567;

  public static final int tv_balance_mydetail = 2131362568;

  public static final int tv_bonus_amount = 2131362569;

  public static final int tv_caption = 2131362570;

  public static final int tv_category = 2131362571;

  public static final int tv_channel_count = 2131362572;

  public static final int tv_choose_from_map = 2131362573;

  public static final int tv_close = 2131362574;

  public static final int tv_corporate_office = 2131362575;

  public static final int tv_cost = 2131362576;

  public static final int tv_current_package_name = 2131362577;

  public static final int tv_current_package_rate = 2131362578;

  public static final int tv_customer_id = 2131362579;

  public static final int tv_customer_id_mydetail = 2131362580;

  public static final int tv_customer_id_profile = 2131362581;

  public static final int tv_customer_service = 2131362582;

  public static final int tv_customer_type = 2131362583;

  public static final int tv_customer_type_mydetail = 2131362584;

  public static final int tv_date = 2131362585;

  public static final int tv_days_left = 2131362586;

  public static final int tv_days_remaining_in_month = 2131362587;

  public static final int tv_description = 2131362588;

  public static final int tv_descriptionmy_credential = 2131362589;

  public static final int tv_detail = 2131362590;

  public static final int tv_discount = 2131362591;

  public static final int tv_discount_amount = 2131362592;

  public static final int tv_email = 2131362593;

  public static final int tv_end_time = 2131362594;

  public static final int tv_expiry_date = 2131362595;

  public static final int tv_expiry_date_mydetail = 2131362596;

  public static final int tv_fax = 2131362597;

  public static final int tv_feedback = 2131362598;

  public static final int tv_first_name = 2131362599;

  public static final int tv_first_name_p = 2131362600;

  public static final int tv_forgot = 2131362601;

  public static final int tv_full_name = 2131362602;

  public static final int tv_hd_channels = 2131362603;

  public static final int tv_inquiry_help_desk = 2131362604;

  public static final int tv_installation_charge = 2131362605;

  public static final int tv_installation_fee = 2131362606;

  public static final int tv_landline = 2131362607;

  public static final int tv_location = 2131362608;

  public static final int tv_login = 2131362609;

  public static final int tv_logout = 2131362610;

  public static final int tv_message = 2131362611;

  public static final int tv_method = 2131362612;

  public static final int tv_mobile_number = 2131362613;

  public static final int tv_mobile_number_mydetail = 2131362614;

  public static final int tv_more_description = 2131362615;

  public static final int tv_movie_date = 2131362616;

  public static final int tv_mpin_description = 2131362617;

  public static final int tv_mpin_title = 2131362618;

  public static final int tv_multi_tv_no = 2131362619;

  public static final int tv_name = 2131362620;

  public static final int tv_ncell = 2131362621;

  public static final int tv_no_feedback = 2131362622;

  public static final int tv_no_news_event = 2131362623;

  public static final int tv_no_of_connections = 2131362624;

  public static final int tv_no_of_connections_mydetail = 2131362625;

  public static final int tv_no_plus_movie = 2131362626;

  public static final int tv_no_ppv = 2131362627;

  public static final int tv_no_ppv_title = 2131362628;

  public static final int tv_no_support_history = 2131362629;

  public static final int tv_no_tutorial = 2131362630;

  public static final int tv_ntc = 2131362631;

  public static final int tv_order_now = 2131362632;

  public static final int tv_package_name = 2131362633;

  public static final int tv_package_price = 2131362634;

  public static final int tv_package_rate = 2131362635;

  public static final int tv_package_type = 2131362636;

  public static final int tv_package_type_mydetail = 2131362637;

  public static final int tv_plus_movie_title = 2131362638;

  public static final int tv_po_box_no = 2131362639;

  public static final int tv_popup = 2131362640;

  public static final int tv_ppv_name = 2131362641;

  public static final int tv_ppv_show_time = 2131362642;

  public static final int tv_ppv_title = 2131362643;

  public static final int tv_price_per_month = 2131362644;

  public static final int tv_problem_description = 2131362645;

  public static final int tv_rate_1 = 2131362646;

  public static final int tv_rate_2 = 2131362647;

  public static final int tv_rate_primary = 2131362648;

  public static final int tv_read_more = 2131362649;

  public static final int tv_request_support_for = 2131362650;

  public static final int tv_request_title = 2131362651;

  public static final int tv_reward = 2131362652;

  public static final int tv_row_created_at = 2131362653;

  public static final int tv_row_description = 2131362654;

  public static final int tv_row_file = 2131362655;

  public static final int tv_row_title = 2131362656;

  /**
   * Followed by tv_rtn1_mydetail and only then by tv_rtn2. The prefix rule keeps each shorter name
   * directly ahead of its longer variant.
   */
  public static final int tv_rtn1 = 2131362657;

  public static final int tv_rtn1_mydetail = 2131362658;

  public static final int tv_rtn2 = 2131362659;

  public static final int tv_rtn2_mydetail = 2131362660;

  public static final int tv_rtn3 = 2131362661;

  public static final int tv_rtn3_mydetail = 2131362662;

  public static final int tv_sd_channels = 2131362663;

  public static final int tv_selected_amount = 2131362664;

  public static final int tv_send = 2131362665;

  public static final int tv_set_top_box_price = 2131362666;

  public static final int tv_show_time = 2131362667;

  public static final int tv_sign_up = 2131362668;

  public static final int tv_start_time = 2131362669;

  public static final int tv_status = 2131362670;

  public static final int tv_subscribed_package = 2131362671;

  public static final int tv_text_days_left = 2131362672;

  public static final int tv_title = 2131362673;

  public static final int tv_titlemy_credential = 2131362674;

  public static final int tv_toll_free_help_desk = 2131362675;

  public static final int tv_total_amount = 2131362676;

  public static final int tv_total_amount_without_installation_charge = 2131362677;

  public static final int tv_total_cost = 2131362678;

  public static final int tv_total_hardware_cost = 2131362679;

  public static final int tv_upgrade_hd_count_1 = 2131362680;

  public static final int tv_upgrade_hd_count_2 = 2131362681;

  public static final int tv_upgrade_package_name_1 = 2131362682;

  public static final int tv_upgrade_package_name_2 = 2131362683;

  public static final int tv_upgrade_package_rate_1 = 2131362684;

  public static final int tv_upgrade_package_rate_2 = 2131362685;

  public static final int tv_upgrade_sd_count_1 = 2131362686;

  public static final int tv_upgrade_sd_count_2 = 2131362687;

  public static final int tv_video_title = 2131362688;

  public static final int tvdescription = 2131362689;

  public static final int tvurl = 2131362690;

  /**
   * Starts the txt names. 'F' (70) is below '_' (95), so txtFinger precedes every txt_ name.
   */
  public static final int txtFinger = 2131362691;

  public static final int txt_customer_activity = 2131362692;

  public static final int txt_my_credential_customer_id = 2131362693;

  public static final int txt_my_credential_date = 2131362694;

  public static final int txt_my_credential_login = 2131362695;

  public static final int txt_no_internet_ok = 2131362696;

  public static final int txt_ppv_title = 2131362697;

  public static final int txt_ppv_title_all = 2131362698;

  public static final int txt_timer_resent_otp = 2131362699;

  public static final int unchecked = 2131362700;

  public static final int uniform = 2131362701;

  public static final int unlabeled = 2131362702;

  public static final int up = 2131362703;

  public static final int useLogo = 2131362704;

  public static final int userIcon = 2131362705;

  public static final int verificationCodeLL = 2131362706;

  public static final int view_my_detail = 2131362707;

  public static final int view_my_detail_doc = 2131362708;

  public static final int view_offset_helper = 2131362709;

  public static final int view_popup_separator = 2131362710;

  public static final int visible = 2131362711;

  public static final int vpContent = 2131362712;

  /**
   * Paired with webview at 2131362714. 'V' (86) is below 'v' (118) and no name falls between them,
   * so two case-variant names hold consecutive values.
   */
  public static final int webView = 2131362713;

  public static final int webview = 2131362714;

  public static final int wide = 2131362715;

  public static final int withText = 2131362716;

  public static final int wrap = 2131362717;

  public static final int wrap_content = 2131362718;

  /**
   * Last constant. 2131362719 − 2131361792 = 927, the zero-based position of the 928th name. It
   * lies 16,120,928 below Integer.MAX_VALUE, so the run stays well within positive int range.
   */
  public static final int youtube_player_view = 2131362719;
}
