/*
 * Stand-in for the exit helper that the settings screen calls on back: it closes that screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public class bul {
	public static void a(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
