/*
 * Before each test it starts the service stub with a single subscriber, grants the phone-state
 * permission and fixes ANDROID_ID, and after the test it stops the server. The helpers drive
 * screens as a user would and read what Robolectric recorded: started intents, the latest dialog,
 * looper work. register and registerSubscriber let a subclass begin with the subscriber already
 * through registration and the PIN check, ending on OfflineActivity.
 */
package com.nortevo.android.dosranumber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ServiceStub;

/** Runs each test on a phone without IMEI against the service stand-in with one subscriber who blocks two callers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String NUMBER = "03001234567";
	static final String ANDROID_ID = "9774d56d682e549c";
	ServiceStub stub;

	@Before
	public void startService() throws Exception {
		// The subscriber line gives NUMBER two blocked callers, 03211234567 marked all and
		// 03451234567 marked sms; MainScreenTest expects them in that order.
		stub = ServiceStub.start(8046, NUMBER + "=03211234567/all,03451234567/sms");
		// requests run in turn, their answers wait on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		// Sent as the uuid during registration when no device id is set, which RegistrationTest
		// checks.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	@After
	public void stopService() {
		stub.server.stop(0);
	}

	static void settle() {
		// idle runs every task already due on the main looper, such as request answers and
		// fragment commits, without moving the clock, so delayed posts stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network isOnline is false, so getModel answers ErrorModel("offline")
		// without sending anything.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static Intent nextStarted(Activity activity, Class<?> expected) {
		// Each call takes one intent off Robolectric's queue; when none is left, next is null and
		// the test fails on the line below.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	static String latestDialogTitle() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Null when no dialog has been shown in the current test.
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	/** Sends the number to the service and returns the PIN screen's bundle. */
	static Bundle register(String typed) {
		RegistrationActivity reg = Robolectric.setupActivity(RegistrationActivity.class);
		reg.txtPhNum.setText(typed);
		reg.btnContinue.performClick();
		// The registration answer, and with it the start of PinActivity, arrives only once the
		// looper is idled.
		settle();
		return nextStarted(reg, PinActivity.class).getBundleExtra(SplashActivity.PREFS_NAME);
	}

	/** Registers the subscriber through the registration and PIN screens. */
	static void registerSubscriber() {
		Bundle prefs = register(NUMBER);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinActivity.class).putExtra(SplashActivity.PREFS_NAME, prefs);
		PinActivity pin = Robolectric.buildActivity(PinActivity.class, intent).setup().get();
		// The right PIN is the one the service returned, carried in the bundle under PIN_KEY.
		pin.txtPin.setText(prefs.getString(SplashActivity.PIN_KEY));
		pin.btnVerify.performClick();
		// No settle comes before this check, so a correct PIN starts OfflineActivity at once.
		nextStarted(pin, OfflineActivity.class);
	}
}
