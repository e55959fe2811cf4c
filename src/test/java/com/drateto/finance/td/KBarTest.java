/*
 * Drives KBarView2 and the two indicator popups on a plain activity, with native graphics so drawn
 * pixels can be read back. The K-bar test lays the view out at screen width by 360 pixels. It then
 * uses touches and the D-pad to move the search line and reads the bar index reported to the
 * view's listener. The popup tests find the latest popup window through the shadow application and
 * click its widgets. The shared listener records each choice or confirm as an action:result string
 * in results. The parameter editor stores MTM's values under TECH_PARAM_MTM.
 */
package com.drateto.finance.td;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.drateto.finance.chart.formula.ParamMTM;
import com.drateto.finance.chart.widget.OnResultListener;
import com.drateto.utility.MyUtility;
import com.obreza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The K-bar diagram, and the pickers of its indicators and of their parameters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KBarTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> results = new ArrayList<String>();
	/**
	 * Reports are collected in order, so a test can compare the whole list as one string.
	 */
	private final OnResultListener listener = (action, result) -> results.add(action + ":" + result);

	private static Bitmap draw(View v) {
		// The bitmap takes the view's laid-out size, so draw only works after layout.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static MotionEvent down(float x, float y) {
		return touch(MotionEvent.ACTION_DOWN, x, y);
	}

	private static MotionEvent touch(int action, float x, float y) {
		// Down time and event time are the same instant; only the action and position vary.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	@Test
	public void theKBarsFollowTouchesAndTheDPad() throws Exception {
		List<Integer> touched = new ArrayList<Integer>();
		KBarView2 kbar = new KBarView2(activity, (event, index) -> touched.add(index));
		kbar.setData(FormulaTest.series(20, 1));
		// Bars 10 pixels wide put x = 25 on bar 2, since 25 / 10 = 2.
		kbar.setBarSize(10);
		kbar.setAnalysisCycle(3, null);
		kbar.showAnalysisInfoBar(true);
		kbar.showTimeInfoBar(true);
		kbar.onDrawCalculate();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		kbar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
		kbar.layout(0, 0, width, 360);

		kbar.onTouchEvent(down(25, 100));
		assertEquals("[2]", touched.toString());
		// The sampled row lies three pixels below the height zoomPixelSizeForScreen gives for 14,
		// where the white search line is expected.
		int top = (int) com.drateto.view.UIFace.zoomPixelSizeForScreen(activity, 1, 14) + 3;
		assertEquals("the search line on bar 2", 0xFFFFFFFF, draw(kbar).getPixel(24, top));
		kbar.onKeyDPadRight();
		Bitmap picture = draw(kbar);
		// One D-pad step moves the line one bar width, from x 24 to 34, and the old column no
		// longer shows white.
		assertEquals("the search line on bar 3", 0xFFFFFFFF, picture.getPixel(34, top));
		assertNotEquals(0xFFFFFFFF, picture.getPixel(24, top));
		assertEquals("5T:", kbar.getFormula().getSearchTickBarInfo(3)[0].substring(0, 3));
		// The drawn picture is also written to target/kbar.png, so that folder has to exist.
		FileOutputStream out = new FileOutputStream("target/kbar.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		kbar.onTouchEvent(down(width - 5, 100));
		// A touch past the last of the 20 bars reports -88888 instead of an index.
		assertEquals(-88888, (int) touched.get(1));

		// a slow drag to the right, under a bar's width an event, shows an earlier bar
		kbar.setData(FormulaTest.series(200, 1));
		kbar.onDrawCalculate();
		touched.clear();
		// The first down at 136 records the bar shown there before the drag.
		kbar.onTouchEvent(down(136, 100));
		kbar.onTouchEvent(down(112, 100));
		// The moves go to 118, 124, 130 and 136, each 6 pixels and so under the 10-pixel bar
		// width. Together they cover 24 pixels, and the final down at 136 must report a bar two
		// before the first one.
		for (int x = 118; x <= 136; x += 6) {
			kbar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, x, 100));
		}
		kbar.onTouchEvent(down(136, 100));
		assertEquals(touched.toString(), touched.get(0) - 2, (int) touched.get(touched.size() - 1));
	}

	@Test
	public void theIndicatorPickerListsTheGroupsAndReportsTheChoice() {
		TechniqueDiagramSelectOption.Option[][] options = { { option(1, "ADV"), option(2, "BBI") },
				{ option(3, "MACD"), option(4, "KDJ"), option(5, "MTM") } };
		new TechniqueDiagramSelectOption(activity, listener, 7, "副圖", 4, new String[] { "均線", "擺盪" }, options)
				.showCenter(activity.getWindow().getDecorView(), 400, 400);
		View content = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup groups = content.findViewById(R.id.srg_layer_group);
		// Two groups give two radio buttons. The list shows the first group's two options until
		// the second button is checked.
		assertEquals(2, groups.getChildCount());
		ListView list = content.findViewById(R.id.lst_layer_list);
		assertEquals(2, list.getAdapter().getCount());
		((RadioButton) groups.getChildAt(1)).setChecked(true);
		assertEquals(3, list.getAdapter().getCount());
		// Clicking the second row of the second group, KDJ with id 4, makes the listener receive
		// 7:4.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("[7:4]", results.toString());
	}

	private static TechniqueDiagramSelectOption.Option option(final int id, final String name) {
		// Builds an Option with a fixed id and name.
		return new TechniqueDiagramSelectOption.Option() {
			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		};
	}

	/** Opens the parameter editor of MTM and types text into its first value. */
	private EditText edit(ParamMTM param, String text) {
		TechSetupInfo.Info info = new TechSetupInfo.Info();
		info.name = "MTM";
		new TechniqueDiagramLayerParam(activity, listener, 1, 0, info, new TechSetupInfo(activity), "MTM", param)
				.showCenter(activity.getWindow().getDecorView(), 400, 500);
		PopupWindow popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
		EditText value = popup.getContentView().findViewById(R.id.edt_param_value);
		value.requestFocus();
		value.setText(text);
		return value;
	}

	private static void click(View content, int id) {
		content.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theMainChartsEditorReportsItsParameters() {
		TechSetupInfo.Info info = new TechSetupInfo.Info();
		info.name = "MA";
		// The main-chart editor is given no TechSetupInfo; confirming still reports 6:0.
		new TechniqueDiagramLayerParam(activity, listener, 6, 0, info, null, "MA", new ParamMTM())
				.showCenter(activity.getWindow().getDecorView(), 400, 500);
		click(org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_confirm);
		assertEquals("[6:0]", results.toString());
	}

	@Test
	public void theParameterEditorSavesChecksAndResets() {
		ParamMTM param = new ParamMTM();
		EditText value = edit(param, "5");
		click(value.getRootView(), R.id.btn_confirm);
		// Confirming 5 reports 1:0 and stores the values as 5,6.
		assertEquals("[1:0]", results.toString());
		assertEquals("5,6", MyUtility.readString(MyUtility.loadDataFromSQLlite("TECH_PARAM_MTM", activity)));

		// Empty input leaves the first value at 5. The x1 input that follows is not stored, so the
		// saved text stays 5,6.
		value = edit(param, "");
		click(value.getRootView(), R.id.btn_confirm);
		assertEquals(5, param.values[0]);
		value = edit(param, "x1");
		click(value.getRootView(), R.id.btn_confirm);
		assertEquals("5,6", MyUtility.readString(MyUtility.loadDataFromSQLlite("TECH_PARAM_MTM", activity)));

		value = edit(param, "7");
		// Default discards the typed 7 and puts 10 back, both in the parameter and in the field.
		click(value.getRootView(), R.id.btn_default);
		assertEquals(10, param.values[0]);
		View content = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("10", ((EditText) content.findViewById(R.id.edt_param_value)).getText().toString());
	}
}
