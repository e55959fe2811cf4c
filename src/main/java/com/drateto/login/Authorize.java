/*
 * Runs the app's start-up authorization and login sequence as a state machine keyed on the status
 * field. flow() runs one step per call on a worker thread: read device data, check the network,
 * send the authorization request, parse the reply into server IPs and messages, connect sockets,
 * fetch setting files, check for a newer version and start account login. A step moves on by
 * setting status and then either calling flow() again or starting flowRunnable on a new thread.
 * Anything that touches views or dialogs is posted to loginFlowMessaegHandler. Replies come back
 * into receiveAuthInfo and notification(Message). Manual server-IP mode reads saved IP lists and
 * spinner positions from a local database table and lets the user pick from them before the flow
 * continues.
 */
package com.drateto.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.account.utility.TPLogin;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.finance.helper.DatabaseHelper;
import com.drateto.finance.helper.DialogHelper;
import com.drateto.network.NetworkHandle;
import com.drateto.object.Logger;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.INotification;
import com.drateto.utility.DratetoActivity;
import com.drateto.utility.MyUtility;
import com.drateto.utility.PhoneInfo;
import com.drateto.utility.PhoneUtility;
import com.obreza.R;
import com.tcc.MyDrateto;
import com.tcc.TCCAuthListener;
import com.twm.android.ssoutil.TWMAuth;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class Authorize implements IMyView, INotification {
	// thread flow status
	public static final int GET_SERVER_MESSAGE = 900011;
	/**
	 * These flow codes sit far above the setting-file codes below because both kinds are stored in
	 * the same status field.
	 */
	public static final int GET_SERVER_WEB_MESSAGE = 900012;
	public static final int GET_SETTING_FILES = 900004;
	public static final int GOTO_LOGIN = 900005;
	public static final int TELE_AUTHORIZE = 900001;
	public static final int SOCKET_CONN = 900002;
	public static final int DELAY = 900003;
	public static final int READ_PROPERTY = 900009;
	public static final int TEST = 900010;
	public static final int PROCESS_TELECOM_AUTH_WEB = 900013;

	// setting files status
	public static final int GET_COMMON_FILES = 0;
	/**
	 * notification(Message) copies the list codes 1, 3 and 5 into status, together with the
	 * arg1/arg2 progress counters, so the SHOW_MESSAGE text can show "(index/len)". Codes 0, 2 and
	 * 4 select the plain download text.
	 */
	public static final int GET_COMMON_FILE_LIST = 1;
	public static final int GET_SHARE_FILES = 2;
	public static final int GET_SHARE_FILE_LIST = 3;
	public static final int GET_FILES = 4;
	public static final int GET_FILE_LIST = 5;
	public static final int GET_FILES_COMPLETE = 6;
	public static final int GET_VERSION_FILES = 7;
	public static final int GET_VERSION_FILE_LIST = 8;

	public static final int WEB = 1;
	public static final int API = 0;

	/**
	 * Holds the current step of flow(). It is read by worker threads and by the handler, which
	 * uses it to pick the progress text. The constructor sets it to READ_PROPERTY.
	 */
	private int status = 0;
	private static final String DEFAULT_SELECTION_ITEM_KEY = "SERVER_IP_INDEX";

	/**
	 * Progress counters from the setting-file download, taken from msg.arg1 and msg.arg2. They are
	 * only shown while status is one of the list codes.
	 */
	private int filesIndex = 0, filesLen;

	private Middle middle; // 主系統
	/**
	 * This class writes it only in the manual-IP test path, and only when the tp list is
	 * non-empty.
	 */
	public static String TP; // 報價機
	private SystemMessage systemMessage;
	private MobileInfo mobileInfo;
	private LinearLayout layout; // 登入畫面

	private Utility utility;
	private Thread flowThread;
	/**
	 * Cleared and rebuilt on every SHOW_MESSAGE, so it always shows the text for the status
	 * current at that moment.
	 */
	private StringBuffer paintMessage = new StringBuffer(); // 繪圖訊息
	/**
	 * Holds the value of an "M" entry from the server list. When non-null, the GET_SERVER_MESSAGE
	 * step shows it in a dialog and the flow continues only after the dialog closes.
	 */
	private String getServerMessage;
	/**
	 * Holds the value of an "MHTML" entry. When non-null, the GET_SERVER_WEB_MESSAGE step opens a
	 * web view with it instead of going straight on.
	 */
	private String getServerWebUrl;
	private TPLogin tpLogin;
	private DratetoLogin dratetoLogin;

	// 連接測試主機
	private boolean isconnectTestSerer = false;

	/**
	 * These what-codes are only used for messages sent to loginFlowMessaegHandler and never go
	 * into status.
	 */
	private final static int SHOW_MESSAGE = 0;
	private final static int SHOW_GET_SERVER_MESSAGE = 3;
	private final static int MANUAL_MODE = 4;

	private final static int QMA_NO_SUBSCRIBERID = 1;
	private final static int NO_ONLINE = 2;
	private final static int FET_ERROR_MESSAGE = 5;
	private final static int TRY_VERSION_SUBSCRIBE = 6;
	private final static int CHT_SUBSCRIBE = 7;
	private final static int CHT_WIFI_AUTH_DIALOG = 8;
	private final static int SHOW_WEB_MESSAGE = 12;
	private final static int TELECOMM_WEB_AUTH = 9;
	private final static int VERSION_UPDATE = 10;
	private final static int VERSION_UPDATE_MESSAGE = 11;

	// 是否手動設定IP
	public static boolean manualMode = false;

	/**
	 * Candidate IPs for the manual-mode spinners, filled by addDBServerIP. They are appended to
	 * and never cleared in this class, so each load adds to what is already there.
	 */
	private Vector<String> pushIP = new Vector<String>();
	private Vector<String> queryIP = new Vector<String>();

	// 報價機IP
	private Vector<String> tpIP = new Vector<String>();

	// OSF的quote IP
	private Vector<String> OSFQueryIP = new Vector<String>();
	// OSF的push IP
	private Vector<String> OSFPushIP = new Vector<String>();

	// Server 回傳的官方IP
	private Map<Integer, ArrayList<String>> tempServerIPAddrs;

	/**
	 * Spinner positions loaded by getDefaultSelectionServerIP and reset to 0 in MANUAL_MODE when
	 * past the end of their list. The test button stores them back through
	 * updateDefaultSelectionServerIP. The OSF positions are saved and loaded but have no spinner.
	 */
	private int mDefaultQuerySelection = 0;
	private int mDefaultPushSelection = 0;
	private int mDefaultTpSelection = 0;
	private int mDefaultOSFQuerySelection = 0;
	private int mDefaultOSFPushSelection = 0;

	/**
	 * Web-authorization payload stored by setTelecomWebReceive. The PROCESS_TELECOM_AUTH_WEB step
	 * parses it with the string form of receiveAuthInfo.
	 */
	private String TelecomWebReceiveData;

	/**
	 * Only prepares state; nothing runs until init() is called. Setting status to READ_PROPERTY
	 * makes the first flow() call start from the device and network checks.
	 */
	public Authorize(Middle middle) {
		this.middle = middle;
		AppInfo.appCurrentStatus = 1;
		systemMessage = SystemMessage.getInstance();
		mobileInfo = MobileInfo.getInstance();
		utility = Utility.getInstance();
		status = READ_PROPERTY;
		new PhoneUtility().getPhoneInfo(middle.getMyActivity());
		tpLogin = new TPLogin(middle);
		dratetoLogin = new DratetoLogin(middle);
	}

	public boolean screenOrientationChanged(int orientation) {
		return false;
	}

	public void getView() {
		return;
	}

	public void setFuncID(int id) {

	}

	public void setDialog_Showing(boolean showing) {

	}

	/**
	 * Reports event types 400009 and 400002 as handled and takes no other action for any event.
	 */
	public boolean onEvent(int eventType, View view, MotionEvent event,
			String[] data) {

		return (eventType == 400009 || eventType == 400002);
	}

	public void exit() {

	}

	/**
	 * Only records the next step. The step runs when flow() is next called on a new flowRunnable
	 * thread.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The payload must be stored before flow() runs with status PROCESS_TELECOM_AUTH_WEB, because
	 * that step reads this field.
	 */
	public void setTelecomWebReceive(String data) {
		TelecomWebReceiveData = data;
	}

	/**
	 * Each run gets a new thread. The old flowThread reference is dropped, not joined, so an
	 * earlier run keeps going until its flow() call returns.
	 */
	public void init() {
		flowThread = null;
		flowThread = new Thread(flowRunnable);
		flowThread.start();
	}

	/**
	 * Posts SHOW_MESSAGE first so the progress text reflects the status this run starts with, then
	 * performs exactly one step of flow().
	 */
	private Runnable flowRunnable = new Runnable() {
		public void run() {
			loginFlowMessaegHandler.sendEmptyMessage(0);
			flow();
		}
	};

	/**
	 * Handles only the step named by status. Most branches end by starting another flowRunnable
	 * thread or posting a message to the handler. Branches that show a notification instead stop
	 * the sequence.
	 */
	private void flow() {
		if (status == READ_PROPERTY) {
			// 判斷電信平台
			if (mobileInfo.getProdID(2).equals("QMA")) {

				// 如果SubscriberId為空直接return
				if ((PhoneInfo.SimOperator.length() == 0
						&& PhoneInfo.NetworkOperator.length() == 0)
						|| PhoneInfo.SubscriberId.length() == 0) {
					// For QMA both an operator code and a subscriber ID are needed. Without them
					// the handler shows a dialog whose OK and cancel both exit the app.
					loginFlowMessaegHandler.sendEmptyMessage(QMA_NO_SUBSCRIBERID);
					return;
				}

				String QMAUID = "";
				// Strips the leading operator code from the subscriber ID, preferring the SIM
				// operator over the network operator. For example, SubscriberId "46692123456789"
				// with SimOperator "46692" gives "123456789".
				if (PhoneInfo.SimOperator.length() > 0)
					QMAUID = PhoneInfo.SubscriberId
							.substring(PhoneInfo.SimOperator.length());
				else
					QMAUID = PhoneInfo.SubscriberId
							.substring(PhoneInfo.NetworkOperator.length());
				// The stripped ID is stored as the "uid" file, which the TELE_AUTHORIZE step sends
				// as the m parameter.
				utility.saveFile(middle.getMyActivity(), "uid", utility
						.readBytes(QMAUID));
			}

			// 檢查網路
			if (MyUtility.isNetworkAvailable(middle.getMyActivity())) {
				// Calls flow() directly on the same worker thread, so TELE_AUTHORIZE runs without
				// a new SHOW_MESSAGE being posted.
				setStatus(TELE_AUTHORIZE);
				this.flow();
			} else {
				loginFlowMessaegHandler.sendEmptyMessage(NO_ONLINE);
			}
		} else if (status == TELE_AUTHORIZE) {
			// Wifi 環境下 FE1/FEA 改用網頁認證
			if (MyUtility.checkNetworkInfoTypeIsWifi(middle.getMyActivity()) && (mobileInfo.getProdID(2).equals("FE1") || mobileInfo.getProdID(2).equals("FEA"))) {
				// On Wi-Fi, FE1 and FEA skip the request below. The handler switches to view
				// 100070 and passes this instance to it.
				loginFlowMessaegHandler.sendEmptyMessage(TELECOMM_WEB_AUTH);
			} else {
				try {
					// Builds the request as the endpoint from getServerUrl plus p, h, u, v, dev,
					// single, s and a parameters. Each value goes through getURLEncode, so a null
					// value is sent as "N/A".
					StringBuilder cmd = new StringBuilder();
					cmd.append(getServerUrl());
					cmd.append("?p=").append(getURLEncode(mobileInfo.getPID(2)));
					cmd.append("&h=").append(getURLEncode(PhoneInfo.IMEI));
					cmd.append("&u=").append(getURLEncode(mobileInfo.getOS()));
					cmd.append("&v=").append(getURLEncode(mobileInfo.getSN(2)));
					cmd.append("&dev=").append("phone");
					cmd.append("&single=").append(ACCInfo.getInstance().getSecuritySingle());
					cmd.append("&s=").append("1");

					// Charge 1 sends a=Android and every other charge sends a=Android2. For QMA a
					// second a=Android is appended after that.
					if(mobileInfo.getCharge() == 1){
						cmd.append("&a=").append("Android");
					}else{
						cmd.append("&a=").append("Android2");
					}

					if (mobileInfo.getProdID(2)
							.equals("QMA")) {
						cmd.append("&a=").append("Android");
					}

					// The m parameter is sent only when a "uid" file exists, for example one
					// written by the QMA branch or by a successful setTeleAuthorizeInfo.
					byte[] value = utility.loadFile(middle.getMyActivity(),
							"uid");
					if (value != null)
						cmd.append("&m=").append(
								utility.readString((byte[]) value));

					// Three ways to send the request. TCC on Wi-Fi passes cmd to a TCCAuthListener
					// through the TWMAuth object. CHT on Wi-Fi first asks for credentials in a
					// dialog on the handler. All other cases send cmd with TelecomAPI on its own
					// thread, handing it this instance.
					if (MyUtility.checkNetworkInfoTypeIsWifi(middle.getMyActivity()) && mobileInfo.getProdID(2).equals("TCC")) {
						TWMAuth twmsso = ((MyDrateto) middle.getMyActivity()).twmsso;
						twmsso.getLoginData(middle.getMyActivity(), new TCCAuthListener(middle, this, cmd));
					} else if (MyUtility.checkNetworkInfoTypeIsWifi(middle.getMyActivity()) && mobileInfo.getProdID(2).equals("CHT")) {
						// CHT wifi 帳號登入
						loginFlowMessaegHandler .sendMessage(loginFlowMessaegHandler .obtainMessage(CHT_WIFI_AUTH_DIALOG, cmd));
					} else {
						Thread thread = new Thread(new TelecomAPI(middle, cmd.toString(), this));
						thread.start();
					}
				} catch (Exception e) {
	                e.printStackTrace();
	                // Any exception while building or sending the request sets the "showTele" file
	                // to "Y" and reports GET_VERSION_ERROR through notification 0, which ends the
	                // flow.
	                utility.saveFile(middle.getMyActivity(), "showTele", utility
	    					.readBytes("Y"));
	    				middle.notification(0, systemMessage.getMessage("GET_VERSION_ERROR"));
	            }

			}
		}else if(status == PROCESS_TELECOM_AUTH_WEB){
            //電信Wifi資料處理
			receiveAuthInfo(TelecomWebReceiveData,1);
        } else if (status == GET_SERVER_WEB_MESSAGE) {
			// Status is moved on before branching, so both the immediate rerun and the web-view
			// path resume at GET_SERVER_MESSAGE.
			status = GET_SERVER_MESSAGE;

			if (getServerWebUrl == null) {
				flowThread = null;
				flowThread = new Thread(flowRunnable);
				flowThread.start();
			} else {
				loginFlowMessaegHandler.sendEmptyMessage(SHOW_WEB_MESSAGE);
			}
		} else if (status == GET_SERVER_MESSAGE) {
			// Status is moved on first, so either the rerun below or the message dialog's rerun
			// continues at the socket step.
			status = SOCKET_CONN;

			// 取得Query Push等相關IP
			if (!mobileInfo.isManualServerIP()) {
				// tempServerIPAddrs is built by setServerIP with key 0 for query and key 1 for
				// push. It is only loaded into the network handle here when manual mode is off; in
				// manual mode the dialog adds the chosen IPs itself.
				ArrayList<String> temp = tempServerIPAddrs.get(0);
				if (temp != null) {
					for (String ip : temp) {
						middle.getNetworkHandle().addServerIP(0, ip);
					}
				}

				temp = tempServerIPAddrs.get(1);
				if (temp != null) {
					for (String ip : temp) {
						middle.getNetworkHandle().addServerIP(1, ip);
					}
				}
			}

			// With no server message the flow continues at once. Otherwise the dialog's OK and
			// back-key cancel both start the next run.
			if (getServerMessage == null) {
				flowThread = null;
				flowThread = new Thread(flowRunnable);
				flowThread.start();
			} else
				loginFlowMessaegHandler.sendEmptyMessage(SHOW_GET_SERVER_MESSAGE);
		} else if (status == SOCKET_CONN) {
			// At least one query IP and one push IP are needed. Otherwise a notification is shown
			// and no further step is started.
			if (middle.getNetworkHandle().getSocketIPCount(0) < 1) {
				middle.notification(0, systemMessage
						.getMessage("CAN_NOT_GET_QUERY_IP"));
			} else if (middle.getNetworkHandle().getSocketIPCount(1) < 1) {
				middle.notification(0, systemMessage
						.getMessage("CAN_NOT_GET_PUSH_IP"));
			} else {
				// This instance is registered as the callback before reconnecting, so the handle's
				// callbacks reach notification(Message). That method moves the flow to
				// GET_SETTING_FILES on code 9 or GET_SETTING_FILES.
				middle.getNetworkHandle().setCallbackNotification(this);
				middle.getNetworkHandle().reconnectTotalSocket(false);
			}
		} else if (status == GET_SETTING_FILES) {
			// SettingFiles receives this instance. Its list-progress codes and GET_FILES_COMPLETE
			// come back through notification(Message).
			SettingFiles settingFiles = new SettingFiles(middle, this);
			settingFiles.init();
		}
		else if (status == GOTO_LOGIN) {
			// Login types other than 3 on products other than CBS use tpLogin. Otherwise the
			// unique IDs are prepared first and dratetoLogin runs.
			if ( ACCInfo.getInstance().getLoginType() != 3
					&& !mobileInfo.getProdID(2).equals(
							"CBS")) {
				tpLogin.run(0);// 帳號登入

			} else {

				// Build type 100003 copies unique slot 2 into slot 1 as is. Other builds first set
				// slot 2 to the IMEI, so both slots end up holding the IMEI.
				if (AppInfo.versionType == 100003) {
					mobileInfo.setUnique(1,
							mobileInfo.getUnique(2));
				} else {
					mobileInfo.setUnique(2, PhoneInfo.IMEI);
					mobileInfo.setUnique(1, mobileInfo.getUnique(2));
				}

				dratetoLogin.init();

			}

		}
	}

	/**
	 * 处理认证回应讯息
	 */
	public void receiveAuthInfo(byte[] data, int cmdID) {
		// Parses a flat markup reply of the form <Name>value</Name> into middle.financeItem. The
		// scan keeps startPoint at the first byte after the last '<' or '>' and tagName as the
		// pending element name. For example "<result>success</result>" stores result=success.
		Logger.debug("receiveAuthInfo 3G");
		if (data != null && data.length > 0) {
			String tagName = null;
			int startPoint = 0;
			for (int i = 0; i < data.length; i++) {
				// On '<' there are two cases. If '/' follows and a name is pending, the value is
				// stored. Otherwise only startPoint moves, ready for the next name.
				if (data[i] == '<') {
					// '</' 為標籤值結束
					if (data[i + 1] == '/' && tagName != null) {
						// EncryptKey skips the first two characters after '>'. The rest is split
						// at each "@@": "7@@8@@9@@" gives {7, 8, 9}, and any text after the last
						// "@@" is dropped. The GUID becomes the last three IMEI digits.
						if (tagName.equals("EncryptKey")) {
							String en = utility.readString(data,
									startPoint + 2, i - (startPoint + 2));
							mobileInfo.setGUID(PhoneInfo.IMEI.substring(
									PhoneInfo.IMEI.length() - 3,
									PhoneInfo.IMEI.length()));
							int add = 0;
							int[] encryptKey = new int[3];
							while (en.indexOf("@@") > -1) {
								encryptKey[add] = Integer.parseInt(en
										.substring(0, en.indexOf("@@")));
								en = en.substring(en.indexOf("@@") + 2, en
										.length());
								add++;
							}

							mobileInfo.setEncryptKey(encryptKey);
						} else {
							// Other tags are stored as strings in the shared financeItem table.
							// Keys left from earlier replies stay unless overwritten.
							middle.financeItem.put(tagName, utility
									.readString((byte[]) data, startPoint,
											i - startPoint));
						}
						// Clearing the name means a closing tag with no pending name, as in an
						// empty <a></a>, stores nothing.
						tagName = null;
					} else {
						startPoint = i + 1; // plus 1 to omit '<'
					}
				} else if (data[i] == '>' && (i + 1) != data.length
						&& data[i + 1] != '<') // 標籤名稱結束
				{
					// A '>' followed directly by '<' or at the end of data is not taken as a name
					// end. Wrapper tags such as <Data><result> therefore never become keys.
					tagName = utility.readString((byte[]) data, startPoint, i
							- startPoint);
					startPoint = i + 1; // plus 1 to omit '>'
				}
			}

			// Charge 0 goes through server-IP parsing and other charges through carrier
			// authorization. Both return false when they have already shown a message, and the
			// flow stops there.
			boolean b = true;
			if (mobileInfo.getCharge() == 0) {
				b = setServerIP(middle.financeItem);
			} else {
				b = setTeleAuthorizeInfo(middle.financeItem);
			}

			if (b) {
				// Manual mode waits for the IP dialog. Otherwise the flow continues on a new
				// thread at the server web message step.
				if (mobileInfo.isManualServerIP()) {
					loginFlowMessaegHandler.sendEmptyMessage(MANUAL_MODE);
				} else {
					status = GET_SERVER_WEB_MESSAGE;
					flowThread = null;
					flowThread = new Thread(flowRunnable);
					flowThread.start();
				}
			}

		} else {// response err

			// A null or empty reply sets the "showTele" file to "Y" and ends the flow with
			// CAN_NOT_GET_AUTH_INFO_ERROR.
			utility.saveFile(middle.getMyActivity(), "showTele", utility
					.readBytes("Y"));
			middle.notification(0, systemMessage
					.getMessage("CAN_NOT_GET_AUTH_INFO_ERROR"));
		}
	}

	/**
	 * 处理认证回应讯息
	 */
	public void receiveAuthInfo(String data, int cmdID) {
		// Parses the string reply from the Wi-Fi path. Rows are split on "@#%%" and key and value
		// on "@#~". For example "result@#~success@#%%subno@#~123" stores result=success and
		// subno=123. Rows with no value part are skipped.
		Logger.debug("receiveAuthInfo wifi");

		String separate = "@#~";
		String mark = "@#%%";

		if (data != null && data.length() > 0) {
			String[] rows = data.split(mark);

			for (int i = 0; i < rows.length; i++) {

				String[] cols = rows[i].split(separate);

				if (cols[0].equals("EncryptKey")){
					String en = cols[1];
					mobileInfo.setGUID(PhoneInfo.IMEI.substring(
							PhoneInfo.IMEI.length() - 3,PhoneInfo.IMEI.length()));
					// Here the key is taken from elements 1 to 3 of the "@@" split, so
					// "k@@7@@8@@9" gives {7, 8, 9} and element 0 is discarded.
					String[] tmp = en.split("@@");
					int[] encryptKey = { Integer.parseInt(tmp[1]),
							             Integer.parseInt(tmp[2]),
							             Integer.parseInt(tmp[3]) };
					mobileInfo.setEncryptKey(encryptKey);
				}else if (cols.length > 1) {
					middle.financeItem.put(cols[0], cols[1]);
				}

			}


			// Same hand-off as the byte form: parse IPs or authorization, then either the manual
			// dialog or the next flow thread.
			boolean b = true;
			if (mobileInfo.getCharge() == 0) {
				b = setServerIP(middle.financeItem);
			} else {
				b = setTeleAuthorizeInfo(middle.financeItem);
			}

			if (b) {
				if (mobileInfo.isManualServerIP()) {
					loginFlowMessaegHandler.sendEmptyMessage(MANUAL_MODE);
				} else {
					status = GET_SERVER_WEB_MESSAGE;
					flowThread = null;
					flowThread = new Thread(flowRunnable);
					flowThread.start();
				}
			}

		} else {// response err

			// A null or empty reply is handled the same way as in the byte form.
			utility.saveFile(middle.getMyActivity(), "showTele", utility
					.readBytes("Y"));
			middle.notification(0, systemMessage
					.getMessage("CAN_NOT_GET_AUTH_INFO_ERROR"));
		}
	}

	/**
	 * Reads the "ServerIP" entry, a sequence of type$value@#$ items. For example "S$q1@#$P$p1@#$"
	 * yields query list [q1] and push list [p1]. Returns false only for the "N" reply.
	 */
	private boolean setServerIP(Hashtable info) {
		String server = (String) info.get("ServerIP");
		// When isconnectTestSerer is set, the reply's list is replaced by a fixed list in the same
		// format.
		if (isconnectTestSerer) {
			server = "S$203.0.113.18:9671@#$P$203.0.113.18:8070@#$M$請注意!目前報價環境為廠商端測試主機!@#$";
		}

        // 如果Server沒有回IP直接回登入畫面
        if (server.equals("N")) {
                // "N" means the server returned no IPs. A notification is shown and false stops
                // the flow in receiveAuthInfo.
                middle.notification(0,
                                systemMessage.getMessage("SERVER_NO_RETURN_ANY_IP"));
                return false;
        }

        // When ProxyIP is present, the Query and Push entries must also be present, since their
        // values are compared directly. "Y" applies the proxy to query (0) or push (1)
        // respectively.
        if (info.containsKey("ProxyIP")) {
                if (((String) info.get("Query")).equals("Y"))
                        middle.getNetworkHandle().setProxyIP(
                                        0,
                                        (String) info.get("ProxyIP"));
                if (((String) info.get("Push")).equals("Y"))
                        middle.getNetworkHandle().setProxyIP(
                                        1,
                                        (String) info.get("ProxyIP"));
        }

        if (info.containsKey("Debug")
                        && info.get("Debug").toString().equals("Y")) {
                mobileInfo.setDebug(3);
        }

        //check lastest environment and preform action by environment type
        obtainAndSetupManualIP(checkEnvironment(middle.getMyActivity(), mobileInfo
                        .getProdID(2)));
		// The manual-mode decision is made just above, before the lists are rebuilt. The new map
		// replaces any lists from an earlier reply.
		tempServerIPAddrs = new HashMap<Integer, ArrayList<String>>();

		ArrayList<String> serverQueryIP = new ArrayList<String>();
		ArrayList<String> serverPushIP = new ArrayList<String>();

		String tt, ip;

		// 格式: 類型$值@#$ ...
		while ((server.indexOf("@#$") > -1)) {
			tt = server.substring(0, server.indexOf("$"));
			ip = server.substring(server.indexOf("$") + 1, server.indexOf("@#$"));
			server = server.substring(server.indexOf("@#$") + 3);

			if (tt.equals("S")) {
				serverQueryIP.add(ip);
			} else if (tt.equals("P")) {
				serverPushIP.add(ip);
			} else if (tt.equals("MHTML")) {
				getServerWebUrl = ip;
			} else if (tt.equals("HHTML")) {
				AppInfo.ServerWebUrl = ip;
			} else if (tt.equals("M")) {
				if (AppInfo.versionType == 100002
						|| AppInfo.versionType == 100003
						|| mobileInfo.getProdID(2)
								.equals("MTK")) {
					getServerMessage = ip;
				}

			}
		}

		tempServerIPAddrs.put(0, serverQueryIP);
		tempServerIPAddrs.put(1, serverPushIP);


		return true;
	}

	/**
	 * The flag stored in mobileInfo is what receiveAuthInfo and the GET_SERVER_MESSAGE step check.
	 * When the flag is on, the saved IP lists and spinner positions are loaded before the dialog
	 * needs them.
	 */
	private void obtainAndSetupManualIP(final boolean newCycleStatus) {
		mobileInfo.setManualServerIP(newCycleStatus);

		if(newCycleStatus){
			addDBServerIP(middle.getMyActivity());
			getDefaultSelectionServerIP(middle.getMyActivity());
		}
	}

	/**
	 * Parses "tag=value" lines separated by "\n", matching tags case-insensitively; every line
	 * must contain '='. Tags that are absent stay "N". The checks then run in priority order: TRY,
	 * then MITAKEWEB, then CONFIRM, then a plain message. For example "MSG_NOSUB=Hi\nCONFIRM=Y" on
	 * CHT opens the subscribe dialog with text Hi.
	 */
	private void checkReturnMessage(String data) {
		// "showTele" is set to "Y" before any branch, so every path through here records it.
		utility.saveFile(middle.getMyActivity(), "showTele", utility
				.readBytes("Y"));

		int URL = 0, MESSAGE = 1, CONFIRM = 2, TRY_VERSION = 3, WIFI_AUTH = 4;
		String[] values = { "N", "N", "N", "N", "N" };

		String[] tags = data.split("\n");
		for (int i = 0; i < tags.length; i++) {
			// tag=value
			String[] tagValue = {
					tags[i].substring(0, tags[i].indexOf("=")),
					tags[i].substring(tags[i].indexOf("=") + 1) };

			if (tagValue[0].equalsIgnoreCase("URL")) { // 儲存連結URL
				values[URL] = tagValue[1];
			} else if (tagValue[0].equalsIgnoreCase("MSG_NOSUB")) { // 顯示之文字訊息
				values[MESSAGE] = tagValue[1];
			} else if (tagValue[0].equalsIgnoreCase("CONFIRM")) {
				values[CONFIRM] = tagValue[1];
			} else if (tagValue[0].equalsIgnoreCase("TRY")) { // 試用完畢
				values[TRY_VERSION] = tagValue[1];
			} else if (tagValue[0].equalsIgnoreCase("MITAKEWEB")) { // 判斷是否需要帳號密碼認証
				values[WIFI_AUTH] = tagValue[1];
			}

		}

		// TRY=Y wins over every other tag. Its URL is unescaped before the try-version dialog is
		// shown.
		if (values[TRY_VERSION].equalsIgnoreCase("Y")) {
			// 試用完畢
			values[URL] = utility
					.convertXMLPredefinedEntity(values[URL]);
			String[] obj = { values[MESSAGE], values[URL] };
			loginFlowMessaegHandler.sendMessage(loginFlowMessaegHandler
					.obtainMessage(TRY_VERSION_SUBSCRIBE, (Object[]) obj));
		} else if (values[WIFI_AUTH].equalsIgnoreCase("Y")) {
			middle.notification(17, values[MESSAGE], values[URL]);
		} else if (values[CONFIRM].equalsIgnoreCase("Y")) {
			if (mobileInfo.getProdID(2).equals("CHT")) {
				values[URL] = utility
						.convertXMLPredefinedEntity(values[URL]);
				String[] obj = { values[MESSAGE], values[URL] };
				loginFlowMessaegHandler.sendMessage(loginFlowMessaegHandler
						.obtainMessage(CHT_SUBSCRIBE, (Object[]) obj));
			} else
				middle.notification(17, values[MESSAGE], values[URL]);

		} else {
			// With no flag set, only the message text is shown through notification 0. If
			// MSG_NOSUB was missing, that text is "N".
			middle.notification(0, values[MESSAGE]);

		}
	}

	/**
	 * Returns true only when authorization succeeded, a subno was given, and the built tele ID
	 * holds no '*' or '#'. In that case subno is saved as "uid" and the result of setServerIP is
	 * returned. Every other path shows something and returns false.
	 */
	private boolean setTeleAuthorizeInfo(Hashtable info) {
		if (info.containsKey("result")
				&& ((String) info.get("result")).equals("success")) {

			if (info.containsKey("subno")) {
				String subno = (String) info.get("subno");
				mobileInfo.setTeleUnique(subno);

				// Charges 1 to 5 prefix subno with their own tag, so subno 123 on charge 2 becomes
				// "FET123" in both tele ID and unique slot 2. Other charges leave the tele ID as
				// it was.
				if (mobileInfo.getCharge() == 1) {
					mobileInfo.setTeleID("CHT" + subno);

					mobileInfo.setUnique(2, "CHT" + subno);

				} else if (mobileInfo.getCharge() == 2) {
					mobileInfo.setTeleID("FET" + subno);

					mobileInfo.setUnique(2, "FET" + subno);
				} else if (mobileInfo.getCharge() == 3) {
					mobileInfo.setTeleID("VIBO" + subno);

					mobileInfo.setUnique(2, "VIBO" + subno);

				} else if (mobileInfo.getCharge() == 4) {
					mobileInfo.setTeleID("QMA" + subno);

					mobileInfo.setUnique(2, "QMA" + subno);

				} else if (mobileInfo.getCharge() == 5) {
					mobileInfo.setTeleID("TCC" + subno);

					mobileInfo.setUnique(2, "TCC" + subno);

				}

				// A '*' or '#' in the tele ID sends the "info" entry to checkReturnMessage instead
				// of continuing to the server list.
				if ((mobileInfo.getTeleID().lastIndexOf("*") > -1)
						|| (mobileInfo.getTeleID().lastIndexOf("#") > -1)) {
					checkReturnMessage(((String) info.get("info")));
				} else {
					// 儲存接合后的UID

					utility.saveFile(middle.getMyActivity(), "uid", utility
							.readBytes(subno));
					return setServerIP(info);
				}
			} else {
				middle.notification(0, systemMessage
						.getMessage("CAN_NOT_GET_CHT_UID"));
			}
		} else {
			// On failure, charge 2 hands the whole reply table to the handler's FET_ERROR_MESSAGE
			// branch. Other charges show the "info" text.
			if (mobileInfo.getCharge() == 2) {
				loginFlowMessaegHandler.sendMessage(loginFlowMessaegHandler
						.obtainMessage(FET_ERROR_MESSAGE, (Object) info));
			} else
				checkReturnMessage(((String) info.get("info")));
		}

		return false;
	}

	/**
	 * Build type 100002 takes precedence over the charge type. Charges 0 to 5 each map to one
	 * endpoint, and a charge outside that range passes null. The chosen address always goes
	 * through MyUtility.getServerHost.
	 */
	protected String getServerUrl() {
		String server = null;
		if (AppInfo.versionType == 100002) {
			server = "http://java.vendor.example/M/china.asp";
		} else if (mobileInfo.getCharge() == 0) {
			server = "http://pda.vendor.example/M/s2.asp";
		} else if (mobileInfo.getCharge() == 1) {
			server = "http://stockking.carrier.example/AndroidAuthcs2.asp";
		} else if (mobileInfo.getCharge() == 2) {
			server = "http://waps.vendor.example/istyle/svc1/s3.asp"; //FET_Auth
		} else if (mobileInfo.getCharge() == 3) {
			server = "http://203.0.113.8:8888/authcs_j2.asp";
		} else if (mobileInfo.getCharge() == 4) {
			server = "http://waps.vendor.example/APB/s1.asp";
		} else if (mobileInfo.getCharge() == 5) {
			server = "http://java.vendor.example/M/s1.asp";
		}
		return MyUtility.getServerHost(server);
	}

	/**
	 * Splits a 14-digit value into {first 8 digits as an int, seconds into the day}. For example,
	 * a value ending in "123045" gives 12*3600 + 30*60 + 45 = 45045 for the second element.
	 */
	private int[] getDateTimeToInt(String datetime) {
		int[] DateTime = new int[2];
		DateTime[0] = Integer.parseInt(datetime.substring(0, 8));
		int time = Integer.parseInt(datetime.substring(8, 14));
		DateTime[1] = (time / 10000) * 3600 + ((time % 10000) / 100) * 60
				+ (time % 100);
		return DateTime;
	}

	public void notification(android.os.Message msg) {
		// Version check after setting files finish. An update applies when VersionSN is newer than
		// the client SN, comparing the date part first and then the seconds.
		if (GET_FILES_COMPLETE == msg.what) {// 檢查版本是否有异动
			String enforce = "N";
			String VersionMessage = "";
			boolean isValid = false;
			if (middle.financeItem.containsKey("VersionSN")) {
				int[] currentSN = getDateTimeToInt((String) middle.financeItem
						.get("VersionSN"));
				int[] clientSN = getDateTimeToInt(mobileInfo.getNOPIDSN());

				if (currentSN[0] > clientSN[0]
						|| (currentSN[0] == clientSN[0] && currentSN[1] > clientSN[1])) {
					// Current date and time use the same integer and seconds-of-day layout as
					// getDateTimeToInt, so the comparisons below are plain integer ones.
					int currentDate = Integer.parseInt(utility
							.getDate(MobileInfo.margin));
					String[] temp = utility.getTime(MobileInfo.margin).split(
							":");
					int currentTime = Integer.parseInt(temp[0]) * 3600
							+ Integer.parseInt(temp[1]) * 60
							+ Integer.parseInt(temp[2]);
					int updateDate = -1;
					int updateTime = -1;

					if (middle.financeItem.containsKey("VersionUpdateDateTime")) {
						int[] temp2 = getDateTimeToInt((String) middle.financeItem
								.get("VersionUpdateDateTime"));
						updateDate = temp2[0];
						updateTime = temp2[1];
					}

					// 未設定更新時間或已到更新時間即生效
					if (updateDate == -1
							|| updateTime == -1
							|| currentDate > updateDate
							|| (currentDate == updateDate && currentTime >= updateTime)) {
						isValid = true;
						if (middle.financeItem.containsKey("VersionUpdateEnforce")) {
							if (((String) middle.financeItem
									.get("VersionUpdateEnforce")).equals("Y")) {
								String enforcePeriod = (String) middle.financeItem
										.get("VersionEnforcePeriod");
								// "NO" enforces the update at all times. Otherwise "HHMM,HHMM"
								// gives a window. For example "2200,0600" gives 79200 and 21600;
								// since start > end the window wraps midnight and is enforced when
								// now > 79200 or now < 21600. Both ends are exclusive, and equal
								// ends never enforce.
								if (!enforcePeriod.equals("NO")) {
									String[] period = enforcePeriod.split(",");
									int st = Integer.parseInt(period[0]);
									int et = Integer.parseInt(period[1]);
									int stime = (st / 100) * 3600
											+ (st % 100) * 60;
									int etime = (et / 100) * 3600
											+ (et % 100) * 60;

									// 判斷強制時間 (區間可跨午夜)
									if (stime < etime) {
										if (currentTime > stime
												&& currentTime < etime)
											enforce = "Y";
										else
											enforce = "N";
									} else if (stime > etime) {
										if (currentTime > stime
												|| currentTime < etime)
											enforce = "Y";
										else
											enforce = "N";
									}
								} else
									enforce = "Y";
							}
						}

						if (middle.financeItem.containsKey("VersionUpdateMessage")) {
							VersionMessage = (String) middle.financeItem
									.get("VersionUpdateMessage");
						}
					}
				}
			}

			// Enforced updates go to VERSION_UPDATE, whose OK opens the update page and exits.
			// Optional ones go to VERSION_UPDATE_MESSAGE, which resumes at GOTO_LOGIN. With no
			// valid update, login starts directly.
			if (isValid) {
				mobileInfo.setUpdateVersion(true);
				// 有新版且強制使用
				if (enforce.equals("Y")) {
					loginFlowMessaegHandler.sendMessage(loginFlowMessaegHandler
							.obtainMessage(VERSION_UPDATE, (Object) VersionMessage
									.toString()));
				}

				// 有新版但不強制使用
				else {
					loginFlowMessaegHandler
							.sendMessage(loginFlowMessaegHandler.obtainMessage(
									VERSION_UPDATE_MESSAGE, (Object) VersionMessage
											.toString()));
				}
			} else {
				status = GOTO_LOGIN;
				flowThread = null;
				flowThread = new Thread(flowRunnable);
				flowThread.start();

			}

		}else if (GET_COMMON_FILE_LIST == msg.what
				|| GET_SHARE_FILE_LIST == msg.what
				|| GET_FILE_LIST == msg.what) {
			// Progress codes only record counters and repaint. They return without starting any
			// flow step.
			status = msg.what;
			filesIndex = msg.arg1;
			filesLen = msg.arg2;
			loginFlowMessaegHandler.sendEmptyMessage(SHOW_MESSAGE);
			return;


		} else if (GET_SETTING_FILES == msg.what || msg.what == 9) {
			// Code 9 is treated the same as GET_SETTING_FILES and starts the setting-file download
			// step.
			status = GET_SETTING_FILES;
			flowThread = null;
			flowThread = new Thread(flowRunnable);
			flowThread.start();
		} else if (msg.what == 801) {
			// Code 801 forwards msg.obj to middle together with a new Authorize built on the same
			// middle.
			Object[] obj = { msg.obj, new Authorize(middle) };
			middle.notification(6, obj);
		} else if (msg.what == 802) {
			middle.notification(0, (String)msg.obj);
		}
	}

	private Handler loginFlowMessaegHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Builds progress text from the current status. Statuses not listed here, such as
			// GET_SERVER_MESSAGE, keep the previous text but still redraw it.
			if (msg.what == SHOW_MESSAGE) {
				if (status == READ_PROPERTY || status == DELAY) {
					paintMessage.delete(0, paintMessage.length());
					paintMessage.append(systemMessage
							.getMessage("PROGRAM_INIT"))
							.append("\n");
				} else if (status == TELE_AUTHORIZE) {
					paintMessage.delete(0, paintMessage.length());
					paintMessage.append(
							systemMessage.getMessage("PROGRAM_INIT_COMPLETE"))
							.append("\n");
					if (mobileInfo.getCharge() == 0) {
						paintMessage.append(
								systemMessage.getMessage("WITH_SERVER_GET_INFO"))
								.append("\n");
					} else {
						paintMessage.append(
								systemMessage.getMessage("WITH_TELE_AUTH"))
								.append("\n");
					}
				} else if (status == SOCKET_CONN) {
					paintMessage.delete(0, paintMessage.length());
					paintMessage.append(
							systemMessage.getMessage("PROGRAM_INIT_COMPLETE"))
							.append("\n");
					if (mobileInfo.getCharge() == 0) {
						paintMessage.append(
								systemMessage
										.getMessage("WITH_SERVER_GET_INFO_COMPLETE"))
								.append("\n");
					} else {
						paintMessage.append(
								systemMessage
										.getMessage("WITH_TELE_AUTH_COMPLETE"))
								.append("\n");
					}

					paintMessage.append(
							systemMessage.getMessage("WITH_DRATETO_SERVER_CONNECT"))
							.append("\n");
				} else if ((status == GET_FILES || status == GET_SHARE_FILES || status == GET_COMMON_FILES)) {
					paintMessage.delete(0, paintMessage.length());
					paintMessage.append(
							systemMessage.getMessage("PROGRAM_INIT_COMPLETE"))
							.append("\n");
					if (mobileInfo.getCharge() == 0) {
						paintMessage.append(
								systemMessage
										.getMessage("WITH_SERVER_GET_INFO_COMPLETE"))
								.append("\n");
					} else {
						paintMessage.append(
								systemMessage
										.getMessage("WITH_TELE_AUTH_COMPLETE"))
								.append("\n");
					}

					paintMessage.append(
							systemMessage
									.getMessage("WITH_DRATETO_SERVER_CONNECT_COMPLETE"))
							.append("\n");

					paintMessage.append(
							systemMessage.getMessage("GET_PROGRAM_SETTING_FILE"))
							.append("\n");
				} else if (status == GET_FILE_LIST || status == GET_SHARE_FILE_LIST
						|| status == GET_COMMON_FILE_LIST) {
					paintMessage.delete(0, paintMessage.length());
					paintMessage.append(
							systemMessage.getMessage("PROGRAM_INIT_COMPLETE"))
							.append("\n");
					if (mobileInfo.getCharge() == 0) {
						paintMessage.append(
								systemMessage
										.getMessage("WITH_SERVER_GET_INFO_COMPLETE"))
								.append("\n");
					} else {
						paintMessage.append(
								systemMessage
										.getMessage("WITH_TELE_AUTH_COMPLETE"))
								.append("\n");
					}
					paintMessage.append(
							systemMessage.getMessage("GET_PROGRAM_SETTING_FILE"))
							.append("(");
					// Shows download progress as "(filesIndex/filesLen)". For example, arg1 3 and
					// arg2 10 show "(3/10)".
					paintMessage.append(filesIndex).append("/")
							.append(filesLen).append(")中....")
							.append("\n");

				}

				// The first call gets the layout from middle and hands it to the activity with the
				// text. Later calls update TextView 1100 in place and set the layout again.
				if (layout == null) {
					layout = middle.getMainXMLLayout();
					((DratetoActivity) middle.getMyActivity()).setLoginView(
							layout, paintMessage.toString());
				} else {
					if ((TextView) layout.findViewById(1100) != null)
						((TextView) layout.findViewById(1100))
								.setText(paintMessage.toString());
					middle.getMyActivity().setContentView(layout);
				}

			} else if (msg.what == QMA_NO_SUBSCRIBERID) {
				// A missing QMA subscriber ID cannot be recovered, so both OK and back exit the
				// app.
				new AlertDialog.Builder(middle.getMyActivity())
						.setTitle(systemMessage.getMessage("MSG_NOTIFICATION"))
						.setMessage(systemMessage.getMessage("CAN_NOT_GET_QMA_UID"))
						.setPositiveButton(systemMessage.getMessage("OK"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										middle.exit();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										middle.exit();
									}
								}).show();
			} else if (msg.what == NO_ONLINE) {
				new AlertDialog.Builder(middle.getMyActivity())
						.setTitle(systemMessage.getMessage("MSG_NOTIFICATION"))
						.setMessage(systemMessage.getMessage("NO_APN_SETTING"))
						.setPositiveButton(systemMessage.getMessage("OK"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Opens the system APN settings screen and then exits, so
										// the user starts again after changing settings.
										middle.getMyActivity().startActivity(
												new Intent(
														"android.settings.APN_SETTINGS"));
										middle.exit();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										middle.exit();
									}
								}).show();
			} else if (msg.what == SHOW_GET_SERVER_MESSAGE) {
				// Both OK and back start the next flow run. Status was already set to SOCKET_CONN,
				// so the flow continues to the socket step.
				new AlertDialog.Builder(middle.getMyActivity())
						.setIcon(middle.getImage(200001))
						.setTitle(systemMessage.getMessage("MSG_NOTIFICATION"))
						.setMessage(getServerMessage)
						.setPositiveButton(systemMessage.getMessage("OK"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										flowThread = null;
										flowThread = new Thread(flowRunnable);
										flowThread.start();
									}
								}).setOnCancelListener(
								new DialogInterface.OnCancelListener() { // 手動按下返回鍵時繼續跑Thread
									public void onCancel(DialogInterface arg0) {
										flowThread = null;
										flowThread = new Thread(flowRunnable);
										flowThread.start();
									}
								}).show();
			} else if (msg.what == MANUAL_MODE) {
				View myView = LayoutInflater
						.from(middle.getMyActivity())
						.inflate(R.layout.ui_custom_ip, null);


				// Saved positions past the end of a list fall back to 0. For example, a saved 3
				// with two entries becomes 0, and an empty list also gives 0.
				mDefaultTpSelection = (mDefaultTpSelection > (tpIP.size() - 1)) ? 0 : mDefaultTpSelection ;
				mDefaultQuerySelection = (mDefaultQuerySelection > (queryIP.size() - 1)) ? 0 : mDefaultQuerySelection ;
				mDefaultPushSelection = (mDefaultPushSelection > (pushIP.size() - 1)) ? 0 : mDefaultPushSelection ;
				mDefaultOSFQuerySelection = (mDefaultOSFQuerySelection > (OSFQueryIP.size() - 1)) ? 0 : mDefaultOSFQuerySelection;
				mDefaultOSFPushSelection = (mDefaultOSFPushSelection > (OSFPushIP.size() - 1)) ? 0 : mDefaultOSFPushSelection ;


				final Spinner SpinnerQuery;
				ArrayAdapter<String> adapterQuery;
				SpinnerQuery = (Spinner) myView.findViewById(R.id.Spinner_Query);
				adapterQuery = new ArrayAdapter<String>(middle.getMyActivity(),
						android.R.layout.simple_spinner_item, queryIP);
				adapterQuery.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				SpinnerQuery.setAdapter(adapterQuery);
				SpinnerQuery.setSelection(mDefaultQuerySelection);

				final Spinner SpinnerPush;
				ArrayAdapter<String> adapterPush;
				SpinnerPush = (Spinner) myView.findViewById(R.id.Spinner_Push);
				adapterPush = new ArrayAdapter<String>(middle.getMyActivity(),
						android.R.layout.simple_spinner_item, pushIP);
				adapterPush.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				SpinnerPush.setAdapter(adapterPush);
				SpinnerPush.setSelection(mDefaultPushSelection);

				final Spinner SpinnerTP;
				ArrayAdapter<String> adapterTP;
				SpinnerTP = (Spinner) myView.findViewById(R.id.Spinner_TP);
				adapterTP = new ArrayAdapter<String>(middle.getMyActivity(),
						android.R.layout.simple_spinner_item, tpIP);
				adapterTP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				SpinnerTP.setAdapter(adapterTP);

				// The tp spinner and its label are hidden when no tp IPs were saved. TP is then
				// left unchanged by the test path.
				if (tpIP.size() > 0) {
					SpinnerTP.setVisibility(View.VISIBLE);
					SpinnerTP.setSelection(mDefaultTpSelection);
				} else {
					myView.findViewById(R.id.TEXT_TP).setVisibility(View.GONE);
					SpinnerTP.setVisibility(View.GONE);
				}

				// Backing out of the dialog only shows a notification. No flow step is started, so
				// the sequence ends there.
				final AlertDialog alert = DialogHelper
						.createCustomViewDialog(
								middle.getMyActivity(),
								myView,
								"IP Setting",
								new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface arg0) {
										middle.notification(0,"未選擇ServerIP或連線方式");

									}

								});

				Button testBtn = (Button) myView
						.findViewById(R.id.custom_ip_button_test_site);

				Button cancelBtn = (Button) myView
						.findViewById(R.id.custom_ip_button_cancel);
				Button officalBtn = (Button) myView
						.findViewById(R.id.custom_ip_button_offical_site);

				// The test path adds the selected query and push IPs to the handle, records their
				// positions and shows them for confirmation. The flow resumes only from that
				// confirmation's OK.
				testBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						middle
								.getNetworkHandle()
								.addServerIP(
										0,
										queryIP.get(SpinnerQuery
												.getSelectedItemPosition()));
						middle
								.getNetworkHandle()
								.addServerIP(
										1,
										pushIP.get(SpinnerPush
												.getSelectedItemPosition()));

						mDefaultQuerySelection = SpinnerQuery.getSelectedItemPosition();
						mDefaultPushSelection = SpinnerPush.getSelectedItemPosition();

						StringBuffer tempMsg = new StringBuffer();
						tempMsg.append("目前連結環境IP資訊如下").append("\n").append("QUERY:").append(
								queryIP.get(SpinnerQuery
										.getSelectedItemPosition()));
						tempMsg.append("\nPUSH: ").append(
								pushIP.get(SpinnerPush
										.getSelectedItemPosition()));
						if (tpIP.size() > 0) {
							//設定TP IP
							TP = tpIP.get(SpinnerTP.getSelectedItemPosition());
							tempMsg.append("\nTP:      ").append(
									tpIP.get(SpinnerTP.getSelectedItemPosition()));
							mDefaultTpSelection = SpinnerTP.getSelectedItemPosition();
						}

						DialogHelper.showAlertDialog(
										middle
												.getMyActivity(),
										tempMsg
												.toString(),
										systemMessage
												.getMessage("OK"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// The chosen positions are saved so the same entries
												// are preselected the next time manual mode opens.
												updateDefaultSelectionServerIP(middle.getMyActivity(),
														mDefaultQuerySelection,
														mDefaultPushSelection,
														mDefaultTpSelection,
														mDefaultOSFQuerySelection,
														mDefaultOSFPushSelection);
												// Manual mode is still on, so the GET_SERVER_MESSAGE
												// step skips loading the server-returned IPs and
												// uses the ones just added.
												status = GET_SERVER_WEB_MESSAGE;
												flowThread = null;
												flowThread = new Thread(
														flowRunnable);
												flowThread.start();
												dialog.dismiss();
												alert.dismiss();

											}
										});
					}
				});

				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alert.dismiss();
						middle.notification(0,"未選擇ServerIP或連線方式");
					}
				});
				officalBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The official path replaces the handle's IPs with the server-returned
						// lists and turns manual mode off before the flow resumes.
						middle.getNetworkHandle().removeAllServerIP();

						ArrayList<String> temp = tempServerIPAddrs.get(0);
						if (temp != null) {
							for (String ip : temp) {
								middle.getNetworkHandle().addServerIP(0, ip);
							}
						}

						temp = tempServerIPAddrs.get(1);
						if (temp != null) {
							for (String ip : temp) {
								middle.getNetworkHandle().addServerIP(1, ip);
							}
						}
						mobileInfo.setManualServerIP(false);

						Toast.makeText(middle.getMyActivity(), "即將連線正式環境。",
								Toast.LENGTH_LONG).show();

						status = GET_SERVER_WEB_MESSAGE;
						flowThread = null;
						flowThread = new Thread(flowRunnable);
						flowThread.start();

						alert.dismiss();
					}
				});
				alert.show();
			} else if (msg.what == FET_ERROR_MESSAGE) {
				// Handles a failed charge 2 authorization using the reply's command entry. Command
				// 1 opens the try-version dialog, 2 uses notification 17, 3 shows the message, and
				// 4 switches to the web view with telecomToWebAuth set. Any other command does
				// nothing.
				Hashtable info = (Hashtable) msg.obj;

				utility.saveFile(middle.getMyActivity(), "showTele", utility
						.readBytes("Y"));
				String command =  (String) info.get("command");
				Logger.debug("command=="+command);
				if (command.equals("1")) {
					String[] obj = { (String) info.get("message"),// message
							utility.convertXMLPredefinedEntity((String) info
									.get("url")) };// url
					loginFlowMessaegHandler.sendMessage(loginFlowMessaegHandler
							.obtainMessage(TRY_VERSION_SUBSCRIBE, (Object[]) obj));
				} else if (command.equals("2")) {
					middle
							.notification(17, (String) info.get("message"),
									(String) info.get("url"));
				} else if (command.equals("3")) {
					middle.notification(0, (String) info.get("message"));
				} else if (command.equals("4")) {//電信Wifi
					middle.telecomToWebAuth = true;
                    middle.changeView(100070, Authorize.this);
                }
			} else if (msg.what == TRY_VERSION_SUBSCRIBE) {
				// Holds {message, url}. Agreeing runs SubscribeTryVersion with the URL and this
				// instance on a new thread. Refusing or backing out exits.
				final String[] obj = (String[]) msg.obj;
				new AlertDialog.Builder(middle.getMyActivity())
						.setTitle(systemMessage.getMessage("MSG_NOTIFICATION"))
						.setMessage(obj[0])
						.setPositiveButton(
								ACCInfo.getInstance().getMessage("LOGIN_AGREE_TRY"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Thread thread = new Thread(
												new SubscribeTryVersion(middle
														.getMyActivity(), obj[1],
														Authorize.this));
										thread.start();
									}
								})
						.setNegativeButton(
								systemMessage.getMessage("EXIT_PROGRAM"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										middle.exit();
									}
								}).setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										middle.exit();
									}
								}).show();
			} else if (msg.what == CHT_SUBSCRIBE) {
				// Holds {message, url}. Applying opens the URL in a browser and exits, so the app
				// must be restarted after subscribing.
				final String[] obj = (String[]) msg.obj;
				new AlertDialog.Builder(middle.getMyActivity())
						.setTitle(systemMessage.getMessage("MSG_NOTIFICATION"))
						.setMessage(obj[0])
						.setPositiveButton(
								systemMessage.getMessage("I_WANT_TO_APPLY"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// 開啟訂閱網頁
										middle.getMyActivity().startActivity(
												new Intent(Intent.ACTION_VIEW,
														Uri.parse((String) obj[1])));
										middle.exit();
									}
								})
						.setNegativeButton(
								systemMessage.getMessage("EXIT_PROGRAM"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										middle.exit();
									}
								}).setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface arg0) {
										middle.exit();
									}
								}).show();
			} else if (msg.what == CHT_WIFI_AUTH_DIALOG) {

				// msg.obj is the partly built request. The dialog adds the credentials to it
				// before sending.
				getCHTWifiAuthView(middle.getMyActivity(), (StringBuilder) msg.obj);
			}else if (msg.what == TELECOMM_WEB_AUTH) {

                middle.changeView(100070, Authorize.this);

            }else if (msg.what == VERSION_UPDATE) {

				new AlertDialog.Builder(middle.getMyActivity())
				.setTitle(systemMessage.getMessage("MSG_NOTIFICATION"))
				.setMessage((String)msg.obj)
				.setPositiveButton(systemMessage.getMessage("OK"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 開啟更新網頁
								Uri myUri = Uri.parse(MyUtility.getUrl());
								Intent it = new Intent(Intent.ACTION_VIEW, myUri);
								middle.getMyActivity().startActivity(it);
								middle.exit();
							}
						}).setNegativeButton(systemMessage.getMessage("CANCEL"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Declining a forced update shows a notification and does not
								// start GOTO_LOGIN.
								middle.notification(0,systemMessage.getMessage("THANK_USE_PROGRAM"));
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								middle.notification(0,systemMessage.getMessage("THANK_USE_PROGRAM"));
							}
						}).show();
			}else if (msg.what == VERSION_UPDATE_MESSAGE) {

				new AlertDialog.Builder(middle.getMyActivity())
				.setIcon(middle.getImage(200001))
				.setTitle(systemMessage.getMessage("MSG_NOTIFICATION"))
				.setMessage((String)msg.obj)
				.setPositiveButton(systemMessage.getMessage("OK"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// OK and back both continue to login, since this update is
								// optional.
								status = GOTO_LOGIN;
								flowThread = null;
								flowThread = new Thread(flowRunnable);
								flowThread.start();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {
								status = GOTO_LOGIN;
								flowThread = null;
								flowThread = new Thread(flowRunnable);
								flowThread.start();
							}
						}).show();
			}else if (msg.what == SHOW_WEB_MESSAGE) {
				// appCurrentStatus is set to 5 and the web view is opened with the server URL and
				// this instance.
				AppInfo.appCurrentStatus = 5;
				middle.changeView(100069, null, getServerWebUrl, Authorize.this);
			}
		}
	};

	/**
	 * Shows the ID and password dialog for the CHT Wi-Fi path. Text color -1 is opaque white, and
	 * size unit 0 means pixels. Exit and back both exit the app.
	 */
	private void getCHTWifiAuthView(Context context, final StringBuilder cmd) {
		final ACCInfo accInfo = ACCInfo.getInstance();
		// layout
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View tableLayout = mLayoutInflater.inflate(R.layout.cht_wifi_login,
				null);

		// control setup
		final TextView uidLabel = (TextView) tableLayout
				.findViewById(R.id.uid_label);
		uidLabel.setTextColor(-1);
		uidLabel.setTextSize(0, middle
				.getTextSize(0));
		uidLabel.setText(accInfo.getMessage("LOGIN2_TITLE2"));

		final TextView pwLabel = (TextView) tableLayout
				.findViewById(R.id.pw_label);
		pwLabel.setTextColor(-1);
		pwLabel.setTextSize(0, middle
				.getTextSize(0));
		pwLabel.setText(accInfo.getMessage("LOGIN2_TITLE3"));

		final EditText inUID = (EditText) tableLayout.findViewById(R.id.uid);
		inUID.setTextSize(0, middle
				.getTextSize(0));

		final EditText inPW = (EditText) tableLayout.findViewById(R.id.pw);
		inPW.setTextSize(0, middle
				.getTextSize(0));
		inPW.setTransformationMethod(PasswordTransformationMethod.getInstance());

		final TextView description = (TextView) tableLayout
				.findViewById(R.id.description);
		description.setTextSize(0, middle
				.getTextSize(0));
		description.setText(R.string.cht_wifi_description);

		// show dialog
		new AlertDialog.Builder(middle.getMyActivity())
				.setTitle(R.string.cht_wifi_login_dialog_title).setView(
						tableLayout).setPositiveButton(
						accInfo.getMessage("LOGIN_OK"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String uid = inUID.getText().toString().trim();
								String pw = inPW.getText().toString().trim();
								// Empty input reopens the dialog through showErrorMessage with the
								// same cmd. Credentials are appended only on the send path, so
								// retries do not add them twice before sending.
								if (uid.length() < 1) {
									showErrorMessage(
											R.string.cht_wifi_uid_empty, cmd);
								} else if (pw.length() < 1) {
									showErrorMessage(
											R.string.cht_wifi_pw_empty, cmd);
								} else {
									cmd.append("&mitakeweb=").append("Y");
									cmd.append("&mu=").append(getURLEncode(uid));
									cmd.append("&mp=").append(getURLEncode(pw));
									Thread thread = new Thread(new TelecomAPI(
											middle, cmd.toString(),
											Authorize.this));
									thread.start();
								}

							}
						}).setNegativeButton(
						systemMessage.getMessage("EXIT_PROGRAM"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								middle.exit();
							}
						}).setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								middle.exit();
							}
						}).show();

	}

	/**
	 * OK and back both reopen the credential dialog with the same request builder, so the user
	 * cannot leave the error without retrying.
	 */
	private void showErrorMessage(int stringID, final StringBuilder cmd) {
		new AlertDialog.Builder(middle.getMyActivity()).setTitle(
				systemMessage.getMessage("MSG_NOTIFICATION")).setMessage(
				stringID).setPositiveButton(
				systemMessage.getMessage("OK"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						getCHTWifiAuthView(middle.getMyActivity(), cmd);
						dialog.dismiss();
					}
				}).setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						getCHTWifiAuthView(middle.getMyActivity(), cmd);
						arg0.dismiss();
					}
				}).show();
	}

	/**
	 * Null becomes "N/A" so every query parameter has a value. The single-argument encode uses the
	 * platform's default charset.
	 */
	private String getURLEncode(String value) {
		return value == null ? "N/A" : URLEncoder.encode(value);
	}

	/**
	 * Creates the TB_SERVERIP_LIST table if it is missing and reads rows for the current product
	 * ID. Each IP is sorted into a list by matching TYPE against the NetworkHandle.Server names.
	 * Rows with an unknown TYPE are skipped.
	 */
	private void addDBServerIP(Context context) {
		DatabaseHelper db = new DatabaseHelper(context);
		boolean isSuccess = db.initialDatabaseHelper("drateto.financedb",
				"TB_SERVERIP_LIST",
				"CREATE TABLE IF NOT EXISTS TB_SERVERIP_LIST (_id integer primary key autoincrement,PID text not null,TYPE text not null,IP text not null);");

		if (isSuccess) {
			Cursor cur = null;
			try {

				String selection = "PID=?";
				String[] selectionArgs = new String[] { mobileInfo.getProdID(2) };
				cur = db.query("TB_SERVERIP_LIST", null, selection,
												selectionArgs, null, null);

				if (cur != null && cur.getCount() > 0) {

					ArrayList<ServerIP> serverIP_list = TB_SERVERIP_LIST
							.getInstance().getDataByCursor(cur);

					if (serverIP_list != null) {
						for (ServerIP serverIP : serverIP_list) {

							if (serverIP.getType().equals(
									NetworkHandle.Server.QUERY.name())) {
								queryIP.add(serverIP.getIp());
							} else if (serverIP.getType().equals(
									NetworkHandle.Server.PUSH.name())) {
								pushIP.add(serverIP.getIp());
							} else if (serverIP.getType().equals(
									NetworkHandle.Server.TP.name())) {
								tpIP.add(serverIP.getIp());
							} else if (serverIP.getType().equals(
									NetworkHandle.Server.OSFQUERY.name())) {
								OSFQueryIP.add(serverIP.getIp());
							} else if (serverIP.getType().equals(
									NetworkHandle.Server.OSFPUSH.name())) {
								OSFPushIP.add(serverIP.getIp());
							}
						}
					}
				}

				// The cursor is set to null after closing so the finally block does not close it
				// again. The finally block still closes it when an exception occurred first.
				if (cur != null) {
					cur.close();
					cur = null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
				db.closeDB();
			}

		} else {
			Logger.debug("Database initialization failed");
			if (db != null)
				db.closeDB();
		}

	}

	/**
	 * Returns true when the stored "<product>_ManualIPMode" value is absent or anything other than
	 * "N", ignoring case, and the table has rows for pid. Any database error returns false. The
	 * local manualMode hides the static field, which this method never changes.
	 */
	public static final boolean checkEnvironment(Context context, String pid){
		boolean manualMode = false;
		final String PRODID_IDENTIFY;
		final Utility utility = Utility.getInstance();

	    // The key is built from the MobileInfo product ID, not from the pid argument; pid is used
	    // only in the row query.
	    PRODID_IDENTIFY = MobileInfo.getInstance().getProdID(2) + "_" + "ManualIPMode";
		final String result = utility.readString(utility.loadDataFromSQLlite(PRODID_IDENTIFY, context));
		if(result == null || !result.equalsIgnoreCase("N")){
			DatabaseHelper helper = new DatabaseHelper(context);
			Cursor cur = null;
			boolean isSuccess = helper.initialDatabaseHelper("drateto.financedb", "TB_SERVERIP_LIST", "CREATE TABLE IF NOT EXISTS TB_SERVERIP_LIST (_id integer primary key autoincrement,PID text not null,TYPE text not null,IP text not null);");
			if (isSuccess){

				try{

					final String selection = "PID=?";
					final String[] selectionArgs = new String[]{pid};
					cur = helper.query("TB_SERVERIP_LIST", null, selection, selectionArgs, null, null);
					manualMode = cur != null && cur.getCount() > 0;
					cur.close(); cur = null;
				}catch (Exception e) {
					e.printStackTrace(); manualMode = false;
				}finally {
					if (cur != null){ cur.close(); }
					helper.closeDB();
				}

			}
		}

		return manualMode;
	}

	/**
	 * Stores the five positions as "S=q;P=p;p=t;E=oq;e=op" under "<product>_SERVER_IP_INDEX". For
	 * example 1,0,2,0,0 is saved as "S=1;P=0;p=2;E=0;e=0". Upper and lower case keys name
	 * different lists.
	 */
	public static void updateDefaultSelectionServerIP(Context context, int newQueryIdx, int newPushIdx, int newTpIdx, int newOSFQueryIdx, int newOSFPushIdx){
		Utility utility = Utility.getInstance();
		MobileInfo mobileInfo = MobileInfo.getInstance();
		final String str_indexes = "S="+newQueryIdx+";"+"P="+newPushIdx+";"+"p="+newTpIdx+";"+"E="+ newOSFQueryIdx+";"+"e="+newOSFPushIdx;
		final byte[] DATA_INFO = utility.readBytes(str_indexes);
		final String pid = mobileInfo.getProdID(2);
		final String PRODID_IDENTIFY = pid + "_" + DEFAULT_SELECTION_ITEM_KEY;

		utility.saveDataToSQLlite(PRODID_IDENTIFY, DATA_INFO, context);
	}

	private void getDefaultSelectionServerIP(Context context){
		String sIndex;
		final String pid = mobileInfo.getProdID(2);
		final String PRODID_IDENTIFY = pid + "_" + DEFAULT_SELECTION_ITEM_KEY;

		byte[] savedIndexes = utility.loadDataFromSQLlite(PRODID_IDENTIFY ,context);

		// With no saved value, or an empty one, all five positions reset to 0.
		if(savedIndexes == null || utility.readString(savedIndexes).equals("")){

			mDefaultQuerySelection = 0;
			mDefaultPushSelection = 0;
			mDefaultTpSelection = 0;
			mDefaultOSFQuerySelection = 0;
			mDefaultOSFPushSelection = 0;
			return;
		}else{
			sIndex = utility.readString(savedIndexes);
		}

		try{
			// Parses the format written by updateDefaultSelectionServerIP and ignores unknown
			// keys. Any malformed item resets all five positions to 0, including any already read.
			final String[] items =  sIndex.split("\\;");
			for(String s : items){
				final String[] data = s.split("\\=");
				final String key = data[0], value = data[1];
				if(key.equals("S")){
					mDefaultQuerySelection = Integer.parseInt(value);
				}else if(key.equals("P")){
					mDefaultPushSelection = Integer.parseInt(value);
				}else if(key.equals("p")){
					mDefaultTpSelection = Integer.parseInt(value);
				}else if (key.equals("E")){
					mDefaultOSFQuerySelection = Integer.parseInt(value);
				}else if (key.equals("e")){
					mDefaultOSFPushSelection = Integer.parseInt(value);
				}
			}
		}catch(Exception e){
			mDefaultQuerySelection = 0;
			mDefaultPushSelection = 0;
			mDefaultTpSelection = 0;
			mDefaultOSFQuerySelection = 0;
			mDefaultOSFPushSelection = 0;
		}
	}
}
