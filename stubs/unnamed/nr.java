/*
 * Stand-in for an ad request of the interstitial stand-in nu, made by its builder nr.a.
 */
package unnamed;

public class nr {
	public static class a {
		/** Adds a test device id; the stand-in has no ad network to tell it to. */
		public a b(String deviceId) {
			return this;
		}

		/** Builds the request. */
		public nr a() {
			return new nr();
		}
	}
}
