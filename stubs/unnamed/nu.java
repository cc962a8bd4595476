/*
 * Stand-in for the interstitial ad service that MainActivity uses (no ad network is rebuilt).
 * A load request marks the ad loaded; showing a loaded ad closes it at once and tells the
 * listener, so the action that waited for the ad runs. Showing an unloaded ad does nothing.
 */
package unnamed;

import android.content.Context;

public class nu {
	private np listener;
	private boolean loaded;

	public nu(Context context) {
	}

	/** Sets the ad unit id; the stand-in serves every id alike. */
	public void a(String adUnitId) {
	}

	/** Sets the listener told when the ad closes. */
	public void a(np listener) {
		this.listener = listener;
	}

	/** Requests an ad: the stand-in has one at once. */
	public void a(nr request) {
		loaded = true;
	}

	/** Whether an ad is loaded. */
	public boolean a() {
		return loaded;
	}

	/** Shows the loaded ad, which closes at once. */
	public void b() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (listener != null) {
			listener.c();
		}
	}
}
