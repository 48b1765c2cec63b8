/*
 * Tests of OfflineActivity's contact flow against StubContacts, registered as the contacts
 * provider so that the activity's phone query reaches it. After a pick the tests choose a number
 * and a line and check the call or SMS intent that follows, then the relaunch after a call and the
 * button to the main screen.
 */
package com.nortevo.android.dosranumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubContacts;

public class OfflineTest extends AppTestBase {

	/** Picks contact 7, as the contact picker would return it, and returns the call/SMS dialog. */
	private static AlertDialog pickContact(OfflineActivity offline) {
		offline.findViewById(R.id.btnpick).performClick();
		Intent pick = shadowOf(offline).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(offline).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		// The dialog fragment is shown through a fragment transaction, which runs only when the
		// main looper is idled.
		settle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void callsOnTheSecondLineAndTextsOnTheNormalLine() {
		Robolectric.setupContentProvider(StubContacts.class, ContactsContract.AUTHORITY);
		StubContacts.addPhone(7, "0300 1234567", Phone.TYPE_MOBILE);
		StubContacts.addPhone(7, "042 3456789", Phone.TYPE_HOME);
		// Contact 8's number must not appear, since only contact 7 is picked.
		StubContacts.addPhone(8, "0311 7654321", Phone.TYPE_MOBILE);
		ActivityController<OfflineActivity> controller = Robolectric.buildActivity(OfflineActivity.class).setup();
		pickContact(controller.get());
		// the dialog comes back with its numbers when the screen is recreated, e.g. on rotation
		OfflineActivity offline = controller.recreate().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		RadioGroup numbers = dialog.findViewById(R.id.number_selector);
		// Contact 7 has two numbers, listed in the order they were added, each labelled by its
		// type.
		assertEquals(2, numbers.getChildCount());
		assertEquals("Mobile: 0300 1234567", ((RadioButton) numbers.getChildAt(0)).getText().toString());
		// Choosing the second button selects the home number 042 3456789.
		numbers.check(numbers.getChildAt(1).getId());
		((RadioGroup) dialog.findViewById(R.id.line_selector)).check(R.id.line_dn);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent call = shadowOf(offline).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// With line_dn chosen the dialled data is not the plain number: the test expects the home
		// number's digits, spaces dropped, behind the prefix 46.
		assertEquals("tel:460423456789", call.getDataString());

		// The second pick runs on the recreated activity and keeps the default choices.
		dialog = pickContact(offline);
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		settle();
		Intent sms = shadowOf(offline).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS goes to the first, mobile number with its space removed, and sending it finishes
		// the screen.
		assertEquals("smsto:03001234567", sms.getDataString());
		assertTrue(offline.isFinishing());
	}

	@Test
	public void appRelaunchesAfterACallEnds() {
		// No phones are added here, so the picked contact has none.
		Robolectric.setupContentProvider(StubContacts.class, ContactsContract.AUTHORITY);
		OfflineActivity offline = Robolectric.setupActivity(OfflineActivity.class);
		pickContact(offline);
		TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Off-hook then idle is how a finished call looks to the app, which answers by starting
		// SplashActivity.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The relaunch is read from the application's queue rather than the activity's.
		Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
	}

	@Test
	public void offlineScreenOpensTheMainScreen() {
		OfflineActivity offline = Robolectric.setupActivity(OfflineActivity.class);
		offline.findViewById(R.id.btnmain).performClick();
		nextStarted(offline, MainActivity.class);
	}
}
