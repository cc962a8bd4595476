/*
 * Starts the main service when a broadcast arrives, but only if a non-empty password is stored in
 * one preferences file and the service_enabled flag is set in another. The outer receiver runs the
 * check for any broadcast it gets, while the nested receiver runs the same check only when the
 * broadcast's data names this package.
 */
package com.dradador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dradador.photokeypad.main.MainService;

public class PackageReceiver extends BroadcastReceiver {
	private static SharedPreferences myPrefs;
	private static SharedPreferences settingsPrefs;

	public static String myPrefsName = "MY_PREFS";
	public static String photokeypadPrefsName = "hpv.photokeypad.preferences";
	static int prefsMode = Context.MODE_PRIVATE;

	@Override
	public void onReceive(Context context, Intent intent) {
		checkForStartService(context);
	}

	private static void checkForStartService(Context mContext) {
		Log.d("checkForStartService", "zcheck start service");
		// Both static preference fields are reassigned on every check, so nothing carried over
		// from an earlier broadcast is relied on.
		myPrefs = mContext.getSharedPreferences(myPrefsName, prefsMode);
		settingsPrefs = mContext.getSharedPreferences(photokeypadPrefsName,
				prefsMode);
		String password = myPrefs.getString("password", "");
		// An empty or missing password skips the service even when service_enabled is true.
		if (password.length() > 0) {
			boolean shouldStartService = settingsPrefs.getBoolean(
					"service_enabled", false);
			if (shouldStartService) {
				startMainService(mContext);
			}
		}
	}

	private static void startMainService(Context context) {
		Log.d("checkForStartService", "zstart service");
		Intent mainServiceIntent = new Intent(context, MainService.class);
		mainServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(mainServiceIntent);
	}

	// Reacts only to package broadcasts about this app's own package.
	public static class LegacyUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getData() != null) {
				if (context.getPackageName().equals(
						intent.getData().getSchemeSpecificPart())) {
					checkForStartService(context);
				}
			}
		}
	}
}
