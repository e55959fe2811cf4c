/*
 * Runs the setup screen for a home-screen widget and, for some billing choices, checks a carrier
 * subscription before the widget is saved. onCreate fills the DataSource and ColorPick lists and
 * inflates one clickable row per entry; the pick dialogs write the user's choice back into those
 * shared objects. clickOk then either finishes at once for the "Internet" source, or builds a
 * query string and checks the subscription by a direct HTTP request, a username/password dialog,
 * or an embedded web login. Worker callbacks pass UI work to the Handler, and done runs only when
 * getWidgetInfo returns a non-null record.
 */
package com.drateto.appwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.appwidget.WidgetDataSourceDialog.SourceType;
import com.drateto.finance.CustomListCenter;
import com.drateto.finance.sqlite.record.WidgetInfo;
import com.drateto.network.HttpData;
import com.drateto.network.IHttpCallback;
import com.drateto.network.DratetoHttp;
import com.drateto.network.DratetoHttpParams;
import com.drateto.network.ThreadPoolManager;
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.MyUtility;
import com.drateto.view.DratetoWebView;
import com.obreza.R;

import java.net.URLEncoder;
import java.util.ArrayList;

public class WidgetConfig extends Activity
{
	/**
	 * One selectable data source row; id and name are overwritten in place by the selection
	 * dialog, so whoever holds the list sees the user's latest pick.
	 */
	public class DataSource{
		String title;
		String id;
		String name;
		SourceType type;
		public DataSource(String title, String id, String name, SourceType type){
			this.title = title;
			this.id = id;
			this.name = name;
			this.type = type;
		}
	}
	/**
	 * Widget background colour choice plus the border derived from its theme.
	 */
	public class ColorPick
	{
		public static final int STROKE_WIDTH = 2;

		String title;
		int theme;
		int color;
		int strokeColor;
		int strokeWidth;

		public ColorPick(String title,int theme, int color)
		{
			this.title = title;
			settle(theme, color);
		}

		/**
		 * Recomputes the border whenever theme or colour changes: theme 1 gives a white stroke,
		 * any other theme a black one, always STROKE_WIDTH (2) wide.
		 */
		public void settle(int theme, int color)
		{
			this.theme = theme;
			this.color = color;
			this.strokeColor = theme == 1 ? Color.WHITE : Color.BLACK;
			this.strokeWidth = STROKE_WIDTH;
		}
	}
	/**
	 * Filled by onCreate and edited in place by the row click handlers; subclasses read them when
	 * building their WidgetInfo.
	 */
	protected ArrayList<DataSource> chargeItems;
	protected ArrayList<DataSource> stockItems;
	protected ArrayList<ColorPick> colorItems;

	/**
	 * Builds a default single "Internet" entry when onCreate did not, so clickOk can always read
	 * element 0, for example when the charge flag is not "Y".
	 */
	protected ArrayList<DataSource> getChargeDataSource() {
		if (chargeItems == null) {
			chargeItems = new ArrayList<DataSource>();
			chargeItems.add(new DataSource(getString(R.string.appwidget_setting_data_charge), "Internet", "一般網際網路", SourceType.Type_Charge));
		}
		return chargeItems;
	}

	/**
	 * Unlike the other getters there is no lazy default: the result stays null if onCreate
	 * finished early.
	 */
	protected ArrayList<DataSource> getStockDataSource() {
		return stockItems;
	}

	/**
	 * Same lazy default as the charge list: one entry with theme 0 and the round background
	 * colour.
	 */
	protected ArrayList<ColorPick> getColorDataSource() {
		if (colorItems == null) {
			colorItems = new ArrayList<ColorPick>();
			colorItems.add(new ColorPick(getString(R.string.appwidget_setting_color_group), 0, 
				getResources().getColor(R.color.appwidget_round_background)));
		}
		return colorItems;
	}

	/**
	 * mResultCode stays RESULT_CANCELED here, so backing out of the screen reports a cancelled
	 * configuration to the widget host.
	 */
	protected int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	protected int mResultCode = RESULT_CANCELED;
	protected int mAppWidgetType; 

	/**
	 * The widget type selects which sections onCreate shows: types 0–3 get the data section, 0 and
	 * 1 also get the index-plus-group rows and the click section.
	 */
	public WidgetConfig(int appWidgetType)
	{
		mAppWidgetType =appWidgetType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Setting the cancelled result before any early finish means every exit path below reports
		// cancellation unless a later step changes it.
		setResult(mResultCode);

		Intent intent = getIntent();
		mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			finish();
		}
		else
		{
			// Without stored group data under this key the widget cannot be configured, so the
			// activity closes and shows a toast instead of the layout.
			byte[] b = MyUtility.loadDataFromSQLlite("AppWidgetUID" + getString(R.string.app_pid), this);

			if (b == null)
			{
				finish();
				Toast.makeText(this, R.string.appwidget_setting_no_group, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Set the view layout resource to use.
				setContentView(R.layout.appwidget_config);

				// Any other type value skips the data and colour sections entirely, leaving
				// stockItems and colorItems null.
				if (mAppWidgetType == 0
					|| mAppWidgetType == 1
					|| mAppWidgetType == 2
					|| mAppWidgetType == 3)
				{			
					LinearLayout layout = (LinearLayout)findViewById(R.id.setting_data);
					layout.setVisibility(View.VISIBLE);

					// Charge
					if(getString(R.string.app_widget_charge).equalsIgnoreCase("Y"))
					{
						String[] chargeID = { "Internet", "CHT", "FET" };
						String[] chargeItem = { "一般網際網路", "中華至尊優惠包", "遠傳e券商"};
						// Only the first charge option is offered as the initial row; the other
						// ids are reached through the selection dialog, which overwrites this
						// DataSource.
						chargeItems = new ArrayList<DataSource>();
						chargeItems.add(new DataSource(getString(R.string.appwidget_setting_data_charge), chargeID[0], chargeItem[0], SourceType.Type_Charge));

						LinearLayout itemView = (LinearLayout)findViewById(R.id.chagre_data);
						itemView.setVisibility(View.VISIBLE);
						LinearLayout list = (LinearLayout)findViewById(R.id.charge_data_list);
						list.addView(setItems(this, chargeItems.get(0)));
					}
					
					// Stock
					stockItems = new ArrayList<DataSource>();
					String[] index = getIndex();
					// Types 0 and 1 show two rows, the index and custom group "1", separated by a
					// one-pixel divider; other types show a single stock row seeded with the same
					// index id and name.
					if( mAppWidgetType == 0
						|| mAppWidgetType == 1 )
					{
						stockItems.add(new DataSource(getString(R.string.appwidget_setting_data_index), index[0], index[1], SourceType.Type_Index));
						CustomListCenter.initAppWidgetCustomList(this);
						stockItems.add(new DataSource(getString(R.string.appwidget_setting_data_group), "1", CustomListCenter.getWidgetCustomListName("1"), SourceType.Type_Group));

						LinearLayout itemView = (LinearLayout)findViewById(R.id.setting_data_list);
						itemView.addView(setItems(this, stockItems.get(0)));
						View line = new View(this);
						line.setBackgroundResource(R.color.listview_round_divider);
						LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 1);
						itemView.addView(line, lineLayout);
						itemView.addView(setItems(this, stockItems.get(1)));
					}
					else
					{
						stockItems.add(new DataSource(getString(R.string.appwidget_setting_data_stock), index[0], index[1], SourceType.Type_Stock));
						LinearLayout list = (LinearLayout)findViewById(R.id.setting_data_list);
						list.addView(setItems(this, stockItems.get(0)));
					}	

					// Color
					if (WidgetHelper.isSDKVersionSupported())
					{
						// Created here only on supported SDK versions; otherwise
						// getColorDataSource supplies the same default on demand.
						colorItems = new ArrayList<ColorPick>();
						colorItems.add(new ColorPick(getString(R.string.appwidget_setting_color_group), 0, 
							getResources().getColor(R.color.appwidget_round_background)));

						LinearLayout settingLayout = (LinearLayout) findViewById(R.id.setting_color);
						settingLayout.setVisibility(View.VISIBLE);

						LinearLayout list2 = (LinearLayout) findViewById(R.id.setting_color_list);
						list2.addView(setColorItems(WidgetConfig.this, colorItems));
					}
				}

				if( mAppWidgetType == 0
					|| mAppWidgetType == 1 )
				{
					// Click
					View clickView = findViewById(R.id.setting_click_function);
					clickView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Only the first ColorPick is rendered; the swatch is the item TextView's background,
	 * recoloured both now and after every pick.
	 */
	private LinearLayout setColorItems(Context context, ArrayList<ColorPick> items){
		LinearLayout Layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.appwidget_setting_color_layout, null);

		final ColorPick item = items.get(0);

		TextView title = (TextView)Layout.findViewById(R.id.title);
		title.setText(item.title);

		final TextView itemTextView = (TextView)Layout.findViewById(R.id.item);

		// mutate gives this view its own drawable state, so recolouring does not change other
		// views that share the same background resource.
		GradientDrawable gradientDrawable = (GradientDrawable) itemTextView.getBackground().mutate();
		gradientDrawable.setColor(item.color);
		gradientDrawable.setStroke(item.strokeWidth, item.strokeColor);
		gradientDrawable.invalidateSelf();

		Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WidgetColorPickDialog dialog = new WidgetColorPickDialog(WidgetConfig.this);
				dialog.setTheme(item.theme);
				dialog.setColor(item.color);
				dialog.setOnSettleListener(new WidgetColorPickDialog.OnSettleListener() {
					@Override
					public void onSettle(int theme, int color) {
						// settle runs before the swatch is repainted so the stroke colour matches
						// the new theme; the same ColorPick object in colorItems now holds the
						// choice.
						item.settle(theme, color);

						// update color
						GradientDrawable gradientDrawable = (GradientDrawable)itemTextView.getBackground().mutate();
						gradientDrawable.setColor(item.color);
						gradientDrawable.setStroke(item.strokeWidth, item.strokeColor);
						itemTextView.setBackgroundDrawable(gradientDrawable);
					}
				});
				WidgetHelper.showDialogTopInOut(dialog);
			}
		});

		return Layout;
	}


	/**
	 * Inflates one data row; clicking it opens the source dialog preset to this entry's type, and
	 * for stock entries to the current stock id.
	 */
	private LinearLayout setItems(Context context, final DataSource dataSource){
		LinearLayout Layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.appwidget_setting_data_layout, null);

		TextView title = (TextView)Layout.findViewById(R.id.title);
		title.setText(dataSource.title);
		final TextView itemNameText = (TextView)Layout.findViewById(R.id.item);
		itemNameText.setText(dataSource.name);

		Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WidgetDataSourceDialog dialog = new WidgetDataSourceDialog(WidgetConfig.this);
				dialog.setSourceType(dataSource.type);

				if (dataSource.type == SourceType.Type_Stock)
					dialog.setStock(dataSource.id);

				dialog.setOnSelectedListener(new WidgetDataSourceDialog.OnSelectedListener() {
					@Override
					public void onSelected(String id, String name) {
						// Writes the choice into the shared DataSource rather than a copy, which
						// is how clickOk and getWidgetInfo learn the selection.
						dataSource.id = id;
						dataSource.name = name;
						itemNameText.setText(name);
					}
				});
				WidgetHelper.showDialogTopInOut(dialog);
			}
		});

		return Layout;
	}

	/**
	 * Null here means clickOk and the authorization callbacks never call done; a subclass must
	 * return a record to complete setup.
	 */
	protected WidgetInfo getWidgetInfo(){
		return null;
	}
	/**
	 * Base completion only closes the screen; the widget record is passed in for overriding
	 * classes to save.
	 */
	protected void done(WidgetInfo info){
		finish();
	}

	private String[] getIndex(){
		return new String[] {"POW00","加權指"};
	}

	private CookieSyncManager cookieSyncManager;

	/**
	 * Created while the activity is constructed, so it runs messages on that thread; callbacks use
	 * it to hide the progress bar and then show UI. what 0 shows msg.obj in an alert that closes
	 * the screen; what 1 switches to the web login with the 3g flag set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			findViewById(R.id.progressBarLayout).setVisibility(View.GONE);
			if(msg.what == 0) {
				new AlertDialog.Builder(WidgetConfig.this)
				.setIcon(R.drawable.alert_icon)
				.setTitle("訊息通知")
				.setMessage((String)msg.obj)
				.setPositiveButton("關閉", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						finish();
						dialog.dismiss();
					};
				})
				.show();
			} else if ( 1 == msg.what ) {
				getFETWifiAuthView(WidgetConfig.this, true);
			}
		}
	};

	/**
	 * Reads the charge choice: "Internet" completes immediately, while "CHT" and "FET" need a
	 * subscription check through one of three paths chosen below.
	 */
	public void clickOk(View view){
		DataSource charge =getChargeDataSource()
			.get(0);
		if(!charge.id.equals("Internet")){
			String url = null;
			if(charge.id.equals("CHT")){
				url = "http://stockking.emome.net/AndroidAuthcs2.asp";
			} else if (charge.id.equals("FET")){
				url = "http://waps.vendor.example/istyle/svc1/s3.asp";
			}

			url = MyUtility.getServerHost(url);
			String sn = getString(R.string.app_sn);
			String pid = "G:" + getString(R.string.app_pid);

			// A throwaway WebView is created only to read the default user agent, which is sent
			// both as the u parameter and as the HTTP user agent.
			WebView wv = new WebView(WidgetConfig.this);
			String ua = wv.getSettings().getUserAgentString();

			StringBuilder cmd = new StringBuilder();
			cmd.append(url);
			cmd.append("?p=").append(getURLEncode(pid));
			// h carries the persisted device identifier from getIMEI, so repeated checks from one
			// install send the same value.
			cmd.append("&h=").append(getURLEncode(getIMEI(pid)));
			cmd.append("&u=").append(getURLEncode("G:" + ua));
			cmd.append("&v=").append(getURLEncode(pid + sn));
			cmd.append("&dev=").append("phone");
			cmd.append("&single=").append(ACCInfo.getInstance().getSecuritySingle());
			cmd.append("&s=").append(1);

			if (charge.id.equals("CHT")) {
				cmd.append("&a=").append("Android");
			} else {
				cmd.append("&a=").append("Android2");
			}
			// On Wi-Fi the carrier cannot identify the line, so CHT asks for credentials and FET
			// opens its web login; otherwise a direct request is tried with the progress bar
			// shown.
			NetworkInfo info = MyUtility.getNetworkInfo(this);
			if (ConnectivityManager.TYPE_WIFI == info.getType()) {
				if (charge.id.equals("CHT")) {
					getCHTWifiAuthView(WidgetConfig.this, cmd, ua);
				} else {
					getFETWifiAuthView(this, false);
				}
			} else {
				findViewById(R.id.progressBarLayout).setVisibility(View.VISIBLE);
				telecomAuthroize(charge.id, cmd, ua);
			}

		}else {
			WidgetInfo info = getWidgetInfo();
			if(info!=null){
				done(info);
			}
		}
	}

	public void clickCancel(View view){
		finish();
	}


	/**
	 * Appends the stored subscriber number, if an earlier success saved one under "uid", then
	 * sends the request on the thread pool. FET replies in the delimited text format and CHT in
	 * the tag format, both handled by parseAuthorizeData.
	 */
	public void telecomAuthroize(final String telecom, StringBuilder cmd, final String ua) {
		byte[] b = Utility.getInstance().loadFile(WidgetConfig.this,"uid");
		if(b!=null){
			cmd.append("&m=").append(MyUtility.readString(b));
		}

		DratetoHttpParams dratetoHttpParams = new DratetoHttpParams();
		dratetoHttpParams.url = cmd.toString();
		IHttpCallback httpCallback = new IHttpCallback() {

			@Override
			public void callback(HttpData httpData) {
				boolean hasSubscribe;
				if(telecom.equals("FET"))
					hasSubscribe = parseAuthorizeData("FET", httpData.data, null, "WEB");
				else
					hasSubscribe = parseAuthorizeData("CHT", null, Utility.getInstance().readBytes(httpData.data), "3G");

				// A failed FET check falls back to the web login via message 1; a failed CHT check
				// only shows the not-subscribed alert.
				if (!hasSubscribe) {
					if(telecom.equals("FET"))
						handler.sendEmptyMessage(1);
					else
						handler.sendMessage(handler.obtainMessage(0, "尚未申租此項服務!"));
				} else {
					// 丟出告知訂閱成功
					WidgetInfo info = getWidgetInfo();
					if (info != null) {
						done(info);
					}
				}
			}

			@Override
			public void exception(String code, String msg) {
				// Network errors always take the alert path, which closes the screen when
				// dismissed.
				handler.sendMessage(handler.obtainMessage(0, "(" + code + ")" + msg+ ",確認是否申租服務發生錯誤!"));
			}
		};
		dratetoHttpParams.httpCallback = httpCallback;
		ThreadPoolManager.execute(new DratetoHttp(dratetoHttpParams, ua));
	}

	/**
	 * 取得手機辨識碼，若尚未儲存則以裝置 ID、MAC 位址或時間產生後儲存
	 * @return MyIMEI
	 */
	private String getIMEI(String pid) {
		// The value is generated once and then read back from storage, so later calls return it
		// unchanged even if the device ID or MAC changes.
		byte[] b = MyUtility.loadDataFromSQLlite(pid + "MyIMEI", WidgetConfig.this);
		String imei = null;
		if (b == null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();

			// Values shorter than 10 characters are treated as unusable, as is null; the fallback
			// chain is device ID, then Wi-Fi MAC, then "Vendor" plus the current millisecond time.
			if (imei == null || imei.length() < 10) {
				WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wi = wm.getConnectionInfo();
				imei = wi.getMacAddress();

				if (imei == null || imei.length() < 10)
					imei = "Vendor" + System.currentTimeMillis();
			}

			MyUtility.saveDataToSQLlite(pid + "MyIMEI", MyUtility.readBytes(imei), WidgetConfig.this);
		} else {
			imei = MyUtility.readString(b);
		}

		return imei;
	}

	/**
	 * Null becomes the literal "N/A" so a missing user agent or identifier never breaks the query
	 * string.
	 */
	private String getURLEncode(String data) {
		return data == null ? "N/A" : URLEncoder.encode(data);
	}

	/**
	 * Turns a reply into key/value pairs and returns whether hasSubscribe accepts them. "WEB" mode
	 * reads the string s, any other mode reads the bytes b; empty or null input yields false.
	 */
	private boolean parseAuthorizeData(String chargeMode, String s, byte[] b, String authenticateMode ) {
		Bundle getServerInfoBundle = null;

		if (authenticateMode.equalsIgnoreCase("WEB") ) {
			if (s != null && s.length() > 0) {
				getServerInfoBundle = new Bundle();
				String separate = "@#~";
				String mark = "@#%%";
				// Rows end with "@#%%" and key and value are joined by "@#~"; for example
				// "result@#~success@#%%subno@#~123" gives result=success and subno=123. Rows
				// without a value are skipped.
				String[] rows = s.split(mark);
				for (int i = 0; i < rows.length; i++) {
					String[] info = rows[i].split(separate);
					if(info.length>1)
						getServerInfoBundle.putString(info[0], info[1]);
				}
			}
		} else {
			if (b != null && b.length > 0) {
				getServerInfoBundle = new Bundle();
				int startPoint = 0;
				String tagName = null;

				// 解析 <tag>value</tag> 格式的回應
				for (int i = 0; i < b.length; i++) {
					// Single pass over the bytes of the tag format: at an opening tag, startPoint
					// moves past it; at its end, the name is captured if text follows; at the
					// closing tag, the text since startPoint is stored under that name. For
					// example "<result>success</result>" stores result=success.
					if (b[i] == 0x3c) {
						if (b[i + 1] == 0x2f && tagName != null) {
							getServerInfoBundle.putString(tagName, Utility.getInstance().readString(b, startPoint, i - startPoint));
							tagName = null;
						} else {
							startPoint = i + 1;
						}
					} else if (b[i] == 0x3e) {
						if (i + 1 != b.length && b[i + 1] != 0x3c) {
							tagName = Utility.getInstance().readString(b, startPoint, i - startPoint);
							startPoint = i + 1;
						}
					}
				}
			}
		}

		if (getServerInfoBundle == null)
			return false;
		else
			return hasSubscribe(getServerInfoBundle);
	}

	/**
	 * Accepts only result "success" with a subno present; the subno is then saved under "uid",
	 * which telecomAuthroize sends back as the m parameter on later checks.
	 */
	private boolean hasSubscribe(Bundle getServerInfoBundle) {
		boolean subscribed = false;
		if (getServerInfoBundle.containsKey("result")) {
			if (getServerInfoBundle.getString("result").equals("success")) {
				// 找訂閱號碼
				if (getServerInfoBundle.containsKey("subno")) {
					String subno = getServerInfoBundle.getString("subno");
					// A subno containing '*' or '#' leaves subscribed false and is not saved.
					if (subno.lastIndexOf('*') > -1 || subno.lastIndexOf('#') > -1){
					} else {
						Utility utility = Utility.getInstance();
						utility.saveFile(WidgetConfig.this, "uid", utility.readBytes(subno));
						subscribed = true;
					}
				}
			}
		}

		return subscribed;
	}

	/**
	 * Shows a username and password dialog for the Wi-Fi CHT path. The same cmd builder is passed
	 * through error dialogs and back here, so the base query built in clickOk is kept between
	 * attempts.
	 */
	private void getCHTWifiAuthView(final Context context, final StringBuilder cmd, final String ua) {
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.cht_wifi_login, null);

		TextView uidTextView = (TextView) textEntryView.findViewById(R.id.uid_label);
		uidTextView.setTextColor(Color.WHITE);
		uidTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		uidTextView.setText("帳　號：");

		TextView pwTextView = (TextView) textEntryView.findViewById(R.id.pw_label);
		pwTextView.setTextColor(Color.WHITE);
		pwTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		pwTextView.setText("密　碼：");

		final EditText uid = (EditText) textEntryView.findViewById(R.id.uid);
		uid.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		final EditText pw = (EditText) textEntryView.findViewById(R.id.pw);
		pw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		pw.setTransformationMethod(PasswordTransformationMethod.getInstance());

		TextView textView = (TextView) textEntryView.findViewById(R.id.description);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setText(R.string.cht_wifi_description);

		new AlertDialog.Builder(WidgetConfig.this)
		.setTitle(R.string.cht_wifi_login_dialog_title)
		.setView(textEntryView)
		.setPositiveButton("登　入", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String inputUID = uid.getText().toString().trim();
				String inputPW = pw.getText().toString().trim();

				// An empty field dismisses this dialog and shows an error whose close reopens the
				// login dialog with the same cmd.
				if (inputUID.length() < 1) {
					showCHTWifiErrorMessage(context, R.string.cht_wifi_uid_empty, cmd, ua);
					dialog.dismiss();
				} else if (inputPW.length() < 1) {
					showCHTWifiErrorMessage(context, R.string.cht_wifi_pw_empty, cmd, ua);
					dialog.dismiss();
				} else {
					findViewById(R.id.progressBarLayout).setVisibility(View.VISIBLE);

					// The credentials are appended to the shared builder, so these parameters stay
					// in cmd if the dialog is shown again.
					cmd.append("&mitakeweb=").append("Y");
					cmd.append("&mu=").append(getURLEncode(inputUID));
					cmd.append("&mp=").append(getURLEncode(inputPW));

					DratetoHttpParams dratetoHttpParams = new DratetoHttpParams();
					dratetoHttpParams.url = cmd.toString();
					// This request is read back through httpData.bytes, unlike the mobile path,
					// which reads httpData.data.
					dratetoHttpParams.callbackDataType = 1;

					IHttpCallback httpCallback = new IHttpCallback() {

						@Override
						public void callback(HttpData httpData) {
							if (!parseAuthorizeData("CHT", null, httpData.bytes, "3G")) {
								handler.sendMessage(handler.obtainMessage(0, "尚未申租此項服務!"));
							} else {
								// 丟出告知訂閱成功
								WidgetInfo info = getWidgetInfo();
								if(info!=null){
									done(info);
								}
							}
						}

						@Override
						public void exception(String code, String msg) {
							handler.sendMessage(handler.obtainMessage(0, "("+code+")" + msg+ ",確認是否申租服務發生錯誤!"));
						}
					};
					dratetoHttpParams.httpCallback = httpCallback;
					ThreadPoolManager.execute(new DratetoHttp(dratetoHttpParams, ua));
				}
			}
		}).setNegativeButton("離　開", new DialogInterface.OnClickListener() {
			// Leaving the login, by button or by cancel, closes the whole configuration screen.
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}).show();
	}

	/**
	 * Shows a validation error whose close or cancel reopens the login dialog with the same
	 * context, query and user agent.
	 */
	private void showCHTWifiErrorMessage(final Context context, int msg, final StringBuilder cmd, final String ua) {
		new AlertDialog.Builder(WidgetConfig.this)
		.setTitle("訊息通知").setMessage(msg)
		.setPositiveButton("關　　閉", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				getCHTWifiAuthView(context, cmd, ua);
				dialog.dismiss();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				getCHTWifiAuthView(context, cmd, ua);
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Replaces the activity's layout with an embedded login page and builds a fresh query rather
	 * than reusing clickOk's. telecomToWebAuth is true after a failed mobile check (adds 3g=Y) and
	 * false on the Wi-Fi path (adds mitakeweb=Y).
	 */
	private void getFETWifiAuthView(Context context, boolean telecomToWebAuth) {
		String sn = getString(R.string.app_sn);
		String pid = "G:" + getString(R.string.app_pid);

		WebView wv = new WebView(context);

		String ua = wv.getSettings().getUserAgentString();

		StringBuilder cmd = new StringBuilder();
		cmd.append(MyUtility.getServerHost("https://login.fetnet.net/IDConvert2/waps.vendor.example/istyle/svc1/s3.asp"));
		cmd.append("?p=").append(getURLEncode(pid));
		cmd.append("&h=").append(getURLEncode(getIMEI(pid)));
		cmd.append("&u=").append(getURLEncode("G:" + ua));
		cmd.append("&v=").append(getURLEncode(pid + sn));
		cmd.append("&dev=").append("phone");
		if (telecomToWebAuth) {
			cmd.append("&3g=").append("Y");
		} else {
			cmd.append("&mitakeweb=").append("Y");
		}

		setContentView(R.layout.appwidget_fet_web_authorize);
		// Cookies are enabled and expired and session cookies cleared before loading, so the login
		// page starts without an earlier session; the sync manager is kept for onPageFinished.
		cookieSyncManager = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeExpiredCookie();
		cookieManager.removeSessionCookie();

		DratetoWebView dratetoWebView = (DratetoWebView) findViewById(R.id.fetAuthorizeWebView);
		dratetoWebView.setWebChromeClient(new MyWebChromeClient((LinearLayout) findViewById(R.id.progressBarLayout)));
		dratetoWebView.setWebViewClient(new MyWebViewClient());
		dratetoWebView.getSettings().setSavePassword(false);
		dratetoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The bridge name "HTMLOUT" must match the name used in the script injected by
		// MyWebViewClient.
		dratetoWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		dratetoWebView.loadUrl(cmd.toString());
		dratetoWebView.setBackgroundColor(Color.BLACK);
		dratetoWebView.requestFocus();

		Button button = (Button) findViewById(R.id.exit);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Receives each finished page's HTML; pages without the start marker are ignored, so only the
	 * result page is parsed.
	 */
	private class MyJavaScriptInterface {
		@JavascriptInterface
		public void getContent(String html) {
			// The marker is itself a row in the delimited format, so parseAuthorizeData also
			// stores it as a key/value pair.
			String markStart = "AuthModeStart@#~DratetoTelecomWIFI@#%%";
			if (html.indexOf(markStart) > -1) {
				if (!parseAuthorizeData("FET", html, null, "WEB")) {
					handler.sendMessage(handler.obtainMessage(0, "尚未申租此項服務!"));
				} else {
					// 丟出告知訂閱成功
					WidgetInfo info = getWidgetInfo();
					if(info!=null){
						done(info);
					}
				}
			}
		}
	}

	/**
	 * The error flag is set on the first load error and never cleared, so after it every finished
	 * page is blanked rather than inspected.
	 */
	private class MyWebViewClient extends WebViewClient {
		boolean receivedError;

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			receivedError = true;
			handler.sendMessage(handler.obtainMessage(0, "連線到網路失敗,請稍後再試一次!"));
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (receivedError) {
				view.clearView();
			} else {
				cookieSyncManager.sync();
				// Injects a script that hands the page's inner HTML to
				// MyJavaScriptInterface.getContent, after cookies have been synced.
				view.loadUrl("javascript:window.HTMLOUT.getContent(document.getElementsByTagName('html')[0].innerHTML);");
			}
		}
	}

	/**
	 * Shows the shared progress bar while a page is below 100 percent and hides it when loading
	 * completes.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		private LinearLayout progress;

		public MyWebChromeClient(LinearLayout progress) {
			this.progress = progress;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Visibility changes only on transitions, so repeated progress events do not toggle
			// the bar again.
			if (View.GONE == progress.getVisibility() && newProgress < 100) {
				progress.setVisibility(View.VISIBLE);
			} else if (View.VISIBLE == progress.getVisibility() && newProgress >= 100) {
				progress.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
