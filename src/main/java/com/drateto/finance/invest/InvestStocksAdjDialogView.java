/*
 * Builds a dialog for adjusting a held stock position. initialDialogView inflates the layout and
 * looks up its views. It scales button and text sizes to the screen through UIFace and the
 * Middle's activity, then fills in the product name and a colored direction label from the given
 * product. Pressing confirm runs validation on the share amount and cost price fields, and only
 * when every check passes hands both raw texts to the registered OnConfirmClickListener. Cancel
 * dismisses the dialog, and setProductName and setType write into views that exist only after
 * initialDialogView has run.
 */
package com.drateto.finance.invest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drateto.finance.Middle;
import com.drateto.finance.helper.DialogHelper;
import com.drateto.finance.helper.ValidationHelper;
import com.drateto.finance.invest.model.InvestProductDataObject;
import com.drateto.view.UIFace;
import com.obreza.R;

public class InvestStocksAdjDialogView extends Dialog {

    /**
     * Kept for the alert dialogs that validation raises on bad input.
     */
    private Context mContext;

    /**
     * Codes compared against the product's getType(); any other code leaves the type label with
     * whatever text and color the layout gives it.
     */
    private final String TYPE_BUY = "1";
    private final String TYPE_SELL = "2";

    private InvestProductDataObject mProduct;

    private EditText stockAmount;
    private EditText netPrice;

    private TextView title;
    private Button confirmBtn;
    private Button cancelBtn;

    private TextView name;
    private TextView type;

    private OnConfirmClickListener onConfirmClickListener;

    public InvestStocksAdjDialogView(Context context) {
        super(context);
        mContext = context;
    }

    public InvestStocksAdjDialogView(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public InvestStocksAdjDialogView(Context context, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Must run once before the dialog is shown: requestWindowFeature only takes effect before
     * setContentView, and every view field stays null until the lookups below run.
     */
    public void initialDialogView(Middle middle, InvestProductDataObject product) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.androidcht_ui_invest_calculatiing_adjust_stocks);

        mProduct = product;

        title = (TextView) findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_title);

        confirmBtn = (Button) findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_btn_confirm);
        cancelBtn = (Button) findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_btn_cancel);

        name = (TextView) findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_productname);
        type = (TextView) findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_type);

        stockAmount = (EditText) findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_amount);
        netPrice = (EditText) findViewById(R.id.androidcht_ui_invest_calculating_adjust_stocks_net_price);

        // View Setting Using Zoom Index
        confirmBtn.setWidth((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 100));
        confirmBtn.setHeight((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 40));

        cancelBtn.setWidth((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 100));
        cancelBtn.setHeight((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 40));

        title.setTextSize((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 20));
        confirmBtn.setTextSize((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 14));
        cancelBtn.setTextSize((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 14));

        name.setTextSize((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 16));
        type.setTextSize((int) UIFace.zoomPixelSizeForScreen(middle.getMyActivity(), 16));

        // product must be non-null and its getType() must not return null, or the equals call
        // below throws.
        name.setText(mProduct.getProductName());
        String productType = mProduct.getType();

        // 買賣方向：1 代表買，2 代表賣
        if(productType.equals(TYPE_BUY)) {
            type.setText("多單");
            type.setTextColor(Color.RED);
        } else if(productType.equals(TYPE_SELL)) {
            type.setText("空單");
            type.setTextColor(Color.GREEN);
        }

        // The listener field is read at click time, so setOnConfirmClickListener may be called
        // before or after this method. The dialog is not dismissed on confirm; closing it after a
        // successful confirm is left to the listener or the caller.
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (validation()) {
                    if (onConfirmClickListener != null) {
                        onConfirmClickListener.onConfirm(stockAmount.getText()
                                .toString(), netPrice.getText().toString());
                    }
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * Hears the confirm with the share amount text and the cost price text.
     */
    public interface OnConfirmClickListener {
        public void onConfirm(String stockAmount, String netPrice);
    }

    /**
     * Replaces the name filled in from the product; requestLayout lets the label resize to the new
     * text.
     */
    public void setProductName(String name) {
        this.name.setText(name);
        this.name.requestLayout();
    }

    public void setType(String type) {
        this.type.setText(type);
        this.type.requestLayout();
    }

    /**
     * Checks run in order and stop at the first failure, showing exactly one alert: empty amount,
     * amount not an integer per ValidationHelper, amount above 9999000, empty cost price, then
     * cost price rejected by validateNumberFormatV3. For example "10000000" stops at the third
     * check if the integer check accepts it, while "12000" passes the amount checks and leaves the
     * price to the last two. Returns true only when no branch fired.
     */
    private boolean validation() {

        boolean bSuccess = true;

        String stock_amount = stockAmount.getText().toString().trim();
        String cost_price = netPrice.getText().toString().trim();

        if (stockAmount.getText().toString().trim().equals("")) {
            DialogHelper.showAlertDialog(mContext, "請輸入股數欄位");
            bSuccess = false;
        } else if (!ValidationHelper.validateIntegerFormat(stock_amount)) {
            DialogHelper.showAlertDialog(mContext, "股數欄位格式輸入錯誤");
            bSuccess = false;
        } else if (Double.valueOf(stock_amount) > 9999000) {
            DialogHelper.showAlertDialog(mContext, "股數限制介於 1~9999000");
            bSuccess = false;
        } else if (netPrice.getText().toString().trim().equals("")) {
            DialogHelper.showAlertDialog(mContext, "請輸入成本價");
            bSuccess = false;
        } else if (!ValidationHelper.validateNumberFormatV3(cost_price)) {
            DialogHelper.showAlertDialog(mContext, "成本價欄位輸入格式錯誤,輸入格式為 0 ~ 9999.99之間的數值");
            bSuccess = false;
        }
        return bSuccess;
    }

}
