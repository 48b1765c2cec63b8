/*
 * Screen that lets the user pick a contact and then call or text one of its numbers, with a second
 * button that opens MainActivity. onPickContact starts the system contact picker for a result, and
 * onActivityResult turns the chosen contact into "label: number" strings, one per phone row, which
 * it hands to CallSMSDialogFragment.
 */
package com.nortevo.android.dosranumber;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;

import java.util.ArrayList;

public class OfflineActivity extends RoboSherlockFragmentActivity {
	private static final int PICK_CONTACT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
	}

	public void onPickContact(View view) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
	}

	public void onOpenMain(View view) {
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or the answer to some other request shows nothing; with RESULT_OK the
		// intent is expected to carry the contact's URI.
		if (requestCode != PICK_CONTACT || resultCode != RESULT_OK)
			return;
		// The last segment of the contact URI is the contact id, so a URI ending in /7 selects
		// every phone row whose CONTACT_ID is 7; the projection order fixes the column indexes 0,
		// 1 and 2 read below.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER, Phone.TYPE, Phone.LABEL }, Phone.CONTACT_ID + " = ?",
				new String[] { data.getData().getLastPathSegment() }, null);
		ArrayList<String> phoneNumbers = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// getTypeLabel maps the type code to its display label and uses LABEL only for custom
			// types, so a mobile row becomes "Mobile: 0300 1234567".
			CharSequence type = Phone.getTypeLabel(getResources(), cursor.getInt(1), cursor.getString(2));
			phoneNumbers.add(type + ": " + cursor.getString(0));
		}
		cursor.close();
		// A contact with no numbers still opens the dialog, with an empty list.
		new CallSMSDialogFragment(phoneNumbers).show(getSupportFragmentManager(), "callsms");
	}
}
