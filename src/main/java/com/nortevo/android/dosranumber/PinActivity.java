/*
 * Compares a typed PIN with one passed in the launching intent. On a match it saves the uuid and
 * phone number to preferences, copies them into DNCompanionSharedPreferences' static fields, and
 * opens OfflineActivity. The values come from a bundle stored under SplashActivity.PREFS_NAME with
 * SplashActivity's key constants, so whatever starts this activity must supply that bundle. A
 * mismatch shows an alert and leaves the screen open for another try.
 */
package com.nortevo.android.dosranumber;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.nortevo.android.dosranumber.models.DNCompanionSharedPreferences;

import roboguice.inject.InjectView;

public class PinActivity extends RoboSherlockFragmentActivity {

	@InjectView(R.id.btnverify)
	Button btnVerify;

	@InjectView(R.id.txtpin)
	EditText txtPin;

	public String pin;
	public String uuid;
	public String phnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pin);
		Bundle bundle = getIntent().getBundleExtra(SplashActivity.PREFS_NAME);
		uuid = bundle.getString(SplashActivity.UUID_KEY);
		phnum = bundle.getString(SplashActivity.PHNUM_KEY);
		pin = bundle.getString(SplashActivity.PIN_KEY);

		btnVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The comparison ignores case, so letters in the PIN match in either case.
				if (pin
						.equalsIgnoreCase(txtPin.getText().toString())) {
					// Only the uuid and phone number are saved; the PIN is not written to
					// preferences.
					SharedPreferences settings = getSharedPreferences(
							SplashActivity.PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(SplashActivity.UUID_KEY, uuid);
					editor.putString(SplashActivity.PHNUM_KEY, phnum);

					// Commit the edits!
					editor.commit();

					DNCompanionSharedPreferences.phnum = phnum;
					DNCompanionSharedPreferences.uuid = uuid;
					// Finishing before startActivity still launches the next screen and removes
					// this one from the back stack, so Back does not return to PIN entry.
					finish();
					startActivity(new Intent(PinActivity.this,
							OfflineActivity.class));
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							PinActivity.this).create();

					// Setting Dialog Title
					alertDialog.setTitle("PIN Error");

					// Setting Dialog Message
					alertDialog.setMessage(getResources().getString(
							R.string.pinerr));

					// Setting OK Button
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// OK only closes the alert, so the typed PIN stays in the
									// field.
									return;
								}
							});
					alertDialog.setIcon(R.drawable.ic_launcher);
					alertDialog.show();
				}

			}

		});
	}

}
