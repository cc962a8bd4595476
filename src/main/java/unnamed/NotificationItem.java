package unnamed;

import java.io.Serializable;

/**
 * One notification of another app, as NotificationLisenerIOSService broadcasts it to the lock
 * screen. The key is tag + id + package, the one the service's commands take.
 */
public class NotificationItem implements Serializable {
	/**
	 * The key is tag + id + package run together; with no tag, id 1 of com.mail gives
	 * "null1com.mail". It must match what the service's commands look up.
	 */
	public final String key;
	public final String packageName;
	public final String title;
	public final String text;
	public final Long when;

	public NotificationItem(String key, String packageName, String title, String text, Long when) {
		this.key = key;
		this.packageName = packageName;
		this.title = title;
		this.text = text;
		this.when = when;
	}
}
