/*
 * Gives each test class the Robolectric application, its shadow for reading the activities and
 * services that were started, and the three preference files the app reads. They are opened in
 * @Before so every test gets fresh handles.
 */
package com.dradador;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/** The app as Robolectric hosts it, with its three preference files. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	protected Application app;
	protected ShadowApplication shadowApp;
	protected SharedPreferences myPrefs;
	protected SharedPreferences settings;
	protected SharedPreferences defaults;

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		myPrefs = app.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
		// The settings file is where the tests read service_enabled and current_state.
		settings = app.getSharedPreferences("hpv.photokeypad.preferences", Context.MODE_PRIVATE);
		defaults = PreferenceManager.getDefaultSharedPreferences(app);
	}
}
