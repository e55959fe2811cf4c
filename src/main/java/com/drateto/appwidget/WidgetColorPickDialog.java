/*
 * Shows a dialog where the user picks a widget theme (white or black) and an alpha level, with a
 * live preview, and hands both back when confirmed. Callers set the listener, theme and colour
 * before the dialog is first shown, because onCreate reads them to seed the radio buttons, the
 * seek bar and the preview. A theme change replaces the RGB part with white or black and keeps the
 * alpha. A seek bar change replaces the alpha and keeps the RGB. Both then redraw the preview
 * through updateColorRect, and only OK reports the result.
 */
package com.drateto.appwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obreza.R;

public class WidgetColorPickDialog extends Dialog {
	/**
	 * Outline width, in pixels, of the preview rectangle's border.
	 */
	public static final int STROKE_WIDTH = 2;
	public static interface OnSettleListener {
		/**
		 * Receives the current theme value and full ARGB colour, and is called only from the OK
		 * button.
		 */
		public abstract void onSettle(int theme, int color);
	}
	private Context mContext;
	private OnSettleListener mOnSettleListener;
	private int mTheme;
	private int mColor;	// 目前選的顏色
	public WidgetColorPickDialog(Context context) {
		super(context);
		mContext = context;
	}
	public WidgetColorPickDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	public WidgetColorPickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}
	public void setOnSettleListener(OnSettleListener l) {
		mOnSettleListener = l;
	}
	public void setTheme(int theme) {
		mTheme = theme;
	}
	public void setColor(int color) {
		mColor = color;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appwidget_color_dialog);
		setCancelable(true);
		// Back can still cancel, but a stray touch outside does not discard the choice.
		setCanceledOnTouchOutside(false);
		// Draws the preview from the setter values before any listener exists.
		updateColorRect();
		// theme: 0=white, 1=black
		if(mTheme==0) {
			((RadioButton) findViewById(R.id.color_theme_white)).setChecked(true);
			((RadioButton) findViewById(R.id.color_theme_black)).setChecked(false);
		} else {
			((RadioButton) findViewById(R.id.color_theme_white)).setChecked(false);
			((RadioButton) findViewById(R.id.color_theme_black)).setChecked(true);
		}
		((RadioGroup) findViewById(R.id.color_theme)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.color_theme_white) {
					mTheme = 0;
					// Keeps the alpha and replaces the RGB part, e.g. 0x80000000 (half-transparent
					// black) becomes 0x80FFFFFF.
					mColor = Color.argb(Color.alpha(mColor), 0xff, 0xff, 0xff);
				} else {
					mTheme = 1;
					mColor = Color.argb(Color.alpha(mColor), 0, 0, 0);
				}
	            updateColorRect();
            }
		});
		// alpha
		((SeekBar) findViewById(R.id.color_alpha)).setProgress(Color.alpha(mColor));
		((SeekBar) findViewById(R.id.color_alpha)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			// The seek bar's starting position is set before this listener is attached, so setting
			// it triggers no redraw.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            // The progress becomes the alpha byte and the RGB part stays, so 0x40 on white
	            // gives 0x40FFFFFF.
	            mColor = Color.argb(progress, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
				updateColorRect();
			}
		});
		// button
		((Button) findViewById(R.id.okButton)).setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                // The listener is optional, and without one OK just closes the dialog.
                if (mOnSettleListener!=null) {
                	mOnSettleListener.onSettle(mTheme, mColor);
                }
	            dismiss();
            }
		});
		((Button) findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
	        @Override
			public void onClick(View v) {
		        dismiss();
	        }
		});
	}
	private void updateColorRect() {
		// Eight hex digits, alpha first: alpha 0x0F on white shows "#0FFFFFFF".
		String colorTxt = String.format("#%08X", mColor);
		((TextView) findViewById(R.id.color_text)).setText(colorTxt);
		// mutate() keeps this colour change off other views that load the same background
		// drawable; the cast requires the layout's background to be a GradientDrawable.
		GradientDrawable gd = (GradientDrawable) ((TextView) findViewById(R.id.color_rect)).getBackground().mutate();
		// The fill takes the colour's alpha. The stroke contrasts with the fill, so a fully
		// transparent color is still outlined.
		gd.setColor(mColor);
		gd.setStroke(STROKE_WIDTH, mTheme==1 ? Color.WHITE : Color.BLACK);
		// Asks the drawable to redraw with the new fill and stroke.
		gd.invalidateSelf();
	}
}
