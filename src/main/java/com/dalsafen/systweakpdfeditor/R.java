package com.dalsafen.systweakpdfeditor;

public final class R {

    public static final class array {
        public static final int array_dot_active = 2130903040;
        public static final int array_dot_inactive = 2130903041;
        public static final int itemIds = 2130903042;
        public static final int items = 2130903043;
        public static final int programming_languages = 2130903044;

        private array() {
        }
    }

    public static final class attr {
        public static final int bannerBackgroundColor = 2130968676;
        public static final int bottomSheetBgColor = 2130968701;
        public static final int bottomSheetColor = 2130968702;
        public static final int bottomSheetTextColor = 2130968706;
        public static final int civAutoScanEnable = 2130968801;
        public static final int civGuideLineColor = 2130968802;
        public static final int civGuideLineWidth = 2130968803;
        public static final int civLineColor = 2130968804;
        public static final int civLineWidth = 2130968805;
        public static final int civMagnifierCrossColor = 2130968806;
        public static final int civMaskAlpha = 2130968807;
        public static final int civPointColor = 2130968808;
        public static final int civPointFillAlpha = 2130968809;
        public static final int civPointFillColor = 2130968810;
        public static final int civPointWidth = 2130968811;
        public static final int civShowEdgeMidPoint = 2130968812;
        public static final int civShowGuideLine = 2130968813;
        public static final int civShowMagnifier = 2130968814;
        public static final int customDividerColor = 2130968979;
        public static final int historyIconColor = 2130969172;
        public static final int iconTintOnCard = 2130969186;
        public static final int lockIconTintColor = 2130969346;
        public static final int navigationIconTint = 2130969549;
        public static final int searchFileRaw = 2130969646;
        public static final int similarBgColor = 2130969683;
        public static final int titleToolbarTextColor = 2130969895;

        private attr() {
        }
    }

    public static final class color {
        public static final int back_light_grey = 2131099677;
        public static final int black = 2131099682;
        public static final int blue = 2131099683;
        public static final int bottom_nav_item_color = 2131099684;
        public static final int btn_selectfiles = 2131099691;
        public static final int colorAccent = 2131099700;
        public static final int colorBackground_black = 2131099701;
        public static final int colorBlackAlt = 2131099702;
        public static final int colorBlackAltLight = 2131099703;
        public static final int colorBlackAltLighter = 2131099704;
        public static final int colorBluishGrey = 2131099705;
        public static final int colorDarkGrey = 2131099706;
        public static final int colorGray = 2131099707;
        public static final int colorLightGrey = 2131099708;
        public static final int colorPrimary = 2131099709;
        public static final int colorPrimaryDark = 2131099710;
        public static final int colortransBlack = 2131099711;
        public static final int dark_purple = 2131099723;
        public static final int dark_red = 2131099724;
        public static final int dot_inactive = 2131099767;
        public static final int grey = 2131099772;
        public static final int ic_launcher_background = 2131099775;
        public static final int light_gray = 2131099776;
        public static final int lightcolorPrimary = 2131099777;
        public static final int lighter_gray = 2131099778;
        public static final int lightpink = 2131099779;
        public static final int lightred = 2131099780;
        public static final int mb_blue = 2131100380;
        public static final int mb_blue_dark = 2131100381;
        public static final int mb_blue_new = 2131100382;
        public static final int mb_gray = 2131100383;
        public static final int mb_green = 2131100384;
        public static final int mb_green_dark = 2131100385;
        public static final int mb_white = 2131100386;
        public static final int orange = 2131100452;
        public static final int recent_sub_text = 2131100465;
        public static final int red = 2131100466;
        public static final int space_title = 2131100473;
        public static final int status_bar = 2131100474;
        public static final int sub_text_color = 2131100475;
        public static final int text_blue = 2131100482;
        public static final int text_color = 2131100483;
        public static final int text_grey = 2131100484;
        public static final int tools_item_dividing_line_color = 2131100518;
        public static final int white = 2131100550;
        public static final int windowBackground_dark = 2131100551;
        public static final int windowBackground_light = 2131100552;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_vertical_margin = 2131165266;
        public static final int dots_height = 2131165333;
        public static final int dp_12 = 2131165334;
        public static final int dp_16 = 2131165335;
        public static final int half_margin = 2131165339;
        public static final int img_height = 2131165347;
        public static final int img_width = 2131165348;
        public static final int mb_corner_radius_2 = 2131165777;
        public static final int mb_height_56 = 2131165778;
        public static final int nav_header_height = 2131166013;
        public static final int standard_margin = 2131166031;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int annotations = 2131230862;
        public static final int app_icon = 2131230863;
        public static final int app_icon_line = 2131230864;
        public static final int arrow = 2131230865;
        public static final int arrow_right = 2131230866;
        public static final int back = 2131230869;
        public static final int back_arrow = 2131230870;
        public static final int baseline_arrow_forward_24 = 2131230871;
        public static final int baseline_delete_24 = 2131230872;
        public static final int baseline_share_24 = 2131230873;
        public static final int bg_fun_icon = 2131230878;
        public static final int black_dialog_bg = 2131230879;
        public static final int bottom_line_selector = 2131230880;
        public static final int camera = 2131230889;
        public static final int camera_permission = 2131230890;
        public static final int camera_scan_pdf = 2131230891;
        public static final int close_icon = 2131230892;
        public static final int compare_documents = 2131230912;
        public static final int compress_pdf = 2131230913;
        public static final int content_editor = 2131230914;
        public static final int convert_pdf = 2131230915;
        public static final int corner_round_red = 2131230916;
        public static final int cornered_edges_white = 2131230917;
        public static final int create = 2131230918;
        public static final int create_icon = 2131230919;
        public static final int create_pdf = 2131230920;
        public static final int dialog_bg = 2131230927;
        public static final int doc_scan = 2131230928;
        public static final int document_editor = 2131230929;
        public static final int done = 2131230930;
        public static final int done_check_icon = 2131230931;
        public static final int edit_pdf = 2131230933;
        public static final int fab_icon_back = 2131230934;
        public static final int favorite = 2131230935;
        public static final int favorite_marked = 2131230936;
        public static final int favorites = 2131230937;
        public static final int favourite = 2131230938;
        public static final int file_permission = 2131230939;
        public static final int files = 2131230940;
        public static final int files_divider = 2131230941;
        public static final int forms = 2131230942;
        public static final int gallery = 2131230944;
        public static final int home = 2131230947;
        public static final int home_pdf_tools = 2131230948;
        public static final int home_selection = 2131230949;
        public static final int ic_baseline_arrow_back_24 = 2131230954;
        public static final int ic_check_box_24dp = 2131230961;
        public static final int ic_check_box_outline_blank_24dp = 2131230962;
        public static final int ic_check_white_24dp = 2131230963;
        public static final int ic_fun_annotations = 2131230968;
        public static final int ic_fun_compare_documents = 2131230969;
        public static final int ic_fun_compress = 2131230970;
        public static final int ic_fun_content_editor = 2131230971;
        public static final int ic_fun_conversion = 2131230972;
        public static final int ic_fun_digital_signature = 2131230973;
        public static final int ic_fun_document_editor = 2131230974;
        public static final int ic_fun_form = 2131230975;
        public static final int ic_fun_mesurement = 2131230976;
        public static final int ic_fun_redaction = 2131230977;
        public static final int ic_fun_samples_pdf = 2131230978;
        public static final int ic_fun_security = 2131230979;
        public static final int ic_fun_viewer = 2131230980;
        public static final int ic_fun_watermark = 2131230981;
        public static final int ic_launcher_background = 2131230983;
        public static final int ic_merge_type_black_24dp = 2131230987;
        public static final int ic_merge_type_white_24dp = 2131230988;
        public static final int ic_navigate_before_white_24dp = 2131230993;
        public static final int ic_navigate_next_black_24dp = 2131230994;
        public static final int ic_pdfviewer_home_setting = 2131230995;
        public static final int ic_search_white_24dp = 2131230999;
        public static final int ic_sort_white_24px = 2131231003;
        public static final int id_one_side = 2131231004;
        public static final int id_side_back = 2131231005;
        public static final int id_two_side = 2131231006;
        public static final int image_border = 2131231007;
        public static final int image_placeholder = 2131231008;
        public static final int img = 2131231009;
        public static final int img_back = 2131231010;
        public static final int measurement = 2131231046;
        public static final int menu = 2131231047;
        public static final int merge_pdf = 2131231048;
        public static final int more_menu = 2131231049;
        public static final int my_cursor = 2131231087;
        public static final int nav_item_square_inset = 2131231088;
        public static final int next = 2131231090;
        public static final int next_arrow = 2131231091;
        public static final int next_image = 2131231092;
        public static final int no_crop = 2131231093;
        public static final int no_files = 2131231094;
        public static final int no_pdf_files = 2131231095;
        public static final int option_menu = 2131231109;
        public static final int outer_rect = 2131231110;
        public static final int pdf_icon = 2131231111;
        public static final int pdf_viewer = 2131231112;
        public static final int permission_white_back = 2131231113;
        public static final int placeholder = 2131231114;
        public static final int protect_pdf = 2131231115;
        public static final int recent = 2131231116;
        public static final int recent_pdf = 2131231117;
        public static final int redaction = 2131231118;
        public static final int refresh = 2131231119;
        public static final int rotate_icon = 2131231120;
        public static final int rotate_left = 2131231121;
        public static final int rotate_right = 2131231122;
        public static final int round_fill = 2131231123;
        public static final int round_fill_white = 2131231124;
        public static final int scan_background = 2131231125;
        public static final int scan_for = 2131231126;
        public static final int scan_for_pdf = 2131231127;
        public static final int scan_icon = 2131231128;
        public static final int scan_pdf = 2131231129;
        public static final int scan_pdf_btn = 2131231130;
        public static final int scan_pdf_btn_new = 2131231131;
        public static final int scan_pdf_icon = 2131231132;
        public static final int search = 2131231133;
        public static final int settings = 2131231134;
        public static final int share_pdf = 2131231135;
        public static final int sign_pdf = 2131231136;
        public static final int spinner_bg = 2131231140;
        public static final int dalsafen = 2131231162;
        public static final int trash = 2131231426;
        public static final int tutorial_1 = 2131231427;
        public static final int tutorial_2 = 2131231428;
        public static final int tutorial_3 = 2131231429;
        public static final int tutorial_4 = 2131231430;
        public static final int tutorial_5 = 2131231431;
        public static final int tutorial_6 = 2131231432;
        public static final int videos_permission = 2131231433;
        public static final int wateramark = 2131231436;
        public static final int watermark = 2131231437;
        public static final int white_round_background = 2131231438;

        private drawable() {
        }
    }

    public static final class font {
        public static final int dm_sans_bold = 2131296256;
        public static final int dm_sans_medium = 2131296257;
        public static final int dm_sans_regular = 2131296258;
        public static final int dm_sans_semibold = 2131296259;

        private font() {
        }
    }

    public static final class id {
        public static final int CIView = 2131361795;
        public static final int IDScan = 2131361798;
        public static final int IV_normalView = 2131361799;
        public static final int action_done = 2131361859;
        public static final int action_search = 2131361866;
        public static final int action_skip = 2131361867;
        public static final int all_access_per = 2131361878;
        public static final int animation_view = 2131361883;
        public static final int autoCompleteTextView = 2131361894;
        public static final int barrier = 2131361900;
        public static final int bottom_navigation = 2131361910;
        public static final int btn_skip = 2131361927;
        public static final int camera_per = 2131361933;
        public static final int checkbox = 2131361959;
        public static final int cl_add_watermark = 2131361966;
        public static final int cl_remove_watermark = 2131361991;
        public static final int content_frame = 2131362021;
        public static final int crdImage = 2131362029;
        public static final int crdScan = 2131362030;
        public static final int cropButton = 2131362031;
        public static final int emptyBackgroundImage = 2131362095;
        public static final int emptyStatusView = 2131362096;
        public static final int emptyTagLine = 2131362097;
        public static final int emptyTextOverBgImage = 2131362098;
        public static final int enable_gallery_import = 2131362099;
        public static final int encryptionImage = 2131362100;
        public static final int fab_add = 2131362127;
        public static final int fab_scan_doc = 2131362131;
        public static final int favourite = 2131362134;
        public static final int fileDate = 2131362135;
        public static final int fileName = 2131362136;
        public static final int fileNamee = 2131362137;
        public static final int fileRipple = 2131362138;
        public static final int fileSize = 2131362139;
        public static final int filesRecyclerView = 2131362140;
        public static final int first_page_view = 2131362146;
        public static final int fragment_content = 2131362170;
        public static final int getStarted = 2131362174;
        public static final int gotoIDScan = 2131362179;
        public static final int home = 2131362194;
        public static final int home_setting = 2131362196;
        public static final int imagecount = 2131362240;
        public static final int img = 2131362241;
        public static final int img1 = 2131362242;
        public static final int img2 = 2131362243;
        public static final int img3 = 2131362244;
        public static final int img4 = 2131362245;
        public static final int img5 = 2131362246;
        public static final int imgBack = 2131362247;
        public static final int imgCameraIcon = 2131362248;
        public static final int imgCameraImage = 2131362249;
        public static final int imgClosePermissionScreen = 2131362250;
        public static final int imgCloseScreen = 2131362251;
        public static final int imgDelete = 2131362252;
        public static final int imgDocImg = 2131362253;
        public static final int imgEdit = 2131362254;
        public static final int imgFavourite = 2131362255;
        public static final int imgFrontOrBack = 2131362256;
        public static final int imgFrontSide = 2131362257;
        public static final int imgIcon = 2131362258;
        public static final int imgOnSideImg = 2131362259;
        public static final int imgOptionMenu = 2131362260;
        public static final int imgRotate = 2131362261;
        public static final int imgSave = 2131362262;
        public static final int imgScanPDF = 2131362263;
        public static final int imgSelectedImage = 2131362264;
        public static final int imgShare = 2131362265;
        public static final int imgThumbnailPdf = 2131362266;
        public static final int imgThumbnailPdff = 2131362267;
        public static final int imgTwoSideImg = 2131362268;
        public static final int imgUnFavourite = 2131362269;
        public static final int imgVideoIcon = 2131362270;
        public static final int imgbackSide = 2131362274;
        public static final int imgviewPDF = 2131362275;
        public static final int item_delete = 2131362286;
        public static final int item_merge = 2131362287;
        public static final int item_refresh = 2131362288;
        public static final int item_share = 2131362289;
        public static final int item_sort = 2131362290;
        public static final int iv_icon = 2131362328;
        public static final int iv_pdf_sample_icon = 2131362348;
        public static final int layoutDots = 2131362395;
        public static final int layout_container = 2131362396;
        public static final int llBottomButtons = 2131362411;
        public static final int llBottomView = 2131362412;
        public static final int llEdit = 2131362413;
        public static final int llFileDate = 2131362414;
        public static final int llFileName = 2131362415;
        public static final int llFilePath = 2131362416;
        public static final int llFileSize = 2131362417;
        public static final int llMenuOption = 2131362418;
        public static final int llRecentFilesLayout = 2131362419;
        public static final int llScanForPDF = 2131362420;
        public static final int llScanLayout = 2131362421;
        public static final int llShare = 2131362422;
        public static final int llViewAndCreatePDF = 2131362423;
        public static final int ll_content = 2131362426;
        public static final int ll_header = 2131362431;
        public static final int ll_privacy = 2131362434;
        public static final int llbottom = 2131362441;
        public static final int lottieLoading = 2131362442;
        public static final int mode_selector = 2131362494;
        public static final int nextimageButton = 2131362536;
        public static final int no_permissions_view = 2131362539;
        public static final int page_limit_input = 2131362569;
        public static final int pdfCreate = 2131362579;
        public static final int pdfView = 2131362580;
        public static final int previousImageButton = 2131362594;
        public static final int provide_permissions = 2131362598;
        public static final int rcyClickedImages = 2131362630;
        public static final int rcyRecentFiles = 2131362631;
        public static final int recent = 2131362632;
        public static final int recycler_view = 2131362636;
        public static final int result_info = 2131362641;
        public static final int rlAllFileAccess = 2131362653;
        public static final int rlBottomView = 2131362654;
        public static final int rlCloseScreen = 2131362655;
        public static final int rlDocumentScan = 2131362656;
        public static final int rlGalleryScreen = 2131362657;
        public static final int rlHeader = 2131362658;
        public static final int rlOneSideIDScan = 2131362659;
        public static final int rlPhotoVideo = 2131362660;
        public static final int rlTopView = 2131362661;
        public static final int rlTwoSideIDScan = 2131362662;
        public static final int rlcheck = 2131362668;
        public static final int rotateButton = 2131362669;
        public static final int rv_thumbnailList = 2131362689;
        public static final int scanImagesRecycler = 2131362694;
        public static final int scanSubTitle = 2131362695;
        public static final int scanTitle = 2131362696;
        public static final int scanViewLL = 2131362697;
        public static final int scan_button = 2131362698;
        public static final int scantype = 2131362699;
        public static final int select_all = 2131362720;
        public static final int setting = 2131362724;
        public static final int spinner = 2131362750;
        public static final int startBtn = 2131362770;
        public static final int surfaceView = 2131362784;
        public static final int sw_highlight_form = 2131362786;
        public static final int sw_highlight_link = 2131362787;
        public static final int switchAllFileAccess = 2131362799;
        public static final int switchCameraPermission = 2131362800;
        public static final int switchPhotosPermission = 2131362801;
        public static final int textView = 2131362829;
        public static final int tool_bar = 2131362846;
        public static final int toolbar = 2131362848;
        public static final int tvNoOfImages = 2131362865;
        public static final int tv_about_us = 2131362866;
        public static final int tv_appname = 2131362875;
        public static final int tv_company_information = 2131362889;
        public static final int tv_compdf_website = 2131362890;
        public static final int tv_contact_sales = 2131362891;
        public static final int tv_copy_right = 2131362893;
        public static final int tv_desc = 2131362904;
        public static final int tv_global_setting = 2131362913;
        public static final int tv_privacy_policy = 2131362954;
        public static final int tv_rate_us = 2131362958;
        public static final int tv_sdk_information = 2131362973;
        public static final int tv_support_email = 2131362991;
        public static final int tv_technical_support = 2131362993;
        public static final int tv_terms_of_service = 2131362994;
        public static final int tv_title = 2131363000;
        public static final int tv_titlee = 2131363002;
        public static final int tv_version = 2131363010;
        public static final int tv_version_name = 2131363011;
        public static final int tv_version_value = 2131363012;
        public static final int txt1 = 2131363013;
        public static final int txt2 = 2131363014;
        public static final int txtBAck = 2131363015;
        public static final int txtBackImageRotation = 2131363016;
        public static final int txtCountNum = 2131363017;
        public static final int txtCropNext = 2131363018;
        public static final int txtDcumentScan = 2131363019;
        public static final int txtDocDes = 2131363020;
        public static final int txtDocTitle = 2131363021;
        public static final int txtEdit = 2131363022;
        public static final int txtFileDate = 2131363023;
        public static final int txtFileName = 2131363024;
        public static final int txtFilePath = 2131363025;
        public static final int txtFileSize = 2131363026;
        public static final int txtFrontImageRotation = 2131363027;
        public static final int txtNewItem = 2131363028;
        public static final int txtNext = 2131363029;
        public static final int txtNo = 2131363030;
        public static final int txtNoCrop = 2131363031;
        public static final int txtOk = 2131363032;
        public static final int txtOneDes = 2131363033;
        public static final int txtOneTitle = 2131363034;
        public static final int txtOpenPath = 2131363035;
        public static final int txtPDFTitleName = 2131363036;
        public static final int txtPDFTools = 2131363037;
        public static final int txtRecent = 2131363038;
        public static final int txtRotate = 2131363039;
        public static final int txtSave = 2131363040;
        public static final int txtScanTypeChange = 2131363041;
        public static final int txtSeeAll = 2131363042;
        public static final int txtShare = 2131363043;
        public static final int txtSide = 2131363044;
        public static final int txtTitle = 2131363045;
        public static final int txtTwoDes = 2131363046;
        public static final int txtTwoTitle = 2131363047;
        public static final int txtUnsavedMsg = 2131363048;
        public static final int txtVersion = 2131363049;
        public static final int txt_ChoosePDF = 2131363050;
        public static final int txttitle = 2131363054;
        public static final int video_per = 2131363064;
        public static final int view = 2131363065;
        public static final int viewSubTitle = 2131363066;
        public static final int viewTitle = 2131363067;
        public static final int view_1 = 2131363068;
        public static final int view_2 = 2131363069;
        public static final int view_3 = 2131363070;
        public static final int view_pager = 2131363074;

        private id() {
        }
    }

    public static final class integer {
        public static final int mb_animation = 2131427374;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_choose_pdf = 2131558428;
        public static final int activity_crop_image = 2131558429;
        public static final int activity_crop_image_cpp = 2131558430;
        public static final int activity_home = 2131558432;
        public static final int activity_mlkit = 2131558433;
        public static final int activity_open_pdffile = 2131558434;
        public static final int activity_permission = 2131558435;
        public static final int activity_setting = 2131558438;
        public static final int activity_splash = 2131558439;
        public static final int activity_view_files = 2131558440;
        public static final int activity_welcome = 2131558441;
        public static final int dialog_doc_id_scan = 2131558461;
        public static final int dialog_file_detail = 2131558462;
        public static final int dialog_id_scan = 2131558463;
        public static final int dialog_removing_data = 2131558464;
        public static final int dropdown_item = 2131558465;
        public static final int fragment_create_pdf = 2131558470;
        public static final int fragment_document_list = 2131558471;
        public static final int fragment_favourite = 2131558472;
        public static final int fragment_home = 2131558473;
        public static final int fragment_pdf_ml_kit = 2131558474;
        public static final int fragment_rotation_scan_images = 2131558475;
        public static final int fragment_scan_camera = 2131558476;
        public static final int fragment_step_change_themes = 2131558477;
        public static final int fragment_step_create_pdf = 2131558478;
        public static final int fragment_step_create_your_pdf = 2131558479;
        public static final int fragment_step_file_edit_pdf = 2131558480;
        public static final int fragment_step_save_pdf = 2131558481;
        public static final int fragment_step_select_tool = 2131558482;
        public static final int fragment_watermark_select_fun = 2131558483;
        public static final int item_file = 2131558488;
        public static final int item_file_favourite = 2131558489;
        public static final int item_row_camera_surface = 2131558490;
        public static final int item_row_scan_images = 2131558491;
        public static final int layout_recent_files = 2131558492;
        public static final int lottie_anim_dialog = 2131558494;
        public static final int rv_item_home_fun_item_content = 2131558581;
        public static final int rv_item_home_fun_item_title = 2131558582;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_crop_image = 2131689472;
        public static final int activity_favourite_actions = 2131689473;
        public static final int activity_view_files_actions = 2131689474;
        public static final int activity_view_files_actions_if_selected = 2131689475;
        public static final int bottom_navigation_menu = 2131689476;
        public static final int menu_activity_home = 2131689477;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_foreground = 2131755009;
        public static final int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int loading = 2131886080;
        public static final int no_permissions = 2131886081;
        public static final int pdf_animation = 2131886082;
        public static final int search_file_dark = 2131886083;
        public static final int search_file_light = 2131886084;

        private raw() {
        }
    }

    public static final class string {
        public static final int access_permission = 2131951643;
        public static final int all_file_access = 2131951645;
        public static final int all_file_per_msg = 2131951646;
        public static final int all_file_turn_on = 2131951647;
        public static final int app_name = 2131951649;
        public static final int back_rotate = 2131951651;
        public static final int back_side = 2131951652;
        public static final int button_back = 2131951659;
        public static final int camera_per_msg = 2131951668;
        public static final int camera_permission = 2131951669;
        public static final int cancel = 2131951670;
        public static final int choose_page = 2131951674;
        public static final int converting_file_message = 2131951766;
        public static final int create_pdf_text = 2131951767;
        public static final int created = 2131951768;
        public static final int creating_pdf = 2131951769;
        public static final int date_modified = 2131951770;
        public static final int decrypt_message = 2131951771;
        public static final int decrypted_dns_do_file = 2131951772;
        public static final int decrypted_dns_file = 2131951773;
        public static final int decrypted_file = 2131951774;
        public static final int default_content_description = 2131951775;
        public static final int delete = 2131951776;
        public static final int delete_alert_selected = 2131951777;
        public static final int delete_alert_singular = 2131951778;
        public static final int deleted = 2131951779;
        public static final int doc_scan_msg = 2131951780;
        public static final int document_scan = 2131951781;
        public static final int done = 2131951782;
        public static final int empty_image_description = 2131951784;
        public static final int enter_file_name = 2131951785;
        public static final int error_default_message = 2131951787;
        public static final int error_open_file = 2131951789;
        public static final int error_path_not_found = 2131951790;
        public static final int error_scanner_cancelled = 2131951791;
        public static final int example = 2131951792;
        public static final int file_date_text = 2131951796;
        public static final int file_name = 2131951797;
        public static final int file_name_text = 2131951798;
        public static final int file_size_text = 2131951799;
        public static final int first_page_view = 2131951800;
        public static final int flatten_pdf = 2131951801;
        public static final int front_rotate = 2131951802;
        public static final int front_side = 2131951803;
        public static final int get_started = 2131951804;
        public static final int go_to_docscan = 2131951805;
        public static final int go_to_idscan = 2131951806;
        public static final int hello_blank_fragment = 2131951807;
        public static final int home_title = 2131951809;
        public static final int i_have_attached_pdfs_to_this_message = 2131951810;
        public static final int label_enable_gallery_import = 2131951826;
        public static final int label_mode_selector = 2131951827;
        public static final int label_set_page_limit = 2131951828;
        public static final int manage_storage_permission_alert_dialog_negative_button_label = 2131951845;
        public static final int manage_storage_permission_alert_dialog_positive_button_label = 2131951846;
        public static final int manage_storage_permission_alert_dialog_title = 2131951847;
        public static final int manage_storage_permission_denied_alert_dialog_message = 2131951848;
        public static final int manage_storage_permission_denied_alert_dialog_negative_button_label = 2131951849;
        public static final int manage_storage_permission_denied_alert_dialog_positive_button_label = 2131951850;
        public static final int manage_storage_permission_denied_alert_dialog_title = 2131951851;
        public static final int manage_storage_permission_denied_with_never_ask_alert_dialog_positive_button_label =
                2131951852;
        public static final int master_password_changed = 2131951853;
        public static final int merge_file_select = 2131951876;
        public static final int merge_pdf = 2131951877;
        public static final int new_item = 2131951947;
        public static final int next = 2131951948;
        public static final int nextimage_contentdesc = 2131951949;
        public static final int no = 2131951950;
        public static final int no_crop = 2131951951;
        public static final int no_pdf = 2131951954;
        public static final int no_permissions = 2131951955;
        public static final int ok = 2131951956;
        public static final int okk = 2131951957;
        public static final int one_side_id_scan = 2131951958;
        public static final int one_side_msg = 2131951959;
        public static final int open_file = 2131951960;
        public static final int open_path = 2131951961;
        public static final int overwrite_message = 2131951962;
        public static final int path = 2131951964;
        public static final int pdf_detail = 2131951969;
        public static final int pdf_ext = 2131951970;
        public static final int pdf_list = 2131951971;
        public static final int pdf_suffix = 2131951972;
        public static final int pdf_type = 2131951973;
        public static final int permission_msg = 2131951974;
        public static final int photo_per_msg = 2131951975;
        public static final int photos_videos_permission = 2131951976;
        public static final int previous_image_content_desc = 2131951977;
        public static final int prompt_give_permission = 2131951978;
        public static final int recent_file = 2131951980;
        public static final int removing_doc_scan_data_msg = 2131951981;
        public static final int removing_scan_data_msg = 2131951982;
        public static final int renamed = 2131951983;
        public static final int renaming_pdf = 2131951984;
        public static final int rotate = 2131951985;
        public static final int save_change = 2131951986;
        public static final int save_first = 2131951987;
        public static final int scan_button = 2131951988;
        public static final int scan_for_pdf = 2131951989;
        public static final int scan_result = 2131951990;
        public static final int scan_save_share = 2131951991;
        public static final int search = 2131951992;
        public static final int search_hint = 2131951993;
        public static final int see_all = 2131952000;
        public static final int select_all = 2131952001;
        public static final int setting = 2131952002;
        public static final int share = 2131952003;
        public static final int share_chooser = 2131952004;
        public static final int showing_image = 2131952005;
        public static final int size = 2131952009;
        public static final int skip_text = 2131952010;
        public static final int snackbar_file_deleted = 2131952011;
        public static final int snackbar_file_not_deleted = 2131952012;
        public static final int snackbar_file_not_renamed = 2131952013;
        public static final int snackbar_file_renamed = 2131952014;
        public static final int snackbar_files_deleted = 2131952015;
        public static final int snackbar_folder_not_created = 2131952016;
        public static final int snackbar_imagecropped = 2131952017;
        public static final int snackbar_name_not_blank = 2131952018;
        public static final int snackbar_no_pdf_app = 2131952019;
        public static final int snackbar_no_pdfs_selected = 2131952020;
        public static final int snackbar_pdfCreated = 2131952021;
        public static final int snackbar_undoAction = 2131952022;
        public static final int snackbar_viewAction = 2131952023;
        public static final int sort = 2131952024;
        public static final int sort_by_title = 2131952025;
        public static final int splash_subheading = 2131952026;
        public static final int swipe_to_view_next = 2131952029;
        public static final int title = 2131952030;
        public static final int tools_about_bririzo = 2131952032;
        public static final int tools_about_bririzo_url = 2131952033;
        public static final int tools_add_watermark = 2131952041;
        public static final int tools_click_to_open_process = 2131952103;
        public static final int tools_company_information = 2131952108;
        public static final int tools_compdf_compare_url = 2131952109;
        public static final int tools_compdf_conversion_url = 2131952110;
        public static final int tools_compdf_email = 2131952111;
        public static final int tools_compdf_security_url = 2131952112;
        public static final int tools_compdf_website = 2131952113;
        public static final int tools_bririzo_author = 2131952114;
        public static final int tools_bririzo_sample_file_android = 2131952115;
        public static final int tools_bririzo_sample_file_annotations = 2131952116;
        public static final int tools_bririzo_sample_file_content_editor = 2131952117;
        public static final int tools_bririzo_sample_file_document_editor = 2131952118;
        public static final int tools_bririzo_sample_file_forms = 2131952119;
        public static final int tools_bririzo_sample_file_security = 2131952120;
        public static final int tools_bririzo_sample_file_signatures = 2131952121;
        public static final int tools_bririzo_sample_file_viewer = 2131952122;
        public static final int tools_bririzo_sample_file_watermark = 2131952123;
        public static final int tools_contact_sales = 2131952128;
        public static final int tools_contact_sales_url = 2131952129;
        public static final int tools_copy_right = 2131952162;
        public static final int tools_create_a_new_file = 2131952167;
        public static final int tools_create_edit_fillform = 2131952170;
        public static final int tools_email_technical_support_title = 2131952223;
        public static final int tools_features = 2131952242;
        public static final int tools_feedback = 2131952243;
        public static final int tools_file_author = 2131952245;
        public static final int tools_fun_annotations = 2131952255;
        public static final int tools_fun_annotations_desc = 2131952256;
        public static final int tools_fun_compare_documents = 2131952257;
        public static final int tools_fun_compare_documents_desc = 2131952258;
        public static final int tools_fun_compress = 2131952259;
        public static final int tools_fun_compress_desc = 2131952260;
        public static final int tools_fun_content_editor = 2131952261;
        public static final int tools_fun_content_editor_desc = 2131952262;
        public static final int tools_fun_conversion = 2131952263;
        public static final int tools_fun_conversion_desc = 2131952264;
        public static final int tools_fun_create_pdf = 2131952265;
        public static final int tools_fun_create_pdf_des = 2131952266;
        public static final int tools_fun_document_editor = 2131952267;
        public static final int tools_fun_document_editor_desc = 2131952268;
        public static final int tools_fun_forms = 2131952269;
        public static final int tools_fun_forms_desc = 2131952270;
        public static final int tools_fun_history = 2131952271;
        public static final int tools_fun_history_desc = 2131952272;
        public static final int tools_fun_measurement = 2131952273;
        public static final int tools_fun_measurement_desc = 2131952274;
        public static final int tools_fun_redaction = 2131952275;
        public static final int tools_fun_redaction_desc = 2131952276;
        public static final int tools_fun_scan_and_create_pdf = 2131952277;
        public static final int tools_fun_security = 2131952278;
        public static final int tools_fun_security_desc = 2131952279;
        public static final int tools_fun_signatures = 2131952280;
        public static final int tools_fun_signatures_desc = 2131952281;
        public static final int tools_fun_viewer = 2131952282;
        public static final int tools_fun_viewer_desc = 2131952283;
        public static final int tools_fun_watermark = 2131952284;
        public static final int tools_fun_watermark_desc = 2131952285;
        public static final int tools_global_setting = 2131952286;
        public static final int tools_highlight_form_fields = 2131952289;
        public static final int tools_highlight_links = 2131952290;
        public static final int tools_open_document = 2131952327;
        public static final int tools_open_lock_unlock_pdf = 2131952328;
        public static final int tools_open_pdf_to_annotate = 2131952329;
        public static final int tools_open_pdf_to_edit_pages = 2131952330;
        public static final int tools_open_pdf_watermark = 2131952331;
        public static final int tools_privacy_policy = 2131952395;
        public static final int tools_privacy_policy_url = 2131952396;
        public static final int tools_remove_watermark = 2131952426;
        public static final int tools_remove_watermark_info = 2131952427;
        public static final int tools_sdk_information = 2131952453;
        public static final int tools_settings = 2131952470;
        public static final int tools_tap_to_open_edit_pdf = 2131952503;
        public static final int tools_tap_to_open_pdf_file = 2131952504;
        public static final int tools_tap_to_open_process = 2131952505;
        public static final int tools_technical_support = 2131952506;
        public static final int tools_technical_support_url = 2131952507;
        public static final int tools_terms_of_service = 2131952508;
        public static final int tools_terms_of_service_url = 2131952509;
        public static final int tools_versions = 2131952537;
        public static final int two_side_id_scan = 2131952555;
        public static final int two_side_msg = 2131952556;
        public static final int txt_type = 2131952557;
        public static final int unsaved_scan = 2131952558;
        public static final int viewFiles = 2131952559;
        public static final int view_files_text = 2131952560;
        public static final int warning = 2131952561;
        public static final int welcome_create_pdf_msg = 2131952562;
        public static final int welcome_doc_scan = 2131952563;
        public static final int welcome_gets_easy = 2131952564;
        public static final int welcome_gets_easy_msg = 2131952565;
        public static final int welcome_id_scan = 2131952566;
        public static final int welcome_save_created_pdf = 2131952567;
        public static final int welcome_save_edited_pdf_msg = 2131952568;
        public static final int welcome_select_file_edit_msg = 2131952569;
        public static final int welcome_select_pdf_tool = 2131952570;
        public static final int welcome_select_tool = 2131952571;
        public static final int welcome_select_tool_msg = 2131952572;
        public static final int welcome_tools_msg = 2131952573;
        public static final int yes = 2131952574;

        private string() {
        }
    }

    public static final class style {
        public static final int AboutUSTextViewMedium = 2132017152;
        public static final int AboutUSTextViewSmall = 2132017153;
        public static final int ActivityThemeDark = 2132017154;
        public static final int AlertDialogThemeDark = 2132017157;
        public static final int AlertDialogThemeLight = 2132017158;
        public static final int AppThemeBlack = 2132017170;
        public static final int AppThemeWhite = 2132017171;
        public static final int Basic_Theme = 2132017448;
        public static final int BottomNavText = 2132017449;
        public static final int BrandedSwitch_control = 2132017450;
        public static final int LaunchTheme = 2132017485;
        public static final int MainContentThemeDark = 2132017492;
        public static final int MaterialCardviewStyleBlack = 2132017513;
        public static final int MaterialCardviewStyleDark = 2132017514;
        public static final int MaterialCardviewStyleLight = 2132017515;
        public static final int MorphingButton = 2132017516;
        public static final int MyBottomNavigationView = 2132017517;
        public static final int MyBottomNavigationView_TextAppearance = 2132017518;
        public static final int MyToolbarStyle = 2132017519;
        public static final int NoActionBar = 2132017520;
        public static final int PDFconverter = 2132017521;
        public static final int RoundedImageView = 2132017537;
        public static final int SpinnerTextStyle = 2132017617;
        public static final int SplashTheme = 2132017618;
        public static final int TabLayoutCustomStyle = 2132017619;
        public static final int ToolbarTheme = 2132017965;
        public static final int ToolbarThemeDark = 2132017966;
        public static final int ToolbarThemee = 2132017967;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CTAppTheme_bannerBackgroundColor = 0;
        public static final int CTAppTheme_bottomSheetBgColor = 1;
        public static final int CTAppTheme_bottomSheetColor = 2;
        public static final int CTAppTheme_bottomSheetTextColor = 3;
        public static final int CTAppTheme_customDividerColor = 4;
        public static final int CTAppTheme_historyIconColor = 5;
        public static final int CTAppTheme_iconTintOnCard = 6;
        public static final int CTAppTheme_lockIconTintColor = 7;
        public static final int CTAppTheme_navigationIconTint = 8;
        public static final int CTAppTheme_searchFileRaw = 9;
        public static final int CTAppTheme_similarBgColor = 10;
        public static final int CTAppTheme_titleToolbarTextColor = 11;
        public static final int CropImageView_civAutoScanEnable = 0;
        public static final int CropImageView_civGuideLineColor = 1;
        public static final int CropImageView_civGuideLineWidth = 2;
        public static final int CropImageView_civLineColor = 3;
        public static final int CropImageView_civLineWidth = 4;
        public static final int CropImageView_civMagnifierCrossColor = 5;
        public static final int CropImageView_civMaskAlpha = 6;
        public static final int CropImageView_civPointColor = 7;
        public static final int CropImageView_civPointFillAlpha = 8;
        public static final int CropImageView_civPointFillColor = 9;
        public static final int CropImageView_civPointWidth = 10;
        public static final int CropImageView_civShowEdgeMidPoint = 11;
        public static final int CropImageView_civShowGuideLine = 12;
        public static final int CropImageView_civShowMagnifier = 13;
        public static final int[] CTAppTheme = {R.attr.bannerBackgroundColor, R.attr.bottomSheetBgColor, R.attr.bottomSheetColor, R.attr.bottomSheetTextColor, R.attr.customDividerColor, R.attr.historyIconColor, R.attr.iconTintOnCard, R.attr.lockIconTintColor, R.attr.navigationIconTint, R.attr.searchFileRaw, R.attr.similarBgColor, R.attr.titleToolbarTextColor};
        public static final int[] CropImageView = {R.attr.civAutoScanEnable, R.attr.civGuideLineColor, R.attr.civGuideLineWidth, R.attr.civLineColor, R.attr.civLineWidth, R.attr.civMagnifierCrossColor, R.attr.civMaskAlpha, R.attr.civPointColor, R.attr.civPointFillAlpha, R.attr.civPointFillColor, R.attr.civPointWidth, R.attr.civShowEdgeMidPoint, R.attr.civShowGuideLine, R.attr.civShowMagnifier};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int data_extraction_rules = 2132148224;
        public static final int file_paths = 2132148225;
        public static final int provider_paths = 2132148226;

        private xml() {
        }
    }

    private R() {
    }
}
