/*
 * Holds one shared, lazily created object that carries trading, login and display parameters, plus
 * message templates that are filled in from a caller's table. Callers get the object with
 * getInstance, fill it through setters, and read it back later. Most accessors store or return the
 * reference they are given, so arrays and tables passed in stay shared with the caller and with
 * every later reader. Keyed maps such as QTYPE or CURR_SHOW are created on their first keyed set,
 * and their getters return null until then. Each RAW*_String getter expands its stored template
 * through processString and returns an empty result if expansion fails. clear drops the object, so
 * the next getInstance starts again from field defaults.
 */
package com.drateto.securities.utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class TPParameters {

	/**
	 * Stays null until the first getInstance call, and clear sets it back to null.
	 */
	private static TPParameters instance = null;

	// 委託帳號回應
	private boolean openTrade = false;
	/**
	 * Only setTradeList writes this set, and the same call also derives TradeO and TradeFO from
	 * its contents.
	 */
	private Set<String> TradeList = null;
	private int SIGN = 0;

	// 現貨
	private Hashtable<String, String> PRICEFLAG = null;
	private Hashtable<String, String> CURR = null;
	private Hashtable<String, String> CURR2 = null;
	private Hashtable<String, String> O1OTRADE = null;
	private Hashtable<String, String> O2OTRADE = null;
	private Hashtable<String, String> F1OTRADE = null;
	private Hashtable<String, String> F2OTRADE = null;
	private Hashtable<String, String> FOIDTRAN = null;
	private Hashtable<String, String> TCURR = null;
	private String[] CURRACC = null;
	private String[] O1OTRADE_SHOW = null;
	private String[] O2OTRADE_SHOW = null;
	private String[] F1OTRADE_SHOW = null;
	private String[] F2OTRADE_SHOW = null;
	private String[] FOIDTRAN_SHOW = null;
	private String[] MARK = null;
	private String[] MARK_SHOW = null;
	private String[] MARK_CURR = null;
	private String[] TCURR_SHOW = null;
	private String[] CURRACC_SHOW = null;

	private String[] EPLST = null;
	private String[] EPLST_SHOW = null;
	private String[] EMARK = null;
	private String[] EMARK_SHOW = null;

	// 其它
	private String QDATA_VALUE = "";
	private String[] QDATA_NAME = null;
	private String[] QDATA_ID = null;
	/**
	 * Fixed at ten slots, so getQDATE and setQDATE accept indices 0 to 9 only; each slot reads 0
	 * until it is set.
	 */
	private int[] QDATE = new int[10];

	private int SUBVOL = 0;
	private int FSUBVOL = 0;
	private int GSUBVOL = 0;
	private int ESUBVOL = 0;
	private int Trade3007 = 0;
	/**
	 * This field is the one read and written by getTrade2103 and setTrade2103.
	 */
	private int Trade2013 = 0;
	private int Trade3099 = 0;
	private int func9902 = 0;
	private int func9903 = 0;
	// login
	private int Login7004 = 0;
	private int Login7104 = 0;

	/**
	 * Starts at 1, unlike most int settings here, which start at 0.
	 */
	private int MASKPWD = 1;
	// modifyOrder
	private int SOLIMIT = 0;
	/**
	 * Also starts at 1, while UNIT starts at 0.
	 */
	private int OUNIT = 1;
	private int UNIT = 0;
	private int CAZERO = 0;
	private int CAPWD = 0;

	// kpparameter
	private int KPPARAM = 0;

	private int P7 = 0;
	private int TPWD = 0;
	private int KPTPWD = 0;
	private int MD5 = 0;

	private int FO = 0;
	private int CURRTPWD = 0;
	private int W9901 = 0;
	private int DOFLAG = 0;

	private Hashtable<String, String> OLST = null;

	// 資料類
	private HashMap<String, Hashtable<String, String>> QTYPE = null;
	/**
	 * These maps stay null until the first keyed set for that map; each keyed getter checks for
	 * null before looking up the key.
	 */
	private HashMap<String, String[]> QTYPE_SHOW = null;
	private HashMap<String, Hashtable<String, String>> QDATA = null;
	private HashMap<String, String[]> QDATA_SHOW = null;
	private HashMap<String, String> QDATA_TITLE = null;
	private HashMap<String, String[]> CURR_SHOW = null;

	// 系統通知字串
	private Hashtable<String, String> RAWSO = null;
	private Hashtable<String, String> RAWSD = null;
	private Hashtable<String, String> RAWSS = null;
	private Hashtable<String, String> RAWFO = null;
	private Hashtable<String, String> RAWFD = null;
	private Hashtable<String, String> RAWFS = null;
	private Hashtable<String, String> RAWFP = null;
	private Hashtable<String, String> RAWFI = null;
	private Hashtable<String, String> RAWFR = null;

	private Hashtable<String, String> RAWGO = null;
	private Hashtable<String, String> RAWGD = null;
	private Hashtable<String, String> RAWGS = null;

	private Hashtable<String, String> RAWEO = null;
	private Hashtable<String, String> RAWED = null;
	private Hashtable<String, String> RAWES = null;

	private Hashtable<String, String> RAWDO = null;
	private Hashtable<String, String> RAWDS = null;

	private Hashtable<String, String> RAWAO = null;
	private Hashtable<String, String> RAWAD = null;

	/**
	 * The templates that processString expands, each set through its own setRAW*_String method;
	 * they stay null until set.
	 */
	private String RAWSO_String = null;
	private String RAWSD_String = null;
	private String RAWSS_String = null;
	private String RAWFO_String = null;
	private String RAWFD_String = null;
	private String RAWFS_String = null;
	private String RAWFP_String = null;
	private String RAWFI_String = null;
	private String RAWFR_String = null;
	private String RAWGO_String = null;
	private String RAWGD_String = null;
	private String RAWGS_String = null;
	private String RAWEO_String = null;
	private String RAWED_String = null;
	private String RAWES_String = null;
	private String RAWDO_String = null;
	private String RAWDS_String = null;
	private String RAWAO_String = null;
	private String RAWAD_String = null;

	/**
	 * TradeO and TradeFO are only ever set by setTradeList, while TradeGO and TradeEO have their
	 * own plain setters.
	 */
	private boolean TradeO = false;
	private boolean TradeFO = false;
	private boolean TradeGO = false;
	private boolean TradeEO = false;

	// 五檔參數
	private String Five_Price = "";
	private String EMARK_CODE = null;

	/**
	 * Four rows, one per index 0 to 3 of setOTRADE and getOTRADE; each row stays null until it is
	 * set, and an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	private String OTRADE[][] = new String[4][];
	private String OTRADE_NAME[][] = new String[4][];

	private boolean FODEF = false;

	private Hashtable<String, String> MARKET = null;
	private Hashtable<String, String> ORDERPRICE = null;
	private Hashtable<String, String> BSSHOW = null;
	private Hashtable<String, String> STYPE = null;

	private String LST3099 = null;

	private boolean CERT64 = false;

	private String tradeEnableList = "";

	private String[] SOPRICEFLAG_CODE = null;
	private String[] SOPRICEFLAG_NAME = null;
	/**
	 * Created by the first setACCVAR_NEW call; until then every lookup returns null.
	 */
	private HashMap<String, String> ACCVAR_NEW = null;

	/**
	 * Private, so getInstance is the only way to obtain an object of this class.
	 */
	private TPParameters() {
	}

	/**
	 * Synchronized, so threads that call this at the same moment for the first time all receive
	 * the same single object.
	 */
	public synchronized static TPParameters getInstance() {
		if (instance == null)
			instance = new TPParameters();

		return instance;
	}

	public static void clear() {
		// Callers that kept the old reference go on using the old object and its values; only
		// later getInstance calls get a fresh object with default fields.
		instance = null;
	}

	public String getACCVAR_NEW(String keystr) {
		// Returns null both when no value was ever stored and when the key is absent; a HashMap
		// can also hold a null value under a key.
		if (ACCVAR_NEW != null) {
			return ACCVAR_NEW.get(keystr);

		} else {
			return null;
		}
	}

	public void setACCVAR_NEW(String keystr, String accstr) {
		// The first call creates the map; a later call with the same key overwrites the earlier
		// value.
		if (ACCVAR_NEW == null) {
			ACCVAR_NEW = new HashMap<String, String>();
		}
		ACCVAR_NEW.put(keystr, accstr);
	}

	public String[] getSOPRICEFLAG_CODE() {
		return SOPRICEFLAG_CODE;
	}

	public void setSOPRICEFLAG_CODE(String[] code) {
		this.SOPRICEFLAG_CODE = code;
	}

	public String[] getSOPRICEFLAG_NAME() {
		return SOPRICEFLAG_NAME;
	}

	public void setSOPRICEFLAG_NAME(String[] name) {
		this.SOPRICEFLAG_NAME = name;
	}

	public boolean isCERT64() {
		return CERT64;
	}

	public void setCERT64(boolean cert64) {
		this.CERT64 = cert64;
	}

	public String getLST3099() {
		return LST3099;
	}

	public void setLST3099(String lst3099) {
		this.LST3099 = lst3099;
	}

	public Hashtable<String, String> getMARKET() {
		return MARKET;
	}

	public void setMARKET(Hashtable<String, String> market) {
		this.MARKET = market;
	}

	public Hashtable<String, String> getORDERPRICE() {
		return ORDERPRICE;
	}

	public void setORDERPRICE(Hashtable<String, String> orderprice) {
		this.ORDERPRICE = orderprice;
	}

	public Hashtable<String, String> getBSSHOW() {
		return BSSHOW;
	}

	public void setBSSHOW(Hashtable<String, String> bs) {
		this.BSSHOW = bs;
	}

	public Hashtable<String, String> getSTYPE() {
		return STYPE;
	}

	public void setSTYPE(Hashtable<String, String> stype) {
		this.STYPE = stype;
	}

	public boolean isFODEF() {
		return FODEF;
	}

	public void setFODEF(boolean fodef) {
		this.FODEF = fodef;
	}

	public boolean isOpenTrade() {
		return openTrade;
	}

	public void setOpenTrade(boolean openTrade) {
		this.openTrade = openTrade;
	}

	public Set<String> getTradeList() {
		// When no list was set, a new empty set is returned each time, so anything added to it is
		// not kept here.
		return TradeList != null ? TradeList : new HashSet<String>();
	}

	public void setTradeList(Set<String> tradeList) {
		// tradeList must not be null, because the contains calls below would throw
		// NullPointerException; the set is stored as given, so later changes made by the caller
		// show through getTradeList.
		this.TradeList = tradeList;
		// The flags are only ever switched on here. For example, {"01","03"} sets TradeO and
		// TradeFO, while a later call with {"05"} leaves both true until clear.
		if (TradeList.contains("01") || TradeList.contains("02")) {
			this.TradeO = true;
		}

		if (TradeList.contains("03") || TradeList.contains("04")) {
			this.TradeFO = true;
		}
	}

	public int getSIGN() {
		return SIGN;
	}

	public void setSIGN(int sign) {
		this.SIGN = sign;
	}

	public void setOTRADE(int index, String[] otrade) {
		// The given array is stored, not copied, in row index of OTRADE.
		this.OTRADE[index] = otrade;
	}

	public void setOTRADE_NAME(int index, String[] otrade_name) {
		// OTRADE_NAME has four rows too, so index must be 0 to 3.
		this.OTRADE_NAME[index] = otrade_name;
	}

	public String[] getOTRADE(int index) {
		// Returns null for a row that was never set.
		return OTRADE[index];
	}

	public String[] getOTRADE_NAME(int index) {
		return OTRADE_NAME[index];
	}

	// 現貨
	public Hashtable<String, String> getQTYPE(String keyIndex) {
		// Returns null when no type table has been stored yet or when keyIndex has none.
		return QTYPE != null ? QTYPE.get(keyIndex) : null;
	}

	public void setQTYPE(String keyIndex, Hashtable<String, String> qtype) {
		// Created on the first keyed set; a later set with the same keyIndex replaces the table
		// stored before.
		if (QTYPE == null)
			QTYPE = new HashMap<String, Hashtable<String, String>>();

		QTYPE.put(keyIndex, qtype);
	}

	public Hashtable<String, String> getQDATA(String keyIndex) {
		// Same lookup rule as getQTYPE, but reading the QDATA map.
		return QDATA != null ? QDATA.get(keyIndex) : null;
	}

	public void setQDATA(String keyIndex, Hashtable<String, String> qdata) {
		if (QDATA == null)
			QDATA = new HashMap<String, Hashtable<String, String>>();

		QDATA.put(keyIndex, qdata);
	}

	public Hashtable<String, String> getPRICEFLAG() {
		return PRICEFLAG;
	}

	public void setPRICEFLAG(Hashtable<String, String> priceflag) {
		this.PRICEFLAG = priceflag;
	}

	public Hashtable<String, String> getCURR() {
		return CURR;
	}

	public Hashtable<String, String> getCURR2() {
		return CURR2;
	}

	public String[] getCURR_SHOW(String keyIndex) {
		// CURR_SHOW is filled only through setCURR_SHOW, and each entry is the array as passed in.
		return CURR_SHOW != null ? CURR_SHOW.get(keyIndex) : null;
	}

	public void setCURR(Hashtable<String, String> curr) {
		this.CURR = curr;
	}

	public void setCURR2(Hashtable<String, String> curr2) {
		this.CURR2 = curr2;
	}

	public void setCURR_SHOW(String keyIndex, String[] qtype_show) {
		if (CURR_SHOW == null)
			CURR_SHOW = new HashMap<String, String[]>();

		CURR_SHOW.put(keyIndex, qtype_show);
	}

	public Hashtable<String, String> getO1OTRADE() {
		return O1OTRADE;
	}

	public void setO1OTRADE(Hashtable<String, String> o1otrade) {
		this.O1OTRADE = o1otrade;
	}

	public String[] getMARK() {
		return MARK;
	}

	public void setMARK(String[] mark) {
		this.MARK = mark;
	}

	public String[] getEPLST() {
		return EPLST;
	}

	public void setEPLST(String[] eplst) {
		this.EPLST = eplst;
	}

	public String[] getEMARK() {
		return EMARK;
	}

	public void setEMARK(String[] emark) {
		this.EMARK = emark;
	}

	public String getEMARKCODE() {
		return EMARK_CODE;
	}

	public void setEMARKCODE(String emarkcode) {
		this.EMARK_CODE = emarkcode;
	}

	public Hashtable<String, String> getTCURR() {
		return TCURR;
	}

	public void setTCURR(Hashtable<String, String> tcurr) {
		this.TCURR = tcurr;
	}

	public String[] getCURRACC() {
		return CURRACC;
	}

	public void setCURRACC(String[] curracc) {
		this.CURRACC = curracc;
	}

	public Hashtable<String, String> getFOIDTRAN() {
		return FOIDTRAN;
	}

	public void setFOIDTRAN(Hashtable<String, String> foidtran) {
		this.FOIDTRAN = foidtran;
	}

	public String[] getFOIDTRAN_SHOW() {
		return FOIDTRAN_SHOW;
	}

	public void setFOIDTRAN_SHOW(String[] foidtran_show) {
		this.FOIDTRAN_SHOW = foidtran_show;
	}

	public Hashtable<String, String> getO2OTRADE() {
		return O2OTRADE;
	}

	public void setO2OTRADE(Hashtable<String, String> o2otrade) {
		this.O2OTRADE = o2otrade;
	}

	public Hashtable<String, String> getF1OTRADE() {
		return F1OTRADE;
	}

	public void setF1OTRADE(Hashtable<String, String> f1otrade) {
		this.F1OTRADE = f1otrade;
	}

	public Hashtable<String, String> getF2OTRADE() {
		return F2OTRADE;
	}

	public String[] getO1OTRADE_SHOW() {
		return O1OTRADE_SHOW;
	}

	public void setO1OTRADE_SHOW(String[] o1otrade_show) {
		this.O1OTRADE_SHOW = o1otrade_show;
	}

	public String[] getO2OTRADE_SHOW() {
		return O2OTRADE_SHOW;
	}

	public void setO2OTRADE_SHOW(String[] o2otrade_show) {
		this.O2OTRADE_SHOW = o2otrade_show;
	}

	public String[] getF1OTRADE_SHOW() {
		return F1OTRADE_SHOW;
	}

	public void setF1OTRADE_SHOW(String[] f1otrade_show) {
		this.F1OTRADE_SHOW = f1otrade_show;
	}

	public String[] getF2OTRADE_SHOW() {
		return F2OTRADE_SHOW;
	}

	public void setF2OTRADE_SHOW(String[] f2otrade_show) {
		this.F2OTRADE_SHOW = f2otrade_show;
	}

	public void setF2OTRADE(Hashtable<String, String> f2otrade) {
		this.F2OTRADE = f2otrade;
	}

	public String[] getMARK_SHOW() {
		return MARK_SHOW;
	}

	public void setMARK_SHOW(String[] mark_show) {
		this.MARK_SHOW = mark_show;
	}

	public String[] getEPLST_SHOW() {
		return EPLST_SHOW;
	}

	public void setEPLST_SHOW(String[] eplst_show) {
		this.EPLST_SHOW = eplst_show;
	}

	public String[] getEMARK_SHOW() {
		return EMARK_SHOW;
	}

	public void setEMARK_SHOW(String[] emark_show) {
		this.EMARK_SHOW = emark_show;
	}

	public String[] getMARK_CURR() {
		return MARK_CURR;
	}

	public void setMARK_CURR(String[] mark_curr) {
		this.MARK_CURR = mark_curr;
	}

	public String[] getTCURR_SHOW() {
		return TCURR_SHOW;
	}

	public void setTCURR_SHOW(String[] tcurr_show) {
		this.TCURR_SHOW = tcurr_show;
	}

	public String[] getCURRACC_SHOW() {
		return CURRACC_SHOW;
	}

	public void setCURRACC_SHOW(String[] curracc_show) {
		this.CURRACC_SHOW = curracc_show;
	}

	public String[] getQTYPE_SHOW(String keyIndex) {
		// Null until setQTYPE_SHOW has stored an array under this key.
		return QTYPE_SHOW != null ? QTYPE_SHOW.get(keyIndex) : null;
	}

	public void setQTYPE_SHOW(String keyIndex, String[] qtype_show) {
		if (QTYPE_SHOW == null)
			QTYPE_SHOW = new HashMap<String, String[]>();

		QTYPE_SHOW.put(keyIndex, qtype_show);
	}

	public String[] getQDATA_SHOW(String keyIndex) {
		return QDATA_SHOW != null ? QDATA_SHOW.get(keyIndex) : null;
	}

	public void setQDATA_SHOW(String keyIndex, String[] qdata_show) {
		if (QDATA_SHOW == null)
			QDATA_SHOW = new HashMap<String, String[]>();

		QDATA_SHOW.put(keyIndex, qdata_show);
	}

	public String getQDATA_TITLE(String keyIndex) {
		// Returns null when no title was stored for keyIndex.
		return QDATA_TITLE != null ? QDATA_TITLE.get(keyIndex) : null;
	}

	public void setQDATA_TITLE(String keyIndex, String qdata_title) {
		if (QDATA_TITLE == null)
			QDATA_TITLE = new HashMap<String, String>();

		QDATA_TITLE.put(keyIndex, qdata_title);
	}

	public boolean isTradeO() {
		return TradeO;
	}

	public boolean isTradeFO() {
		return TradeFO;
	}

	public void setTradeGO(boolean bgo) {
		this.TradeGO = bgo;
	}

	public void setTradeEO(boolean bgo) {
		this.TradeEO = bgo;
	}

	public boolean isTradeGO() {
		return TradeGO;
	}

	public boolean isTradeEO() {
		return TradeEO;
	}

	public int getQDATE(int i) {
		// i must be 0 to 9, the length of QDATE.
		return QDATE[i];
	}

	public void setQDATE(int i, int qdate) {
		this.QDATE[i] = qdate;
	}

	public String getQDATA_VALUE() {
		return QDATA_VALUE;
	}

	public void setQDATA_VALUE(String qdata) {
		this.QDATA_VALUE = qdata;
	}

	public String[] getQDATA_NAME() {
		return QDATA_NAME;
	}

	public void setQDATA_NAME(String[] qdatashow) {
		this.QDATA_NAME = qdatashow;
	}

	public String[] getQDATA_ID() {
		return QDATA_ID;
	}

	public void setQDATA_ID(String[] qdataid) {
		this.QDATA_ID = qdataid;
	}

	public int getESUBVOL() {
		return ESUBVOL;
	}

	public void setESUBVOL(int esubvol) {
		this.ESUBVOL = esubvol;
	}

	public int getGSUBVOL() {
		return GSUBVOL;
	}

	public void setGSUBVOL(int gsubvol) {
		this.GSUBVOL = gsubvol;
	}

	public int getFSUBVOL() {
		return FSUBVOL;
	}

	public void setFSUBVOL(int fsubvol) {
		this.FSUBVOL = fsubvol;
	}

	public int getSUBVOL() {
		return SUBVOL;
	}

	public void setSUBVOL(int subvol) {
		this.SUBVOL = subvol;
	}

	// 查單回應
	public int getTrade3007() {
		return Trade3007;
	}

	public void setTrade3007(int trade3007) {
		this.Trade3007 = trade3007;
	}

	// 委託有無2103回應
	public int getTrade2103() {
		// Reads Trade2013, the field behind the 2103 flag.
		return Trade2013;
	}

	public void setTrade2103(int trade2103) {
		// Writes Trade2013, so the value set here is the one getTrade2103 returns.
		this.Trade2013 = trade2103;
	}
	
	// 即時單子 3099
	public int getTrade3099() {
		return Trade3099;
	}

	public void setTrade3099(int trade3099) {
		this.Trade3099 = trade3099;
	}

	public int getFunc9902() {
		return func9902;
	}

	public void setFunc9902(int value) {
		this.func9902 = value;
	}

	public int getFunc9903() {
		return func9903;
	}

	public void setFunc9903(int value) {
		this.func9903 = value;
	}

	// login 7004
	public int getLogin7004() {
		return Login7004;
	}

	public void setLogin7004(int login7004) {
		this.Login7004 = login7004;
	}

	// login 7104
	public int getLogin7104() {
		return Login7104;
	}

	public void setLogin7104(int login7104) {
		this.Login7104 = login7104;
	}

	public int getMASKPWD() {
		return MASKPWD;
	}

	public void setMASKPWD(int maskPWD) {
		this.MASKPWD = maskPWD;
	}

	// modifyOrder
	public int getSOLIMIT() {
		return SOLIMIT;
	}

	public void setSOLIMIT(int solimit) {
		this.SOLIMIT = solimit;
	}

	public int getOUNIT() {
		return OUNIT;
	}

	public void setOUNIT(int ounit) {
		this.OUNIT = ounit;
	}

	public int getUNIT() {
		return UNIT;
	}

	public void setUNIT(int unit) {
		this.UNIT = unit;
	}

	public int getCAZERO() {
		return CAZERO;
	}

	public void setCAZERO(int cazero) {
		this.CAZERO = cazero;
	}

	public int getCAPWD() {
		return CAPWD;
	}

	public void setCAPWD(int capwd) {
		this.CAPWD = capwd;
	}

	public int getKPPARAM() {
		return KPPARAM;
	}

	public void setKPPARAM(int kpparam) {
		this.KPPARAM = kpparam;
	}

	public int getMD5() {
		return MD5;
	}

	public void setMD5(int md5) {
		this.MD5 = md5;
	}

	public int getP7() {
		return P7;
	}

	public void setP7(int p7) {
		this.P7 = p7;
	}

	public int getTPWD() {
		return TPWD;
	}

	public int getFO() {
		return FO;
	}

	public void setFO(int fo) {
		this.FO = fo;
	}

	public Hashtable<String, String> getOLST() {
		return this.OLST;
	}

	public void setOLST(Hashtable<String, String> olst) {
		this.OLST = olst;
	}

	public void setTPWD(int tpwd) {
		this.TPWD = tpwd;
	}

	public int getKPTPWD() {
		return KPTPWD;
	}

	public void setKPTPWD(int kptpwd) {
		this.KPTPWD = kptpwd;
	}

	// 五檔
	public String getFivePrice() {
		return Five_Price;
	}

	public void setFivePrice(String FivePrice) {
		this.Five_Price = FivePrice;
	}

	public int getCURRTPWD() {
		return CURRTPWD;
	}

	public void setCURRTPWD(int currtpwd) {
		this.CURRTPWD = currtpwd;
	}

	public int getW9901() {
		return W9901;
	}

	public void setW9901(int w9901) {
		this.W9901 = w9901;
	}

	public int getDOFLAG() {
		return DOFLAG;
	}

	public void setDOFLAG(int doflag) {
		this.DOFLAG = doflag;
	}

	// 系統通知字串參數設定值
	public Hashtable<String, String> getRAWSO() {
		return RAWSO;
	}

	public void setRAWSO(Hashtable<String, String> rawso) {
		this.RAWSO = rawso;
	}

	public Hashtable<String, String> getRAWSD() {
		return RAWSD;
	}

	public void setRAWSD(Hashtable<String, String> rawsd) {
		this.RAWSD = rawsd;
	}

	public Hashtable<String, String> getRAWSS() {
		return RAWSS;
	}

	public void setRAWSS(Hashtable<String, String> rawss) {
		this.RAWSS = rawss;
	}

	public Hashtable<String, String> getRAWFO() {
		return RAWFO;
	}

	public void setRAWFO(Hashtable<String, String> rawfo) {
		this.RAWFO = rawfo;
	}

	public Hashtable<String, String> getRAWFD() {
		return RAWFD;
	}

	public void setRAWFD(Hashtable<String, String> rawfd) {
		this.RAWFD = rawfd;
	}

	public Hashtable<String, String> getRAWFS() {
		return RAWFS;
	}

	public void setRAWFS(Hashtable<String, String> rawfs) {
		this.RAWFS = rawfs;
	}

	public Hashtable<String, String> getRAWFP() {
		return RAWFP;
	}

	public void setRAWFP(Hashtable<String, String> rawfp) {
		this.RAWFP = rawfp;
	}

	public Hashtable<String, String> getRAWFI() {
		return RAWFI;
	}

	public void setRAWFI(Hashtable<String, String> rawfi) {
		this.RAWFI = rawfi;
	}

	public Hashtable<String, String> getRAWFR() {
		return RAWFR;
	}

	public void setRAWFR(Hashtable<String, String> rawfr) {
		this.RAWFR = rawfr;
	}

	public Hashtable<String, String> getRAWDO() {
		return RAWDO;
	}

	public void setRAWDO(Hashtable<String, String> rawdo) {
		this.RAWDO = rawdo;
	}

	public Hashtable<String, String> getRAWDS() {
		return RAWDS;
	}

	public void setRAWDS(Hashtable<String, String> rawds) {
		this.RAWDS = rawds;
	}

	public Hashtable<String, String> getRAWGO() {
		return RAWGO;
	}

	public void setRAWGO(Hashtable<String, String> rawds) {
		this.RAWGO = rawds;
	}

	public Hashtable<String, String> getRAWGD() {
		return RAWGD;
	}

	public void setRAWGD(Hashtable<String, String> rawgd) {
		this.RAWGD = rawgd;
	}

	public Hashtable<String, String> getRAWED() {
		return RAWED;
	}

	public void setRAWED(Hashtable<String, String> rawed) {
		this.RAWED = rawed;
	}

	public Hashtable<String, String> getRAWEO() {
		return RAWEO;
	}

	public void setRAWEO(Hashtable<String, String> raweo) {
		this.RAWEO = raweo;
	}

	public Hashtable<String, String> getRAWES() {
		return RAWES;
	}

	public void setRAWES(Hashtable<String, String> rawes) {
		this.RAWES = rawes;
	}

	public Hashtable<String, String> getRAWAO() {
		return RAWAO;
	}

	public void setRAWAO(Hashtable<String, String> rawao) {
		this.RAWAO = rawao;
	}

	public Hashtable<String, String> getRAWAD() {
		return RAWAD;
	}

	public void setRAWAD(Hashtable<String, String> rawad) {
		this.RAWAD = rawad;
	}

	public Hashtable<String, String> getRAWGS() {
		return RAWGS;
	}

	public void setRAWGS(Hashtable<String, String> rawds) {
		this.RAWGS = rawds;
	}

	// 系統通知字串設定
	public void setRAWSO_String(String string) {
		this.RAWSO_String = string;
	}

	public void setRAWSD_String(String string) {
		this.RAWSD_String = string;
	}

	public void setRAWSS_String(String string) {
		this.RAWSS_String = string;
	}

	public void setRAWFO_String(String string) {
		this.RAWFO_String = string;
	}

	public void setRAWFD_String(String string) {
		this.RAWFD_String = string;
	}

	public void setRAWFS_String(String string) {
		this.RAWFS_String = string;
	}

	public void setRAWFP_String(String string) {
		this.RAWFP_String = string;
	}

	public void setRAWFI_String(String string) {
		this.RAWFI_String = string;
	}

	public void setRAWFR_String(String string) {
		this.RAWFR_String = string;
	}

	public void setRAWDO_String(String string) {
		this.RAWDO_String = string;
	}

	public void setRAWDS_String(String string) {
		this.RAWDS_String = string;
	}

	public void setRAWGO_String(String string) {
		this.RAWGO_String = string;
	}

	public void setRAWGD_String(String string) {
		this.RAWGD_String = string;
	}

	public void setRAWGS_String(String string) {
		this.RAWGS_String = string;
	}

	public void setRAWAO_String(String string) {
		this.RAWAO_String = string;
	}

	public void setRAWAD_String(String string) {
		this.RAWAD_String = string;
	}

	public void setRAWEO_String(String string) {
		this.RAWEO_String = string;
	}

	public void setRAWED_String(String string) {
		this.RAWED_String = string;
	}

	public void setRAWES_String(String string) {
		this.RAWES_String = string;
	}

	public String getRAWSO_String(Hashtable<String, String> so) {
		String result = "";
		// Any exception from expansion is printed and swallowed, and the method then returns the
		// empty result it started with, so partial text is never returned; this includes a
		// template that was never set and a null table. Every other RAW*_String getter below works
		// the same way on its own template.
		try {
			result = processString(RAWSO_String, so);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWSD_String(Hashtable<String, String> sd) {
		String result = "";
		try {
			result = processString(RAWSD_String, sd);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWSS_String(Hashtable<String, String> ss) {
		String result = "";
		try {
			result = processString(RAWSS_String, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWFO_String(Hashtable<String, String> fo) {
		String result = "";
		try {
			result = processString(RAWFO_String, fo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWFD_String(Hashtable<String, String> fd) {
		String result = "";
		try {
			result = processString(RAWFD_String, fd);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWFS_String(Hashtable<String, String> fs) {
		String result = "";
		try {
			result = processString(RAWFS_String, fs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWFP_String(Hashtable<String, String> fp) {
		String result = "";
		try {
			result = processString(RAWFP_String, fp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWFI_String(Hashtable<String, String> fp) {
		String result = "";
		try {
			result = processString(RAWFI_String, fp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWFR_String(Hashtable<String, String> fp) {
		String result = "";
		try {
			result = processString(RAWFR_String, fp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWDO_String(Hashtable<String, String> dt) {
		String result = "";
		try {
			result = processString(RAWDO_String, dt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWDS_String(Hashtable<String, String> ds) {
		String result = "";
		try {
			result = processString(RAWDS_String, ds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWAO_String(Hashtable<String, String> dt) {
		String result = "";
		try {
			result = processString(RAWAO_String, dt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWAD_String(Hashtable<String, String> dt) {
		String result = "";
		try {
			result = processString(RAWAD_String, dt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWGO_String(Hashtable<String, String> ds) {
		String result = "";
		try {
			result = processString(RAWGO_String, ds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWGD_String(Hashtable<String, String> ds) {
		String result = "";
		try {
			result = processString(RAWGD_String, ds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWGS_String(Hashtable<String, String> ds) {
		String result = "";
		try {
			result = processString(RAWGS_String, ds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWEO_String(Hashtable<String, String> ds) {
		String result = "";
		try {
			result = processString(RAWEO_String, ds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWED_String(Hashtable<String, String> ds) {
		String result = "";
		try {
			result = processString(RAWED_String, ds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getRAWES_String(Hashtable<String, String> ds) {
		String result = "";
		try {
			result = processString(RAWES_String, ds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 以 0x02 包住的 "key,format,type" 片段會以 so 中的值格式化後置換
	private String processString(String RAW, Hashtable<String, String> so)
			throws Exception {
		// A null template fails at the first indexOf call, and the calling getter handles that
		// exception.
		String S_RAW = RAW;
		String[] tempList;
		// indexE starts at -1 so that the first slice copied before a marker begins at index 0,
		// which is indexE + 1.
		int indexS, indexE = -1;

		// indexOf with the int 2 looks for the character U+0002, the marker that opens and closes
		// each placeholder segment.
		indexS = S_RAW.indexOf(2);
		StringBuffer sb = new StringBuffer();

		// A template with no marker at all is copied unchanged.
		if (indexS != -1) {
			while (indexS != -1) {
				// A marker at position 0 has no text before it. On later passes the slice runs
				// from just after the previous closing marker up to this opening marker, and it is
				// empty when two segments touch.
				if (indexS != 0) {
					sb.append(S_RAW.substring(indexE + 1, indexS));
				}
				// Finds the marker that closes the segment opened at indexS.
				indexE = S_RAW.indexOf(2, indexS + 1);
				if (indexE != -1) {
					// The segment is split on commas into key, format and type, so the format
					// itself cannot contain a comma: "%,d" would split into extra parts and put
					// the wrong text in the type slot. A segment with fewer than three parts
					// throws ArrayIndexOutOfBoundsException once its key is found.
					tempList = S_RAW.substring(indexS + 1, indexE).split(",");
					// A key that is absent or mapped to null aborts the whole expansion with an
					// exception naming the key, so the getter returns its empty result instead of
					// a partly filled text.
					if (so.containsKey(tempList[0])) {
						if (so.get(tempList[0]) != null) {
							if (tempList[2].equals("S")) {
								sb.append(String.format(tempList[1],
										so.get(tempList[0])));
							} else if (tempList[2].equals("I")) {
								// Example: the template "Qty " + U+0002 + "Q,%5d,I" + U+0002 + "
								// lots" with Q="30". The opening marker is at 4, so "Qty " is
								// copied. The closing marker is at 12, and parseInt gives 30,
								// which formats as "   30". No marker follows, so the tail from
								// index 13 adds " lots", giving "Qty    30 lots".
								sb.append(String.format(tempList[1],
										Integer.parseInt(so.get(tempList[0]))));
							} else if (tempList[2].equals("F")) {
								// String.format without a Locale uses the default locale, so
								// "%.2f" on "12.5" gives "12.50" in some locales and "12,50" in
								// others.
								sb.append(String.format(tempList[1],
										Float.parseFloat(so.get(tempList[0]))));
							}
						} else {
							throw new Exception("KEY::" + tempList[0]
									+ " 無法置換!");
						}
					} else {
						throw new Exception("KEY::" + tempList[0] + " 無法置換!");
					}
					// The search resumes just after the closing marker, so the closing marker is
					// never taken as the start of a new segment.
					indexS = S_RAW.indexOf(2, indexE + 1);
				} else {
					// An opening marker with no closing partner causes the rest of the template to
					// be copied without that marker. The next search starts from the same point
					// where the closing search already failed, so it finds nothing and the loop
					// ends.
					sb.append(S_RAW.substring(indexS + 1));
					indexS = S_RAW.indexOf(2, indexS + 1);
				}
			}
			// the text after the last closed segment
			if (indexE != -1) {
				// Adds the text after the last closed segment. It is skipped when the loop ended
				// on an unmatched marker, because indexE is then -1 and that text was already
				// copied.
				sb.append(S_RAW.substring(indexE + 1));
			}
		} else {
			// No placeholders at all, so the table is never consulted and a template without
			// markers expands even when every key is missing.
			sb.append(S_RAW);
		}

		return sb.toString();
	}

	public void setTradeEnableList(String tradeList) {
		// Stored as given, with no parsing; it is separate from TradeList and does not affect
		// TradeO or TradeFO.
		this.tradeEnableList = tradeList;
	}

	public String getTradeEnableList() {
		return tradeEnableList;
	}

}
