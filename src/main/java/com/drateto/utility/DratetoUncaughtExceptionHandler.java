package com.drateto.utility;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obreza.R;

/**
 * Offers to email the stack trace after a crash; when the user has answered, the handler there
 * before (the logger's, then the system's) records the crash and ends the process.
 */
public class DratetoUncaughtExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler
{
	private Context context;

	Thread.UncaughtExceptionHandler origin;

	private Thread crashed;

	public DratetoUncaughtExceptionHandler(Context context, Thread.UncaughtExceptionHandler origin)
	{
		this.context = context;
		this.origin = origin;
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex)
	{
		Message message = Message.obtain();
		message.obj = ex;
		crashed = thread;

		// The dialog runs on the handler's thread, which is the thread that built this object, not
		// the crashing thread. The saved handler, which ends the process, is called from the
		// dialog, so origin must be non-null.
		handle.sendMessage(message);

		// A crash of the dialog's own thread ended its loop: the loop runs again for the dialog.
		if (Looper.myLooper() == handle.getLooper())
		{
			Looper.loop();
		}
	}

	Handler handle = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			final Throwable ex = (Throwable) msg.obj;

			new AlertDialog.Builder(context).setTitle("程式錯誤回報").setMessage("因應用程式異常終止,要將異常訊息以電子郵件回報給開發團隊嗎?").setPositiveButton("郵件回報", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					StringBuilder error = new StringBuilder();

					// Only the stack frames are sent, not the exception message or its cause.
					StackTraceElement se[] = ex.getStackTrace();
					for (int i = 0; i < se.length; i++)
					{
						error.append(se[i].toString()).append("\n");
					}

					Intent email = new Intent(Intent.ACTION_SEND);

					email.setType("message/rfc822");

					email.putExtra(Intent.EXTRA_EMAIL, new String[] { "errors@app-support.example" });

					email.putExtra(Intent.EXTRA_SUBJECT, "(" + context.getString(R.string.app_pid) + ")" + "程式異常中止回報");

					email.putExtra(Intent.EXTRA_TEXT, encodeText(error.toString()));

					try
					{
						context.startActivity(Intent.createChooser(email, "Send mail..."));
						// Ends as soon as the chooser starts. If no mail app exists, a toast is
						// shown and the process keeps running.
						origin.uncaughtException(crashed, ex);
					}
					catch (ActivityNotFoundException e)
					{
						Toast.makeText(context, "您的手持裝置無法發送電子郵件!", Toast.LENGTH_SHORT).show();
					}

				}
			}).setNegativeButton("強制關閉", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					origin.uncaughtException(crashed, ex);
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{
					origin.uncaughtException(crashed, ex);
				}
			}).show();

		}

	};

	// Shifts each byte by the sum of the key bytes and writes it as four hex digits.
	private String encodeText(String text)
	{
		byte bKey[];
		byte bVal[];
		int iKey;
		StringBuffer hexString;

		final String TEXT_CODING_KEY = "REPLACE_WITH_TEXT_CODING_KEY";

		bKey = TEXT_CODING_KEY.getBytes();

		iKey = 0;

		for (int i = 0; i < bKey.length; i++)
			iKey += (int) bKey[i];

		bVal = text.getBytes();

		hexString = new StringBuffer();
		for (int i = 0; i < bVal.length; i++)
		{
			// A byte of 0x41 (65) plus a key sum of 100 gives 165, which is "a5" and is padded to
			// "00a5". Non-ASCII bytes are negative and lower the sum.
			String plainText = Integer.toHexString(bVal[i] + iKey);
			if (plainText.length() >= 3)
			{
				plainText = "0" + plainText;
			}
			else if (plainText.length() >= 2)
			{
				plainText = "00" + plainText;
			}
			else if (plainText.length() >= 1)
			{
				plainText = "000" + plainText;
			}
			hexString.append(plainText);
		}

		return hexString.toString();
	}
}
