/*
 * Holds process-wide session, device and settings state as a lazily created singleton read and
 * written through plain getters and setters. Only getInstance is synchronized; the fields are not
 * volatile, so threads such as the network monitor read intoBG and intoBGTime without any
 * guarantee of seeing the latest writes. clear drops the instance so the next getInstance builds a
 * fresh one, while the static margin and getCAPackage survive it. Several values are split by
 * apiID, where 2 selects one slot and any other value selects the TP slot.
 */
package com.drateto.object;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class MobileInfo {
    /**
     * Grows with each setAlertArray call and is emptied only when a new instance replaces this
     * one.
     */
    private Vector<String> alertArray;

    private static MobileInfo instance = null;

    /**
     * Static, so clear does not reset it.
     */
    public static boolean getCAPackage = false;

    /**
     * 屬性：
     * DebugLevel - 偵錯層級(1: Info Log 啟動, 2: Debug Log 啟動, 8: 使用檔案紀錄)
     */
    private int debug;

    /** 供應商 */
    private String vendor;

    /** 電話機型號 */
    private String ua;

    /** 產品代碼 */
    private String prodID;

    /**
     * Receives the product ID for every apiID other than 2, and is also the key used by getBIDList
     * and getSecID.
     */
    private String TPProdID;
    private String MIN;
    private String unique;

    /**
     * Receives the unique value for every apiID other than 2.
     */
    private String TPUnique;

    private boolean isSecVersion;
    private int menuMode;

    /**
     * 電話機序號
     */
    private String sn;

    /**
     * 下單伺服器電話機識別碼
     */
    private String teleUnique;

    /**
     * 下單伺服器電話機型Code
     */
    private String teleID;

    /**
     * 使用者電話號碼
     */
    private String myTel;

    /**登入之SessionID*/
    private String sessionID;

    /** 交易代碼表(有分市場) */
    private String[] marketMenuCode;

    /** 交易項目表(有分市場) */
    private String[] marketMenuName;

    /** 市場代碼 */
    private String market;

    /** 登入的GUID */
    private String guid;

    /** 加密鍵值 */
    private int[] encryptKey;

    /** 該筆登入的交易權限 */
    private int charge;

    /** 電話，分別為：下單、客服、業務 */
    private String tel[][] = new String[3][2];

    /** APP資料目錄名稱 */
    private String directoryName;

    /** 系統圖示 */
    private Drawable icon;

    /** 下單代碼表 */
    private Hashtable branch;

    /**
     *  是否設定螢幕常亮
     */
    private boolean keepScreenOn;

    private String LGKey;

    /**是否要求更新版本，預設false*/
    private boolean updateVersion;

    /**與server時間誤差值，預設0*/
    public static long margin = 0;

    /**是否開啟撥打業務電話鍵*/
    private boolean openSaleTel;
    private boolean openOptionTel;

    /**證券商代碼*/
    private Hashtable securitiesBranchInfo;

    /**證券商城市代碼*/
    private String[][] securitiesBranchCity;

    private Hashtable<String, String> alertInfo;

    /**
     * 是否推送
     */
    private boolean isPush;

    /** 連線是否在背景 */
    private boolean intoBG;

    /** 監控是否在單一股票列表轉關鍵字 */
    private boolean intoInputOrderMode;

    public String[][] getSecuritiesBranchCity() {
        return securitiesBranchCity;
    }

    /**
     * Private, so instances are created only by getInstance.
     */
    private MobileInfo() {
        alertArray = new Vector<String>();

        trail = false;

        isPush = false;
    }

    public static synchronized MobileInfo getInstance() {
        if (instance == null) {
            instance = new MobileInfo();
            // An empty branch table is installed so getBIDList finds a table instead of null.
            instance.setBIDList(new Hashtable());
        }
        return instance;
    }

    /**
     * Defaults to empty and is separate from the tel array used by setOrderTel and getOrderTel.
     */
    private String SERVICE_TEL = "";
    private String ORDER_TEL = "";

    private String Single_BID = "";
    private String Single_AC = "";

    public void setSingle_BID(String bid) {
        Single_BID = bid;
    }

    public String getSingle_BID() {
        return Single_BID;
    }

    public void setSingle_AC(String ac) {
        Single_AC = ac;
    }

    public String getSingle_AC() {
        return Single_AC;
    }

    /**
     * 設定服務電話
     * @param stel 服務電話
     */
    public void setSERVICE_TEL(String stel){
        SERVICE_TEL = stel;
    }

    /**
     * 取得服務電話
     * @return 服務電話
     */
    public String getSERVICE_TEL(){
        return SERVICE_TEL;
    }

    /**
     * 設定下單電話
     * @param otel 下單電話
     */
    public void setORDER_TEL(String otel){
        ORDER_TEL = otel;
    }

    /**
     * 取得下單電話
     * @return 下單電話
     */
    public String getORDER_TEL(){
        return ORDER_TEL;
    }

    /**
     * Not synchronized; objects that cached the old instance keep using it after this call.
     */
    public static void clear() {
        instance = null;

    }

    /** 語音字串陣列 */
    private HashMap<Character, String> soundMap;

    /**
     * 設定語音字串陣列
     * @param _soundMap 語音字串陣列
     */
    public void setSoundMap(HashMap<Character, String> _soundMap) {
        soundMap = _soundMap;
    }

    /**
     * 取得語音字串陣列
     * @return HashMap<Character, String>
     */
    public HashMap<Character, String> getSoundMap() {
        return soundMap;
    }

    /**
     * 設定下單電話
     * @param _tel: 下單電話
     */
    public void setOrderTel(String _tel) {
        // Only the second column of each tel row is read or written here; row 0 is order, row 1 is
        // customer service, row 2 is sales.
        tel[0][1] = _tel;
    }

    /**
     * 取得下單電話
     * @return String: 下單電話
     */
    public String getOrderTel() {
        return tel[0][1];
    }

    /**
     * 設定客服電話
     * @param _tel: 客服電話
     */
    public void setCSTel(String _tel) {
        tel[1][1] = _tel;
    }

    /**
     * 取得客服電話
     * @return String: 客服電話
     */
    public String getCSTel() {
        return tel[1][1];
    }

    /**
     * 設定業務電話
     * @param _tel: 業務電話
     */
    public void setSaleTel(String _tel) {
        tel[2][1] = _tel;
    }

    /**
     * 取得業務電話
     * @return String: 業務電話
     */
    public String getSaleTel() {
        return tel[2][1];
    }

    /**
     * 要求更新版本
     * @param updateVersion
     */
    public void setUpdateVersion(boolean updateVersion) {
        this.updateVersion = updateVersion;
    }

    /**
     * 要求更新版本
     * @return 是否要更新版本
     */
    public boolean getUpdateVersion() {
        return updateVersion;
    }

    /**
     * 設定與主機時間誤差值
     */
    public void setMargin(long time) {
        // An instance setter writing a static field, so the value outlives clear; encryptStr and
        // Logger.toFile add it to the current time.
        margin = time;
    }

    /**
     * 取得與主機時間誤差值
     * @return 與主機時間誤差值
     */
    public long getMargin() {
        return margin;
    }

    /**
     * 設定是否開啟撥打業務電話鍵狀態
     * @param openSaleTel
     */
    public void setSaleTelStatus(boolean openSaleTel) {
        this.openSaleTel = openSaleTel;
    }

    /**
     * 是否開啟撥打業務電話鍵狀態
     * @return 是否開啟
     */
    public boolean openSaleTel() {
        return openSaleTel;
    }

    /**
     * 設定是否開啟Option電話鍵狀態
     * @param openOptionTel
     */
    public void setOptionTelStatus(boolean openOptionTel) {
        this.openOptionTel = openOptionTel;
    }

    /**
     * 是否開啟Option電話鍵狀態
     * @return 是否開啟
     */
    public boolean openOptionTel() {
        return openOptionTel;
    }

    /**
     * 設定證券商代碼
     * @param Key
     * @param securitiesBranchInfo
     */
    public void setSecuritiesBranchInfo(String Key, String[][] securitiesBranchInfo) {
        // The table is created on first use; putting the same key again replaces the earlier
        // array.
        if(this.securitiesBranchInfo == null)
            this.securitiesBranchInfo = new Hashtable();
        this.securitiesBranchInfo.put(Key, securitiesBranchInfo);
    }

    public String[][] getSecuritiesBranchInfo(String _Key){
        // Returns null both when nothing was ever stored and when the key is absent.
        if(securitiesBranchInfo != null && securitiesBranchInfo.containsKey(_Key))
            return (String[][]) securitiesBranchInfo.get(_Key);
        else
            return null;
    }

    /**
     * 設定證券商城市代碼
     * @param verifyBranch
     */
    public void setSecuritiesBranchCity(String[][] verifyBranch) {
        securitiesBranchCity = verifyBranch;
    }

    /**
     * 設定是否為推送
     * @param Push
     */
    public void setPush(boolean Push) {
        isPush = Push;
    }

    /**
     * 取得是否為推送
     * @return
     */
    public boolean isPush() {
        return isPush;
    }

/**
 * 設定是否開啟多帳號管理(Multi Account Manage)
 * @param _MAM true or false
 */
    public void setMAM(boolean _MAM) {
        multiAccountManage = _MAM;
    }

    /**
     * 取得是否開啟多帳號管理(Multi Account Manage)
     * @return true or false
     */
    public boolean getMAM() {
        return multiAccountManage;
    }

    /** 是否開啟多帳號管理(Multi Account Manage) */
    private boolean multiAccountManage;

    /** 紀錄連線進入背景時間 */
    private long intoBGTime;

    /**
     * NetworkMonitor subtracts this from System.currentTimeMillis, so it must be in milliseconds
     * and set when intoBG goes true; left at 0, the 30-second limit is already passed.
     */
    public void setIntoBGTime(long _intoBGTime) {
        intoBGTime = _intoBGTime;
    }

    /**
     * 取得紀錄連線進入背景時間
     * @return
     */
    public long getIntoBGTime() {
        return intoBGTime;
    }

    /**
     * 設定app註冊的id
     * @param _MIN id
     */
    public void setMIN(String _MIN) {
        MIN = _MIN;
    }

    /**
     * 取得app註冊的id
     * @return MIN id
     */
    public String getMIN() {
        return MIN;
    }

    /**
     * 設定是否進入背景連線
     * @param _IntoBG 是否進入背景
     */
    public void setIntoBG(boolean _IntoBG) {
        // NetworkMonitor checks this every cycle, and only while it is true does the elapsed
        // background time matter.
        intoBG = _IntoBG;
    }

        /**
     * 取得是否進入背景連線
     * @return
     */
    public boolean getIntoBG() {
        return intoBG;
    }

    /**
     * 設定監控是否在單一股票列表轉關鍵字
     * @param _intoInputOrderMode
     */
    public void setIntoInputOrderMode(boolean _intoInputOrderMode) {
        intoInputOrderMode = _intoInputOrderMode;
    }

    /**
     * 取得監控是否在單一股票列表轉關鍵字
     * @return
     */
    public boolean getIntoInputOrderMode() {
        return intoInputOrderMode;
    }

    /**自動登出時間索引
     * 預設為4
     */
    private int autoLogoutIndex = 4;

    /**
     * 設定自動登出時間索引
     */
    public void setAutoLogoutIndex(int autoLogoutIndex) {
        // No range check; the default is 4.
        this.autoLogoutIndex = autoLogoutIndex;
    }

    /**
     * 取得自動登出時間索引
     */
    public int getAutoLogoutIndex() {
        return autoLogoutIndex;
    }

    /**
     * 列表顯示時是否推送
     */
    private boolean isListPush = true;

    /**
     * 設定列表顯示時是否推送
     * @param _isPush 是否推送
     */
    public void setIsListPush(boolean _isPush){
        isListPush = _isPush;
    }
    /**是否為列表推送
     * @return true || false
     */
    public boolean isListPush(){
        return isListPush;
    }

    /**列表數量上限，預設為0*/
    private int listCount;

    /**
     * 設定列表數量上限
     * @param listCount int 列表數量上限
     */
    public void setListCount(int listCount){
        this.listCount = listCount;
    }

    /**
     * 取得列表數量上限
     * @return int 列表數量上限
     */
    public int getListCount(){
        return listCount;
    }

    /**
     * 設定市場代碼
     * @param market 市場代碼
     */
    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * 取得市場代碼
     * @return 市場代碼
     */
    public String getMarket() {
        return market;
    }

    /**
     * 設定所有交易代碼表
     * @param marketMenuCode 所有交易代碼表
     */
    public void setMarketMenuCode(String[] marketMenuCode) {
        this.marketMenuCode = marketMenuCode;
    }

    /**
     * 取得所有交易代碼表
     * @return 所有交易代碼表
     */
    public String[] getMarketMenuCode() {
        return marketMenuCode;
    }

    /**
     * 設定所有交易項目表
     * @param marketMenuName 所有交易項目表
     */
    public void setMarketMenuName(String[] marketMenuName) {
        this.marketMenuName = marketMenuName;
    }

    /**
     * 取得所有交易項目表
     * @return 所有交易項目表
     */
    public String[] getMarketMenuName() {
        return marketMenuName;
    }

    /**
     * 設定登入之SessionID
     * @param _SessionID SessionID
     */
    public void setSessionID(String _SessionID) {
        sessionID = _SessionID;
    }

    /**
     * 取得登入之SessionID
     * @return SessionID
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * 設定APP資料目錄名稱
     * @param _directoryName 目錄名稱
     */
    public void setDirectoryName(String _directoryName) {
        directoryName = _directoryName;
    }

    /**
     * 取得APP資料目錄名稱
     * @return 目錄名稱
     */
    public String getDirectoryName() {
        return directoryName;
    }

    /**
     * 設定是否設定螢幕常亮
     * @param keepScreenOn boolean
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    /**
     * 取得是否設定螢幕常亮
     * @return boolean
     */
    public boolean getKeepScreenOn() {
        return keepScreenOn;
    }

    /**
     * 設定登入的GUID
     * @param _guid 登入的guid
     */
    public void setGUID(String _guid) {
        guid = _guid;
    }

    /**
     * 取得登入的GUID
     */
    public String getGUID() {
        return guid;
    }

    /**
     * 設定加密鍵值
     * @param _encryptKey
     */
    public void setEncryptKey(int[] _encryptKey) {
        encryptKey = _encryptKey;
    }

    /**
     * 取得加密鍵值
     * @return 加密鍵值
     */
    public int[] getEncryptKey() {
        return encryptKey;
    }

    /**
     * 設定交易權限
     * @param charge 該筆登入的交易權限
     */
    public void setCharge(int charge) {
        this.charge = charge;
    }

    /**
     * 取得交易權限
     * @return charge 該筆登入的交易權限
     */
    public int getCharge() {
        return charge;
    }

    /**
     * 設定系統圖示
     * @param icon Drawable 系統圖示
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * 獲得系統圖示
     * @return Drawable 系統圖示
     */
    public Drawable getIcon() {
        return icon;
    }

    public void setTel(String value) {
        myTel = value;
    }

    public String getTel() {
        return myTel;
    }

    public void setUA(String value) {
        ua = value;
    }

    public String getUA() {
        return ua;
    }

    /**
     * Only apiID 2 writes prodID; any other value, including 0 or negative, writes TPProdID.
     */
    public void setProdID(int apiID, String value) {
        if (apiID == 2)
            prodID = value;
        else {
            TPProdID = value;
        }
    }

    public String getProdID(int apiID) {
        if (apiID == 2)
            return prodID;
        else
            return TPProdID;

    }

    /**
     * Throws NullPointerException when the TP product ID has not been set.
     */
    public String getSecID() {
        return getProdID(1).toUpperCase();
    }

    public void setUnique(int apiID, String value) {

        if (apiID == 2)
            unique = value;
        else
            TPUnique = value;
    }

    public String getUnique(int apiID) {
        if (apiID == 2)
            return unique;
        else
            return TPUnique;
    }

    /**
     * Example: with a product ID of "ABC", this gives "GABC", while getPID gives "G:ABC".
     */
    public String getPartner(int apiID) {
        return "G" + getProdID(apiID);
    }

    public String getPID(int apiID) {
        return "G:" + getProdID(apiID);
    }

    /**
     * Bit flags read by Logger: 1 for info, 2 for debug, 8 for file logging.
     */
    public int getDebug() {
        return debug;
    }

    public void setDebug(int value) {
        debug = value;
    }

    public void setVendor(String value) {
        vendor = value;
    }

    public String getVendor() {
        return vendor;
    }

    public String getOS() {
        return "G:" + getUA();
    }

    /**
     * Joins getPID with sn, so product "ABC" and sn "123" give "G:ABC123"; an unset sn is appended
     * as the text "null".
     */
    public String getSN(int apiID) {
        String pID = getPID(apiID);
        return pID + sn;
    }

    public String getNOPIDSN() {
        return sn;
    }

    public void setSN(String value) {
        sn = value;
    }

    public boolean isSecVersion() {
        return isSecVersion;
    }

    public void setVersionType(boolean value) {
        isSecVersion = value;
    }

    public String getTeleUnique() {
        return teleUnique;
    }

    public void setTeleUnique(String value) {
        teleUnique = value;
    }

    public String getTeleID() {
        return teleID;
    }

    public void setTeleID(String value) {
        teleID = value;
    }

    public int getMenuMode() {
        return menuMode;
    }

    public void setMenuMode(int value) {
        menuMode = value;
    }

    /**
     * 取得委託帳號清單
     * @return 委託帳號二維陣列，array[Bid][strName]
     */
    public String[][] getBIDList() {
        // Looks up the list by the TP product ID; Hashtable rejects a null key, so that ID must be
        // set first, and a missing key returns null.
        return (String[][]) branch.get(getProdID(1));
    }

    /**
     * 設定委託帳號清單
     * @param _branch 委託帳號清單
     */
    public void setBIDList(Hashtable _branch) {
        branch = _branch;
    }

    /**
     * Set false by the constructor.
     */
    private boolean trail;

    public void setTrail(boolean _trail) {
        trail = _trail;
    }

    public boolean isTrail() {
        return trail;
    }

    /**
     * 設定LGKey
     * @param LGKey
     */
    public void setLGKey(String LGKey) {
        this.LGKey = LGKey;
    }

    public String getLGKey() {
        return LGKey;
    }

    /**
     * 加入一組提醒
     */
    public void setAlertArray(String alertInfo) {
        // Appends rather than replaces, so duplicates are kept in order.
        alertArray.add(alertInfo);
    }

    public String[] getAlertArray() {
        // Returns a new array each call, so changing it does not affect the stored list.
        return alertArray.toArray(new String[alertArray.size()]);
    }

    public void setAlertInfo(String key, String value) {
        // The table is created on first use.
        if(alertInfo == null) {
            alertInfo = new Hashtable<String, String>();
        }

        // Hashtable throws NullPointerException for a null key or value.
        alertInfo.put(key, value);
    }

    public String getAlertInfo(String key) {
        String value = null;
        // Returns null when nothing was stored yet or the key is absent.
        if(alertInfo != null && alertInfo.containsKey(key)) {
            value = alertInfo.get(key);
        }
        return value;
    }

    private boolean manualServerIP;

    public boolean isManualServerIP() {
        return manualServerIP;
    }

    public void setManualServerIP(boolean _manualServerIP) {
        manualServerIP = _manualServerIP;
    }



}
