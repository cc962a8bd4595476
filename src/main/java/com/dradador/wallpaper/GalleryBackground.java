/*
 * Immediately opens SimpleImageActivity with fragment index 2; this activity shows nothing itself
 * and stays on the back stack, since it never finishes.
 */
package com.dradador.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class GalleryBackground extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = new Intent(this, SimpleImageActivity.class);
		mIntent.putExtra("com.securesolution.app.lockscreen.gallery.FRAGMENT_INDEX", 2);
		startActivity(mIntent);
	}
}
