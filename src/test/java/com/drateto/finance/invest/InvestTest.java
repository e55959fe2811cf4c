/*
 * Runs two database checks and two widget checks under Robolectric. The first check seeds the fee
 * table from its initial insert and fills the stock-profit table with one row of each calculate
 * type. It then reads both back through the TB_ helpers, which split positions by that type. The
 * second check drives the adjust-position dialog through its validation messages until a valid
 * entry reaches the confirm listener. The third checks that page dots keep their width when the
 * page count shrinks.
 */
package com.drateto.finance.invest;

import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.widget.EditText;

import com.drateto.finance.helper.DatabaseHelper;
import com.drateto.finance.invest.model.InvestProductChargeInfo;
import com.drateto.finance.invest.model.InvestProductDataObject;
import com.drateto.finance.invest.model.TB_CHARGE_INFO;
import com.drateto.finance.invest.model.TB_STOCK_PROFIT;
import com.obreza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The invest tables and the dialog that adjusts a position. */
@RunWith(RobolectricTestRunner.class)
public class InvestTest {

	@Test
	public void theTablesGiveTheFeesAndThePositionsByKind() {
		Activity a = launch(com.drateto.fns.MyDrateto.class, false);
		DatabaseHelper db = new DatabaseHelper(a);
		db.initialDatabaseHelper(TB_CHARGE_INFO.DATABASE_NAME, TB_CHARGE_INFO.TABLE_NAME, TB_CHARGE_INFO.CREATE_TABLE);
		// After the wipe only the initial insert is left, so the one row read below holds the
		// default fees. The string compares them in the order charge, discount, transaction tax,
		// loan tax.
		db.wipeTable(TB_CHARGE_INFO.INITIAL_INSERT_TABLE);
		InvestProductChargeInfo fees = TB_CHARGE_INFO.getChargeInfoObject(db.query(TB_CHARGE_INFO.TABLE_NAME, null, null,
				null, null, null));
		assertEquals("0.001425/10/0.003/0.0008",
				fees.getCharge() + "/" + fees.getDiscount() + "/" + fees.getTransactionTax() + "/" + fees.getLoanTax());

		db.initialDatabaseHelper(TB_STOCK_PROFIT.DATABASE_NAME, TB_STOCK_PROFIT.TABLE_NAME, TB_STOCK_PROFIT.CREATE_TABLE);
		// The columns of each row are calculate type, name, product id, product type, amount,
		// current price and cost. The getters below split the rows on the calculate type, 0 or 1.
		String[][] rows = { { "0", "台積電", "2330", "1", "1000", "1090", "1000" }, { "1", "鴻海", "2317", "2", "2000", "203", "205" } };
		for (String[] r : rows) {
			ContentValues v = new ContentValues();
			v.put(TB_STOCK_PROFIT.COLUMN_CALCULATE_TYPE, r[0]);
			v.put(TB_STOCK_PROFIT.COLUMN_PRODUCT_NAME, r[1]);
			v.put(TB_STOCK_PROFIT.COLUMN_PRODUCT_ID, r[2]);
			v.put(TB_STOCK_PROFIT.COLUMN_PRODUCT_TYPE, r[3]);
			v.put(TB_STOCK_PROFIT.COLUMN_STOCK_AMOUNT, r[4]);
			v.put(TB_STOCK_PROFIT.COLUMN_CURRENT_PRICE, r[5]);
			v.put(TB_STOCK_PROFIT.COLUMN_PROFIT, "0");
			v.put(TB_STOCK_PROFIT.COLUMN_PROFIT_RATE, "0");
			v.put(TB_STOCK_PROFIT.COLUMN_STOCK_PRICE, r[6]);
			db.insert(TB_STOCK_PROFIT.TABLE_NAME, null, v);
		}
		// getUnrealizedProfitData keeps only the calculate-type 0 row, so exactly one entry comes
		// back, with price 1000.
		Cursor c = db.query(TB_STOCK_PROFIT.TABLE_NAME, null, null, null, null, null);
		ArrayList<InvestProductDataObject> open = TB_STOCK_PROFIT.getUnrealizedProfitData(c);
		c.close();
		assertEquals(1, open.size());
		assertEquals("台積電", open.get(0).getProductName());
		assertEquals(1000.0, open.get(0).getPrice(), 0);
		// A new cursor is queried because the first one was read through and closed. The realized
		// list starts with the type 1 row, id 2317.
		c = db.query(TB_STOCK_PROFIT.TABLE_NAME, null, null, null, null, null);
		assertEquals("2317", TB_STOCK_PROFIT.getRealizedProfitData(c).get(0).getProductId());
		c.close();
		db.closeDB();
	}

	@Test
	public void theDialogChecksAmountAndPriceBeforeConfirming() {
		launch(com.drateto.fns.MyDrateto.class, false);
		InvestProductDataObject p = new InvestProductDataObject();
		p.setProductName("台積電");
		p.setType("1");
		InvestStocksAdjDialogView d = new InvestStocksAdjDialogView(middle().getMyActivity());
		d.initialDialogView(middle(), p);
		final List<String> confirmed = new ArrayList<String>();
		d.setOnConfirmClickListener((amount, price) -> confirmed.add(amount + "@" + price));
		d.show();
		// Each case is amount, price and expected dialog text. 9999001 is one past the amount
		// range the message names, and 10000 is above the 9999.99 price bound.
		String[][] cases = { { "", "10", "請輸入股數欄位" }, { "1a", "10", "股數欄位格式輸入錯誤" },
				{ "9999001", "10", "股數限制介於 1~9999000" }, { "1000", "", "請輸入成本價" },
				{ "1000", "10000", "成本價欄位輸入格式錯誤,輸入格式為 0 ~ 9999.99之間的數值" } };
		for (String[] k : cases) {
			((EditText) d.findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_amount)).setText(k[0]);
			((EditText) d.findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_net_price)).setText(k[1]);
			d.findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_btn_confirm).performClick();
			// The click posts the message dialog to the main looper, so the looper has to be
			// drained before dialogMessage reads it.
			ShadowLooper.idleMainLooper();
			assertEquals(k[2], dialogMessage());
		}
		((EditText) d.findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_net_price)).setText("1085.5");
		d.findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_btn_confirm).performClick();
		assertEquals("[1000@1085.5]", confirmed.toString());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void thePageDotsKeepTheirSizeAndFollowThePageCount() {
		PageContorller pages = new PageContorller(Robolectric.buildActivity(Activity.class).setup().get());
		pages.setPages(3);
		// resetDefault must not change the dot width after this sequence: index 2 of three pages
		// is selected, then the count shrinks to one page. The xhdpi qualifier fixes the density
		// the width is measured at.
		pages.setCurrentIndicator(2);
		pages.setPages(1);
		pages.setCurrentIndicator(0);
		int size = pages.getChildAt(0).getLayoutParams().width;
		pages.resetDefault();
		assertEquals(size, pages.getChildAt(0).getLayoutParams().width);
	}
}
