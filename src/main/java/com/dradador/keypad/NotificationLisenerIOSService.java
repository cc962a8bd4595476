/*
 * Keeps an in-memory map of the active notifications from other apps and broadcasts the whole list
 * to its own package whenever that map changes. Each entry is keyed by tag, id and package name
 * joined as strings; a post adds or replaces an entry, a removal deletes it, and each connection
 * rebuilds the map from the system's active set. Commands arriving through onStartCommand ask for
 * the list, open a notification through its content intent, or cancel notifications by key. The
 * static listenerConnected flag records whether the system has bound the listener and gates
 * rebuilding the map on a list request.
 */
package com.dradador.keypad;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.dradador.os8.keypad.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.NotificationItem;

public class NotificationLisenerIOSService extends NotificationListenerService {
    /**
     * Static, so it holds one connection state across instances; set in onListenerConnected and
     * cleared in onUnbind and onListenerDisconnected.
     */
    public static boolean listenerConnected = false;
    String logTag = this.getClass().getSimpleName();
    /**
     * Keyed by tag + id + packageName; for a null tag, id 5 and package a.b the key is "null5a.b",
     * since string concatenation writes a null as "null".
     */
    Map notifications = new HashMap<String, NotificationItem>();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "service create");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        Integer id = sbn.getId();
        String tag = sbn.getTag();
        Long when = sbn.getPostTime();
        String strSubject = "";
        String strText = "";

        // Extras are read only from KitKat on; on older releases the title and text stay empty
        // strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // The title is read as a CharSequence first and as a String on failure; if both
                // fail, the post is dropped without touching the map.
                strSubject = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            } catch (Exception e) {
                try {
                    strSubject = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
            }
            // The text is tried as a String first, then as a CharSequence; if both throw, the post
            // is dropped without updating the map or broadcasting.
            try {
                strText = sbn.getNotification().extras.getString(Notification.EXTRA_TEXT).toString();
            } catch (Exception e) {
                try {
                    strText = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        }

        // A null title, a null package, or a post from the system package "android" is ignored;
        // the String fallback above can yield a null title.
        if (strSubject != null && packageName != null && !packageName.equals("android")) {
        } else {
            return;
        }

        // Posts from this app itself, or whose title begins with the app's popup title string, are
        // left out so they never reach the list.
        if (packageName.equals(getPackageName()) || strSubject.startsWith(getString(R.string.popup_notification_title))) {
            Log.i(logTag, "onNotificationPosted current app notifiation");
            return;
        }
        Log.i(logTag, "onNotificationPosted title: " + strSubject + " con " + strText);
        Log.i(logTag, "onNotificationPosted key: " + tag + id + packageName);
        // A repost with the same tag, id and package replaces the earlier item instead of adding a
        // second one.
        notifications.put(tag + id + packageName, new NotificationItem(tag + id + packageName, packageName, strSubject, strText, when));
        Log.i(logTag, "onNotificationPosted : " + notifications.size());
        broadcastNotificationList();
    }

    @Override
    public void onListenerConnected() {
        listenerConnected = true;
        Log.i(logTag, "onListenerConnected");
        // The map is rebuilt from scratch on each connection, and a broadcast goes out only if
        // anything was found.
        refreshActiveNotifications();
        if (notifications.size() > 0) {
            Log.i(logTag, "onListenerConnected  : " + notifications.size());
            broadcastNotificationList();
        }

    }

    /**
     * Looks up a live notification by the same joined key the map uses and optionally cancels it:
     * by the system key from Lollipop on, otherwise by package, tag and id. Any failure while
     * listing or cancelling returns null.
     */
    public StatusBarNotification findNotification(String key, boolean remove) {

        try {
            for (StatusBarNotification sn : getActiveNotifications()) {
                String packageName = sn.getPackageName();
                Integer id = sn.getId();
                String tag = sn.getTag();
                String notificationKey = tag + id + packageName;
                if (notificationKey.equals(key)) {
                    if (remove) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cancelNotification(sn.getKey());
                        } else {
                            cancelNotification(packageName, tag, id);
                        }
                    }
                    return sn;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void refreshActiveNotifications() {
        Log.i(logTag, "getActiviveNotification");
        // Clearing first drops entries for notifications that are no longer shown.
        notifications.clear();
        // An exception while listing stops the rebuild but keeps whatever entries were added so
        // far.
        try {
            for (StatusBarNotification sbn : getActiveNotifications()) {
                String packageName = sbn.getPackageName();
                Integer id = sbn.getId();
                String tag = sbn.getTag();
                Long when = sbn.getPostTime();
                String strSubject = "";
                String strText = "";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        strSubject = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                    } catch (Exception e) {
                        try {
                            strSubject = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            continue;
                        }
                    }
                    try {
                        strText = sbn.getNotification().extras.getString(Notification.EXTRA_TEXT).toString();
                    } catch (Exception e) {
                        try {
                            strText = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // Unlike onNotificationPosted, a failed text read here falls back to
                            // extractText instead of skipping the notification.
                            strText = extractText(sbn.getNotification().extras);
                        }
                    }
                }
                if (strSubject != null && packageName != null && !packageName.equals("android")) {
                } else {
                    continue;
                }
                if (packageName.equals(getPackageName()) || strSubject.startsWith(getString(R.string.popup_notification_title))) {
                    Log.i(logTag, "getActiviveNotification current app notifiation");
                    continue;
                }

                notifications.put(tag + id + packageName, new NotificationItem(tag + id + packageName, packageName, strSubject, strText, when));
            }
            Log.i(logTag, "end get ActiviveNotification size: " + notifications.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the non-empty lines of EXTRA_TEXT_LINES with newlines, so ["Hi", "", "Yo"] gives
     * "Hi\nYo"; otherwise it uses EXTRA_BIG_TEXT if non-empty, and it returns an empty string when
     * neither applies or reading throws.
     */
    public String extractText(Bundle bundle) {
        try {
            CharSequence[] lines = bundle.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (lines != null && lines.length > 0) {
                StringBuilder b = new StringBuilder();
                for (CharSequence c : lines) {
                    if (c.length() > 0) {
                        b.append(c.toString());
                        b.append('\n');
                    }
                }
                return b.toString().trim();
            }
            CharSequence cs = bundle.getCharSequence(Notification.EXTRA_BIG_TEXT);
            if (cs.length() > 0) {
                return cs.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Only removals of entries held in the map trigger a broadcast; filtered notifications,
        // such as this app's own, take the else branch.
        if (notifications.containsKey(sbn.getTag() + sbn.getId() + sbn.getPackageName())) {
            notifications.remove(sbn.getTag() + sbn.getId() + sbn.getPackageName());
            Log.i(logTag, "onNotificationRemoved  : " + notifications.size());
            broadcastNotificationList();
        } else {
            Log.i(logTag, "onNotificationRemoved  : remove current notification app ");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service can be restarted with a null intent, which is ignored here.
        if (intent == null) return Service.START_STICKY;
        // One command is handled per intent, checked in this order: list request, open by key,
        // delete by keys, rebind.
        if (intent.getBooleanExtra("com.dradador.os8.getlist", false)) {
            Log.i(logTag, "onStartCommand  get List");
            // The map is rebuilt only while connected; otherwise the last known map is sent if it
            // is non-empty.
            if (listenerConnected) refreshActiveNotifications();
            if (notifications.size() > 0) broadcastNotificationList();
        } else if (intent.getStringExtra("com.dradador.os8.opennotification") != null) {
            StatusBarNotification sb = findNotification(intent.getStringExtra("com.dradador.os8.opennotification"), false);
            if (sb != null) {
                Log.i(logTag, "onStartCommand open sb");
                sendContentIntent(sb);
            }
        } else if (intent.getStringArrayListExtra("com.dradador.os8.deletenotification") != null) {
            for (String s : intent.getStringArrayListExtra("com.dradador.os8.deletenotification")) {
                // Each key is looked up and cancelled if still shown; the system then reports the
                // cancellation through onNotificationRemoved, which updates the map.
                StatusBarNotification sb = findNotification(s, true);
                if (sb != null) {
                    Log.i(logTag, "onStartCommand delete sb");
                }
            }
        } else if (intent.getBooleanExtra("com.dradador.os8.rebind", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !listenerConnected) {
                Log.i(logTag, "onStartCommand request rebind");
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        listenerConnected = false;
        Log.i(logTag, "on Unbind  : ");
        // The service stops itself once the system unbinds it, after the connection flag is
        // cleared.
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Receivers get a Bundle under the bunder extra that holds the items as a serializable list,
     * so they unwrap two levels; setPackage keeps the broadcast inside this app's package.
     */
    public void broadcastNotificationList() {
        Intent intent = new Intent("com.dradador.os8.updatelist");
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        // Copying the values into a new ArrayList gives a Serializable list that later map changes
        // do not alter.
        List<NotificationItem> listNotification = new ArrayList(notifications.values());
        Log.i(logTag, "send BroadCast  : " + listNotification.size());
        bundle.putSerializable("com.dradador.os8.keypad.object", (Serializable) listNotification);
        intent.putExtra("com.dradador.os8.keypad.bunder", bundle);
        sendBroadcast(intent);
    }

    void sendContentIntent(StatusBarNotification sbn) {
        try {
            Log.i(logTag, "sendIntent");
            // A missing or cancelled content intent lands in the catch and only prints a message.
            sbn.getNotification().contentIntent.send();
        } catch (Exception e) {
            System.out.println("Sending contentIntent failed: ");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "service destroy");
    }

    @Override
    public void onListenerDisconnected() {
        Log.i(logTag, "onListenerDisconnected");
        listenerConnected = false;
        super.onListenerDisconnected();
    }
}
