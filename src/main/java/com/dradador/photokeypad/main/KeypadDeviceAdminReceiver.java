package com.dradador.photokeypad.main;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The device admin that lets the Screen Off shortcut turn the screen off. When it is disabled,
 * the settings screen is told to remove that shortcut.
 */
public class KeypadDeviceAdminReceiver extends DeviceAdminReceiver {

	@Override
	public void onDisabled(Context context, Intent intent) {
		super.onDisabled(context, intent);
		Intent main = new Intent(context, MainActivity.class);
		// MainActivity tests only that disable_policy is present, not its value.
		main.putExtra("disable_policy", "disable_policy");
		// Needed to start an activity from a receiver's context, which has no task of its own.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(main);
	}
}
