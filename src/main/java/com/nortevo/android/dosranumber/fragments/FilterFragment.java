/*
 * Filter tab that inflates its layout and, once the activity exists, asks the service for the
 * subscriber's call filters through RestendFacade, with the activity as receiver of the answer.
 * The activity must implement IRestBase, or the cast throws ClassCastException.
 */
package com.nortevo.android.dosranumber.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.nortevo.android.dosranumber.IRestBase;
import com.nortevo.android.dosranumber.R;
import com.nortevo.android.dosranumber.models.DNCompanionSharedPreferences;
import com.nortevo.android.dosranumber.models.ErrorModel;
import com.nortevo.android.dosranumber.models.FilterResponse;
import com.nortevo.android.dosranumber.models.RestendFacade;

public class FilterFragment extends RoboSherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_filter, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The request goes out on each onActivityCreated, so a recreated activity asks again; uuid
		// is sent as the id query parameter, so a null one goes as the text null.
		super.onActivityCreated(savedInstanceState);
		// MainActivity fills the list when the answer comes
		RestendFacade rest = new RestendFacade(getActivity(), (IRestBase) getActivity(), "call_filter", null,
				"id=" + DNCompanionSharedPreferences.uuid, FilterResponse.class);
		// getModel gives an ErrorModel here only when there is no network; online it returns null
		// and any failure reaches OnRestReceive instead. Null title and message select the default
		// error texts.
		if (rest.getModel() instanceof ErrorModel)
			DNCompanionSharedPreferences.showErrorDialog(null, null, getActivity());
	}
}
