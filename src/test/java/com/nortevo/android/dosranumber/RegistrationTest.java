/*
 * Tests of the first-run path, from splash screen through registration with the service stub and
 * PIN check to the splash on later starts, plus number normalisation, the device id as uuid and
 * the error cases. splash() builds SplashActivity and moves the clock two seconds, so its delayed
 * step has run.
 */
package com.nortevo.android.dosranumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nortevo.android.dosranumber.models.DNCompanionSharedPreferences;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {

	private static SplashActivity splash() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return splash;
	}

	@Test
	public void newPhoneRegistersAndVerifiesPin() {
		// A splash destroyed before the delay passes starts nothing.
		SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(left).getNextStartedActivity());
		// An unregistered phone is sent to registration.
		Intent reg = nextStarted(splash(), RegistrationActivity.class);
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, reg).setup().get();
		// The test expects "+92 (300) 123-4567" to be stored as 03001234567: the leading +92
		// becomes 0, and spaces, brackets and dashes are dropped.
		activity.txtPhNum.setText("+92 (300) 123-4567");
		activity.btnContinue.performClick();
		settle();
		Intent pinIntent = nextStarted(activity, PinActivity.class);
		Bundle prefs = pinIntent.getBundleExtra(SplashActivity.PREFS_NAME);
		// The bundle carries the normalised number and, with no device id, ANDROID_ID as uuid,
		// which the service recorded too.
		assertEquals(NUMBER, prefs.getString(SplashActivity.PHNUM_KEY));
		assertEquals(ANDROID_ID, prefs.getString(SplashActivity.UUID_KEY));
		assertEquals(prefs.getString(SplashActivity.UUID_KEY), stub.byNumber.get(NUMBER).uuid);

		PinActivity pin = Robolectric.buildActivity(PinActivity.class, pinIntent).setup().get();
		// A PIN with an extra character is refused at once, with no settle needed, and no screen
		// is started.
		pin.txtPin.setText("x" + prefs.getString(SplashActivity.PIN_KEY));
		pin.btnVerify.performClick();
		assertEquals("PIN Error", latestDialogTitle());
		assertNull(shadowOf(pin).getNextStartedActivity());

		pin.txtPin.setText(prefs.getString(SplashActivity.PIN_KEY));
		pin.btnVerify.performClick();
		nextStarted(pin, OfflineActivity.class);
		// A correct PIN also sets the static phnum read by other screens.
		assertEquals(NUMBER, DNCompanionSharedPreferences.phnum);
		// Once registered, a new splash goes straight to OfflineActivity.
		nextStarted(splash(), OfflineActivity.class);
	}

	@Test
	public void registrationKeepsTheDeviceIdAndNormalisesZeroZero() {
		// With a device id present it is sent as the uuid instead of ANDROID_ID, and "00300
		// 1234567" is stored as 03001234567, one leading zero and the space removed.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("356938035643809");
		Bundle prefs = register("00300 1234567");
		assertEquals(NUMBER, prefs.getString(SplashActivity.PHNUM_KEY));
		assertEquals("356938035643809", stub.byNumber.get(NUMBER).uuid);
	}

	@Test
	public void refusedEmptyAndUnreachableRegistrationsShowTheirErrors() {
		RegistrationActivity reg = Robolectric.setupActivity(RegistrationActivity.class);
		// A lone +92 counts as no number and only shows a toast.
		reg.txtPhNum.setText("+92");
		reg.btnContinue.performClick();
		assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());

		// A number the service does not know gets the Registration Error dialog with the regerr
		// message.
		reg.txtPhNum.setText("03339999999");
		reg.btnContinue.performClick();
		settle();
		assertEquals("Registration Error", latestDialogTitle());
		assertEquals(reg.getString(R.string.regerr), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// With the server stopped the request fails, the default error title shows and no screen
		// is started.
		stub.server.stop(0);
		reg.txtPhNum.setText(NUMBER);
		reg.btnContinue.performClick();
		settle();
		assertEquals(reg.getString(R.string.err_title), latestDialogTitle());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void offlineSplashShowsErrorAndClosing() {
		// Offline, the splash shows an error instead of moving on, and pressing OK finishes it.
		goOffline();
		SplashActivity splash = splash();
		assertNull(shadowOf(splash).getNextStartedActivity());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(splash.isFinishing());
	}
}
