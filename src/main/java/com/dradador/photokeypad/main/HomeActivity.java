package com.dradador.photokeypad.main;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

/**
 * Target of the "Screen Off" shortcut: with the extra "turn_off" it turns the screen off through
 * the device admin, and closes without showing anything.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("turn_off") != null) {
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			// lockNow throws a SecurityException without an active admin, so this check comes
			// first.
			if (devicePolicyManager.isAdminActive(new ComponentName(this, KeypadDeviceAdminReceiver.class))) {
				devicePolicyManager.lockNow();
			}
		}
		// Closes in every case, so the shortcut never leaves a screen open.
		finish();
	}
}
