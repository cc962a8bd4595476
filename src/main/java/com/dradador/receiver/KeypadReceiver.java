/*
 * Opens the unlock screen activity when a broadcast carries the app's custom action; broadcasts
 * with any other action are ignored.
 */
package com.dradador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradador.keypad.UnlockScreenActivity;

public class KeypadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.dradador.photokeypad.receiver.CUSTOM_INTENT")) {
			// This will ensure the activity is shown in foreground.
			Intent lockScreenIntent = new Intent(context, UnlockScreenActivity.class);
			// Required since a receiver's context is not an activity.
			lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockScreenIntent);
			Log.d("ACTION", "CUSTOM_INTENT");
		}
	}
	
	
	
	
}
