/*
 * Tab page that inflates fragment_about, whose root must be a TextView for the cast, and puts the
 * about string on it.
 */
package com.nortevo.android.dosranumber.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.nortevo.android.dosranumber.R;

public class AboutFragment extends RoboSherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment machinery, as onCreateView
		// expects.
		TextView view = (TextView) inflater.inflate(R.layout.fragment_about, container, false);
		view.setText(getString(R.string.about));
		return view;
	}
}
