/*
 * Keeps process-wide state in public static fields, which the activity, the application and other
 * classes read and write directly, with no accessors or locking. Of the code shown,
 * DratetoApplication writes phoneCallState from its call-state listener. DratetoActivity clears
 * and refills the three appWidget fields, clears notificationQueue and pushData, stores
 * offlinePushDataBundle and reads appCurrentStatus, soundPlayOn and isPlayListEmpty. Because the
 * fields are static, they live as long as the process, so a new activity instance sees whatever an
 * earlier one left in them.
 */
package com.drateto.utility;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Hashtable;

public class AppInfo {
    /**
     * Starts equal to VERSION_SECURITIES; the VERSION_ constants below are the values it is meant
     * to be compared with.
     */
    public static int versionType = 100001; //default

    public static final int VERSION_SECURITIES = 100001;
    public static final int VERSION_CHINA = 100002;
    public static final int VERSION_TELECOM = 100003;
    public static final int VERSION_MTK = 100004;
    public static final int VERSION_FET_BOSS = 100005;

    public static int echoYear;

    public static Drawable[] menuIcon;
    public static Drawable[] bottomMenuIcon;
    public static Drawable menuTopImg;
    public static Drawable menuBackgroundImg;

    /**
     * Set by the call-state listener in DratetoApplication: 0 is idle, 1 is ringing and 2 is
     * off-hook.
     */
    public static int phoneCallState;

    public static String marketInfoWebViewJSON;
    public static String marketInfoWebViewMode = "2";
    public static String uniquePhone;

    public static String versionCode;
    public static String versionName;
    public static String[] appSystemSettingMenuNameItem;
    public static String[] appSystemSettingMenuCodeItem;
    public static String registrationID;
    public static boolean isSupportGoogleMap = false;
    /**
     * DratetoActivity.onResume treats the value 3 as the state in which a widget tap opens its
     * stock or group at once.
     */
    public static int appCurrentStatus;

    public static String senderID1 = "YOUR_GCM_SENDER_ID_1";
    public static String senderID2 = "YOUR_GCM_SENDER_ID_2";

    public static boolean hasMobileAuthorize;

    public static String GCMErrorMessage;

    public static int count = 0;

    public static int notificationID = 1;

    public static boolean openSoundPlay;

    public static boolean isCustomList = false;

    /**
     * Cleared, together with notificationQueue, when DratetoActivity resumes from a notification
     * whose NotificationID is above 0.
     */
    public static Hashtable<String, String> pushData = new Hashtable<String, String>();

    public static String mailACT = "01";

    public static String webViewURL = "";

    /** The page that the authorise reply names (HHTML). */
    public static String ServerWebUrl;

    public static String webViewHeader = "";

    public static String webViewMessage = "";

    public static int webViewMessageColor = Color.WHITE;

    public static boolean openExceptionAutoBackData;

    public static String currentCustomerGroupCode;
    public static String currentCustomerGroupName;

    public static int customerListCount = 30;

    public static Hashtable<String, String> forecastPOW00Value;
    public static Hashtable<String, String> forecastOTC00Value;
    public static Hashtable<String, String> financeMessages;

    /**
     * ArrayList has no size limit of its own, so notificationCount is only a separate number and
     * does not bound this list.
     */
    public static ArrayList<DratetoNotification> notificationQueue = new ArrayList<DratetoNotification>();
    public static int notificationCount = 40;

    public static ArrayList<DratetoNotification> notificationPushQueue = new ArrayList<DratetoNotification>();
    public static int notificationPushQueueMax = 100;

    public static boolean kBarShowEnable = true;
    public static boolean inOutShowEnable = true;

    /**
     * DratetoActivity resets these three fields to null on every resume. They are filled again only
     * when the intent carries a widget action.
     */
    public static String appWidgetIDCode;
    /**
     * After a stock-detail widget action this always holds two characters, because DratetoActivity
     * pads a one-character value, so "1" becomes "01".
     */
    public static String appWidgetMarketType;
    public static String appWidgetGroupID;

    public static boolean openAlarmSetting = true;
    public static String packageName;

    public static boolean isPlayListEmpty;
    public static int soundPlayProductCount = 5;
    /**
     * Set in DratetoActivity.onResume when a notification bundle says the program was not running,
     * so the push is kept rather than handled at once.
     */
    public static Bundle offlinePushDataBundle;

    /**
     * Hashtable throws NullPointerException on a null key or value, so every put into this map and
     * into pushData needs non-null strings.
     */
    public static Hashtable<String, Integer> customListIndex = new Hashtable<String, Integer>();

    /**
     * With isPlayListEmpty, this decides whether DratetoActivity.onPause sends the middle to the
     * background.
     */
    public static boolean soundPlayOn;
    public static boolean soundSettingChanged;

    public static int customListPosition = 0;
    public static int customListTop = 0;
    public static int customListPage = 0;

    public static int gotoFuncID = -1;

    public static boolean openCustomerEdit;
    public static String dratetoLoginOrigin;
    public static String loginRegistMessage;

    public static int reconnectCount = 6;

    //是否使用新的技術線圖
    public static boolean useNewTechDiagram;

	public static final String encryptDESKey = "CHANGEME";
}
