/*
 * init shows a progress dialog and sends the GETSTK query. callback and pushAlarm may arrive on
 * other threads, so they only post messages to a main-thread handler. A good reply stores the
 * quote, builds the table and registers the product with the push link; each pushed quote for the
 * same product then rewrites the rows. exit clears the push registration.
 */
package com.drateto.finance.rt;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.IMyView;
import com.drateto.finance.IObserver;
import com.drateto.finance.Middle;
import com.drateto.finance.STKItem;
import com.drateto.finance.Telegram;
import com.drateto.network.DratetoTelegramParse;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.SystemMessage;

/**
 * The real-time screen of one product: its quote from the query link (GETSTK), kept current by
 * the quotes that the push link delivers. In landscape mode the quote takes the whole screen,
 * without the title bar; the rows scroll. Back goes to the view that opened it; a product the
 * server does not know, or a request that times out, is told, then back too.
 */
public class RTDiagram implements IMyView, ICallBack, IObserver {
	private static final String[] LABELS = { "成交", "漲跌", "幅度", "買進", "賣出", "開盤", "最高", "最低", "昨收", "總量", "時間" };
	/**
	 * REPLY messages carry the query's Telegram, and PUSHED messages carry a parsed STKItem.
	 */
	private static final int REPLY = 0, PUSHED = 1;

	private final Middle ma;
	private final IMyView previousView;
	private STKItem item;
	private boolean loaded;
	private boolean landscapeMode;
	private TextView[] values;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Drops messages that arrive after another view has become current, so a late reply
			// cannot rebuild a screen the user has left.
			if (ma.getIMyView() != RTDiagram.this) {
				return;
			}
			if (msg.what == REPLY) {
				Telegram tele = (Telegram) msg.obj;
				// Success needs both codes at zero and at least one item; only the first item is
				// used.
				if (tele.gatewayCode == 0 && tele.peterCode == 0 && tele.items != null && tele.items.length > 0) {
					item = tele.items[0];
					loaded = true;
					ma.stopProgressDialog();
					getView();
					// Registration follows getView, so values already holds the rows when pushes
					// for this product begin.
					ma.pushOrder("Reg", new STKItem[] { item }, false);
				} else {
					ma.notification(I.DIALOG_MESSAGE_REDIRECT, new Object[] { tele.message, previousView });
				}
			} else if (item.idCode.equals(((STKItem) msg.obj).idCode)) {
				item = (STKItem) msg.obj;
				showValues();
			}
		}
	};

	public RTDiagram(Middle ma, IMyView previousView, STKItem item) {
		this.ma = ma;
		this.previousView = previousView;
		this.item = item;
	}

	public void init() {
		ma.showProgressDialog(SystemMessage.getInstance().getMessage("DATA_LOAD"));
		ma.publishQueryCommand(this, DratetoTelegram.getInstance().getSTK(item.idCode), "STK", I.C_S_THIRDPARTY_GET);
	}

	public void callback(Telegram tele) {
		handler.obtainMessage(REPLY, tele).sendToTarget();
	}

	public void callbackTimeout() {
		// Calls Middle directly rather than through the handler, so it runs on the calling thread
		// without the current-view check.
		ma.notification(I.DIALOG_MESSAGE_REDIRECT, new Object[] { SystemMessage.getInstance().getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"), previousView });
	}

	public void pushAlarm(String idCode, byte[] data) {
		// Parsing runs on the caller's thread; only the result crosses to the handler.
		handler.obtainMessage(PUSHED, DratetoTelegramParse.parseSTK(data)).sendToTarget();
	}

	/** Landscape mode on or off: the title bar goes or comes back. */
	public void changeLandscapeMode(boolean landscape) {
		landscapeMode = landscape;
		getView();
	}

	public void getView() {
		LinearLayout layout = ma.getMainXMLLayout();
		if (!landscapeMode) {
			// The title is the code alone when the name is null, otherwise the name then the code,
			// e.g. "ABC 1234".
			layout.addView(ma.showTop(item.name == null ? item.idCode : item.name + " " + item.idCode, I.TOP_BAR_LEFT_ACTION));
		}
		if (!loaded) {
			// Before the reply, only the title bar shows; the REPLY message calls getView again.
			return;
		}
		TableLayout table = new TableLayout(ma.getMyActivity());
		table.setColumnStretchable(1, true);
		// Rebuilt on every call, so showValues writes into the newest table.
		values = new TextView[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			TableRow row = new TableRow(ma.getMyActivity());
			row.addView(text(LABELS[i], Color.WHITE));
			row.addView(values[i] = text("", Color.WHITE));
			table.addView(row);
		}
		showValues();
		ScrollView scroll = new ScrollView(ma.getMyActivity());
		scroll.addView(table);
		// Zero height with weight 1 lets the scroll take whatever space the title bar leaves.
		layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** Writes the quote into its rows; a pushed quote changes them in place, so the scroll stays. */
	private void showValues() {
		// texts follows the order of LABELS. The first three rows take the change colour, and the
		// rest stay white.
		String[] texts = { item.deal, item.getChange(), item.range, item.buy, item.sell, item.open, item.hi, item.low,
				item.yClose, item.volum, item.hour + ":" + item.minute + ":" + item.second };
		for (int i = 0; i < texts.length; i++) {
			values[i].setText(texts[i]);
			values[i].setTextColor(i < 3 ? item.getChangeColor() : Color.WHITE);
		}
	}

	private TextView text(String s, int color) {
		TextView t = new TextView(ma.getMyActivity());
		t.setText(s);
		t.setTextColor(color);
		// Landscape rows ask Middle for a different text size.
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, ma.getTextSize(landscapeMode ? 3 : 0));
		t.setPadding(8, 4, 8, 4);
		return t;
	}

	public boolean screenOrientationChanged(int orientation) {
		landscapeMode = orientation == Configuration.ORIENTATION_LANDSCAPE;
		return false;
	}

	public boolean onEvent(int action, View view, MotionEvent event, String[] message) {
		if (action == I.KEYCODE_BACK || action == I.ON_TOP_LEFT) {
			ma.notification(I.DIALOG_CALL_VIEW, previousView);
			// Returning true tells the caller the event is handled.
			return true;
		}
		return false;
	}

	public void exit() {
		ma.pushOrder("ClearAll", null, false);
	}

	public void setFuncID(int funcID) {
	}

	public void setDialog_Showing(boolean showing) {
	}
}
