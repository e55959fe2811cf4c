/*
 * Long-press handler that opens a form for test server addresses and ports. It stores them per
 * product id in the TB_SERVERIP_LIST SQLite table, with the TP proxy address kept as a separate
 * key-value entry. A stored ManualIPMode value of "N" turns the dialog off. onLongClick inflates
 * the form, wires the erase and clear buttons, opens the database and shows the dialog;
 * OnAddServerIP then validates input and insertDebugServerIP writes new rows. dbOpened is cleared
 * after every write or wipe, so each later long-press reinitialises the helper before use.
 */
package com.drateto.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.drateto.finance.helper.DatabaseHelper;
import com.drateto.finance.helper.DialogHelper;
import com.drateto.network.NetworkHandle;
import com.drateto.object.Logger;
import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;
import com.obreza.R;

import java.util.HashMap;
import java.util.Map;

public class ManualIPSettingDialog implements View.OnLongClickListener 
{
	private DatabaseHelper helper;
	/**
	 * True from a successful initialisation until insertDebugServerIP, ereaseAllTestServerIP or
	 * the failure branch of onLongClick closes the database.
	 */
	private boolean dbOpened = false;
	private boolean forceCloseIPManualMode;
	/**
	 * These fields are reassigned on every long-press and read later by OnAddServerIP and the
	 * button listeners, so they always refer to the most recently shown form.
	 */
	private EditText queryText;
	private EditText pushText;
	private EditText tpText;
	private EditText osfQueryText;
	private EditText osfPushText;
	private EditText tpProxyIP;
	private EditText queryPort;
	private EditText pushPort;
	private EditText tpPort;
	private EditText osfQueryPort;
	private EditText osfPushPort;
	private Button ereaseBtn;
	private Context mContext;

	public ManualIPSettingDialog(Context mContext) 
	{
		this.mContext = mContext;
		Utility utility = Utility.getInstance();
		MobileInfo mobileInfo = MobileInfo.getInstance();				
		// Only a stored value equal to "N", case ignored, disables the dialog; a missing or null
		// value leaves it enabled. The setting is read once, here, for this object's lifetime.
		byte[] isOpenIpManualMode = utility.loadDataFromSQLlite(mobileInfo.getProdID(2)+"_"+"ManualIPMode", mContext);		
		if(utility.readString(isOpenIpManualMode) != null && utility.readString(isOpenIpManualMode).equalsIgnoreCase("N")){
			forceCloseIPManualMode = true;
		}
		else{
			forceCloseIPManualMode = false;
		}
	}

	@Override
	public boolean onLongClick(View v) 
	{
		// When disabled, the long press returns true without showing anything; every other path
		// returns false.
		if (forceCloseIPManualMode)
		{
			return true;
		}
		final Utility utility = Utility.getInstance();
		final MobileInfo mobileInfo = MobileInfo.getInstance();
		final Context cx = v.getContext();
		LayoutInflater inflater = (LayoutInflater) cx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View cv = inflater.inflate(R.layout.androidcht_ui_test_server_ip_editor, null);
		queryText = (EditText) cv.findViewById(R.id.test_ip_query);
		pushText = (EditText) cv.findViewById(R.id.test_ip_push);
		tpText = (EditText) cv.findViewById(R.id.test_ip_tp);
		osfQueryText = (EditText) cv.findViewById(R.id.test_ip_osfquery);
		osfPushText = (EditText) cv.findViewById(R.id.test_ip_osfpush);
		tpProxyIP = (EditText) cv.findViewById(R.id.test_ip_tp_proxy);
		queryPort = (EditText) cv.findViewById(R.id.test_ip_query_port);
		pushPort = (EditText) cv.findViewById(R.id.test_ip_push_port);
		tpPort = (EditText) cv.findViewById(R.id.test_ip_tp_port);
		osfQueryPort = (EditText) cv.findViewById(R.id.test_ip_osfquery_port);
		osfPushPort = (EditText) cv.findViewById(R.id.test_ip_osfpush_port);
		ereaseBtn = (Button) cv.findViewById(R.id.test_ip_editor_erease_button);
		Button clearBtn = (Button) cv.findViewById(R.id.test_ip_editor_clear_tp_redirect_btn);
		ereaseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The wipe runs only after the user confirms in this second dialog.
				DialogHelper.showAlertDialog(v.getContext(), "確認要刪除所有儲存的測試環境IP?", "確認", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// helper is set by now, because this button belongs to a form that is
						// shown only after the database opened.
						boolean result = ereaseAllTestServerIP(helper);
						if (result==false) {
							Logger.debug("Failed to erease all data store in TB_SERVERIP_LIST with pid="+mobileInfo.getProdID(2));
							DialogHelper.showAlertDialog(cx, "刪除失敗");
						}
						else
						{							
							// After a successful wipe, the stored default server selections are
							// reset with five zeros.
							Authorize.updateDefaultSelectionServerIP(cx, 0, 0, 0, 0, 0);
							Toast.makeText(mContext, "測試環境IP已清除，下次登入將連線正式環境。",Toast.LENGTH_LONG).show();
						}
						// The TP proxy entry is deleted and the field emptied whether or not the
						// table wipe succeeded.
						String itemKey = mobileInfo.getProdID(2)+"_TP_SERVICE_IP";
						utility.deleteDataToSQLlite(itemKey, cx);
						tpProxyIP.setText("");
						dialog.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
			}
		});
		
		clearBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Removes only the TP proxy entry; the address rows in TB_SERVERIP_LIST stay.
				String itemKey = mobileInfo.getProdID(2)+"_TP_SERVICE_IP";
				utility.deleteDataToSQLlite(itemKey, cx);	
				tpProxyIP.setText("");
			
			}			
		});

		// The helper object is reused across long-presses, but initialisation repeats whenever the
		// last write or wipe closed it. CREATE TABLE IF NOT EXISTS makes the table exist before
		// any query.
		if (!dbOpened) 
		{
			if (helper == null) {
				helper = new DatabaseHelper(cx);
			}
			String tableName = "TB_SERVERIP_LIST";
			String CREATE_TEST_SERVERIP_LIST_TABLE = "CREATE TABLE IF NOT EXISTS TB_SERVERIP_LIST"+
					" (_id integer primary key autoincrement,"+
					"PID text not null,"+
					"TYPE text not null,"+
					"IP text not null);";
            dbOpened = helper.initialDatabaseHelper("drateto.financedb", tableName, CREATE_TEST_SERVERIP_LIST_TABLE);
		}

		if (dbOpened) 
		{
			// OnCancelAdd is passed twice; each of its callbacks only dismisses the dialog.
			DialogHelper.showCustomViewDialog ( 
					cx ,
					cv , 
					"測試環境IP設定" , 
					"新增" ,
					this.new OnAddServerIP(cx),
					"取消" ,
					this.new OnCancelAdd(), 
					this.new OnCancelAdd());
			
			// Fills the TP proxy field from any stored value after the dialog is shown.
			byte[] proxyIPData = utility.loadDataFromSQLlite(mobileInfo.getProdID(2)+"_TP_SERVICE_IP", cx);
			
			if(proxyIPData != null) {
			String proxyIP = utility.readString(proxyIPData);
			if(proxyIPData==null||proxyIPData.equals("")) return false;				
			tpProxyIP.setText(proxyIP);
			}
			
		}
		else
		{
			// Closing and clearing the flag here means the next long-press retries initialisation
			// from scratch.
			DialogHelper.showAlertDialog(cx, "資料庫初始化失敗，無法開啟設定測試環境畫面!");
			helper.closeDB();
			dbOpened = false;
		}

		return false;
	}

	private void insertDebugServerIP(DatabaseHelper helper, Map<NetworkHandle.Server, String> serverMap)
	{
		Cursor c = null;		
		MobileInfo mobileInfo = MobileInfo.getInstance();

		if (!dbOpened) 
		{
			helper.open();
			if (helper.isDatabaseClosed()) {
				DialogHelper.showAlertDialog(mContext, "SQLite open failed.\n新增測試主機IP失敗!");
				return;
			}
			dbOpened = true;
		}
		try {
			for (NetworkHandle.Server server : serverMap.keySet())
			{
				String cmd = "PID=? AND IP=? AND TYPE=?";
				String[] arg = {mobileInfo.getProdID(2), serverMap.get(server), server.name()};
				// The cursor is closed at the end of each pass, so only one is open at a time; the
				// finally block closes one left open by an exception.
				c = helper.query("TB_SERVERIP_LIST", null, cmd, arg, null, null);
				
				if (c != null && c.getCount() == 0) 
				{
					ContentValues values = new ContentValues();
					values.put("PID", mobileInfo.getProdID(2));
					values.put("TYPE", server.name());
					values.put("IP", serverMap.get(server));
					
					if (helper.insert("TB_SERVERIP_LIST", null, values) == -1) {
						Logger.debug( server + ":Add new test IP[" + serverMap.get(server) + "] failed!");
					}
				}
				
				if (c != null)
				{
					c.close();
					c = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.showAlertDialog(mContext, "新增測試主機IP失敗!");
		} finally {
			if (c != null)
				c.close();
			helper.closeDB();
			dbOpened = false;
		}
	}

	private boolean ereaseAllTestServerIP(DatabaseHelper helper)
	{
		MobileInfo mobileInfo = MobileInfo.getInstance();
		helper.open();
		// Deletes only rows for the current product id; rows of other products stay. It opens the
		// helper itself whatever dbOpened says.
		String deleteCmd = "DELETE FROM TB_SERVERIP_LIST Where PID = '" + mobileInfo.getProdID(2) + "'";
		boolean result = helper.wipeTable(deleteCmd);
		helper.closeDB();
		dbOpened = false;
		
		return result;
	}

	public boolean isDBOpened() {
		return dbOpened;
	}

	
	public boolean isForceCloseManualMode() {
		return forceCloseIPManualMode;
	}

	/**
	 * Closes and drops the helper; the next long-press builds a new DatabaseHelper.
	 */
	public void dealloc() {
		if (helper != null) {
			helper.closeDB();
			helper = null;
		}
	}

	/**
	 * Handles the Add button: it validates all five addresses first, then saves the TP proxy
	 * entry, then inserts the collected addresses.
	 */
	class OnAddServerIP implements DialogInterface.OnClickListener {

		private Context mContext;

		public OnAddServerIP(Context cx) {
			this.mContext = cx;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			Map<NetworkHandle.Server, String> serverMap = new HashMap<NetworkHandle.Server, String>();
			MobileInfo mobileInfo = MobileInfo.getInstance();
			Utility utility = Utility.getInstance();

			String queryIP = queryText.getText().toString().trim();
			String pushIP = pushText.getText().toString().trim();
			String tpIP = tpText.getText().toString().trim();
			String osfQueryIP = osfQueryText.getText().toString().trim();
			String osfPushIP = osfPushText.getText().toString().trim();
			
			String dotip = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
			
			String qport = queryPort.getText().toString().trim();
			String pport = pushPort.getText().toString().trim();
			String tport = tpPort.getText().toString().trim();
			String osfqport = osfQueryPort.getText().toString().trim();
			String osfpport = osfPushPort.getText().toString().trim();
			String tpaddIP = tpProxyIP.getText().toString().trim();
			
			// Ports from 1 to 65535 without a leading zero, e.g. "8080" matches while "0" and
			// "65536" do not.
			String portregex = "^([1-9]\\d{0,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])$";

			// Empty fields are skipped. A non-empty malformed address shows an alert and returns
			// before anything is saved or dismiss is called.
			if (queryIP != null && !queryIP.equals(""))
			{
				if(queryIP.matches(dotip) != true)
				{
					DialogHelper.showAlertDialog(mContext, "QUERY IP格式錯誤");
					return;
				}
				queryIP = queryIP + (qport.matches(portregex)?":"+qport:"");
				serverMap.put(NetworkHandle.Server.QUERY, queryIP);

			}
			if (pushIP != null && !pushIP.equals("")) 
			{
				if(pushIP.matches(dotip) != true)
				{
					DialogHelper.showAlertDialog(mContext, "PUSH IP格式錯誤");
					return;
				}
				pushIP = pushIP + (pport.matches(portregex)?":"+pport:"");
				serverMap.put(NetworkHandle.Server.PUSH, pushIP);
			}
			if (tpIP != null && !tpIP.equals(""))
			{
				if(tpIP.matches(dotip) != true)
				{
					DialogHelper.showAlertDialog(mContext, "TP IP格式錯誤");
					return;
				}
				tpIP = tpIP + (tport.matches(portregex)?":"+tport:"");
				serverMap.put(NetworkHandle.Server.TP, tpIP);
			}
			if (osfQueryIP != null && !osfQueryIP.equals("")) 
			{
				if(osfQueryIP.matches(dotip) != true)
				{
					DialogHelper.showAlertDialog(mContext, "海外期貨 QUERY IP格式錯誤");
					return;
				}
				osfQueryIP = osfQueryIP + (osfqport.matches(portregex)?":"+osfqport:"");
				serverMap.put(NetworkHandle.Server.OSFQUERY, osfQueryIP);
			}
			if (osfPushIP != null && !osfPushIP.equals("")) 
			{
				if(osfPushIP.matches(dotip) != true)
				{
					DialogHelper.showAlertDialog(mContext, "海外期貨 PUSH IP格式錯誤");
					return;
				}
				osfPushIP = osfPushIP + (osfpport.matches(portregex)?":"+osfpport:"");
				serverMap.put(NetworkHandle.Server.OSFPUSH, osfPushIP);
			}

			// The proxy address is stored under "<prodID>_TP_SERVICE_IP" without the address
			// format check used for the other fields.
			if (tpaddIP != null && !tpaddIP.equals("")) {
				String itemKey = mobileInfo.getProdID(2)+"_TP_SERVICE_IP";
				utility.saveDataToSQLlite(itemKey, utility.readBytes(tpaddIP), mContext);
			}

			// The database is touched only when at least one address was entered; the dialog is
			// dismissed either way.
			if (serverMap.size() > 0)
			{
				insertDebugServerIP(helper,serverMap);
			} 
			dialog.dismiss();
		}
	}


	/**
	 * Serves both as the Cancel button listener and as the cancel listener; each path only
	 * dismisses the dialog.
	 */
	class OnCancelAdd implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
		}

	}

}
