/*
 * Holds int ids for named views and option values as public static final fields of the nested
 * class Id, which other code reads by field name; there are no methods and no state that can
 * change. Most fields get their value in the declaration and are compile-time constants. The rest
 * are blank finals filled in by the static block, so they are read at run time and the first read
 * of any of them runs Id's initialization. The declarations are sorted by name, character by
 * character, with uppercase letters before an underscore and an underscore before lowercase
 * letters. In that order the values rise by one from 0x7f080000 to 0x7f0801c7, which gives 456
 * distinct ids with no gaps.
 */
package com.eldalix.membership;

/**
 * Generated resource ids.
 */
public final class Resources {

    /**
     * View ids.
     */
    public static final class Id {
        /**
         * ALT starts the run at 0x7f080000, and each field declared after it is exactly one higher
         * than the one before. A field's value is therefore 0x7f080000 plus its zero-based place
         * in the list: action_bar is the 18th field counting from zero, so it holds 0x7f080000 +
         * 18 = 0x7f080012. No two names share a value, so any code that tells views apart by
         * comparing ids sees a different number for each name here.
         */
        public static final int ALT = 0x7f080000;
        /**
         * Blank final: it has no initializer, so Java requires the static block below to assign it
         * exactly once, and compilation fails if that assignment is removed or repeated. The value
         * it gets there, 0x7f080001, fills the slot between ALT at 0x7f080000 and
         * BaseQuickAdapter_databinding_support at 0x7f080002, so the run stays unbroken.
         */
        public static final int AlphaIndicator;
        /**
         * A static final int with a constant initializer is a compile-time constant. The compiler
         * copies 0x7f080002 into each class that reads it, so a change to this number reaches
         * those classes only when they are recompiled, and reading it never triggers Id's
         * initialization.
         */
        public static final int BaseQuickAdapter_databinding_support = 0x7f080002;
        public static final int BaseQuickAdapter_dragging_support = 0x7f080003;
        public static final int BaseQuickAdapter_swiping_support = 0x7f080004;
        public static final int BaseQuickAdapter_viewholder_support = 0x7f080005;
        /**
         * Unlike its constant neighbours, this value is read from the field at run time. The first
         * such read in a program runs Id's static block, and a changed value reaches callers
         * without recompiling them.
         */
        public static final int BridgeWebView;
        public static final int CTRL = 0x7f080007;
        public static final int FUNCTION = 0x7f080008;
        /**
         * The case-sensitive character order puts GoodsViewPager (0x7f080009) and HomeViewPager
         * (0x7f08000a) after FUNCTION (0x7f080008) and before IvRight (0x7f08000b), since 'F' <
         * 'G' < 'H' < 'I'.
         */
        public static final int GoodsViewPager;
        public static final int HomeViewPager;
        public static final int IvRight = 0x7f08000b;
        public static final int META = 0x7f08000c;
        public static final int SHIFT = 0x7f08000d;
        public static final int SYM = 0x7f08000e;
        public static final int TxtLeft = 0x7f08000f;
        public static final int TxtRight = 0x7f080010;
        public static final int TxtTitle = 0x7f080011;
        /**
         * Every name that starts with an uppercase letter comes before every lowercase one. The
         * uppercase run ends at TxtTitle (0x7f080011), so action_bar takes the next value,
         * 0x7f080012.
         */
        public static final int action_bar = 0x7f080012;
        public static final int action_bar_activity_content = 0x7f080013;
        public static final int action_bar_container = 0x7f080014;
        public static final int action_bar_root = 0x7f080015;
        public static final int action_bar_spinner = 0x7f080016;
        public static final int action_bar_subtitle = 0x7f080017;
        public static final int action_bar_title = 0x7f080018;
        public static final int action_container = 0x7f080019;
        public static final int action_context_bar = 0x7f08001a;
        public static final int action_divider = 0x7f08001b;
        public static final int action_image = 0x7f08001c;
        public static final int action_menu_divider = 0x7f08001d;
        public static final int action_menu_presenter = 0x7f08001e;
        public static final int action_mode_bar = 0x7f08001f;
        public static final int action_mode_bar_stub = 0x7f080020;
        public static final int action_mode_close_button = 0x7f080021;
        public static final int action_settings = 0x7f080022;
        public static final int action_text = 0x7f080023;
        /**
         * An underscore (95) sorts before 'b' (98), so all the action_ names, up to action_text at
         * 0x7f080023, come before actionbarLayoutId at 0x7f080024.
         */
        public static final int actionbarLayoutId = 0x7f080024;
        public static final int actions = 0x7f080025;
        public static final int activity_chooser_view_content = 0x7f080026;
        public static final int add = 0x7f080027;
        public static final int alertTitle = 0x7f080028;
        public static final int all = 0x7f080029;
        public static final int always = 0x7f08002a;
        public static final int async = 0x7f08002b;
        public static final int auto = 0x7f08002c;
        public static final int barrier = 0x7f08002d;
        public static final int beginning = 0x7f08002e;
        public static final int bgaqrcode_camera_preview = 0x7f08002f;
        public static final int blocking = 0x7f080030;
        public static final int bottom = 0x7f080031;
        public static final int bounceScrollView = 0x7f080032;
        /**
         * btBuy is not a constant expression, so it can't appear as a case label in a switch,
         * while btDefault just below can. Code that dispatches on ids with a switch has to test
         * the static-block fields another way, for example with if and ==.
         */
        public static final int btBuy;
        public static final int btDefault = 0x7f080034;
        public static final int btInvoiceType = 0x7f080035;
        public static final int btKnow = 0x7f080036;
        public static final int btLogin;
        public static final int btNext;
        public static final int btNowRegister = 0x7f080039;
        public static final int btPay = 0x7f08003a;
        public static final int btSmsCode;
        /**
         * Uppercase sorts before lowercase, so btSmsCode ('S') at 0x7f08003b comes before
         * btnCancel ('n') at 0x7f08003c, even though 'n' comes before 's' in the alphabet.
         */
        public static final int btnCancel = 0x7f08003c;
        public static final int btnCompany;
        public static final int btnGoHome;
        public static final int btnGoodsNum = 0x7f08003f;
        public static final int btnLeft = 0x7f080040;
        public static final int btnPersonal;
        public static final int btnRight = 0x7f080042;
        public static final int btnStart = 0x7f080043;
        public static final int btnSubmit;
        public static final int btnSubmitOrder;
        public static final int buttonPanel = 0x7f080046;
        public static final int bwGoodsDetail = 0x7f080047;
        public static final int bwRules = 0x7f080048;
        public static final int cbLoopViewPager = 0x7f080049;
        /**
         * cbRead at 0x7f08004a sits between cbLoopViewPager (0x7f080049) and cb_item_tag
         * (0x7f08004b), because 'L' < 'R' < '_' in character order.
         */
        public static final int cbRead;
        public static final int cb_item_tag = 0x7f08004b;
        public static final int center = 0x7f08004c;
        public static final int centerCrop = 0x7f08004d;
        public static final int centerInside = 0x7f08004e;
        public static final int center_horizontal = 0x7f08004f;
        public static final int center_vertical = 0x7f080050;
        public static final int chains = 0x7f080051;
        public static final int checkbox = 0x7f080052;
        public static final int chronometer = 0x7f080053;
        public static final int clip_horizontal = 0x7f080054;
        public static final int clip_vertical = 0x7f080055;
        public static final int collapseActionView = 0x7f080056;
        public static final int container = 0x7f080057;
        public static final int content = 0x7f080058;
        public static final int contentPanel = 0x7f080059;
        public static final int content_container = 0x7f08005a;
        public static final int convenientBanner = 0x7f08005b;
        public static final int coordinator = 0x7f08005c;
        public static final int custom = 0x7f08005d;
        public static final int customPanel = 0x7f08005e;
        public static final int customactivityoncrash_error_activity_image = 0x7f08005f;
        public static final int customactivityoncrash_error_activity_more_info_button = 0x7f080060;
        public static final int customactivityoncrash_error_activity_restart_button = 0x7f080061;
        public static final int day = 0x7f080062;
        public static final int decor_content_parent = 0x7f080063;
        public static final int default_activity_button = 0x7f080064;
        public static final int design_bottom_sheet = 0x7f080065;
        public static final int design_menu_item_action_area = 0x7f080066;
        public static final int design_menu_item_action_area_stub = 0x7f080067;
        public static final int design_menu_item_text = 0x7f080068;
        public static final int design_navigation_view = 0x7f080069;
        public static final int dialog_confirm_cancle = 0x7f08006a;
        public static final int dialog_confirm_sure = 0x7f08006b;
        public static final int dialog_confirm_title = 0x7f08006c;
        public static final int dimensions = 0x7f08006d;
        public static final int direct = 0x7f08006e;
        public static final int disableHome = 0x7f08006f;
        public static final int edit_query = 0x7f080070;
        public static final int end = 0x7f080071;
        public static final int enterAlways = 0x7f080072;
        public static final int enterAlwaysCollapsed = 0x7f080073;
        /**
         * etAddress opens eleven blank finals in a row that end at etUserName. They take
         * 0x7f080074 through 0x7f08007e, eleven consecutive values, and are assigned in the same
         * order in the static block.
         */
        public static final int etAddress;
        public static final int etAddressDetail;
        public static final int etIdCard;
        public static final int etInvoiceMobile;
        public static final int etInvoiceName;
        public static final int etInvoiceTaxNum;
        public static final int etPhoneNum;
        public static final int etPromotionCode;
        public static final int etReceiverName;
        public static final int etSmsCode;
        public static final int etUserName;
        /**
         * The constant run picks up one past etUserName, so exitUntilCollapsed is 0x7f08007e + 1 =
         * 0x7f08007f.
         */
        public static final int exitUntilCollapsed = 0x7f08007f;
        public static final int expand_activities_button = 0x7f080080;
        public static final int expanded_menu = 0x7f080081;
        public static final int fab;
        public static final int fill = 0x7f080083;
        public static final int fill_horizontal = 0x7f080084;
        public static final int fill_vertical = 0x7f080085;
        /**
         * filled follows fill_vertical because '_' (95) sorts before 'e' (101), so fill_horizontal
         * and fill_vertical fall between fill and filled.
         */
        public static final int filled = 0x7f080086;
        public static final int fitBottomStart = 0x7f080087;
        public static final int fitCenter = 0x7f080088;
        public static final int fitEnd = 0x7f080089;
        public static final int fitStart = 0x7f08008a;
        public static final int fitXY = 0x7f08008b;
        public static final int fixed = 0x7f08008c;
        public static final int focusCrop = 0x7f08008d;
        public static final int forever = 0x7f08008e;
        public static final int fullWebView = 0x7f08008f;
        public static final int ghost_view = 0x7f080090;
        public static final int glide_custom_view_target_tag = 0x7f080091;
        public static final int gone = 0x7f080092;
        public static final int goodsBanner = 0x7f080093;
        public static final int group_divider = 0x7f080094;
        public static final int home = 0x7f080095;
        public static final int homeAsUp = 0x7f080096;
        public static final int hour = 0x7f080097;
        public static final int ibAliPay = 0x7f080098;
        public static final int ibWxPay = 0x7f080099;
        public static final int icon = 0x7f08009a;
        public static final int icon_group = 0x7f08009b;
        public static final int ifRoom = 0x7f08009c;
        public static final int image = 0x7f08009d;
        public static final int imageViewCheckMark = 0x7f08009e;
        public static final int imgRichpushBtnBack = 0x7f08009f;
        public static final int imgView = 0x7f0800a0;
        public static final int immersion_fits_layout_overlap = 0x7f0800a1;
        public static final int immersion_navigation_bar_view = 0x7f0800a2;
        public static final int immersion_status_bar_view = 0x7f0800a3;
        public static final int indicator = 0x7f0800a4;
        public static final int indicator_container = 0x7f0800a5;
        public static final int info = 0x7f0800a6;
        public static final int initGuide;
        public static final int inside = 0x7f0800a8;
        public static final int invisible = 0x7f0800a9;
        public static final int italic = 0x7f0800aa;
        public static final int item_touch_helper_previous_elevation = 0x7f0800ab;
        public static final int ivActiveBrand;
        public static final int ivAnnouncement;
        public static final int ivAvatar = 0x7f0800ae;
        public static final int ivBack;
        public static final int ivBanner = 0x7f0800b0;
        public static final int ivBarCode = 0x7f0800b1;
        public static final int ivBrand = 0x7f0800b2;
        public static final int ivBrandIntroduction;
        public static final int ivGoods = 0x7f0800b4;
        public static final int ivImg = 0x7f0800b5;
        public static final int ivItemSelector = 0x7f0800b6;
        public static final int ivLeft = 0x7f0800b7;
        public static final int ivLv = 0x7f0800b8;
        public static final int ivNewShelvesBanner;
        public static final int ivProduct = 0x7f0800ba;
        public static final int ivQRCode = 0x7f0800bb;
        public static final int ivResult = 0x7f0800bc;
        public static final int ivRightBottom = 0x7f0800bd;
        public static final int ivRightTop = 0x7f0800be;
        public static final int ivSwitcher = 0x7f0800bf;
        public static final int ivUs = 0x7f0800c0;
        public static final int iv_colse = 0x7f0800c1;
        public static final int labeled = 0x7f0800c2;
        public static final int largeLabel = 0x7f0800c3;
        public static final int layout_tab = 0x7f0800c4;
        public static final int left = 0x7f0800c5;
        public static final int leftImage = 0x7f0800c6;
        public static final int leftTxt = 0x7f0800c7;
        /**
         * line1 and line3 follow line directly, at 0x7f0800c9 and 0x7f0800ca. No line2 is
         * declared, and the numbering counts only the names that are present, so no value is held
         * back for it.
         */
        public static final int line;
        public static final int line1 = 0x7f0800c9;
        public static final int line3 = 0x7f0800ca;
        public static final int listMode = 0x7f0800cb;
        public static final int listView = 0x7f0800cc;
        public static final int list_item = 0x7f0800cd;
        public static final int llAddress;
        public static final int llAddressManager = 0x7f0800cf;
        public static final int llAddressSelector = 0x7f0800d0;
        public static final int llAuthenticGuarantee;
        public static final int llBigTrend;
        public static final int llBottom = 0x7f0800d3;
        public static final int llBrandGoods = 0x7f0800d4;
        public static final int llBrandStory;
        public static final int llCheckOrder;
        public static final int llDoubleGuarantee;
        public static final int llDownTimer;
        public static final int llGoods = 0x7f0800d9;
        public static final int llGoodsDetails = 0x7f0800da;
        public static final int llInvoice;
        public static final int llInvoiceTaxNum;
        public static final int llLogin = 0x7f0800dd;
        public static final int llMember = 0x7f0800de;
        public static final int llNoLogin = 0x7f0800df;
        public static final int llOrder = 0x7f0800e0;
        public static final int llOrderAmount = 0x7f0800e1;
        public static final int llPrivacy = 0x7f0800e2;
        public static final int llRefund = 0x7f0800e3;
        public static final int llSelectorAddress = 0x7f0800e4;
        public static final int llTitle;
        public static final int loPageTurningPoint = 0x7f0800e6;
        public static final int load_more_load_end_view = 0x7f0800e7;
        public static final int load_more_load_fail_view = 0x7f0800e8;
        public static final int load_more_loading_view = 0x7f0800e9;
        public static final int loading_progress = 0x7f0800ea;
        public static final int loading_text = 0x7f0800eb;
        /**
         * mRecyclerView (0x7f0800ec) comes before magicIndicator (0x7f0800ed) because its second
         * character, uppercase 'R', sorts before lowercase 'a'.
         */
        public static final int mRecyclerView;
        public static final int magicIndicator = 0x7f0800ed;
        public static final int masked = 0x7f0800ee;
        public static final int message = 0x7f0800ef;
        public static final int middle = 0x7f0800f0;
        public static final int min = 0x7f0800f1;
        public static final int mini = 0x7f0800f2;
        public static final int month = 0x7f0800f3;
        public static final int mtrl_child_content_container = 0x7f0800f4;
        public static final int mtrl_internal_children_alpha_tag = 0x7f0800f5;
        public static final int multiply = 0x7f0800f6;
        public static final int navigation_header_container = 0x7f0800f7;
        public static final int never = 0x7f0800f8;
        public static final int none = 0x7f0800f9;
        public static final int normal = 0x7f0800fa;
        public static final int notification_background = 0x7f0800fb;
        public static final int notification_main_column = 0x7f0800fc;
        public static final int notification_main_column_container = 0x7f0800fd;
        public static final int nsView;
        /**
         * options1 through options3 take 0x7f0800ff to 0x7f080101 in a row. optionspicker follows
         * at 0x7f080102 because the digit '3' sorts before 'p'.
         */
        public static final int options1 = 0x7f0800ff;
        public static final int options2 = 0x7f080100;
        public static final int options3 = 0x7f080101;
        public static final int optionspicker = 0x7f080102;
        public static final int outline = 0x7f080103;
        public static final int outmost_container = 0x7f080104;
        public static final int packed = 0x7f080105;
        public static final int parallax = 0x7f080106;
        public static final int parent = 0x7f080107;
        public static final int parentPanel = 0x7f080108;
        public static final int parent_matrix = 0x7f080109;
        public static final int percent = 0x7f08010a;
        public static final int pin = 0x7f08010b;
        public static final int popLayoutId = 0x7f08010c;
        public static final int progressBar = 0x7f08010d;
        public static final int progress_circular = 0x7f08010e;
        public static final int progress_horizontal = 0x7f08010f;
        public static final int pushPrograssBar = 0x7f080110;
        public static final int radio = 0x7f080111;
        public static final int rbAliPay;
        public static final int rbWxPay;
        public static final int recyclerViewBrand;
        public static final int right = 0x7f080115;
        public static final int right_icon = 0x7f080116;
        public static final int right_side = 0x7f080117;
        public static final int rlBrandImage = 0x7f080118;
        public static final int rlCode = 0x7f080119;
        public static final int rlGoods = 0x7f08011a;
        public static final int rlInvoice;
        public static final int rlItemAction = 0x7f08011c;
        public static final int rlNewAction;
        public static final int rlNewProducts;
        public static final int rlOlderList;
        public static final int rlOrder = 0x7f080120;
        public static final int rlOrderListGoods = 0x7f080121;
        public static final int rlRichpushTitleBar = 0x7f080122;
        public static final int rlSelectorNorm = 0x7f080123;
        public static final int rlTitle = 0x7f080124;
        public static final int rlTitleBackground;
        public static final int rv_topbar = 0x7f080126;
        public static final int save_image_matrix = 0x7f080127;
        public static final int save_non_transition_alpha = 0x7f080128;
        public static final int save_scale_type = 0x7f080129;
        public static final int screen = 0x7f08012a;
        public static final int scroll = 0x7f08012b;
        public static final int scrollIndicatorDown = 0x7f08012c;
        public static final int scrollIndicatorUp = 0x7f08012d;
        public static final int scrollView = 0x7f08012e;
        /**
         * scrollView (0x7f08012e) and scroll_view (0x7f08012f) are separate fields with separate
         * values. Their names differ only by an underscore, so a lookup that uses the wrong
         * spelling still compiles and returns the other id.
         */
        public static final int scroll_view = 0x7f08012f;
        public static final int scrollable = 0x7f080130;
        public static final int search_badge = 0x7f080131;
        public static final int search_bar = 0x7f080132;
        public static final int search_button = 0x7f080133;
        public static final int search_close_btn = 0x7f080134;
        public static final int search_edit_frame = 0x7f080135;
        public static final int search_go_btn = 0x7f080136;
        public static final int search_mag_icon = 0x7f080137;
        public static final int search_plate = 0x7f080138;
        public static final int search_src_text = 0x7f080139;
        public static final int search_voice_btn = 0x7f08013a;
        public static final int second = 0x7f08013b;
        public static final int select_dialog_listview = 0x7f08013c;
        public static final int selected = 0x7f08013d;
        public static final int shortcut = 0x7f08013e;
        public static final int showCustom = 0x7f08013f;
        public static final int showHome = 0x7f080140;
        public static final int showTitle = 0x7f080141;
        public static final int smallLabel = 0x7f080142;
        public static final int snackbar_action = 0x7f080143;
        public static final int snackbar_text = 0x7f080144;
        public static final int snap = 0x7f080145;
        public static final int snapMargins = 0x7f080146;
        public static final int spacer = 0x7f080147;
        public static final int spikeViewPager = 0x7f080148;
        public static final int split_action_bar = 0x7f080149;
        public static final int spread = 0x7f08014a;
        public static final int spread_inside = 0x7f08014b;
        public static final int src_atop = 0x7f08014c;
        public static final int src_in = 0x7f08014d;
        public static final int src_over = 0x7f08014e;
        public static final int standard = 0x7f08014f;
        public static final int start = 0x7f080150;
        public static final int stretch = 0x7f080151;
        public static final int submenuarrow = 0x7f080152;
        public static final int submit_area = 0x7f080153;
        public static final int swDefault;
        /**
         * swInvoiceDefault (0x7f080155) comes before swipe (0x7f080156) because uppercase 'I'
         * sorts before lowercase 'i'. swDefault sits one below it, since 'D' < 'I'.
         */
        public static final int swInvoiceDefault;
        public static final int swipe = 0x7f080156;
        public static final int swipeRefresh = 0x7f080157;
        public static final int tabMode = 0x7f080158;
        public static final int tag_transition_group = 0x7f080159;
        public static final int tag_unhandled_key_event_manager = 0x7f08015a;
        public static final int tag_unhandled_key_listeners = 0x7f08015b;
        /**
         * text2 (0x7f08015d) sorts after text and before textSpacerNoButtons, because the digit
         * '2' (50) comes before any uppercase letter.
         */
        public static final int text = 0x7f08015c;
        public static final int text2 = 0x7f08015d;
        public static final int textSpacerNoButtons = 0x7f08015e;
        public static final int textSpacerNoTitle = 0x7f08015f;
        public static final int textStart = 0x7f080160;
        public static final int textView = 0x7f080161;
        public static final int textViewCity = 0x7f080162;
        public static final int textViewCounty = 0x7f080163;
        public static final int textViewProvince = 0x7f080164;
        public static final int textViewStreet = 0x7f080165;
        public static final int text_input_password_toggle = 0x7f080166;
        public static final int textinput_counter = 0x7f080167;
        public static final int textinput_error = 0x7f080168;
        public static final int textinput_helper_text = 0x7f080169;
        public static final int time = 0x7f08016a;
        public static final int timepicker = 0x7f08016b;
        public static final int title = 0x7f08016c;
        public static final int titleDividerNoCustom = 0x7f08016d;
        public static final int title_container = 0x7f08016e;
        public static final int title_template = 0x7f08016f;
        /**
         * toolbar (0x7f080170) sits between title_template (0x7f08016f) and top (0x7f080171),
         * since "ti" < "to" and "too" < "top".
         */
        public static final int toolbar;
        public static final int top = 0x7f080171;
        public static final int topPanel = 0x7f080172;
        public static final int touch_outside = 0x7f080173;
        public static final int transition_current_scene = 0x7f080174;
        public static final int transition_layout_save = 0x7f080175;
        public static final int transition_position = 0x7f080176;
        public static final int transition_scene_layoutid_cache = 0x7f080177;
        public static final int transition_transform = 0x7f080178;
        public static final int tvRichpushTitle = 0x7f080179;
        public static final int tvTitle = 0x7f08017a;
        public static final int tv_prompt = 0x7f08017b;
        /**
         * tvTitle, tv_prompt and txtAddress take 0x7f08017a, 0x7f08017b and 0x7f08017c: 'T' sorts
         * before '_', and "tv" before "tx". From txtAddress on, blank finals and constants
         * alternate in small groups until the end of the txt names.
         */
        public static final int txtAddress;
        public static final int txtAddressArea;
        public static final int txtAliPay;
        public static final int txtAmt;
        public static final int txtArea;
        public static final int txtBarCode = 0x7f080181;
        public static final int txtBirthDay;
        public static final int txtBottom = 0x7f080183;
        public static final int txtBrandName = 0x7f080184;
        public static final int txtBrandTitle = 0x7f080185;
        public static final int txtBrandType = 0x7f080186;
        public static final int txtCancel = 0x7f080187;
        public static final int txtCostcoTitle = 0x7f080188;
        public static final int txtDelete = 0x7f080189;
        public static final int txtDesc = 0x7f08018a;
        public static final int txtExpressNum;
        public static final int txtExpressStatus;
        public static final int txtExpressTime;
        public static final int txtExpressType;
        public static final int txtFare;
        public static final int txtGoodsAmt = 0x7f080190;
        public static final int txtGoodsName = 0x7f080191;
        public static final int txtGoodsNum = 0x7f080192;
        public static final int txtHint = 0x7f080193;
        public static final int txtHour;
        public static final int txtInvoice;
        public static final int txtInvoiceMobile = 0x7f080196;
        public static final int txtInvoiceName = 0x7f080197;
        public static final int txtInvoiceNameType;
        public static final int txtInvoiceTaxNum = 0x7f080199;
        public static final int txtLogout = 0x7f08019a;
        public static final int txtMan = 0x7f08019b;
        public static final int txtMemberBenefits = 0x7f08019c;
        public static final int txtMinute;
        public static final int txtModify = 0x7f08019e;
        public static final int txtMoreBrand = 0x7f08019f;
        public static final int txtMoreNewProducts;
        public static final int txtName;
        public static final int txtNoBilling;
        public static final int txtNum = 0x7f0801a3;
        public static final int txtOrderAmt;
        public static final int txtOrderCreateTime;
        public static final int txtOrderDate = 0x7f0801a6;
        public static final int txtOrderId;
        public static final int txtOrderState;
        public static final int txtOrderTime;
        public static final int txtOriginalPrice = 0x7f0801aa;
        public static final int txtPayTime;
        public static final int txtPayType;
        public static final int txtPhone = 0x7f0801ad;
        public static final int txtPhoneNum = 0x7f0801ae;
        public static final int txtPhoneVerification = 0x7f0801af;
        public static final int txtPleaseAddress;
        public static final int txtResult = 0x7f0801b1;
        public static final int txtRules;
        public static final int txtSecond;
        public static final int txtSex;
        public static final int txtSpecification = 0x7f0801b5;
        public static final int txtTimeHint;
        public static final int txtTitle = 0x7f0801b7;
        public static final int txtTop = 0x7f0801b8;
        public static final int txtUserName = 0x7f0801b9;
        public static final int txtWoman = 0x7f0801ba;
        public static final int txtWxPay;
        /**
         * uniform begins the names starting with 'u' at 0x7f0801bc, one past the blank final
         * txtWxPay at 0x7f0801bb.
         */
        public static final int uniform = 0x7f0801bc;
        public static final int unlabeled = 0x7f0801bd;
        public static final int up = 0x7f0801be;
        public static final int useLogo = 0x7f0801bf;
        public static final int view_offset_helper = 0x7f0801c0;
        public static final int visible = 0x7f0801c1;
        public static final int webMemberNotice;
        public static final int withText = 0x7f0801c3;
        public static final int wrap = 0x7f0801c4;
        public static final int wrap_content = 0x7f0801c5;
        public static final int wvPopwin = 0x7f0801c6;
        /**
         * year is the last field and holds the highest value, 0x7f0801c7. With ALT at 0x7f080000,
         * that spans 0x1c7 + 1 = 456 distinct ids, one for each field declared in Id.
         */
        public static final int year = 0x7f0801c7;

        // These ids are assigned at class initialization, so they are not compile-time constants.
        static {
            // Runs once, during Id's class initialization and before any code can read these
            // fields. The assignments don't depend on each other, so their order has no effect,
            // but each blank final above must receive exactly one of them.
            AlphaIndicator = 0x7f080001;
            BridgeWebView = 0x7f080006;
            GoodsViewPager = 0x7f080009;
            HomeViewPager = 0x7f08000a;
            btBuy = 0x7f080033;
            btLogin = 0x7f080037;
            btNext = 0x7f080038;
            btSmsCode = 0x7f08003b;
            btnCompany = 0x7f08003d;
            btnGoHome = 0x7f08003e;
            btnPersonal = 0x7f080041;
            btnSubmit = 0x7f080044;
            btnSubmitOrder = 0x7f080045;
            // Values in this block are not consecutive among themselves. cbRead's 0x7f08004a
            // follows btnSubmitOrder's 0x7f080045 because the constants buttonPanel,
            // bwGoodsDetail, bwRules and cbLoopViewPager take the four numbers in between.
            cbRead = 0x7f08004a;
            etAddress = 0x7f080074;
            etAddressDetail = 0x7f080075;
            etIdCard = 0x7f080076;
            etInvoiceMobile = 0x7f080077;
            etInvoiceName = 0x7f080078;
            etInvoiceTaxNum = 0x7f080079;
            etPhoneNum = 0x7f08007a;
            etPromotionCode = 0x7f08007b;
            etReceiverName = 0x7f08007c;
            etSmsCode = 0x7f08007d;
            etUserName = 0x7f08007e;
            fab = 0x7f080082;
            initGuide = 0x7f0800a7;
            ivActiveBrand = 0x7f0800ac;
            ivAnnouncement = 0x7f0800ad;
            ivBack = 0x7f0800af;
            ivBrandIntroduction = 0x7f0800b3;
            ivNewShelvesBanner = 0x7f0800b9;
            // line keeps 0x7f0800c8, one below the constant line1, because a shorter name sorts
            // ahead of any longer name that starts with it.
            line = 0x7f0800c8;
            llAddress = 0x7f0800ce;
            llAuthenticGuarantee = 0x7f0800d1;
            llBigTrend = 0x7f0800d2;
            llBrandStory = 0x7f0800d5;
            llCheckOrder = 0x7f0800d6;
            llDoubleGuarantee = 0x7f0800d7;
            llDownTimer = 0x7f0800d8;
            llInvoice = 0x7f0800db;
            llInvoiceTaxNum = 0x7f0800dc;
            llTitle = 0x7f0800e5;
            mRecyclerView = 0x7f0800ec;
            nsView = 0x7f0800fe;
            rbAliPay = 0x7f080112;
            rbWxPay = 0x7f080113;
            recyclerViewBrand = 0x7f080114;
            rlInvoice = 0x7f08011b;
            rlNewAction = 0x7f08011d;
            rlNewProducts = 0x7f08011e;
            rlOlderList = 0x7f08011f;
            rlTitleBackground = 0x7f080125;
            swDefault = 0x7f080154;
            swInvoiceDefault = 0x7f080155;
            toolbar = 0x7f080170;
            // These five assignments land in consecutive slots: txtAddress, txtAddressArea,
            // txtAliPay, txtAmt and txtArea take 0x7f08017c through 0x7f080180, matching five
            // adjacent declarations with no constant between them.
            txtAddress = 0x7f08017c;
            txtAddressArea = 0x7f08017d;
            txtAliPay = 0x7f08017e;
            txtAmt = 0x7f08017f;
            txtArea = 0x7f080180;
            txtBirthDay = 0x7f080182;
            txtExpressNum = 0x7f08018b;
            txtExpressStatus = 0x7f08018c;
            txtExpressTime = 0x7f08018d;
            txtExpressType = 0x7f08018e;
            txtFare = 0x7f08018f;
            txtHour = 0x7f080194;
            txtInvoice = 0x7f080195;
            // txtInvoiceNameType's 0x7f080198 fits between the constants txtInvoiceName
            // (0x7f080197) and txtInvoiceTaxNum (0x7f080199). "txtInvoiceName" is a prefix of it
            // and so sorts first, and 'N' < 'T'.
            txtInvoiceNameType = 0x7f080198;
            txtMinute = 0x7f08019d;
            txtMoreNewProducts = 0x7f0801a0;
            txtName = 0x7f0801a1;
            txtNoBilling = 0x7f0801a2;
            txtOrderAmt = 0x7f0801a4;
            txtOrderCreateTime = 0x7f0801a5;
            txtOrderId = 0x7f0801a7;
            txtOrderState = 0x7f0801a8;
            txtOrderTime = 0x7f0801a9;
            txtPayTime = 0x7f0801ab;
            txtPayType = 0x7f0801ac;
            txtPleaseAddress = 0x7f0801b0;
            txtRules = 0x7f0801b2;
            txtSecond = 0x7f0801b3;
            txtSex = 0x7f0801b4;
            txtTimeHint = 0x7f0801b6;
            txtWxPay = 0x7f0801bb;
            // webMemberNotice takes 0x7f0801c2, the highest value assigned in this block, between
            // the constants visible (0x7f0801c1) and withText (0x7f0801c3). The higher values, up
            // to year, all come from initializers in the declarations.
            webMemberNotice = 0x7f0801c2;
        }
    }
}
