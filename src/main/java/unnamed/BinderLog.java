/*
 * Logs warnings and errors to the Android log under the Binder tag, each prefixed with the
 * caller's type.
 */
package unnamed;

import android.util.Log;

public class BinderLog {
	public static void warn(String type, String message) {
		Log.w("Binder", type + " : " + message);
	}
	
	public static void error(String type, Throwable t) {
		// Quiet exceptions log only their message, then recurse into the cause; the first
		// non-quiet cause in the chain is logged with its full stack trace.
		if (t instanceof BindingErrors.QuietException) {
			Log.e("Binder", type + " : " + t.getMessage());
			
			if (t.getCause() != null) {
				error(type, t.getCause());
			}
		}
		else {
			Log.e("Binder", type + " : " + t.getMessage(), t);
		}
	}

	public static void warnMessage(String type, String message) {
		Log.w("Binder", type + " : " + message);
	}
}
