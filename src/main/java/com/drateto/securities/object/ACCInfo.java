package com.drateto.securities.object;

import com.drateto.object.SystemMessage;

/**
 * The securities (trading) settings of the brand and of the user's accounts: set by the brand
 * launchers (onInitSecuritiesInfo) and by the account login, read by the network and the menus.
 */
public class ACCInfo {
	private static ACCInfo instance;

	private boolean needCheckCA = true;
	private boolean twcaMode;
	private boolean twcaGenKey;
	private boolean twcaSingle;
	private boolean tendyInfo;
	private boolean foPopular;
	private boolean multiSecurities;
	private boolean tpHttpsProtocol;
	private boolean relogin;
	private boolean menuSecFun;
	private boolean orderTurnOn = true, orderVibrateTurnOn, orderVideoTurnOn;
	private boolean dealTurnOn = true, dealVibrateTurnOn, dealVideoTurnOn;
	private int loginType = 3;
	private int lastMyView;
	private String subscribeAccount;
	private String inputUserID;
	private String secHeaderName;
	private String[] secFunCode;

	public static ACCInfo getInstance() {
		if (instance == null) {
			instance = new ACCInfo();
		}
		return instance;
	}

	/** The securities messages are the program's messages (SystemMessage). */
	public String getMessage(String key) {
		return SystemMessage.getInstance().getMessage(key);
	}

	public void setNeedChackCA(boolean need) {
		needCheckCA = need;
	}

	public boolean getNeedChackCA() {
		return needCheckCA;
	}

	public void setTWCAMode(boolean mode) {
		twcaMode = mode;
	}

	public boolean getTWCAMode() {
		return twcaMode;
	}

	public void setTWCA_GENKEY(boolean genKey) {
		twcaGenKey = genKey;
	}

	public boolean getTWCA_GENKEY() {
		return twcaGenKey;
	}

	public void setTWCA_SINGLE(boolean single) {
		twcaSingle = single;
	}

	/** "1" when the brand signs with a single certificate, else "0" (sent as &single=). */
	public String getSecuritySingle() {
		return twcaSingle ? "1" : "0";
	}

	public void setTendyInfo(boolean tendy) {
		tendyInfo = tendy;
	}

	public boolean getTendyInfo() {
		return tendyInfo;
	}

	public void setFO_POPULAR(boolean popular) {
		foPopular = popular;
	}

	public boolean getFO_POPULAR() {
		return foPopular;
	}

	public void setMULTI_SECURITIES(boolean multi) {
		multiSecurities = multi;
	}

	public boolean getMULTI_SECURITIES() {
		return multiSecurities;
	}

	/** 3: no account login before the quote login; other types log the account in first. */
	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int type) {
		loginType = type;
	}

	public void setLASTMYVIEW(int view) {
		lastMyView = view;
	}

	public int getLASTMYVIEW() {
		return lastMyView;
	}

	/** The accounts whose order and deal reports the trading link subscribes to. */
	public String getSubscribeAccount() {
		return subscribeAccount;
	}

	public void setSubscribeAccount(String accounts) {
		subscribeAccount = accounts;
	}

	public String getInputUserID() {
		return inputUserID;
	}

	public void setInputUserID(String id) {
		inputUserID = id;
	}

	public boolean isTPHttpsProtocol() {
		return tpHttpsProtocol;
	}

	public void setTPHttpsProtocol(boolean https) {
		tpHttpsProtocol = https;
	}

	/** True when a long stay in the background asks for a new login. */
	public boolean openRelogin() {
		return relogin;
	}

	public void setOpenRelogin(boolean open) {
		relogin = open;
	}

	public void setMenuSecFun(boolean fun) {
		menuSecFun = fun;
	}

	public boolean getMenuSecFun() {
		return menuSecFun;
	}

	public void setSecFunCode(String[] codes) {
		secFunCode = codes;
	}

	public String[] getSecFunCode() {
		return secFunCode;
	}

	public void setSecHeaderName(String name) {
		secHeaderName = name;
	}

	public String getSecHeaderName() {
		return secHeaderName;
	}

	public boolean isOrderTurnOn() {
		return orderTurnOn;
	}

	public boolean isOrderVibrateTurnOn() {
		return orderVibrateTurnOn;
	}

	public boolean isOrderVideoTurnOn() {
		return orderVideoTurnOn;
	}

	public boolean isDealTurnOn() {
		return dealTurnOn;
	}

	public boolean isDealVibrateTurnOn() {
		return dealVibrateTurnOn;
	}

	public boolean isDealVideoTurnOn() {
		return dealVideoTurnOn;
	}
}
