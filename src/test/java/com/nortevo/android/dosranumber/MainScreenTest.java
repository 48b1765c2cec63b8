/*
 * Tests of MainActivity's tabs, menu, filter list, schedule and info pages. Each test registers
 * the subscriber, opens the main screen and settles, so the call_filter answer has filled the list
 * with the two callers AppTestBase sets up. Screens the app starts are built by hand from the
 * recorded intents, and results go back through receiveResult, because Robolectric records a
 * started activity instead of running it.
 */
package com.nortevo.android.dosranumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.nortevo.android.dosranumber.list.MyStringPair;
import com.nortevo.android.dosranumber.models.DNCompanionSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestBase {
	private MainActivity main;

	@Before
	public void openMainScreen() {
		registerSubscriber();
		main = Robolectric.setupActivity(MainActivity.class);
		settle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private boolean deleteShown() {
		// onCreatePanelMenu followed by onPreparePanel is the order in which the framework builds
		// and shows the options menu, so visibility set while preparing is what findItem sees.
		RoboMenu menu = new RoboMenu(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		main.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu.findItem(R.id.menu_delete).isVisible();
	}

	@Test
	public void tabsFollowThePagerAndMenuOpensHelpAndGoesUp() {
		ActionBar bar = main.getSupportActionBar();
		// Tab 1 (Filter) shows the delete item; moving the pager to page 3 selects tab 3 and hides
		// it, which shows that the tabs follow the pager.
		assertEquals(4, bar.getTabCount());
		assertEquals("Filter", bar.getTabAt(1).getText());
		bar.getTabAt(1).select();
		assertTrue(deleteShown());
		((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		assertEquals(3, bar.getSelectedNavigationIndex());
		assertFalse(deleteShown());

		shadowOf(main).clickMenuItem(R.id.menu_help);
		Intent helpIntent = nextStarted(main, HelpActivity.class);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();
		// The FAQ is checked in the data HelpActivity loaded into its WebView.
		String faq = shadowOf((WebView) help.findViewById(R.id.helpdetail)).getLastLoadDataWithBaseURL().data;
		assertTrue(faq.contains("Can I block incoming calls?"));
		// Up from Help goes to MainActivity, and up from the main screen goes to OfflineActivity.
		shadowOf(help).clickMenuItem(android.R.id.home);
		nextStarted(help, MainActivity.class);

		shadowOf(main).clickMenuItem(android.R.id.home);
		nextStarted(main, OfflineActivity.class);
	}

	@Test
	public void deletingACheckedCallerUnbarsItAndReloadsTheList() {
		ListView list = (ListView) main.findViewById(R.id.listblock);
		assertEquals(2, list.getAdapter().getCount());
		// A ListView creates its child rows only when laid out, so without measure and layout
		// getChildAt would return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("03451234567", ((TextView) list.getChildAt(1).findViewById(R.id.column1)).getText().toString());
		((CheckBox) list.getChildAt(1).findViewById(R.id.chkdel)).setChecked(true);
		// the checked row scrolls out of sight
		list.layout(0, 0, 480, list.getChildAt(0).getHeight());
		// Only one row fits now, so the checked second row has been recycled and its state has to
		// survive in its MyStringPair for the delete to find it.
		assertEquals(1, list.getChildCount());
		shadowOf(main).clickMenuItem(R.id.menu_delete);
		settle();
		list = (ListView) main.findViewById(R.id.listblock);
		// The delete reached the service, which has one filter left, and the reloaded list shows
		// only 03211234567.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("03211234567", ((MyStringPair) list.getAdapter().getItem(0)).first);
		assertEquals(1, stub.byNumber.get(NUMBER).callFilters.size());

		list.layout(0, 0, 480, 800);
		((CheckBox) list.getChildAt(0).findViewById(R.id.chkdel)).setChecked(true);
		// With the server down the next delete fails, and the failure shows the default error
		// title.
		stub.server.stop(0);
		shadowOf(main).clickMenuItem(R.id.menu_delete);
		settle();
		assertEquals(main.getString(R.string.err_title), latestDialogTitle());
	}

	@Test
	public void offlinePhoneGetsTheErrorDialogOnTheFilterTab() {
		goOffline();
		Robolectric.setupActivity(MainActivity.class);
		// No settle is needed: offline, the filter request fails inside onActivityCreated and the
		// dialog is shown at once.
		assertEquals(main.getString(R.string.err_title), latestDialogTitle());
	}

	/** Opens the schedule from the Status tab, lets the test set it, presses Done and hands the result back. */
	private void schedule(boolean on, int from, int to) {
		main.findViewById(R.id.btnschedule).performClick();
		// The recorded request keeps its request code, so its intent is what receiveResult needs
		// to match the answer to StatusFragment's request.
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		ScheduleActivity sched = Robolectric.buildActivity(ScheduleActivity.class, forResult.intent).setup().get();
		((Spinner) sched.findViewById(R.id.schSpinner)).setSelection(on ? 0 : 1);
		// The spinner reports its selection through a posted callback, which settle runs.
		settle();
		if (from >= 0) {
			pickTime(sched, R.id.imgFrom, from);
			pickTime(sched, R.id.imgTo, to);
		}
		sched.findViewById(R.id.btnDone).performClick();
		settle();
		// A dialog still open after Done is dismissed so that the activity can finish.
		if (ShadowDialog.getLatestDialog().isShowing())
			ShadowDialog.getLatestDialog().dismiss();
		settle();
		assertTrue(sched.isFinishing());
		shadowOf(main).receiveResult(forResult.intent, shadowOf(sched).getResultCode(), shadowOf(sched).getResultIntent());
	}

	private static void pickTime(ScheduleActivity sched, int button, int hour) {
		sched.findViewById(button).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are always 0, so every time set here is a whole hour.
		picker.updateTime(hour, 0);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void scheduleIsSetKeptAndTurnedOff() {
		assertEquals(main.getString(R.string.sch_deactive), text(R.id.txtstatus));
		schedule(true, 9, 17);
		// The service gets the end hour as "17:0", minutes unpadded, while the status text shows
		// "17:00" because to24Hour turns the shown "5:00 PM" into 24-hour form.
		assertEquals("17:0", stub.byNumber.get(NUMBER).endTime);
		assertEquals(main.getString(R.string.sch_active) + " from 9:00 to 17:00", text(R.id.txtstatus));

		// Done with the times shown sends those times
		stub.byNumber.get(NUMBER).startTime = null;
		schedule(true, -1, -1);
		assertEquals("9:00", stub.byNumber.get(NUMBER).startTime);
		assertEquals("17:00", stub.byNumber.get(NUMBER).endTime);

		schedule(false, -1, -1);
		// Turning the schedule off clears the start time on the service.
		assertNull(stub.byNumber.get(NUMBER).startTime);
		assertEquals(main.getString(R.string.sch_deactive), text(R.id.txtstatus));

		// A uuid the service does not know makes the schedule request fail with the
		// sch_error_title dialog.
		DNCompanionSharedPreferences.uuid = "unknown";
		schedule(false, -1, -1);
		assertEquals(main.getString(R.string.sch_error_title), latestDialogTitle());
	}

	@Test
	public void serviceInfoAndAboutTabsShowTheirText() {
		// The number shown is the phnum set during registration.
		assertTrue(text(R.id.txtservice_info).contains(NUMBER));
		assertEquals(main.getString(R.string.about), text(R.id.txtabout));
	}
}
