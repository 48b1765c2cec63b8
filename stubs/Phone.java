// Stand-in for the phone the app runs on. It runs the app on Robolectric's Android against the
// service stand-in (ServiceStub on this machine's port 8046, the app's server_url), prints each
// screen, and takes the user's taps, typing and the phone's own events as lines on standard input.
// The README's start runs it with the service's subscribers as arguments; "help" lists the commands.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nortevo.android.dosranumber.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	private static final String HELP = "type <id> <text> | tap <id or text> [n] | choose <id> <item> | time <H:MM> | tab <name>"
			+ " | menu <id or home> | back | contact <contactId> <type: 1 home, 2 mobile, 3 work> <number>"
			+ " | pick <contactId> | hangup | offline | online | launch | quit";

	/** An activity on the stack, with the one that started it and the request it was started by. */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		Activity caller;
		IntentForResult request;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Screen> stack = new ArrayList<>();
	private Activity last, picker;
	private Intent pick;
	private Object seenToast;
	private NetworkInfo network;

	public static void main(String[] args) {
		System.setProperty("phone.subscribers", String.join(" ", args));
		Result result = new JUnitCore().run(Request.method(Phone.class, "run"));
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ServiceStub stub = ServiceStub.start(8046, System.getProperty("phone.subscribers", "").trim().split("\\s+"));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every permission the manifest requests is granted before the app starts, where a phone
		// on newer Android asks the user for the dangerous ones at run time.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c3a9b2d4e67");
		Robolectric.setupContentProvider(StubContacts.class, ContactsContract.AUTHORITY);
		network = connectivity().getActiveNetworkInfo();
		System.out.println(HELP);
		launch();
		follow();
		show();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			System.out.println("> " + line);
			try {
				command(line.trim().split("\\s+", 3));
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			follow();
			show();
		}
		stub.server.stop(0);
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void launch() {
		// Each launch puts a new SplashActivity on top of what is open, where a phone's launcher
		// would bring the app's existing task forward.
		open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class), null);
	}

	private void open(Intent intent, IntentForResult request) {
		Screen screen = new Screen();
		screen.caller = top();
		screen.request = request;
		if (screen.caller != null)
			controllerOf(screen.caller).pause().stop();
		screen.controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
		last = screen.controller.get();
		stack.add(screen);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (Screen s : stack)
			if (s.controller.get() == activity)
				return s.controller;
		throw new IllegalStateException(activity + " is not open");
	}

	/** Runs the app until it rests: opens the screens it starts, and closes those that finish. */
	private void follow() {
		for (boolean moved = true; moved;) {
			// The clock moves three seconds per pass and only while following, unlike a phone,
			// whose time runs on while it waits for input.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			moved = false;
			IntentForResult next = last == null ? null : shadowOf(last).getNextStartedActivityForResult();
			if (next != null) {
				moved = true;
				if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
					if (!clearTo(next.intent))
						open(next.intent, next.requestCode >= 0 ? next : null);
				} else {
					// Intents for other apps, such as the contact picker, a call or an SMS, are
					// only printed, where Android would open that app; a pick gets its answer
					// later from the pick command.
					System.out.println("phone: " + next.intent.getAction() + " " + next.intent.getData());
					if (Intent.ACTION_PICK.equals(next.intent.getAction())) {
						picker = top();
						pick = next.intent;
					}
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--)
				if (stack.get(i).controller.get().isFinishing()) {
					moved = true;
					close(i);
				}
		}
	}

	/** With FLAG_ACTIVITY_CLEAR_TOP, closes the screens above an open one of the intent's class. */
	private boolean clearTo(Intent intent) {
		// Only FLAG_ACTIVITY_CLEAR_TOP is honoured, and the open screen is kept and resumed
		// without seeing the new intent, while Android, for a standard launch mode, finishes it
		// and starts a new one with that intent; other launch flags are ignored.
		for (int i = stack.size() - 2; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--)
			if (stack.get(i).controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
				while (stack.size() > i + 1)
					close(stack.size() - 1);
				return true;
			}
		return false;
	}

	/** Closes the i-th screen, hands its result to the screen that asked for it, and shows the one below. */
	private void close(int i) {
		Screen s = stack.remove(i);
		boolean wasTop = i == stack.size();
		if (wasTop)
			s.controller.pause().stop();
		s.controller.destroy();
		if (s.request != null && !s.caller.isFinishing())
			shadowOf(s.caller).receiveResult(s.request.intent, shadowOf(s.controller.get()).getResultCode(),
					shadowOf(s.controller.get()).getResultIntent());
		if (wasTop && !stack.isEmpty())
			stack.get(stack.size() - 1).controller.restart().start().resume();
	}

	private void show() {
		Activity activity = top();
		System.out.println(activity == null ? "(the app is closed)"
				: "== " + activity.getClass().getSimpleName() + (stack.size() > 1 ? " (" + stack.size() + " screens open)" : ""));
		if (activity == null)
			return;
		if (activity instanceof SherlockFragmentActivity) {
			ActionBar bar = ((SherlockFragmentActivity) activity).getSupportActionBar();
			StringBuilder tabs = new StringBuilder();
			for (int i = 0; i < bar.getTabCount(); i++)
				tabs.append(i == bar.getSelectedNavigationIndex() ? " [" + bar.getTabAt(i).getText() + "]" : " " + bar.getTabAt(i).getText());
			if (tabs.length() > 0)
				System.out.println("tabs:" + tabs);
		}
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				items.append(" " + name(menu.getItem(i).getItemId()) + " (" + menu.getItem(i).getTitle() + ")");
		if (items.length() > 0)
			System.out.println("menu:" + items);
		print(layOut(activity.findViewById(android.R.id.content)), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog" + (dialog instanceof TimePickerDialog ? " (time picker)" : ""));
			print(layOut(dialog.getWindow().getDecorView()), "  ");
		}
		if (ShadowToast.getLatestToast() != null && seenToast != ShadowToast.getLatestToast()) {
			seenToast = ShadowToast.getLatestToast();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static View layOut(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		return root;
	}

	private String name(int id) {
		if (id == android.R.id.home)
			return "home";
		try {
			return id > 0xffffff ? app.getResources().getResourceEntryName(id) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String id = name(v.getId()), label = id == null ? "" : id + " ";
		if (v instanceof TextView && (id != null || ((TextView) v).length() > 0)) {
			String kind = v instanceof EditText ? "field " : v instanceof CompoundButton
					? (((CompoundButton) v).isChecked() ? "(x) " : "( ) ") : v.isClickable() ? "button " : "";
			System.out.println(indent + kind + label + "\"" + ((TextView) v).getText() + "\"");
		} else if (v instanceof ImageView && v.isClickable())
			System.out.println(indent + "button " + label + "(image)");
		else if (v instanceof Spinner)
			System.out.println(indent + "choice " + label + "\"" + ((Spinner) v).getSelectedItem() + "\"");
		else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null)
			System.out.println(indent + "page " + label + shadowOf((WebView) v).getLastLoadDataWithBaseURL().data
					.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		if (v instanceof ViewGroup && !(v instanceof Spinner)) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// a pager shows only its current page
				if (!(v instanceof android.support.v4.view.ViewPager)
						|| child.getLeft() == ((android.support.v4.view.ViewPager) v).getCurrentItem() * v.getWidth())
					print(child, v instanceof AdapterView ? indent + "  " : indent);
			}
		}
	}

	/** The n-th visible view, in the shown dialog or else the screen, whose id or text is given. */
	private View find(String key, int n) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().findViewById(android.R.id.content);
		List<View> found = new ArrayList<>();
		collect(root, key, found);
		if (found.size() < n)
			throw new IllegalArgumentException("no " + key + (n > 1 ? " " + n : "") + " here");
		return found.get(n - 1);
	}

	private void collect(View v, String key, List<View> found) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (key.equals(name(v.getId())) || v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString()))
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), key, found);
	}

	private void command(String[] words) {
		String arg = words.length > 1 ? words[1] : "", rest = words.length > 2 ? words[2] : "";
		switch (words[0]) {
		case "type":
			((TextView) find(arg, 1)).setText(rest);
			break;
		case "tap":
			View v = rest.matches("\\d+") ? find(arg, Integer.parseInt(rest)) : find((arg + " " + rest).trim(), 1);
			while (!v.isClickable() && v.getParent() instanceof View)
				v = (View) v.getParent();
			v.performClick();
			break;
		case "choose":
			Spinner spinner = (Spinner) find(arg, 1);
			for (int i = 0; i < spinner.getCount(); i++)
				if (rest.equalsIgnoreCase(String.valueOf(spinner.getItemAtPosition(i))))
					spinner.setSelection(i);
			break;
		case "time":
			String[] hm = arg.split(":");
			((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
			break;
		case "tab":
			ActionBar bar = ((SherlockFragmentActivity) top()).getSupportActionBar();
			for (int i = 0; i < bar.getTabCount(); i++)
				if (bar.getTabAt(i).getText().toString().equalsIgnoreCase((arg + " " + rest).trim()))
					bar.getTabAt(i).select();
			break;
		case "menu":
			shadowOf(top()).clickMenuItem(arg.equals("home") ? android.R.id.home
					: app.getResources().getIdentifier(arg, "id", app.getPackageName()));
			break;
		case "back":
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
				dialog.onBackPressed();
			else
				top().onBackPressed();
			break;
		case "contact":
			String[] typeNumber = rest.split("\\s+", 2);
			StubContacts.addPhone(Long.parseLong(arg), typeNumber[1], Integer.parseInt(typeNumber[0]));
			break;
		case "pick":
			Intent contact = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(arg)));
			shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, contact);
			break;
		case "hangup":
			TelephonyManager tm = app.getSystemService(TelephonyManager.class);
			// hangup only moves the call state to off-hook and then idle; no call is placed or
			// ended.
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
			shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
			break;
		case "offline":
		case "online":
			shadowOf(connectivity()).setActiveNetworkInfo(words[0].equals("online") ? network : null);
			break;
		case "launch":
			launch();
			break;
		default:
			System.out.println(HELP);
		}
	}
}
