package com.drateto.object;

/**
 * Builds the text of the query telegrams: "FUN=name;" then the function's fields, then the fields
 * that tell the server who asks (ID, PID, ORG, VER, LGKEY), each "KEY=value;".
 */
public class DratetoTelegram {
	private static DratetoTelegram instance;

	public static DratetoTelegram getInstance() {
		if (instance == null) {
			instance = new DratetoTelegram();
		}
		return instance;
	}

	private static String common() {
		MobileInfo mi = MobileInfo.getInstance();
		return "ID=" + mi.getUnique(2) + ";PID=" + mi.getProdID(2) + ";ORG=GPHONE;VER=" + mi.getSN(2)
				+ ";LGKEY=" + mi.getLGKey() + ";";
	}

	/** The quote login: the server's address as the client sees it, the login type, the stored group serial and groups, the network type. */
	public String getSysLogin(String ip, int type, String gsn, String gstks, String netTypeName) {
		return "FUN=LOGIN;IP=" + ip + ";TYPE=" + type + ";GSN=" + gsn + ";GSTKS=" + gstks + ";NET=" + netTypeName
				+ ";" + common();
	}

	/** Logs the session in again after a reconnection. */
	public String reLogin(String sessionID) {
		return "FUN=RELOGIN;SID=" + sessionID + ";" + common();
	}

	/** Registers the offline push id with the kinds of push that the user takes. */
	public String getSETPUSH(String prodID, String regID, String userConfig) {
		return "FUN=SETPUSH;PROD=" + prodID + ";REGID=" + regID + ";CONF=" + userConfig + ";" + common();
	}

	/** Products whose code or name holds keyword, in the markets given, rows from start to end. */
	public String getQuerySTKName(String keyword, String markets, int start, int end, String prodID, String sn,
			String market) {
		return "FUN=QUERYSTKNAME;KEY=" + keyword + ";MARKETS=" + markets + ";START=" + start + ";END=" + end
				+ ";MARKET=" + market + ";" + common();
	}

	/** Saves the custom groups (gstks) under the group serial gsn; dels are the removed codes. */
	public String getSETGSTKS(String prodID, String gsn, String gstks, String dels) {
		return "FUN=SETGSTKS;GSN=" + gsn + ";GSTKS=" + gstks + ";DELS=" + dels + ";" + common();
	}

	/** The quote of one product. */
	public String getSTK(String idCode) {
		return "FUN=GETSTK;CODE=" + idCode + ";" + common();
	}

	/** The market breadth (Jiang-Bo) data of a market from a time on. */
	public String getGETJW(String time, String marketType) {
		return "FUN=GETJW;TIME=" + time + ";MARKET=" + marketType + ";" + common();
	}

	/** The login of a trading account. */
	public String getTPLogin(String account) {
		return "FUN=TPLOGIN;ACC=" + account + ";" + common();
	}

	/** The program's setting file. */
	public String getSETTING() {
		return "FUN=GETSETTING;" + common();
	}
}
