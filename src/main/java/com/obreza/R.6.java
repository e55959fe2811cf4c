package com.obreza;

public final class R {

	public static final class raw {
		public static final int notify = 0x7f060000;
		public static final int w0 = 0x7f060001;
		public static final int w10 = 0x7f060002;
		public static final int w10001 = 0x7f060003;
		public static final int w10002 = 0x7f060004;
		public static final int w10003 = 0x7f060005;
		public static final int w10004 = 0x7f060006;
		public static final int w10005 = 0x7f060007;
		public static final int w1027 = 0x7f060008;
		public static final int w1260 = 0x7f060009;
		public static final int w1261 = 0x7f06000a;
		public static final int w1262 = 0x7f06000b;
		public static final int w1263 = 0x7f06000c;
		public static final int w1264 = 0x7f06000d;
		public static final int w1265 = 0x7f06000e;
		public static final int w1266 = 0x7f06000f;
		public static final int w1267 = 0x7f060010;
		public static final int w1268 = 0x7f060011;
		public static final int w1269 = 0x7f060012;
		public static final int w1270 = 0x7f060013;
		public static final int w1271 = 0x7f060014;
		public static final int w1272 = 0x7f060015;
		public static final int w1273 = 0x7f060016;
		public static final int w1274 = 0x7f060017;
		public static final int w1275 = 0x7f060018;
		public static final int w1276 = 0x7f060019;
		public static final int w1277 = 0x7f06001a;
		public static final int w1278 = 0x7f06001b;
		public static final int w1279 = 0x7f06001c;
		public static final int w128 = 0x7f06001d;
		public static final int w1280 = 0x7f06001e;
		public static final int w1281 = 0x7f06001f;
		public static final int w1282 = 0x7f060020;
		public static final int w1283 = 0x7f060021;
		public static final int w1284 = 0x7f060022;
		public static final int w1285 = 0x7f060023;
		public static final int w154 = 0x7f060024;
		public static final int w16 = 0x7f060025;
		public static final int w184 = 0x7f060026;
		public static final int w19 = 0x7f060027;
		public static final int w20 = 0x7f060028;
		public static final int w22 = 0x7f060029;
		public static final int w235 = 0x7f06002a;
		public static final int w3 = 0x7f06002b;
		public static final int w305 = 0x7f06002c;
		public static final int w338 = 0x7f06002d;
		public static final int w34 = 0x7f06002e;
		public static final int w394 = 0x7f06002f;
		public static final int w461 = 0x7f060030;
		public static final int w462 = 0x7f060031;
		public static final int w5 = 0x7f060032;
		public static final int w53 = 0x7f060033;
		public static final int w57 = 0x7f060034;
		public static final int w664 = 0x7f060035;
		public static final int w689 = 0x7f060036;
		public static final int w7 = 0x7f060037;
		public static final int w71 = 0x7f060038;
		public static final int w82 = 0x7f060039;
		public static final int w828 = 0x7f06003a;
		public static final int w908 = 0x7f06003b;
		public static final int LOGIN_FAIL = 0x7f06003c;
		public static final int LOGIN_SUCCESS = 0x7f06003d;
		public static final int LOGIN_FREE = 0x7f06003e;
		public static final int ERROR_UID = 0x7f06003f;
		public static final int ERROR_PWD = 0x7f060040;
		public static final int ERROR_BID = 0x7f060041;
		public static final int ERROR_I_UID = 0x7f060042;
		public static final int FIVE_TEXT_SIZE = 0x7f060043;
		public static final int TICK_TEXT_SIZE = 0x7f060044;
	}
	
	public static final class string {

		public static final int FORMULA_NAME_CLOSE_LINE = 0x7f0c0002;
		public static final int FORMULA_NAME_OHLC = 0x7f0c0001;
		public static final int app_name = 0x7f0c0004;
		public static final int version_com_drateto_finance_chart = 0x7f0c0000;
		public static final int hello = 0x7f0c0003;
		public static final int cancel = 0x7f0c0006;
		public static final int date_time_set = 0x7f0c0005;
		public static final int xlistview_header_hint_normal = 0x7f0c0007;
		public static final int xlistview_header_hint_ready = 0x7f0c0008;
		public static final int xlistview_header_hint_loading = 0x7f0c0009;
		public static final int xlistview_footer_hint_normal = 0x7f0c000a;
		public static final int xlistview_footer_hint_ready = 0x7f0c000b;
		public static final int app_pid = 0x7f0c000c;
		public static final int app_sn = 0x7f0c000d;
		public static final int app_menu_mode = 0x7f0c000e;
		public static final int app_directory_name = 0x7f0c000f;
		public static final int app_can_order = 0x7f0c0010;
		public static final int app_debug = 0x7f0c0012;
		public static final int app_notification_delete_callback = 0x7f0c0011;
		public static final int app_widget_charge = 0x7f0c0013;
		public static final int appwidget_data_loading = 0x7f0c005e;
		public static final int appwidget_loading = 0x7f0c005d;
		public static final int appwidget_setting_title = 0x7f0c005f;
		public static final int appwidget_setting_no_group = 0x7f0c0060;
		public static final int appwidget_setting_data = 0x7f0c0061;
		public static final int appwidget_charge_data = 0x7f0c0062;
		public static final int appwidget_setting_data_index = 0x7f0c0063;
		public static final int appwidget_setting_data_group = 0x7f0c0064;
		public static final int appwidget_setting_data_stock = 0x7f0c0065;
		public static final int appwidget_setting_data_charge = 0x7f0c0066;
		public static final int appwidget_setting_color = 0x7f0c0067;
		public static final int appwidget_setting_color_group = 0x7f0c0068;
		public static final int appwidget_setting_click_function_title = 0x7f0c0069;
		public static final int appwidget_setting_click_function_top = 0x7f0c006a;
		public static final int appwidget_setting_click_function_left = 0x7f0c006b;
		public static final int appwidget_setting_click_function_right = 0x7f0c006c;
		public static final int appwidget_dialog_data_title_charge = 0x7f0c006d;
		public static final int appwidget_dialog_data_title_group = 0x7f0c006e;
		public static final int appwidget_dialog_data_title_stock = 0x7f0c006f;
		public static final int appwidget_dialog_color_title = 0x7f0c0070;
		public static final int appwidget_dialog_color_theme = 0x7f0c0071;
		public static final int appwidget_dialog_color_alpha = 0x7f0c0072;
		public static final int appwidget_dialog_color_black = 0x7f0c0074;
		public static final int appwidget_dialog_color_white = 0x7f0c0073;
		public static final int appwidget_stkgroup_info = 0x7f0c0075;
		public static final int appwidget_stkgroup_updatetime = 0x7f0c0076;
		public static final int appwidget_stkgroup_help = 0x7f0c0077;
		public static final int sure = 0x7f0c0078;
		public static final int test_ip_editor_title_query = 0x7f0c0079;
		public static final int test_ip_editor_title_push = 0x7f0c007a;
		public static final int test_ip_editor_title_tp = 0x7f0c007b;
		public static final int test_ip_editor_title_osfquery = 0x7f0c007c;
		public static final int test_ip_editor_title_osfpush = 0x7f0c007d;
		public static final int test_ip_editor_hint_query = 0x7f0c007e;
		public static final int test_ip_editor_hint_push = 0x7f0c007f;
		public static final int test_ip_editor_hint_tp = 0x7f0c0080;
		public static final int test_ip_editor_hint_osf_query = 0x7f0c0081;
		public static final int test_ip_editor_hint_osf_push = 0x7f0c0082;
		public static final int test_ip_editor_button_erease = 0x7f0c0084;
		public static final int test_ip_editor_title_password = 0x7f0c0083;
		public static final int test_ip_editor_button_clear_tp_redirect_ip = 0x7f0c0085;
		public static final int test_ip_editor_title_tp_proxyip = 0x7f0c0086;
		
		public static final int stkgroupfull_widget_name = 0x7f0c0014;
		public static final int stkgroup_widget_name = 0x7f0c0015;
		public static final int stkquote_widget_name = 0x7f0c0016;
		public static final int stkchart_widget_name = 0x7f0c0017;
		public static final int change_display_button_text = 0x7f0c0018;
		public static final int reload = 0x7f0c0019;
		public static final int warrant_title_warrant_product_name = 0x7f0c001a;
		public static final int warrant_all = 0x7f0c001c;
		public static final int warrant_buys = 0x7f0c001d;
		public static final int warrant_sales = 0x7f0c001e;
		public static final int warrant_header = 0x7f0c001b;
		public static final int warrant_title_warrant_name = 0x7f0c001f;
		public static final int warrant_title_warrant_type = 0x7f0c0020;
		public static final int warrant_title_warrant_price_for_now = 0x7f0c0021;
		public static final int warrant_title_warrant_product_code = 0x7f0c0022;
		public static final int warrant_title_warrant_product_price = 0x7f0c0023;
		public static final int warrant_title_warrant_excercise_price = 0x7f0c0024;
		public static final int warrant_title_warrant_exercise_ratio = 0x7f0c0025;
		public static final int warrant_title_warrant_price_level = 0x7f0c0026;
		public static final int warrant_title_warrant_last_trading_day = 0x7f0c0027;
		public static final int warrant_title_warrant_remaining_days = 0x7f0c0028;
		public static final int warrant_filter_nothing_selected = 0x7f0c0029;
		public static final int data_loading = 0x7f0c002a;
		public static final int data_sorting = 0x7f0c002b;
		public static final int page_up = 0x7f0c002c;
		public static final int page_down = 0x7f0c002d;
		public static final int account = 0x7f0c002e;
		public static final int ca = 0x7f0c002f;
		public static final int ca_ok = 0x7f0c0030;
		public static final int ca_null = 0x7f0c0031;
		public static final int ca_overdue = 0x7f0c0032;
		public static final int login = 0x7f0c0033;
		public static final int sign_in = 0x7f0c0034;
		public static final int sign_out = 0x7f0c0035;
		public static final int ca_short_life = 0x7f0c0036;
		public static final int ca_recorded = 0x7f0c0037;
		public static final int account_editor = 0x7f0c0038;
		public static final int id = 0x7f0c0039;
		public static final int password = 0x7f0c003a;
		public static final int company = 0x7f0c003b;
		public static final int add = 0x7f0c003c;
		public static final int get_ca = 0x7f0c003d;
		public static final int ca_data = 0x7f0c003e;
		public static final int ca_start = 0x7f0c003f;
		public static final int ca_end = 0x7f0c0040;
		public static final int ca_delete = 0x7f0c0041;
		public static final int ca_delete_message = 0x7f0c0042;
		public static final int ca_delete_ok = 0x7f0c0043;
		public static final int title_account = 0x7f0c0044;
		public static final int title_delete = 0x7f0c0045;
		public static final int menu_header_accounts = 0x7f0c0046;
		public static final int no_find_product = 0x7f0c0047;
		public static final int no_find_css_file = 0x7f0c0048;
		public static final int no_find_asset_file = 0x7f0c0049;
		public static final int no_find_base_info_file = 0x7f0c004a;
		public static final int menu_header_pre = 0x7f0c004b;
		public static final int menu_header_next = 0x7f0c004c;
		public static final int cht_wifi_login_dialog_title = 0x7f0c004d;
		public static final int cht_wifi_description = 0x7f0c004e;
		public static final int cht_wifi_uid_empty = 0x7f0c004f;
		public static final int cht_wifi_pw_empty = 0x7f0c0050;
		public static final int tcc_auth_wifi_fail = 0x7f0c0051;
		public static final int reply_sp_init_value = 0x7f0c0052;
		public static final int reply_gw_init_value = 0x7f0c0053;
		public static final int reply_normal_mode = 0x7f0c0054;
		public static final int pls_input_passwd = 0x7f0c0055;
		public static final int securities_setting_ip_title = 0x7f0c0056;
		public static final int securities_setting_ip_connect = 0x7f0c0057;
		public static final int securities_setting_ip_exit = 0x7f0c0058;
		public static final int reply_normal_mode_message = 0x7f0c0059;
		public static final int zoom_button_text = 0x7f0c005a;
		public static final int reduce_button_text = 0x7f0c005b;
		public static final int fundation_url = 0x7f0c005c;
	}

	public static final class style {
		public static final int style_chart_view = 0x7f080000;
		public static final int style_mutisize_textview = 0x7f080001;
		public static final int style_btn_2 = 0x7f080002;
		public static final int style_btn_4 = 0x7f080003;
		public static final int style_btn_8 = 0x7f080004;
		public static final int style_btn_standard_2 = 0x7f080005;
		public static final int style_btn_standard_4 = 0x7f080006;
		public static final int style_btn_types_2 = 0x7f080007;
		public static final int style_btn_types_4 = 0x7f080008;
		public static final int style_btn_types_8 = 0x7f080009;
		public static final int style_btn_types_black_2 = 0x7f08000a;
		public static final int style_seg_group_standard = 0x7f08000b;
		public static final int style_seg_group_chart = 0x7f08000c;
		public static final int style_seg_group_chart_blue = 0x7f08000d;
		public static final int style_seg_button_img = 0x7f08000e;
		public static final int style_seg_button_chart_blue = 0x7f08000f;
		public static final int style_seg_button_2 = 0x7f080010;
		public static final int style_seg_button_4 = 0x7f080011;
		public static final int style_seg_button_chart_2 = 0x7f080012;
		public static final int style_seg_button_chart_4 = 0x7f080013;
		public static final int style_txt_data_bar = 0x7f080014;
		public static final int style_chart_tab = 0x7f080015;
		public static final int style_chart_tab_v = 0x7f080016;
		public static final int CustomToggleButton_Left = 0x7f080017;
		public static final int CustomToggleButton = 0x7f080018;
		public static final int CustomToggleButton_Right = 0x7f080019;
		public static final int Drateto = 0x7f08001a;
		public static final int Drateto_Animation = 0x7f08001b;
		public static final int Drateto_Animation_PopDown = 0x7f08001c;
		public static final int Drateto_Animation_PopDown_Left = 0x7f08001d;
		public static final int Drateto_Animation_PopDown_Right = 0x7f08001e;
		public static final int Drateto_Animation_PopDown_Center = 0x7f08001f;
		public static final int Drateto_Animation_PopUp = 0x7f080020;
		public static final int Drateto_Animation_PopUp_Left = 0x7f080021;
		public static final int Drateto_Animation_PopUp_Right = 0x7f080022;
		public static final int Drateto_Animation_PopUp_Center = 0x7f080023;
		public static final int BaseTopBar = 0x7f080024;
		public static final int ButtonText = 0x7f080025;
		public static final int ButtonTextBlack = 0x7f080026;
		public static final int PageTitle = 0x7f080027;
		public static final int phone_Animation_Dialog_BottomIn300 = 0x7f080028;
		public static final int spinner_Style1 = 0x7f080029;
		public static final int AppWidgetSettingItemText = 0x7f08002a;
		public static final int AppWidgetSettingItemList = 0x7f08002b;
		public static final int AppWidgetSettingItemList2 = 0x7f08002c;
		public static final int AppWidgetGroupHelpText = 0x7f08002d;
		public static final int AppWidgetGroupRowLayout = 0x7f08002e;
		public static final int AppWidgetArrowImage = 0x7f08002f;
		public static final int AppWidgetGroupPriceArrow = 0x7f080030;
		public static final int AppWidgetGroupNameText = 0x7f080031;
		public static final int AppWidgetGroupNameText2 = 0x7f080032;
		public static final int AppWidgetGroupNameText3 = 0x7f080033;
		public static final int AppWidgetGroupPriceRowLayout = 0x7f080034;
		public static final int AppWidgetGroupPriceText = 0x7f080035;
		public static final int AppWidgetGroupPriceChangeText = 0x7f080036;
		public static final int AppWidgetGroupPriceChangePercentText = 0x7f080037;
		public static final int AppWidgetGroupPriceChangeLine = 0x7f080038;
		public static final int AppWidgetStkPriceChangeLine = 0x7f080039;
		public static final int AppWidgetProgressBarLayout = 0x7f08003a;
		public static final int AppWidgetAnimationDialogTopInOut = 0x7f08003b;
		public static final int AppWidgetAnimationDialogBottomInOut = 0x7f08003c;
		public static final int finance_list_edit_view_title = 0x7f08003d;
		public static final int order_title = 0x7f08003e;
		public static final int order_show_title = 0x7f08003f;
		public static final int order_show_title2 = 0x7f080040;
		public static final int order_show_price = 0x7f080041;
		public static final int order_show_radio = 0x7f080042;
		public static final int order_show_fivetext = 0x7f080043;
		public static final int order_show_spinner = 0x7f080044;
		public static final int order_show_text = 0x7f080045;
		public static final int phone_Animation_Dialog_Pop = 0x7f080046;
		public static final int phone_GlassButton = 0x7f080047;
		public static final int phone_GlassButtonBlack = 0x7f080048;
		public static final int Animations = 0x7f080049;
		public static final int Animations_PopDownMenu = 0x7f08004a;
		public static final int Animations_PopDownMenu_Center = 0x7f08004b;
		public static final int Animations_PopDownMenu_Left = 0x7f08004c;
		public static final int Animations_PopDownMenu_Right = 0x7f08004d;
		public static final int Animations_PopDownMenu_Reflect = 0x7f08004e;
		public static final int Animations_PopUpMenu = 0x7f08004f;
		public static final int Animations_PopUpMenu_Center = 0x7f080050;
		public static final int Animations_PopUpMenu_Left = 0x7f080051;
		public static final int Animations_PopUpMenu_Right = 0x7f080052;
		public static final int Animations_PopUpMenu_Reflect = 0x7f080053;
	}

	public static final class styleable {
		public static final int gallery_Style1_android_galleryItemBackground = 0;
		public static final int[] gallery_Style1 = {
			0x0101004c
		};
		public static final int SegRadioGroup_segLeftButton = 0;
		public static final int SegRadioGroup_segMiddleButton = 1;
		public static final int SegRadioGroup_segRightButton = 2;
		public static final int SegRadioGroup_segOneButton = 3;
		public static final int SegRadioGroup_segTextColor = 4;
		public static final int SegRadioGroup_segToggleOn = 5;
		public static final int MutiSizeTextView_MutiTextSize = 0;
		public static final int ChartView_ChartBackground = 0;
		public static final int ChartView_ValueScaleBackground = 1;
		public static final int ChartView_TimeScaleBackground = 2;
		public static final int ChartView_LineColor = 3;
		public static final int ChartView_DiagramTextSize = 4;
		public static final int ChartView_BorderWidth = 5;
		public static final int ChartView_LineWidth = 6;
		public static final int ChartView_ScaleLines = 7;
		public static final int ChartView_UnitWidth = 8;
		public static final int ChartView_PaddingChart = 9;
		public static final int ChartView_PaddingChartTop = 10;
		public static final int ChartView_PaddingChartBottom = 11;
		public static final int ChartView_PaddingChartLeft = 12;
		public static final int ChartView_PaddingChartRight = 13;
		public static final int ChartView_PaddingScaleLeft = 14;
		public static final int ChartView_PaddingScaleRight = 15;
		public static final int ChartView_PaddingTimeTop = 16;
		public static final int ChartView_PaddingTimeBottom = 17;
		public static final int ChartView_ValueBarVisibility = 18;		
		public static final int ChartView_TimeScaleVisibility = 19;
		public static final int ChartView_TimeLineVisibility = 20;
		public static final int ChartView_TimeUnitVisibility = 21;
		public static final int ChartView_TimeFormat = 22;
		public static final int ChartView_TimeFormatSelect = 23;
		public static final int ChartView_ValueScaleVisibility = 24;
		public static final int ChartView_ValueScaleAlign = 25;
		public static final int CalendarView_weekDayTextAppearance = 0;
		public static final int CalendarView_firstDayOfWeek = 1;
		public static final int CalendarView_showWeekNumber = 2;
		public static final int DatePicker_startYear = 0;
		public static final int DatePicker_endYear = 1;
		public static final int NotifyCounterView_text = 0;
		public static final int NotifyCounterView_textColor = 1;
		public static final int NotifyCounterView_textSize = 2;
		public static final int NotifyCounterView_counter = 3;
		public static final int NotifyCounterView_radius = 4;
		public static final int PageIndicator_dotCount = 0;
		public static final int PageIndicator_activeDot = 1;
		public static final int PageIndicator_dotDrawable = 2;
		public static final int PageIndicator_dotSpacing = 3;
		public static final int PageIndicator_gravity = 4;
		public static final int PageIndicator_dotType = 5;
		public static final int[] SegRadioGroup = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
			0x7f010005
		};
		public static final int[] ChartView = {
			0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
			0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
			0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020
		};
		public static final int[] MutiSizeTextView = {
			0x7f010006
		};
		public static final int[] CalendarView = {
			0x7f010025, 0x7f010026, 0x7f010027
		};
		public static final int[] DatePicker = {
			0x7f010023, 0x7f010024
		};
		public static final int[] NotifyCounterView = {
			0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c
		};
		public static final int[] PageIndicator = { 
			0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032
		};		
		public static final int[] FuturesNumberView = {
        	0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x010100af, 0x0101014f,
			0x7f010033, 0x7f010034, 0x7f010035
		};
		public static final int FuturesNumberView_android_textSize = 0;
		public static final int FuturesNumberView_android_typeface = 1;
		public static final int FuturesNumberView_android_textStyle = 2;
		public static final int FuturesNumberView_android_textColor = 3;
		public static final int FuturesNumberView_android_gravity = 4;
		public static final int FuturesNumberView_android_text = 5;
		public static final int FuturesNumberView_number = 6;
		public static final int FuturesNumberView_denominator = 7;
		public static final int FuturesNumberView_numerator = 8;
		
		public static final int Coverflow_itemWidth = 1;
		public static final int Coverflow_itemHeight = 0;
		public static final int Coverflow_reflectionGap = 2;
		public static final int Coverflow_reflectionRatio = 3;
		public static final int Coverflow_useReflection = 4;
		public static final int Coverflow_maxRotationAngle = 5;
		public static final int Coverflow_maxZoom = 6;
		public static final int[] Coverflow = {
			0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c
		};
		public static final int PageController_pages = 0;
		public static final int PageController_indicatorIndex = 1;
		public static final int[] PageController = {
			0x7f01003d, 0x7f01003e
		};		
	}

	public static final class xml {
		public static final int stkgroupfull_widget_info = 0x7f050002;
		public static final int stkgroup_widget_info = 0x7f050001;
		public static final int stkquote_widget_info = 0x7f050003;
		public static final int stkchart_widget_info = 0x7f050000;

	}

}
