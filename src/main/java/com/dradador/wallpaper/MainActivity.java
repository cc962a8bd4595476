/*
 * Launches SimpleImageActivity with fragment index 2 as soon as it is created; it does not call
 * finish, so it remains beneath.
 */
package com.dradador.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = new Intent(this, SimpleImageActivity.class);
		mIntent.putExtra("com.securesolution.app.lockscreen.gallery.FRAGMENT_INDEX", 2);
		startActivity(mIntent);
	}
	
}
