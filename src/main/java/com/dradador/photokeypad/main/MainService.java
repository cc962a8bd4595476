/*
 * Keeps the lock screen running in the background: onCreate reads service_enabled from the
 * settings file and the password from MY_PREFS and, only when both are set, registers
 * ReceiverUnLockScreen for screen-on and screen-off broadcasts. It also schedules a repeating
 * alarm that starts this service again every minute; while it runs, each such start only reaches
 * onStartCommand, which logs and returns START_STICKY. The receiver locks by writing
 * current_state=lock and opening UnlockScreenActivity, unless the incomming_state flag or a recent
 * incomming_recent_milisecond stamp in the settings file says to skip. onDestroy unregisters the
 * receiver and cancels the alarm.
 */
package com.dradador.photokeypad.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.dradador.keypad.UnlockScreenActivity;

public class MainService extends Service {
	/**
	 * Stays null when onCreate skips registration.
	 */
	BroadcastReceiver screenReceiver;
	private SharedPreferences settingsPrefs;
	private SharedPreferences passwordPrefs;
	public String password;
	public static String prefsName = "MY_PREFS";
	public static String settingsPrefsName = "hpv.photokeypad.preferences";
	public boolean serviceEnabled;
	int modePrivate = Context.MODE_PRIVATE;
	private PendingIntent alarmIntent;
	AlarmManager alarmManager;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		settingsPrefs = getSharedPreferences(settingsPrefsName, modePrivate);
		passwordPrefs = getSharedPreferences(prefsName, modePrivate);

		serviceEnabled = settingsPrefs.getBoolean("service_enabled", false);
		password = passwordPrefs.getString("password", "");
		if (serviceEnabled && password.length() > 0) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.setPriority(800);
			screenReceiver = new ReceiverUnLockScreen(this);
			registerReceiver(screenReceiver, filter);
		}
		Intent i = new Intent(getApplicationContext(), MainService.class);
		i.putExtra("extra_lock_cmd", "lock_cmd_xx");

		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarmIntent = PendingIntent.getService(this, 0, i, 0);

		// ELAPSED_REALTIME fires first at once and then every 60000 ms, without waking the device;
		// the start it sends carries extra_lock_cmd, which onStartCommand does not read.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 1000 * 60, alarmIntent);
	}

	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("onStartCommand", "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed, which reruns
		// onCreate and its checks.
		return Service.START_STICKY;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// screenReceiver is null when onCreate skipped registration; the alarm is cancelled either
		// way.
		try {
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
			if (alarmManager != null) {
				alarmManager.cancel(alarmIntent);
			}
		} catch (Exception e) {
		}
	}

	public class ReceiverUnLockScreen extends BroadcastReceiver {

		private MainService service;
		private SharedPreferences lockPrefs;
		private SharedPreferences callPrefs;
		public String settingsPrefsName = "hpv.photokeypad.preferences";
		public String prefsName = "MY_PREFS";
		int modePrivate = Context.MODE_PRIVATE;

		/**
		 * Created only by MainService.onCreate, which passes itself.
		 */
		private ReceiverUnLockScreen(MainService service) {
			this.service = service;
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			callPrefs = context.getSharedPreferences(settingsPrefsName, modePrivate);
			Boolean call_state = callPrefs.getBoolean("incomming_state",false);
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

				// A set incomming_state skips locking on both screen events.
				if (!call_state) {
					Long set_milisecond = callPrefs.getLong("incomming_recent_milisecond",0);
					Long current_milisecond = System.currentTimeMillis();
					// Locks when at least 2000 ms have passed since incomming_recent_milisecond,
					// or when the clock is now earlier than the stamp. With the stamp at 10000, a
					// time of 11500 gives 1500 and no lock, while 12000 locks; an unset stamp of 0
					// always locks.
					if(current_milisecond - set_milisecond >= 2000 || current_milisecond < set_milisecond)
					{
						lockScreen(context);
					}
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (!call_state) {
					Long set_milisecond = callPrefs.getLong("incomming_recent_milisecond",0);
					Long current_milisecond = System.currentTimeMillis();
					// Same 2000 ms rule as screen-on, so the lock activity is also opened as the
					// screen goes off.
					if (current_milisecond - set_milisecond >= 2000 || current_milisecond < set_milisecond) {
						lockScreen(context);
					}
				}
			} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				lockPrefs = context.getSharedPreferences(settingsPrefsName, modePrivate);
				Boolean serviceEnabled = lockPrefs.getBoolean("service_enabled", false);
				if (serviceEnabled) {
					Intent appIntent = new Intent(context, MainService.class);
					appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(appIntent);
					lockScreen(context);
				}
			} else if (intent.getAction().equals("com.securesolution.app.lockscreen.receiver.CUSTOM_INTENT")) {
				lockScreen(context);
			}
		}

		/**
		 * current_state is committed before the activity is started; FLAG_ACTIVITY_NEW_TASK is
		 * needed because a receiver's context is not an activity.
		 */
		private void lockScreen(Context context) {
			lockPrefs = context.getSharedPreferences(settingsPrefsName, modePrivate);
			SharedPreferences.Editor lockPrefsEditor = lockPrefs.edit();
			lockPrefsEditor.putString("current_state", "lock");
			lockPrefsEditor.commit();
			Intent intent = new Intent(context, UnlockScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
