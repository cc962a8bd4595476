/*
 * Hosts a gallery fragment that fills the activity's content view, passing the launching intent's
 * extras to it as arguments.
 */
package com.dradador.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import unnamed.GalleryFragment;

public class SimpleImageActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int fragmentIndex = getIntent().getIntExtra("com.securesolution.app.lockscreen.gallery.FRAGMENT_INDEX", 0);

		String tag = GalleryFragment.class.getSimpleName();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment found by tag, as after recreation, is reused with its existing arguments; the
		// switch yields a GalleryFragment for every index.
		if (fragment == null) {
			switch (fragmentIndex) {
				default: {
					fragment = new GalleryFragment();
					break;
				}
			}
			fragment.setArguments(getIntent().getExtras());
		}

		getSupportFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, fragment, tag)
				.commit();
	}

}
