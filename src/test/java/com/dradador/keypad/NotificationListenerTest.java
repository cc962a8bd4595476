/*
 * Drives NotificationLisenerIOSService directly and reads back the list it broadcasts under the
 * updatelist action. setUp starts the service and registers a receiver that stores each broadcast
 * list in lastList. broadcast() flushes the main looper, then returns and clears that field, so
 * null means nothing was sent since the last call. The tests check which posted notifications
 * enter the list, that a removal shrinks it, and that a start command cancels notifications by
 * key.
 */
package com.dradador.keypad;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.dradador.AppHost;
import com.dradador.os8.keypad.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import unnamed.NotificationItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationListenerTest extends AppHost {
	NotificationLisenerIOSService service;
	List<NotificationItem> lastList;

	@Before
	public void setUp() {
		service = Robolectric.setupService(NotificationLisenerIOSService.class);
		// Registered on app so it hears the service's broadcast; the list arrives as a
		// serializable inside a bundle extra.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			@SuppressWarnings("unchecked")
			public void onReceive(Context context, Intent intent) {
				lastList = (List<NotificationItem>) intent.getBundleExtra("com.dradador.os8.keypad.bunder")
						.getSerializable("com.dradador.os8.keypad.object");
			}
		}, new IntentFilter("com.dradador.os8.updatelist"));
	}

	StatusBarNotification notification(String packageName, int id, String title) {
		Notification n = new Notification.Builder(app).setContentTitle(title).setContentText("text of " + title).build();
		// The tag is null and the post time is 5; the uid and user are the test process's own.
		return new StatusBarNotification(packageName, packageName, id, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), 5L);
	}

	List<NotificationItem> broadcast() {
		// Broadcasts are delivered through the main looper, so it must run before lastList is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<NotificationItem> list = lastList;
		// Clearing the field lets the next call tell a fresh broadcast from an old one.
		lastList = null;
		return list;
	}

	@Test
	public void otherAppsNotificationsAreBroadcastAndItsOwnAreNot() {
		service.onNotificationPosted(notification("com.mail", 1, "Mail"));
		List<NotificationItem> list = broadcast();
		assertEquals(1, list.size());
		assertEquals("Mail", list.get(0).title);
		assertEquals("text of Mail", list.get(0).text);
		// The expected key reads as the null tag, the id 1 and the package name run together.
		assertEquals("null1com.mail", list.get(0).key);

		service.onNotificationPosted(notification(app.getPackageName(), 2, "Own"));
		service.onNotificationPosted(notification("com.other", 3, app.getString(R.string.popup_notification_title)));
		// Neither this app's own notification nor one titled with the popup title string caused a
		// broadcast.
		assertNull(broadcast());

		service.onNotificationPosted(notification("com.chat", 4, "Chat"));
		// The list holds every kept notification, so Mail and Chat make two.
		assertEquals(2, broadcast().size());
		service.onNotificationRemoved(notification("com.mail", 1, "Mail"));
		list = broadcast();
		assertEquals(1, list.size());
		assertEquals("Chat", list.get(0).title);
	}

	@Test
	public void theDeleteCommandCancelsTheNamedNotification() {
		shadowOf(service).addActiveNotification(notification("com.mail", 1, "Mail"));
		shadowOf(service).addActiveNotification(notification("com.chat", 4, "Chat"));
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("null1com.mail");
		// The keys to cancel travel as a string list extra; the flags are 0 and the start id is 1.
		service.onStartCommand(new Intent().putStringArrayListExtra("com.dradador.os8.deletenotification", keys), 0, 1);
		StatusBarNotification[] left = service.getActiveNotifications();
		assertEquals(1, left.length);
		assertEquals("com.chat", left[0].getPackageName());
	}
}
