/*
 * Status tab that shows whether the call schedule is on and edits it through ScheduleActivity. The
 * schedule lives in the app's shared preferences under schStatus, schFrom and schTo; the button
 * sends their current values to ScheduleActivity, and its result is written back, with the times
 * in 24-hour form, before the status text is redrawn. settings is set in onViewCreated, which must
 * run before a click or a result can be handled.
 */
package com.nortevo.android.dosranumber.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.nortevo.android.dosranumber.R;
import com.nortevo.android.dosranumber.ScheduleActivity;
import com.nortevo.android.dosranumber.SplashActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import roboguice.inject.InjectView;

public class StatusFragment extends RoboSherlockFragment {
	/**
	 * Filled by RoboGuice during super.onViewCreated, so these views are null inside onCreateView
	 * and usable only after that super call.
	 */
	@InjectView(R.id.txtstatus)
	TextView txtStatus;

	@InjectView(R.id.btnschedule)
	Button btnSchedule;

	private SharedPreferences settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_status, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		settings = getActivity().getSharedPreferences(SplashActivity.PREFS_NAME, Context.MODE_PRIVATE);
		showSchedule();
		btnSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ScheduleActivity.class);
				// These defaults match those used when reading the values back, so on a first run
				// the schedule opens turned off from 0:00 to 0:00.
				intent.putExtra("schStatus", settings.getString("schStatus", "deactivated"));
				intent.putExtra("schFrom", settings.getString("schFrom", "0:00"));
				intent.putExtra("schTo", settings.getString("schTo", "0:00"));
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, RESULT_OK and RESULT_CANCELED included, leaves the preferences
		// untouched; the request code is not checked.
		if (resultCode != Activity.RESULT_FIRST_USER)
			return;
		// Each time falls back to the stored one, so text that fails to parse keeps the old value;
		// commit writes synchronously, so showSchedule below already reads the new values.
		settings.edit().putString("schStatus", data.getStringExtra("schResStatus"))
				.putString("schFrom", to24Hour(data.getStringExtra("schResFrom"), settings.getString("schFrom", "0:00")))
				.putString("schTo", to24Hour(data.getStringExtra("schResTo"), settings.getString("schTo", "0:00")))
				.commit();
		showSchedule();
	}

	private void showSchedule() {
		// Only the exact value "activated" shows the times, for example sch_active followed by "
		// from 9:00 to 17:00"; any other value, or none, shows sch_deactive.
		if (settings.getString("schStatus", "deactivated").equals("activated"))
			txtStatus.setText(getString(R.string.sch_active) + " from " + settings.getString("schFrom", "")
					+ " to " + settings.getString("schTo", ""));
		else
			txtStatus.setText(R.string.sch_deactive);
	}

	// ScheduleActivity hands back the times as shown ("9:00 PM"); it reads them as "H:mm"
	private String to24Hour(String shown, String old) {
		try {
			// "5:00 PM" is parsed with the 12-hour pattern and formatted as "17:00", and "9:00 AM"
			// as "9:00"; Locale.US lets AM and PM parse whatever the device language.
			return new SimpleDateFormat("H:mm", Locale.US).format(new SimpleDateFormat("h:mm a", Locale.US).parse(shown));
		} catch (ParseException e) {
			// Text in another shape keeps the previously stored time.
			return old;
		}
	}
}
