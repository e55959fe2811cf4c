/*
 * Dispatches a menu code from the finance screens to a view change, a dialog or an external app
 * launch, and returns whether the code was handled. onEventListener reads the MobileInfo and
 * ACCInfo singletons to gate some entries on the product version or the multi-securities flag.
 * Before switching views it writes routing state into static fields of Accounts or into ACCInfo.
 * Any code it does not match gives false. ShowMLS shows a confirmation dialog whose positive
 * button opens one of three installed apps, and falls back to that app's store page when the
 * launch throws.
 */
package com.drateto.account.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.drateto.account.Accounts;
import com.drateto.account.object.AccountUtility;
import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.finance.helper.DialogHelper;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;

public class SecuritiesMenuEvent {

    /**
     * Branches are tested in order, so a code that matches several patterns takes the first match;
     * for example, a code containing both MENU_ACC and SecArea goes to the account list. A
     * MENU_I16 code whose product id is not SNP matches none of the later tests and returns false.
     */
    @SuppressWarnings("unchecked")
    public static boolean onEventListener(Middle ma, String code, String tmpVal, IMyView menu){
        SystemMessage.getInstance();
        MobileInfo m = MobileInfo.getInstance();
        ACCInfo a = ACCInfo.getInstance();

        if(code.equals("MENU_I16") && m.getProdID(1).equals("SNP")){
            if(m.isSecVersion()){
                ma.changeView(I.FUND_LIST, null, UserGroup.getInstance().getACO(), menu);
            }else{
                ma.notification(I.DIALOG_MESSAGE, a.getMessage("A_ACCOUNT_UNAVAILBLE"));
            }
        }else if(code.equals("MENU_I26")){
            ma.changeView(I.ACCOUNT_MANAGER, menu);
        }else if(code.equals("MENU_I27")){
            // With multi-securities on, the feature view opens only after the securities manage
            // login check passes; otherwise a login is started with the value 100090 passed as a
            // string, and the view does not change.
            if(a.getMULTI_SECURITIES()){
                if(ma.checkSecuritiesManageLogin()){
                    ma.changeView(I.TRANSICATION_FEATURE, menu);
                }else{
                    ma.doSecuritiesManageLogin(String.valueOf(100090), null);
                }
            }else{
                DialogHelper.showAlertDialog(ma.getMyActivity(), "目前功能暫不提供");
            }
        }else if(code.equals("MENU_I28")){
            if(a.getMULTI_SECURITIES()){
                ma.changeView(I.SECURITIES_MANAGE, menu);
            }else{
                DialogHelper.showAlertDialog(ma.getMyActivity(), "目前功能暫不提供");
            }
        }else if(code.contains("MENU_ACC")){
            // Both lookups cast the financeItem entry keyed by the code plus a suffix to String[].
            // The code array needs at least two entries and a numeric first entry, or the reads
            // and parse below throw.
            String[] ss = (String[])ma.financeItem.get(code+"_Name");
            String[] mTitleCode = (String[])ma.financeItem.get(code+"_Code");

            // first entry is the list mode, second the function string
            int type = Integer.parseInt(mTitleCode[0]);
            String funcstr = "@"+mTitleCode[1];

            // These statics are the hand-off to the account list view, so they must be set before
            // changeView opens it; for a code array {"2","X"}, listmode becomes 2 and gofuncstr
            // becomes "@X".
            Accounts.listmode = type;
            Accounts.gofuncstr = funcstr;
            Accounts.isMenu = true;
            ma.changeView(I.ACCOUNT_GLIST, null, null , null);
        }else if(code.indexOf("W_SYS_") > -1){
            // The news view gets the code and tmpVal joined by an underscore; for example, W_SYS_A
            // with tmpVal 5 gives W_SYS_A_5.
            ma.setTmpValue(code + "_" + tmpVal);
            ma.changeView(I.NEWS, menu);
        }else if(code.equals("TAC_AREA") || code.equals("MENU_FBS") || code.equals("MENU_SUN") || code.equals("MENU_ESUN2")){
            ma.changeView(I.SEC_AREA, menu);
        }else if(code.equals("MENU_MLS")){
            ma.changeView(I.SEC_AREA, menu);
        }else if (code.equals("MENU_CBS")){
            ma.changeView(I.SEC_AREA, menu);
        }else if (code.equals("MENU_FTSI")){
            ma.changeView(I.SEC_AREA, menu);
        }else if(code.equals("MENU_MLSA")){
            ShowMLS(ma,"A");
        }else if(code.equals("MENU_MLSB")){
            ShowMLS(ma,"B");
        }else if(code.equals("MENU_MLSC")){
            ShowMLS(ma,"C");
        }else if(code.equals("MENU_SLS")){
            ma.changeView(I.SECURITIES_BRANCH_LOCATION, menu);
        }else if(code.equals("MENU_ESUN1")){
            if(m.isSecVersion()){
                ma.changeView(I.ESUN_REPORT, menu);
            }else{
                ma.notification(I.DIALOG_MESSAGE, a.getMessage("A_ACCOUNT_UNAVAILBLE"));
            }
        }else if(code.equals("MENU_ESUN3")){
            AccountUtility.CallESUNBANK(ma, menu);
        }else if(code.contains("SecArea")) {
            // A function menu is marked only when an underscore has text after it. "SecArea_1"
            // splits into two parts and gives true. "SecArea" and "SecArea_" give one part and
            // false, because split drops trailing empty strings.
            String[] temp = code.split("_");
            if(temp.length > 1){
                a.setMenuSecFun(true);
            }else{
                a.setMenuSecFun(false);
            }

            // The split parts and the header name are stored in ACCInfo before the view change, so
            // the new securities area view opens with them already set.
            a.setSecFunCode(temp);
            a.setSecHeaderName(tmpVal);

            ma.changeView(I.NEW_SEC_AREA, menu);
        }else{
            return false;
        }

        return true;
    }

    /**
     * Callers pass only A, B or C, and the letter picks both the message key and the target app;
     * any other letter leaves the message empty and the launch intent without a target class.
     */
    private static void ShowMLS(final Middle ma, final String type) {
        String amsg = "";
        ACCInfo a = ACCInfo.getInstance();
        if (type.equals("A")) {
            amsg = a.getMessage("MLS_APP_SWITCH_MSG1");
        } else if (type.equals("B")) {
            amsg = a.getMessage("MLS_APP_SWITCH_MSG2");
        } else if (type.equals("C")) {
            amsg = a.getMessage("MLS_APP_SWITCH_MSG3");
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(ma.getMyActivity());
        dialog.setTitle("切換確認");
        dialog.setMessage(amsg);
        // Back press and outside touches cannot dismiss the dialog, so the user must pick a
        // button; the negative button only closes it.
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.setPositiveButton("確定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The inner catch handles a failed app launch by opening the store page;
                        // the outer catch shows a notice and logs the trace if that start also
                        // throws.
                        try {
                            // launch the installed app, or fall back to its store page
                            try {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                if (type.equals("A")) {
                                    intent.setClassName("com.willmobile.mobilebank.skb", "com.willmobile.mobilebank.skb.MainActivity");
                                } else if (type.equals("B")) {
                                    intent.setClassName("com.willmobile.mobilebank.skbbank", "com.willmobile.mobilebank.skbbank.MainActivity");
                                } else if (type.equals("C")) {
                                    intent.setClassName("com.aiweb.masterlink.activity", "com.aiweb.masterlink.activity.WelcomeActivity");
                                    intent.putExtra("APSOURCE", "cloud");
                                }

                                ma.getMyActivity().startActivity(intent);
                            } catch (Exception e) {
                                String urlstr = "";
                                if (type.equals("A")) {
                                    urlstr = "https://play.google.com/store/apps/details?id=com.willmobile.mobilebank.skb";
                                } else if (type.equals("B")) {
                                    urlstr = "https://play.google.com/store/apps/details?id=com.willmobile.mobilebank.skbbank";
                                } else if (type.equals("C")) {
                                    urlstr = "https://play.google.com/store/apps/details?id=com.aiweb.masterlink.activity";
                                }

                                Uri uri = Uri.parse(urlstr);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                ma.getMyActivity().startActivity(intent);
                            }
                        } catch (Exception ex) {
                            ma.notification(I.DIALOG_MESSAGE, "請確認已安裝Market APP");
                            ex.printStackTrace();
                        }
                    }

                    private Activity getMyActivity() {
                        return null;
                    }
                });
        dialog.show();
    }
}
