/*
 * Runs MainActivity's settings screen under Robolectric. It checks what each start-up case,
 * preference tap and activity result does to the stored preferences, the started activities and
 * services, the sent broadcasts and the toasts. start() builds the screen and drops the activities
 * it launched on the way up. click() taps a row by its preference key, and lastBroadcast() finds
 * the newest broadcast with a given action. The preference stores settings, myPrefs and defaults,
 * and the app and shadowApp handles, come from AppHost.
 */
package com.dradador.photokeypad.main;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradador.AppHost;
import com.dradador.background.ThemeActivity;
import com.dradador.keypad.ActivityChangeKeypad;
import com.dradador.keypad.ActivityCreateKeypad;
import com.dradador.wallpaper.UILApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHost {

	MainActivity start(Intent intent) {
		// setup() takes the activity through create, start and resume; clearing afterwards keeps
		// start-up launches, such as the admin prompt, out of later assertions.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowApp.clearNextStartedActivities();
		return activity;
	}

	MainActivity start() {
		return start(new Intent(app, MainActivity.class));
	}

	/** Clicks a row of the settings list, as a tap does. */
	static void click(MainActivity activity, String key) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compared by identity: the row's adapter item must be the very Preference object the
			// key finds.
			if (adapter.getItem(i) == activity.findPreference(key)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	ComponentName admin() {
		return new ComponentName(app, KeypadDeviceAdminReceiver.class);
	}

	Intent lastBroadcast(String action) {
		List<Intent> sent = shadowApp.getBroadcastIntents();
		// Walks from the end so the most recent matching broadcast wins; null when none has that
		// action.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	@Test
	public void theApplicationSetsUpTheImageLoader() {
		// Destroying first makes isInited() prove that onCreate itself set the loader up again.
		ImageLoader.getInstance().destroy();
		((UILApplication) app).onCreate();
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void startUpWithoutPasswordForcesTheServiceOffAndResetsSettings() {
		settings.edit().putBoolean("service_enabled", true).putString("typelock", "7")
				.putBoolean("incomming_state", true).commit();
		// Built directly instead of through start() so the admin prompt launched during start-up
		// is still queued.
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(settings.getBoolean("service_enabled", true));
		assertFalse(((android.preference.CheckBoxPreference) ((MainActivity) activity).findPreference("service_enabled")).isChecked());
		// With no password the lock type falls back to "2", the incoming state goes off, and
		// app_version, unset before, becomes 1.
		assertEquals("2", settings.getString("typelock", ""));
		assertFalse(settings.getBoolean("incomming_state", true));
		assertEquals(1, settings.getInt("app_version", 0));
		// With no admin yet and no "uninstall", the admin prompt opens.
		Intent prompt = shadowApp.getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());
	}

	@Test
	public void startUpWithPasswordAndServiceOnStartsTheService() {
		myPrefs.edit().putString("password", "1234").commit();
		settings.edit().putBoolean("service_enabled", true).putInt("app_version", 5).commit();
		MainActivity activity = start();
		assertTrue(((android.preference.CheckBoxPreference) activity.findPreference("service_enabled")).isChecked());
		assertEquals(MainService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		// An app_version already stored is kept as it was.
		assertEquals(5, settings.getInt("app_version", 0));
	}

	@Test
	public void serviceSwitchStartsOpensCreateOrStops() {
		MainActivity activity = start();
		shadowApp.clearStartedServices();
		// Without a password, the switch sends the user to create a passcode and no service
		// starts.
		click(activity, "service_enabled");
		assertEquals(ActivityCreateKeypad.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowApp.getNextStartedService());

		// The following tap stops MainService.
		click(activity, "service_enabled");
		assertEquals(MainService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

		myPrefs.edit().putString("password", "1234").commit();
		// Once a password exists, a tap starts the service and stores the switch as on.
		click(activity, "service_enabled");
		assertEquals(MainService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertTrue(settings.getBoolean("service_enabled", false));
	}

	@Test
	public void changePasscodeOpensCreateUntilAPasscodeExists() {
		MainActivity activity = start();
		click(activity, "button");
		assertEquals(ActivityCreateKeypad.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		myPrefs.edit().putString("password", "1234").commit();
		click(activity, "button");
		assertEquals(ActivityChangeKeypad.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void statusBarSwitchIsCopiedToMyPrefs() {
		MainActivity activity = start();
		// Each tap flips status_bar and copies the new state to statusbar_show; the opposite
		// defaults make each assertion fail if nothing was written.
		click(activity, "status_bar");
		assertTrue(myPrefs.getBoolean("statusbar_show", false));
		click(activity, "status_bar");
		assertFalse(myPrefs.getBoolean("statusbar_show", true));
	}

	@Test
	public void preferenceClicksRunTheirActionOnceTheAdCloses() {
		MainActivity activity = start();
		// The tap's action runs only after the ad's close callback, so ThemeActivity opening shows
		// that the callback fired.
		click(activity, "background");
		assertEquals(ThemeActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		// The callback asked for a new ad, so the next click is deferred and run the same way.
		click(activity, "button_image");
		assertEquals(SetTextActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void devicePictureIsStoredAndACancelChangesNothing() {
		myPrefs.edit().putString("imagebackground", "blue.png").commit();
		MainActivity activity = start();
		click(activity, "devicebackground");
		Intent chooser = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		// A cancelled result leaves imagebackground untouched.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent());
		assertEquals("blue.png", myPrefs.getString("imagebackground", ""));

		// An OK result carrying a picture URI stores that URI as deviceimagebackground in
		// defaults.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("content://media/external/images/media/7",
				defaults.getString("deviceimagebackground", ""));
		// The default "x" shows the key is kept with an empty value rather than removed.
		assertEquals("", myPrefs.getString("imagebackground", "x"));
		assertEquals(app.getString(com.dradador.os8.keypad.R.string.set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecentBannerClosesTheScreenAndMovesTheMark() {
		Calendar cal = Calendar.getInstance();
		// Seconds since the last noon or midnight, because Calendar.HOUR counts 0 to 11; at
		// 3:20:05 this is 12005.
		int sec = cal.get(Calendar.HOUR) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
		// Kept at 1 or more so the stored mark is never zero.
		settings.edit().putInt("recent_open_banner", Math.max(sec, 1)).commit();
		MainActivity activity = start();
		assertTrue(activity.isFinishing());
		int mark = settings.getInt("recent_open_banner", 0);
		// Start-up moved the mark 1798 seconds back; from sec 12005 it must land between 10207 and
		// 10209, allowing two seconds of clock drift between readings.
		assertTrue(mark >= sec - 1798 && mark <= sec - 1798 + 2);

		// A mark ahead on the 12-hour dial was set before the last noon or midnight.
		settings.edit().putInt("recent_open_banner", Math.min(sec + 600, 12 * 3600 - 1)).commit();
		assertFalse(start().isFinishing());
	}

	@Test
	public void backClosesTheSettingsScreen() {
		MainActivity activity = start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shortcutAsksForTheAdminFirstThenIsCreated() {
		// With uninstall set, start-up opens no admin prompt, so the prompt requested for a result
		// below comes from the tap.
		settings.edit().putBoolean("uninstall", true).commit();
		MainActivity activity = start();
		click(activity, "create_shortcut");
		Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, prompt.getAction());
		assertEquals(admin(), prompt.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// No shortcut is installed until the admin is active.
		assertNull(lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT"));

		// Granted while this screen stays open, the next tap creates it.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin());
		click(activity, "create_shortcut");
		Intent shortcut = lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(HomeActivity.class.getName(), shortcut.getComponent().getClassName());
		// The shortcut opens HomeActivity with the turn_off extra set to "turn_off".
		assertEquals("turn_off", shortcut.getStringExtra("turn_off"));

		// Cleared so that the broadcast found next is sent by this launch alone.
		shadowApp.clearBroadcastIntents();
		// Launching with "created_shorcut" set to "yes" installs the shortcut during start-up.
		start(new Intent(app, MainActivity.class).putExtra("created_shorcut", "yes"));
		assertEquals(HomeActivity.class.getName(), ((Intent) lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT")
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
	}

	@Test
	public void disablingTheAdminRemovesItAndThenTheShortcut() {
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(admin());
		MainActivity activity = start();
		click(activity, "disableAdmin");
		// The tap removes the admin and sets uninstall, which also keeps start-up from prompting
		// for the admin again.
		assertFalse(dpm.isAdminActive(admin()));
		assertTrue(settings.getBoolean("uninstall", false));

		// Feeding the disabled action to the receiver reopens MainActivity with an intent that,
		// once started, removes the shortcut and shows the success toast.
		new KeypadDeviceAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
		Intent opened = shadowApp.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		start(opened);
		Intent removed = lastBroadcast("com.android.launcher.action.UNINSTALL_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(HomeActivity.class.getName(), removed.getComponent().getClassName());
		assertEquals("turn_off", removed.getStringExtra("turn_off"));
		assertEquals(app.getString(com.dradador.os8.keypad.R.string.disableAdmin_sucess), ShadowToast.getTextOfLatestToast());
	}
}
