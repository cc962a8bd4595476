/*
 * Brings up the unlock screen on screen-on, screen-off, boot and the app's custom action, first
 * recording the state as locked. While the incomming_state flag is set, screen events are ignored,
 * and screen-on is also held back within 2000 ms of a stored timestamp. On boot, the main service
 * and the screen start only when service_enabled is set.
 */
package com.dradador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.photokeypad.main.MainService;

public class ReceiverUnLockScreen extends BroadcastReceiver {

	public static String photokeypadPrefsName = "hpv.photokeypad.preferences";
	public static String myPrefsName = "MY_PREFS";
	int prefsMode = Context.MODE_PRIVATE;
	private SharedPreferences myPrefs;
	private SharedPreferences settingsPrefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		settingsPrefs = context.getSharedPreferences(photokeypadPrefsName,
				prefsMode);

		Boolean incommingState = settingsPrefs.getBoolean(
				"incomming_state", false);

		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (!incommingState) {
				// Read as a long, as MainService reads it; a default of 0 always satisfies the
				// 2000 ms test.
				long recentMillisecond = settingsPrefs.getLong(
						"incomming_recent_milisecond", 0);
				long presentMillisecond = System.currentTimeMillis();
				// Shows the screen when at least 2000 ms have passed or the clock is at or before
				// the stored time; for example, stored 10000 and now 11500 gives 1500, so nothing
				// is shown.
				if (presentMillisecond - recentMillisecond >= 2000
						|| presentMillisecond <= recentMillisecond) {
					showUnlockScreen(context);
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

			if (!incommingState) {
				showUnlockScreen(context);
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			Log.d("ACTION", "BOOT_COMPLETED");
			// Uses the settings file, the same one that settingsPrefs holds.
			this.myPrefs = context.getSharedPreferences(photokeypadPrefsName,
					prefsMode);
			boolean shouldStartService = this.myPrefs
					.getBoolean("service_enabled", false);
			if (shouldStartService) {
				Intent i = new Intent(context, MainService.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startService(i);
				showUnlockScreen(context);
			}
		} else if (intent.getAction().equals(
				"com.dradador.photokeypad.receiver.CUSTOM_INTENT")) {
			showUnlockScreen(context);
		}
	}

	private void showUnlockScreen(Context context) {
		myPrefs = context.getSharedPreferences(photokeypadPrefsName, prefsMode);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		// commit writes synchronously, so the value is stored before the activity is launched.
		prefsEditor.putString("current_state", "lock");
		prefsEditor.commit();

		Intent i = new Intent(context, UnlockScreenActivity.class);

		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(i);
	}
}
