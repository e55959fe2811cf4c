/*
 * Shared int and String constants, used as helper keys, event codes, screen and function ids,
 * dialog ids, and status and message codes. The numeric range shows each group: 0–11 for small
 * codes, 101–888 for status codes, 1000xx for function ids, and 2000xx–8000xx for UI parts, events
 * and menu modes. Several groups build each value from its neighbour by adding one or doubling, so
 * their order and spacing follow from the first value. Separate groups reuse the same numbers, so
 * a value has meaning only where it is passed.
 */
package com.drateto.finance;

public class I {
	
	/**
	 * These are keys passed to middle.getTextSize, not pixel sizes. MarketInfoMenu asks
	 * getTextSize(TEXT_SIZE) for text size and getTextSize(TEXT_HEIGHT) for a view height, so keys
	 * 0–7 must stay distinct.
	 */
	public static final int TEXT_SIZE = 0;
	public static final int TABLE_TEXT_SIZE = 1;
	public static final int ICON_TEXT_SIZE = 2;
	public static final int TEXT_HEIGHT = 3;
	public static final int MENU_TEXT_SIZE = 4;
	public static final int LIST_TEXT_HEIGHT = 5;
	public static final int TICK_TEXT_SIZE = 6;	
	public static final int	TEXT_SIZE_SMALL				= 7;
	
	/**
	 * The values 0 and 1 equal Android's Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
	 */
	public static final int TOAST_LENGTH_SHORT = 0;
	public static final int TOAST_LENGTH_LONG = 1;
	
	/**
	 * Status codes where 0 means no error. S_NOSUCHDATA (101) and S_NOSUCHSTOCK (103) have the
	 * same values as S_C_REPREQ and S_C_DEREGDATA, so one switch cannot hold case labels for both.
	 */
	public static final int S_NOERROR = 0;
	public static final int S_GETSTOCKERROR = 1;
	public static final int S_NOACOUNT = 2;
	public static final int S_STOCKALERTIDDUP = 3;
	public static final int S_STOCKALERTNOID = 4;
	public static final int S_READNEWSERROR = 5;
	public static final int S_LASTESTVERSION = 6;
	public static final int S_NOSUCHDATA = 101;
	public static final int S_SERVERREADERR = 102;
	public static final int S_NOSUCHSTOCK = 103;
	public static final int S_NOSUCHSERVID = 301;
	public static final int S_NOAVAILSITE = 302;
	public static final int S_TIMEOUT = 401;
	
	/**
	 * The S_L_ block runs from 500 to 508 without gaps, and S_L_DIFFHIDLOGIN stands apart at 888.
	 */
	public static final int S_L_PARAMERROR = 500;
	public static final int S_L_PDAERROR = 501;
	public static final int S_L_DATEDISABLE = 502;
	public static final int S_L_GROUPDISABLE = 503;
	public static final int S_L_PWDERROR = 504;
	public static final int S_L_ACDISABLE = 505;
	public static final int S_L_ACERROR = 506;
	public static final int S_L_VERDISABLE = 507;
	public static final int S_L_NOAUTOAC = 508;
	
	public static final int FET = 2;
	
	/**
	 * Pairs of message codes sit close together: C_S_LOGINEX is 2000 and S_C_LOGINEX is 2002,
	 * C_S_THIRDPARTYLOGIN is 2003 and S_C_THIRDPARTYLOGIN is 2004. In the GET pairs the S_C_ value
	 * is the C_S_ value plus 10000.
	 */
	public static final int S_C_LOGINEX = 2002;
	public static final int S_C_DEREGDATA = 103;
	public static final int S_B_NOCHANGE = 1000;
	public static final int S_B_CANNOTFIND = 1001;
	
	/**
	 * For deregistration the S_C_ code (103) is the C_S_ code (3) plus 100.
	 */
	public static final int C_S_LOGINEX = 2000;
	public static final int C_S_REGDATA = 1;
	public static final int C_S_DEREGDATA = 3;
	
	public static final int S_L_DIFFHIDLOGIN = 888;
	
	public static final int LOGIN_ID_ACCOUNT_TOGTHER = 10;
	
	/**
	 * LOGIN_TRY_CANCEL is an alias of ON_PAUSE, so it is 1 and follows any change to ON_PAUSE.
	 */
	public final static int ON_RESUME = 0;
	public final static int ON_PAUSE = 1;
	public final static int INTERNET = 0;
	
	public final static int LOGIN_TRY_CANCEL = ON_PAUSE;

	/** 連線模式*/
	public final static int GET_DRATETO = 2;
	/**
	 * Derived as GET_DRATETO - 1 = 1, so the two connection modes stay adjacent and distinct.
	 */
	public final static int GET_TP = GET_DRATETO - 1;
	
	/**
	 * Android matches intent actions as exact strings, so these must equal the actions that
	 * receivers filter on.
	 */
	public final static String INTENT_ACTION_STK_DETAIL = "com.drateto.appwidget.action.STK_DETAIL";
	public final static String INTENT_ACTION_GROUP_LIST = "com.drateto.appwidget.action.GROUP_LIST";
	
	/** 語音辨識*/
	public final static int VOICE_RECOGNITION_REQUEST_CODE = 5000001;
	
	/**
	 * The 1000xx values are function ids given to middle.changeView (MarketInfoMenu passes
	 * INFO_LIST) and compared by value, so a new id needs an unused number in this range.
	 */
	public final static int CHANGE_PWD = 100103;
	public final static int FIRST_CHANGE_PWD = 100102;
	public final static int FO_CHANGE_PWD = 100104;

	public final static int MENU = 100002;
	public final static int INDEX_BUTTON_LIST = 100003;
	public final static int TYPE_BUTTON_LIST = 100004;
	public final static int OPTION_BUTTON_LIST = 100007;
	public final static int INTERNATIONAL_BUTTON_LIST = 100008;
	public final static int LINK = 200005;
	public final static int LINE = 200006;
	
	public final static int EXPLAIN = 100036;
	
	public static final int PERSONAL_INFO = 100124;
	public static final int INSERT_ALARM_CALL_IN = 100131;
	public static final int DEAL_VOL = 100030;
	public static final int STOCK_INFO = 100029;
	
	public static final int AFTER_HOURS_TECH_DIAGRAM  = 100037;
	
	public static final int HOT_LIST = 100034;
	public static final int SEARCH_FINANCE_LIST = 100035;
	
	public static final int TELECOMM_WEB_AUTH = 100070;

	public static final int RISK_HEDGING = 100095;
	
	public static final int 	STOCK_PRODUCT_INFO = 100067;


	/**
	 * The 3000xx ids are keys for icon width and height.
	 */
	public static final int TOP_ICON_WIDTH = 300001;
	public static final int TOP_ICON_HEIGHT = 300002;
	public static final int BUTTOM_ICON_WIDTH = 300003;
	public static final int BUTTOM_ICON_HEIGHT= 300004;
	
	
	/**
	 * Menu-mode ids run from 800001 to 800003. MarketInfoMenu compares mobileInfo.getMenuMode()
	 * with CHT_LIST_MENU to choose list rows over a column of buttons.
	 */
	public static final int FET_GRID_MENU = 800003;
	
	/** TOP 設定*/
	public static final int TOP_BAR_LEFT_ACTION = 1;
	/**
	 * Top bar actions are bit flags: LEFT 1, RIGHT 1+1=2, MIDDLE 2*2=4, MIDDLE_EDIT 4*2=8. They
	 * combine with |, so LEFT|MIDDLE gives 5 in MarketInfoMenu's showTop call. A value that is not
	 * a power of two would make such combinations ambiguous.
	 */
	public static final int TOP_BAR_RIGHT_ACTION = TOP_BAR_LEFT_ACTION + 1;
	public static final int TOP_BAR_MIDDLE_ACTION = TOP_BAR_RIGHT_ACTION * 2;
	public static final int TOP_BAR_MIDDLE_EDIT_ACTION = TOP_BAR_MIDDLE_ACTION * 2;
	
	/**
	 * C_S_ECHO and S_C_ECHO are both 1999.
	 */
	public static final int C_S_ECHO = 1999;
	
	/** 鍵盤 設定 */
	public static final int KEYCODE_HOME = 400001;
	/**
	 * Key codes chain from 400001, giving BACK 400002, DPAD_LEFT 400003 and DPAD_RIGHT 400004.
	 * They share the 4000xx range that onEvent receives as its what argument.
	 */
	public static final int	KEYCODE_BACK = KEYCODE_HOME + 1;
	public static final int KEYCODE_DPAD_LEFT = KEYCODE_BACK + 1;
	public static final int KEYCODE_DPAD_RIGHT = KEYCODE_DPAD_LEFT + 1;
	
	/**
	 * Event codes run from 400005 to 400015, and ON_TOP_LEFT, RIGHT and MIDDLE fill 400009–400011.
	 * onEvent switches on these codes and Java rejects duplicate case labels, so each must keep
	 * its own value.
	 */
	public static final int ON_CLICK = 400005;
	public static final int ON_ITEM_CLICK = ON_CLICK + 1;
	public static final int ON_ITEM_LONG_CLICK = 400007;
	public static final int ON_TOUCH_EVENT = 400008;
	public static final int ON_TRACKBALL_EVENT = 400012;
	public static final int ON_ITEM_SELECTED = 400013;
	public static final int ON_NOTHING_SELECTED = 400014;
	
	/**
	 * CALLBACK_PROGRESS is 10, the same value as LOGIN_ID_ACCOUNT_TOGTHER. Small values overlap
	 * across groups.
	 */
	public static final int CALLBACK_PROGRESS = 10;

	
	/**
	 * The 6000xx ids cover top bar background modes and the left and right icons.
	 */
	public final static int MENU_TOP_BAR_BG_MODE = 600101;
	
	public final static int VIEW_TOP_BAR_BG_MODE = 600102;
	public final static int VIEW_TOP_BAR_BG_MODE_1 = 600103;
	
	public final static int RIGHT_ICON = 600002;
	
	public final static int LEFT_ICON = 600001;
	

	/**
	 * 200 and 201 are file read errors, placed between the 1xx and 3xx status codes.
	 */
	public static final int S_FILEOPENERR	= 200;  // 讀檔錯誤-檔案開啟錯誤
	public static final int S_FILEREADERR	= 201;
	
	public static final int SECURITIES_SETTING_IP = 100074;
	

	public final static int MENU_ICON = 200002; 
	

	/**
	 * CHT is 1, VIBO 3, QMA 4 and TCC = QMA + 1 = 5. FET, declared above, is 2, so the values 1 to
	 * 5 are all used.
	 */
	public static final int CHT = 1;
	public static final int QMA = 4;
	public static final int TCC = QMA + 1;
	public static final int VIBO = 3;
	
	public static final int SMART_CHOOSE_STOCK = 100084;
	public final static int WARRANT_CALCULATE = 100087;  //权证试算
	
	public final static int UNDERWRITING_BALLOT = 100097;//承銷抽籤
	
	/** Dialog 來源*/
	public final static int DIALOG_EXIT = 0;
	/**
	 * Dialog ids chain from DIALOG_EXIT = 0 by adding one each time, up to CALL_VIEW at 9.
	 * REDIRECT_YES_NO jumps to 11 and CA to 13, so 10 and 12 go unused, and the chain ends at
	 * DIALOG_RECONNECT_CALL_VIEW = 26. Inserting a step shifts every later value, including
	 * LOGIN_AUTO_RECONNECT (24).
	 */
	public final static int	DIALOG_RECONN = DIALOG_EXIT + 1;
	public final static int DIALOG_CONFIRM = DIALOG_RECONN + 1;
	public final static int DIALOG_MENU = DIALOG_CONFIRM + 1;
	public final static int DIALOG_YES_NO = DIALOG_MENU + 1;
	public final static int DIALOG_URL = DIALOG_YES_NO + 1;//網址提示
	public final static int DIALOG_MESSAGE_REDIRECT = DIALOG_URL + 1; //重新登入提示
	public final static int DIALOG_MESSAGE = DIALOG_MESSAGE_REDIRECT + 1; //訊息提示
	public final static int DIALOG_AUTO_RECONNECT = DIALOG_MESSAGE+ 1; //重新連線
	public final static int	DIALOG_CALL_VIEW = DIALOG_AUTO_RECONNECT + 1;
	public final static int	DIALOG_REDIRECT_YES_NO = DIALOG_CALL_VIEW + 2;
	public final static int DIALOG_CA = DIALOG_REDIRECT_YES_NO + 2 ; //CA確認
	public final static int DIALOG_MESSAGE_ERROR = DIALOG_CA+ 1;
	public final static int DIALOG_MESSAGE_ORDER = DIALOG_MESSAGE_ERROR + 1;
	public final static int DIALOG_MESSAGE_DEAL = DIALOG_MESSAGE_ORDER + 1;
	public final static int DIALOG_REDIRECT_SUBSCRIBE = DIALOG_MESSAGE_DEAL + 1;
	public final static int DIALOG_ACCOUNT_STOCK = DIALOG_REDIRECT_SUBSCRIBE + 1;
	public final static int DIALOG_ID_STOCK = DIALOG_ACCOUNT_STOCK + 1;
	public final static int DIALOG_RELOGIN = DIALOG_ID_STOCK+ 1;
	public final static int DIALOG_VIBO_UNSUBSCRIPTION = DIALOG_RELOGIN + 1;
	public final static int DIALOG_PROGRESS = DIALOG_VIBO_UNSUBSCRIPTION + 1;
	/** 證券登出*/
	public static final int DIALOG_SECURITIES_LOGOUT = DIALOG_PROGRESS + 1;
	public static final int LOGIN_AUTO_RECONNECT = DIALOG_SECURITIES_LOGOUT + 1;
	public static final int DIALOG_INIT_DISCONNECT_EXIT = LOGIN_AUTO_RECONNECT + 1;
	public final static int DIALOG_RECONNECT_CALL_VIEW = DIALOG_INIT_DISCONNECT_EXIT + 1;
	
	/** Activity Result Flag */
	public static final int LOGIN_CANCEL = 2;
	/**
	 * Login result flags: LOGIN_CANCEL 2, LOGIN_TRYID_CANCEL 4, BRANCH_LOGIN_TRY_CANCEL 5,
	 * BRANCH_LOGIN_CANCEL 6, LOGIN_TRY_CAN_SAVEPASWD 7, LOGIN_BRANCH_ID 8. With LOGIN_TRY_CANCEL
	 * (1) and the flags at 9, 10 and 11, every value from 1 to 11 except 3 is a distinct login
	 * flag. These stay clear of Android's RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int BRANCH_LOGIN_CANCEL = 6;
	public static final int BRANCH_LOGIN_TRY_CANCEL = 5;
	public static final int LOGIN_TRYID_CANCEL = 4;
	
	public static final int LOGIN_TRY_CAN_SAVEPASWD = 7;
	public static final int LOGIN_BRANCH_ID = LOGIN_TRY_CAN_SAVEPASWD + 1;
	
	/**
	 * This 100000 code lies inside the function-id range, and its S_C_ counterpart is 110000.
	 */
	public static final int C_S_THIRDPARTY_GET = 100000;
	
	
	public static final int PUSH_MESSAGE_SETTING	= 100136;

	
	/**
	 * S_C_MSG is 9999, above the 2000-range message codes.
	 */
	public static final int S_C_MSG = 9999;
	public static final int S_C_ECHO = 1999;		//心跳功能

	
	public static final int ADD_FINANCE_LIST = 100010;
	/** 自訂觀察股清單*/
	public static final int CUSTOMER_LIST = 100015;
	/** 基金清單*/
	public static final int FUND_LIST= 100057;
	/** 期貨清單*/
	public static final int FUTURE_LIST = 100017;
	/** 港股清單*/
	public static final int HKSTOCK_LIST = 100058;

	/** 選擇權*/	
	public static final int OPTION_LIST = 100018;
	/** 國際指標*/	
	public static final int INTERNATIONAL_LIST = 100019;	
	
	public static final int INFO_LIST = 100020;
	public static final int INDEX_LIST = 100021;	
	/** 分時*/		
	public static final int RT_DIAGRAM = 100024;
	/** 新聞*/		
	public static final int NEWS = 100022;
	/** 個股新聞*/
	public static final int STOCK_NEWS = 100023;
	public static final int TECH_DIAGRAM = 100025;
	public static final int BEST_FIVE = 100026;
	/** 分時備註*/		
	public static final int RT_NOTE = 100027;
	/** 當日備註*/		
	public static final int TODAY_NOTE = 100028;
	public static final int STOCK_OPTION_INFO = 100052;
	/**詳細資料 */	
	public static final int STOCK_OPTION_DETAIL = 100053;
	public static final int ADD_ALARM_CONDITION = 100130;
	
	/** 加入自訂股或期貨*/
	public static final int ADD_FINANCE = 700001;
	/**
	 * The 7000xx ids are ADD_FINANCE 700001, SINGLE_FINANCE 700002, ADD_ALERT 700003 and
	 * ORDER_PRODUCT 700004.
	 */
	public static final int SINGLE_FINANCE = 700002;
	public static final int  SMS_OPTION_LIST = 100043;
	public static final int NOTIFY_SETTING = 100044;
	/** 回測*/
	public static final int STOCK_BACK_LIST = 100056;
	public static final int ORDER_OPTION_LIST = 100051;
	/**
	 * The 2000xx ids for UI parts run from ALERT_ICON 200001 to EDIT_ICON 200007, spread through
	 * the file.
	 */
	public static final int LIST_TITLE_BAR				= 200004;  
	
	public static final int FINANCE_LIST_COL_SETTING	= 100088;  
	
	public static final int PUSH_CMD_BASE = 0;
	public static final int EXIT = 100014;
	public static final int INFO_BUTTON_LIST = 100012;
	public final static int ALERT_ICON = 200001; 
	
	
	public static final int ADD_ALERT	= 700003;
	
	
	public static final int FUTURE_BUTTON_LIST = 100006;	
	public static final int STOCK_UP_DOWN				= 200003;

	public static final int NEWS_BUTTON_LIST = 100009;
	public static final int SYSTEM_BUTTON_LIST = 100011;
	public static final int SYSTEM_VERSION = 100039;
	public static final int PHONE_STATUS = 100040;
	
	
	//立即下單
	public final static int GO_ORDER = 100115;
	/** 帳號設定*/
	public final static int ACCOUNT_MANAGER = 100112;
	/** 編輯*/
	public final static int EDIT_ACCOUNT = 100113;
	/** 詳細內容*/
	public final static int USER_DETAIL = 100114;
	/** 證券下單*/
	public final static int STOCK_ORDER = 100107;
	/** 證券帳戶選單*/
	public final static int SECURITIES_ACCOUNTS_MENU = 100110;

	public final static int ACCOUNT_SEQUENCE_EDIT = 100145;
	
	public final static int SECURITIES_ACCOUNTS = 100111;
	public final static int ACCOUNT_TLIST = 100119;
	public final static int ACCOUNT_GLIST =100121;
	public final static int FO_ORDER_NO_INFO =100118;
	public final static int STOCK_ORDER_SY =100120;
	public final static int ACCOUNT_VAR =100122;
	public final static int ORDER_PRODUCT =700004;
	public final static int EO_ORDER =100116;
	public final static int MOBILE_AUTHORIZE =100140;
	public final static int MOBILE_AUTHORIZE_SETTING =100141;
	
	public static final int TP_RELOGIN =100142;
	public final static int APP_WIDGET_UPDATE_CYCLE =100144;

	public final static int ACTION_CALLBACK_SETTING = 100064;
	public static final int CHINA_HOT_ORDER_MAIN =100065;
	public static final int SCREEN_ON =100042;
	public static final int CHINA_HOT_LIST =100066;
	public final static int EO_ORDER_FOR_INVENTORY =100117;
	/**
	 * NO_BUTTON is 3, the one value from 1 to 11 that the login flags leave unused.
	 */
	public final static int NO_BUTTON				= 3;
	public static final int	FO_ORDER_TOUCH = 100132;
	/** 下單設定*/
	public static final int	ORDER_SETUP_SETTINGS = 100137;
	public static final int	PRECAUTIONS = 100139;
	public final static int SECURITES_LIST = 100033;
	public static final int STOCK_LIST = 100016;
	
	public static final int 	CONTENT = 100068;
	/**
	 * S_C_REPREQ (101) and S_C_PUSHDATA (107) are small message codes that overlap the 1xx status
	 * codes.
	 */
	public static final int	S_C_REPREQ = 101;
	public static final int	S_C_PUSHDATA = 107;  //推播訊息
	public static final int	LOGIN_ID_BRANCH_CHANGE_TRY = 9;
	public static final int	LOGIN__ACCOUNT_PWDTYPE = 11;//密碼種類
	public final static int NEW_SEC_AREA = 100093;
	
	public final static int FBS_MAP							= 100077;
	public final static int INVEST_CALCULATING 		= 100078;  //投資試算
	public static final int FUND_INFORMATION 				= 100079;//基金資訊
	public static final int SHOW_URL 								= 100080;  //網址連結
	public static final int STOCK_TREND_COMPARISON = 100083;
	public static final int INTEREST_COMPUTER 				= 100073;  //利率試算
	public static final int SHOW_HTML 								= 100081;
	public static final int SHOW_TEL 								= 100085;
	public static final int TP_AUTO_LOGOUT 					= 100059;
	public static final int CHARGE 									= 100046;
	public static final int AUTHORIZE 								= 100045;
	public final static int TP_LOGIN 								= 100101;
	
	public final static int WEB_GOOGLE_MAP						= 100071;//google地圖
	public final static int OPEN_URL_BROWSER					= 100091;
	
	public static final int STOCK_INFO_MENU 					= 100054;  //個股資訊
	public static final int CHARGE_SETTING 						= 100047;
	/**
	 * The flow codes AUTHORIZE_FLOW 1, TP_FLOW 2, INTO_SYSTEM 3, SECURITES_FLOW 4 and
	 * SECURITIES_WEB_NOTIFICATION_FLOW 5 form a 1–5 sequence spread across the file.
	 */
	public static final int TP_FLOW											= 2;
	public final static int AUTHORIZE_FLOW = 1;
	public static final int INTO_SYSTEM = 3;
	public static final int SECURITES_FLOW = 4;
	public static final int STOCK_LIST_MIDDLE = 100055;
	public static final int EDIT_ICON															= 200007;
	public static final int VAR_ON 							= 100082;
	public static final int SEC_AREA						= 100075;
	public static final int INDEX_JIANG_BO_DIAGRAM = 100105;
	public static final int MANAGE_MONEY_TOOLS 				= 100072;  //理財工具
	public static final int  SECURITIES_MANAGE		   = 100089;
	public static final int  MAIL_CENTER		   = 100098;
	public static final int SECURITIES_NOTIFICATION = 100069;
	public static final int FO_ORDER								= 100108;
	public static final int FO_ORDER_OUTSIDE						= 100109;
	public static final int FO_ORDER_STOP							= 100123;
	public static final int TRANSICATION_FEATURE		= 100090;  //交易特色
	
	public static final int STOCK_CHOICE_PRODUCT= 100060;
	public static final int FO_CHOICE_PRODUCT= 100061;
	public static final int SECURITIES_BRANCH_LOCATION = 100062;
	public static final int SECURITIES_BRANCH_LOCATION_DETAIL = 100063;
	public static final int OFFLINE_PUSH_SETTING= 100127; //離線推波
	public static final int INDEX_FUNDS_FLOW				= 100038;	//指數資金流向
	public static final int CBS_RELATIVE_APPS			= 100143;
	
	public static final int DECISION_LIST=100048;
	public static final int DECISION_LIST_DETAIL=100049;
	public static final int DECISION_INFO=100050;
	
	public static final int SEC_AREA_MAP 						= 100094;
	public final static int ESUN_REPORT = 100092;  
	
	public static final int HORIZTONTAL_FINANCE_LIST = 100125;
	
	
	public static final int WEBVIEW 											= 100099;
	public static final int SUPPORTING_PRESSURE 						= 100096;  //阻力支撑
	public static final int FINANCIAL_MANAGEMENT_INDEX 		= 100138;
	public static final int TRANSACTION_DETAIL_COLUMN_SETTING = 100106;
	public static final int NEAR_BASE	 						= 100086;  //基差走勢圖
	public static final int OFFLINE_PUSH_DESCRIPTION= 100126; //離線推波
	public static final int NEW_NEWS									= 100076;  //新聞
	public static final int FINANCE_IN_OUT			  = 100128;
	public static final int CHT_LIST_MENU				  = 800001;
	public static final int	FINANCE_K_BAR	 = 100129;  //個股K線
	public static final int 	SEC_GRID_MENU 	 				= 800002;
	public static final int MARKET_INFO               = 100146; 
	
	public static final int C_S_THIRDPARTYLOGIN = 2003;
	public static final int S_C_THIRDPARTYLOGIN = 2004;
	
	/**
	 * The GETEX pair follows the GET pair's rule: 100100 plus 10000 gives 110100.
	 */
	public static final int C_S_THIRDPARTY_GETEX = 100100;
	public static final int S_C_THIRDPARTY_GETEX = 110100;
	public final static int VERSION_BUTTON_LIST = 100013;
	public static final int S_C_THIRDPARTY_GET = 110000;
	
	
	public static final int	SECURITIES_WEB_NOTIFICATION_FLOW	= 5;
	
	public static final int  BOTTOM_ADD_CUSTOMER 	= 100133;	 //新增客戶
	
	public static final int BOTTOM_ORDER						= 100134;
	public static final int BOTTOM_SECURITIES	  	= 100135;

	
	public final static int	FINANCE_EDIT			= 100031;
	public final static int	FINANCE_EDIT_BUTTOM	= 100032;
	
	/**
	 * These fill the gaps 400009–400011 and 400015 in the event-code range.
	 */
	public final static int ON_TOP_LEFT		= 400009;
	public final static int ON_TOP_RIGHT	= 400010;
	public final static int ON_TOP_MIDDLE	= 400011;
	public final static int ON_TOP_MIDDLE_EDIT	= 400015;
	
}
