/*
 * Handles push-messaging callbacks, keeping the device's registration id in AppInfo and turning
 * each incoming message into either an in-app update or a system notification. A new registration
 * id triggers a push setup request when the application's network handle exists, and unregistering
 * re-registers the device if the stored offline push status is "0". Incoming messages are checked
 * against AppInfo.notificationPushQueue for repeats. Unless the app is in its active state, each
 * message is queued and posted as a notification, and AppInfo.notificationQueue caps how many stay
 * visible.
 */
package com.drateto.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMRegistrar;
import com.drateto.finance.Middle;
import com.drateto.login.DratetoLogin;
import com.obreza.R;

/**
 * Has no fields; all the state it uses lives in static AppInfo fields and in
 * DratetoApplication.instance.
 */
public class DratetoGCMIntentService {

    /**
     * Method called on device registered
     **/
    public void onRegistered(Context context, String registrationId) {
        // update register id
        if (registrationId != null) {
            // Only a new or changed id is stored and announced; the same id again does nothing,
            // and a null id is ignored entirely.
            if (AppInfo.registrationID == null || !AppInfo.registrationID.equals(registrationId)) {
                AppInfo.registrationID = registrationId;
                // The setup request goes out only when DratetoApplication.instance.ma and its
                // network handle both exist; otherwise the id is stored but not sent now.
                if (DratetoApplication.instance.ma != null && DratetoApplication.instance.ma.getNetworkHandle() != null) {
                    PushConfigure.getInstance().setOfflinePushStatus(true);
                    DratetoLogin.sendSetupPush(DratetoApplication.instance.ma);
                }
            }
        }
    }

    /**
     * Method called on device un registered
     **/
    public void onUnregistered(Context context, String registrationId) {
        // Re-registers with both sender ids only when a stored offlinePushStatus record exists and
        // reads "0"; with no record the device stays unregistered.
        byte[] b = MyUtility.loadDataFromSQLlite("offlinePushStatus", context);
        if (b != null) {
            if (MyUtility.readString(b).equals("0") == true) {
                GCMRegistrar.register(context, AppInfo.senderID1, AppInfo.senderID2);
            }
        }

    }

    /**
     * Method called on Receiving a new message
     **/
    public void onMessage(Context context, Intent intent, Class lanuchClass) {
        PendingIntent p = null;
        // Only the RECEIVE action is handled; any other action falls through and nothing happens.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {

            String msgid = intent.getStringExtra("msgid");                                                      // 信件 ID.
            String msg = intent.getStringExtra("message");                                                      // 信件主旨.
            String type = intent.getStringExtra("msgtype");                                                     // 信件類型.
            String idCode = intent.getStringExtra("stkid");                                                     // 股票代碼.
            String ctime = intent.getStringExtra("ctime");                                                      // 信件建立時間.
            String time = intent.getStringExtra("time");                                                        // 信件發送時間.

            // intoHere stays true unless msgid is already in notificationPushQueue, which
            // suppresses repeats while the app runs; when the app is not running, a repeat is
            // still handled.
            boolean intoHere = true;
            for (DratetoNotification data : AppInfo.notificationPushQueue)
                if (data.msgID.equals(msgid)) {
                    intoHere = false;
                    break;
                }

            if (intoHere || DratetoApplication.instance.running == false) {
                try {
                    // With the app running and AppInfo.appCurrentStatus equal to 3, the message
                    // goes straight into the app as a MAIL command and no notification is posted.
                    if (DratetoApplication.instance.running == true && AppInfo.appCurrentStatus == 3) {
                        // 程式開啟中, 做推播內容刷新.
                        StringBuffer commandText = new StringBuffer();
                        // Fields are joined by "@@" in a fixed order, with two literal "0" fields
                        // before the stock code; e.g. type A, id 7, ctime c, subject m, stock 2330
                        // gives "T=MAIL;MSG=A@@7@@c@@m@@0@@0@@2330@@".
                        commandText.append("T=MAIL;");
                        commandText.append("MSG=").append(type).append("@@");
                        commandText.append(msgid).append("@@");
                        commandText.append(ctime).append("@@");
                        commandText.append(msg).append("@@");
                        commandText.append("0").append("@@");
                        commandText.append("0").append("@@");
                        commandText.append(idCode).append("@@");

                        Middle ma = DratetoApplication.instance.ma;
                        ma.getNetworkHandle().getReceivePersonMessage().setPushMessage(ma, commandText.toString());
                    } else {
                        DratetoNotification push = new DratetoNotification();
                        push.msgID = msgid;
                        push.idCode = idCode;
                        push.msg = msg;
                        push.type = type;
                        push.ctime = ctime;
                        push.time = time;

                        // Keeps the repeat-check list at most notificationPushQueueMax long by
                        // dropping the oldest entry before appending.
                        if (AppInfo.notificationPushQueue.size() >= AppInfo.notificationPushQueueMax) {
                            AppInfo.notificationPushQueue.remove(0);
                        }
                        AppInfo.notificationPushQueue.add(push);

                        Bundle bundle = new Bundle();
                        bundle.putString("MailSN", msgid);
                        bundle.putString("MailACT", type);
                        bundle.putString("CreateTime", ctime);
                        bundle.putString("MailCode", idCode);
                        bundle.putString("MailSubject", msg);
                        bundle.putString("MessageTime", time);
                        bundle.putString("BundleType", "MailDC");
                        bundle.putString("ProgramIsRunning", "N");
                        // The bundle carries the same id this notification is posted under.
                        bundle.putInt("NotificationID", AppInfo.notificationID);

                        Intent notificationIntent = new Intent(context, lanuchClass);
                        notificationIntent.putExtra("BundleData", bundle);

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Caps visible notifications at notificationCount: with a count of 3 and 3
                        // tracked, 3+1 > 3, so the oldest is cancelled and forgotten first; only
                        // one is removed per message.
                        if ((AppInfo.notificationQueue.size() + 1) > AppInfo.notificationCount) {
                            DratetoNotification dratetoNotification = AppInfo.notificationQueue.get(0);
                            notificationManager.cancel(dratetoNotification.id);
                            AppInfo.notificationQueue.remove(dratetoNotification);
                        }

                        Notification notification = new Notification();
                        notification.icon = R.drawable.phone_alarm_on_icon;
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;

                        // The delete intent fires when the user dismisses the notification, and it
                        // carries this notification's id.
                        Intent intent1 = new Intent(context.getString(R.string.app_notification_delete_callback));
                        intent1.putExtra("NotificationID", AppInfo.notificationID);
                        intent1.putExtra("ProgramIsRunning", "N");

                        // Request codes differ per notification (id for the delete broadcast, id+1
                        // for the activity), so FLAG_UPDATE_CURRENT updates only this
                        // notification's intents and leaves an earlier one's extras alone.
                        notification.deleteIntent = PendingIntent.getBroadcast(context, AppInfo.notificationID, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        p = PendingIntent.getActivity(context, AppInfo.notificationID + 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        notification.contentIntent = p;

                        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.ui_notification_alert);
                        contentView.setImageViewResource(R.id.mail_delete_action, R.drawable.icon);
                        contentView.setTextViewText(R.id.mail_type, "");
                        contentView.setTextViewText(R.id.mail_date, time);
                        contentView.setTextViewText(R.id.mail_title, msg);
                        notification.contentView = contentView;

                        // The id is added to notificationQueue only after posting, so the cap
                        // check above counts notifications that were actually shown.
                        notificationManager.notify(AppInfo.notificationID, notification);
                        DratetoNotification dratetoNotification = new DratetoNotification();
                        dratetoNotification.id = AppInfo.notificationID;
                        AppInfo.notificationQueue.add(dratetoNotification);

                        if (Integer.MAX_VALUE < AppInfo.notificationID + 1) {
                            AppInfo.notificationID = 1;
                        }
                        // Advances the id so the next notification and its request codes do not
                        // reuse this one's.
                        AppInfo.notificationID++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method called on deleted messages
     **/
    public void onDeletedMessages(Context context, int total) {
    }

    /**
     * Method called on Error
     **/
    public void onError(Context context, String errorId) {
    }

    /**
     * Method called on recoverable Error
     **/
    public boolean onRecoverableError(Context context,
                                      String errorId) {
        // Returns true for every error id without looking at it.
        return true;
    }
}
