/*
 * Process-wide static values, the registered number, the uuid sent as id and a call intent, plus a
 * helper that shows an error alert. As plain statics the values last only as long as the process
 * and are shared by every screen. The four-argument showErrorDialog can close the given activity
 * once the alert goes away.
 */
package com.nortevo.android.dosranumber.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nortevo.android.dosranumber.R;

public class DNCompanionSharedPreferences {
	public static String phnum;
	public static String uuid;
	public static Intent intentCall;

	public static void showErrorDialog(String title, String message, Activity activity) {
		showErrorDialog(title, message, activity, false);
	}

	public static void showErrorDialog(String title, String message, final Activity activity, final boolean finish) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		// Null title or message fall back to err_title and err_msg, which FilterFragment's call
		// with two nulls relies on.
		alertDialog.setTitle(title != null ? title : activity.getString(R.string.err_title));
		alertDialog.setMessage(message != null ? message : activity.getString(R.string.err_msg));
		// A null listener still lets OK dismiss the alert, and dismissal fires the listener set
		// below when finish is true.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
		if (finish) {
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					activity.finish();
				}
			});
		}
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();
	}
}
