/*
 * Checks when MainService, ReceiverUnLockScreen and the two PackageReceiver receivers start the
 * service and the lock screen. Most cases hinge on two stored values, a password in MY_PREFS and
 * service_enabled in settings, which serviceOnWithPassword() writes together. nextActivity() and
 * nextService() take the next launch recorded by shadowApp and return its class name, or null when
 * nothing was started.
 */
package com.dradador.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dradador.AppHost;
import com.dradador.keypad.UnlockScreenActivity;
import com.dradador.photokeypad.main.MainService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiversTest extends AppHost {

	void serviceOnWithPassword() {
		app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().putString("password", "1397").commit();
		settings.edit().putBoolean("service_enabled", true).commit();
	}

	String nextActivity() {
		Intent next = shadowApp.getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	String nextService() {
		Intent next = shadowApp.getNextStartedService();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theServiceShowsTheLockScreenWhenTheScreenGoesOffAndSetsItsAlarm() {
		serviceOnWithPassword();
		Robolectric.setupService(MainService.class);
		// Creating the service with a password registers exactly one alarm.
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// sendBroadcast delivers through the main looper, so the looper must be idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		// Screen-off stores current_state "lock" and opens UnlockScreenActivity.
		assertEquals("lock", settings.getString("current_state", ""));
		assertEquals(UnlockScreenActivity.class.getName(), nextActivity());
	}

	@Test
	public void withoutAPasswordTheServiceListensToNothing() {
		settings.edit().putBoolean("service_enabled", true).commit();
		Robolectric.setupService(MainService.class);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		// Without a password nothing reacts to screen-off, so no activity starts even with
		// service_enabled true.
		assertNull(nextActivity());
	}

	@Test
	public void bootStartsTheServiceAndTheLockScreenOnlyWhenTheServiceIsOn() {
		// With neither value stored, boot starts nothing.
		new ReceiverUnLockScreen().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(nextService());
		assertNull(nextActivity());

		serviceOnWithPassword();
		new ReceiverUnLockScreen().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MainService.class.getName(), nextService());
		assertEquals(UnlockScreenActivity.class.getName(), nextActivity());
		assertEquals("lock", settings.getString("current_state", ""));
	}

	@Test
	public void theCustomIntentOpensTheLockScreen() {
		// setPackage limits delivery to this app's receivers.
		app.sendBroadcast(new Intent("com.dradador.photokeypad.receiver.CUSTOM_INTENT").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UnlockScreenActivity.class.getName(), nextActivity());
	}

	@Test
	public void packageReplacedStartsTheServiceOnlyWithPasswordAndServiceOn() {
		settings.edit().putBoolean("service_enabled", true).commit();
		// service_enabled alone is not enough: without a password nothing starts.
		new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		assertNull(nextService());

		serviceOnWithPassword();
		// The legacy receiver acts only when the replaced package named in the data URI is this
		// app.
		new PackageReceiver.LegacyUpdateReceiver().onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
		assertNull(nextService());
		new PackageReceiver.LegacyUpdateReceiver().onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
		assertEquals(MainService.class.getName(), nextService());
		new PackageReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
		// Once both values are stored, MY_PACKAGE_REPLACED starts the service too.
		assertTrue(MainService.class.getName().equals(nextService()));
	}
}
