/*
 * Binds MyStringPair items to list_row views, reusing convertView when the list offers one. The
 * checked state lives in the items rather than in the views, so it survives rows being recycled
 * while scrolling and can be read from the data afterwards.
 */
package com.nortevo.android.dosranumber.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nortevo.android.dosranumber.R;

import java.util.List;

public class MyStringPairAdapter extends ArrayAdapter<MyStringPair> {

	public MyStringPairAdapter(Context context, List<MyStringPair> data) {
		super(context, R.layout.list_row, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
		final MyStringPair pair = getItem(position);
		CheckBox chkDel = (CheckBox) row.findViewById(R.id.chkdel);
		// A recycled row still carries the listener of its previous item; clearing it first stops
		// setChecked from writing this item's state into that other pair.
		chkDel.setOnCheckedChangeListener(null);
		chkDel.setChecked(pair.checked);
		// The new listener holds this position's pair, so toggling the box updates exactly that
		// item.
		chkDel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				pair.checked = checked;
			}
		});
		((TextView) row.findViewById(R.id.column1)).setText(pair.first);
		((TextView) row.findViewById(R.id.column2)).setText(pair.second);
		return row;
	}
}
