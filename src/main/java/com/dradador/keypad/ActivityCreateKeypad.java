package com.dradador.keypad;

import android.content.Intent;

/**
 * First step of setting a passcode: the same keypad takes four digits, then hands them to
 * ActivityConfirmKeypad to be typed again, and closes.
 */
public class ActivityCreateKeypad extends ActivityConfirmKeypad {

	@Override
	public void verifyPassword() {
		// Each key press posts a check; done keeps a burst of them from opening the next step twice.
		if (input.length() == 4 && !done) {
			done = true;
			Intent intent = new Intent(this, ActivityConfirmKeypad.class);
			// The confirm step reads the four digits from new_password.
			intent.putExtra("new_password", input.toString());
			startActivity(intent);
			// finish drops this step, so pressing back while confirming does not return here.
			finish();
		}
	}
}
