/*
 * Stand-in for the ad listener of the interstitial stand-in nu: c() is called when an ad closes.
 */
package unnamed;

public abstract class np {
	/** The ad was closed. */
	public void c() {
	}
}
