/*
 * Checks two small screens. HomeActivity, launched by the turn_off shortcut intent, closes itself
 * in both cases tested and leaves the keyguard locked only when KeypadDeviceAdminReceiver is an
 * active admin. PopupNotificationPermissionActivity shows its switch on and closes after its icon
 * animation.
 */
package com.dradador.photokeypad.main;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dradador.AppHost;
import com.dradador.os8.keypad.R;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenOffAndPopupTest extends AppHost {

	@Test
	public void theShortcutTurnsTheScreenOffWithTheAdminAndCloses() {
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		Intent shortcut = new Intent(app, HomeActivity.class).putExtra("turn_off", "turn_off");
		// create() alone is enough, because the activity is already finishing after onCreate.
		assertTrue(Robolectric.buildActivity(HomeActivity.class, shortcut).create().get().isFinishing());
		assertFalse(keyguard.isKeyguardLocked());

		// Registering the admin with Robolectric's DevicePolicyManager is what lets the second
		// launch lock the screen.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, KeypadDeviceAdminReceiver.class));
		assertTrue(Robolectric.buildActivity(HomeActivity.class, shortcut).create().get().isFinishing());
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void thePopupShowsTheSwitchOnAndClosesWhenTheSlideEnds() {
		PopupNotificationPermissionActivity popup = Robolectric.buildActivity(PopupNotificationPermissionActivity.class).setup().get();
		assertTrue(((SwitchButton) popup.findViewById(R.id.togglePermission)).isChecked());
		assertEquals(1500, shadowOf((View) popup.findViewById(R.id.iconPopup)).getAnimations().get(0).getDuration());
		// Two seconds of looper time pass the end of the 1500 ms animation, after which the popup
		// is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(popup.isFinishing());
	}
}
