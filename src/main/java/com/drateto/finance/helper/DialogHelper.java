/*
 * Wraps AlertDialog.Builder. The message forms build a dialog and hand its show to
 * MyUtility.runOnMainThread, so any thread may call them and they return at once. The custom-view
 * forms return the AlertDialog: createCustomViewDialog leaves it unshown, and showCustomViewDialog
 * shows it on the calling thread. Titles and the OK text of the plain alerts come from
 * SystemMessage.
 */
package com.drateto.finance.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.drateto.object.SystemMessage;
import com.drateto.utility.MyUtility;

/**
 * Message and custom-view dialogs. The message dialogs show on the main thread, whoever asks.
 */
public class DialogHelper {

	private static void show(final AlertDialog.Builder builder) {
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				// Builder.show creates and shows the dialog, which must happen on the main thread.
				builder.show();
			}
		});
	}

	public static void showAlertDialog(Context context, String message) {
		showAlertDialog(context, SystemMessage.getInstance().getMessage("MSG_NOTIFICATION"), message);
	}

	public static void showAlertDialog(Context context, String title, String message) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(SystemMessage.getInstance().getMessage("OK"), null));
	}

	/** A message with one button that runs listener. */
	public static void showAlertDialog(Context context, String message, String button,
			DialogInterface.OnClickListener listener) {
		show(new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, listener));
	}

	/** A message with two buttons, each running its listener. */
	public static void showAlertDialog(Context context, String message, String positive,
			DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative) {
		show(new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, onPositive)
				.setNegativeButton(negative, onNegative));
	}

	/** A dialog around view, without buttons (the view holds its own); onCancel runs on back. */
	public static AlertDialog createCustomViewDialog(Context context, View view, String title,
			DialogInterface.OnCancelListener onCancel) {
		// The caller shows the returned dialog and closes it from the view's own controls.
		return new AlertDialog.Builder(context).setView(view).setTitle(title).setOnCancelListener(onCancel).create();
	}

	/** A dialog around view with two buttons; onCancel runs on back. */
	public static AlertDialog showCustomViewDialog(Context context, View view, String title, String positive,
			DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative,
			DialogInterface.OnCancelListener onCancel) {
		// Unlike the message forms, show runs here on the calling thread, so call this from the
		// main thread.
		AlertDialog d = new AlertDialog.Builder(context).setView(view).setTitle(title)
				.setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative)
				.setOnCancelListener(onCancel).show();
		return d;
	}
}
