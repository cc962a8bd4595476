package com.dradador.keypad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.os8.keypad.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import unnamed.NotificationItem;

/**
 * The lock screen: a home page with the slide text and other apps' notifications, and beside it
 * the keypad of ActivityConfirmKeypad, which here unlocks with the stored passcode.
 */
public class UnlockScreenActivity extends ActivityConfirmKeypad {
	private String password;
	private int pageWidth;
	private LockHomeHorizontalScrollView pages;
	private ArrayAdapter<NotificationItem> notificationAdapter;
	private int lastX;
	private Runnable snap = new Runnable() {
		public void run() {
			// While a fling still carries the pages, look again; once they stand still, snap.
			if (pages.getScrollX() != lastX) {
				lastX = pages.getScrollX();
				pages.postDelayed(snap, 50);
			} else {
				// Example: with pageWidth 1080, a stop at 600 snaps to the keypad page, and a stop
				// at 540 or less snaps to the home page.
				showPage(lastX > pageWidth / 2 ? 1 : 0);
			}
		}
	};

	private BroadcastReceiver listReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("com.dradador.os8.keypad.bunder");
			@SuppressWarnings("unchecked")
			List<NotificationItem> items = (List<NotificationItem>) bundle.getSerializable("com.dradador.os8.keypad.object");
			// The broadcast replaces the whole list, so each one must carry every current
			// notification.
			notificationAdapter.clear();
			notificationAdapter.addAll(items);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, mode);
		password = prefs.getString("password", "");
		// Lets this window appear above the system keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// statusbar_show is copied from MainActivity's status_bar checkbox. When it is unset, the
		// window is fullscreen.
		if (!prefs.getBoolean("statusbar_show", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// A theme wallpaper comes first, then a picture of the device, else the layout's colour.
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String theme = prefs.getString("imagebackground", "");
		// MainActivity clears imagebackground whenever a device picture is chosen, so that picture
		// can take effect.
		String background = theme.length() > 0 ? "assets://wallpaper/" + theme : defaultPrefs.getString("deviceimagebackground", "");
		if (background.length() > 0) {
			ImageLoader.getInstance().displayImage(background, (ImageView) findViewById(R.id.lock_background));
		}
		String slideText = defaultPrefs.getString("key_slide_text", "");
		((TextView) findViewById(R.id.slide_text)).setText(slideText.length() > 0 ? slideText : getString(R.string.slide_to_unlock));

		// Two pages side by side, each as wide as the screen; a scroll that ends snaps to the nearer.
		pageWidth = getResources().getDisplayMetrics().widthPixels;
		// The widths are set here, before the first layout pass, so each page fills one screen.
		findViewById(R.id.home_page).getLayoutParams().width = pageWidth;
		findViewById(R.id.keypad_page).getLayoutParams().width = pageWidth;
		pages = (LockHomeHorizontalScrollView) findViewById(R.id.lock_pages);
		pages.setScrollViewListener(new LockHomeHorizontalScrollView.ScrollViewListener() {
			@Override
			public void onScrollEnd() {
				// Removed first so that only one snap loop runs at a time.
				pages.removeCallbacks(snap);
				// A start of -1 makes the first run record the position and look again 50 ms
				// later, before any snap.
				lastX = -1;
				pages.post(snap);
			}

			@Override
			public void onScroll(LockHomeHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
			}

			@Override
			public void onFlingStart() {
				// The end of a fling that stops with a step of 2px or more is not reported.
				onScrollEnd();
			}
		});
		pages.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger on the pages ends the snap, so the listener hears the new scroll.
				pages.setAutoScrollReturning(false);
				pages.removeCallbacks(snap);
				return false;
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(0);
			}
		});

		notificationAdapter = new ArrayAdapter<NotificationItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).title);
				((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).text);
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.notification_list);
		list.setAdapter(notificationAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The service opens the notification by this key, and the lock screen stays open.
				Intent open = new Intent(UnlockScreenActivity.this, NotificationLisenerIOSService.class);
				open.putExtra("com.dradador.os8.opennotification", notificationAdapter.getItem(position).key);
				startService(open);
			}
		});
		// Registered before the getlist request below so a reply is not missed. onDestroy
		// unregisters it.
		registerReceiver(listReceiver, new IntentFilter("com.dradador.os8.updatelist"));
		startService(new Intent(this, NotificationLisenerIOSService.class).putExtra("com.dradador.os8.getlist", true));
	}

	/** The lock screen's own layout, which includes the keypad that ActivityConfirmKeypad sets up. */
	@Override
	public void setContentView(int layoutResID) {
		// The id passed in is ignored.
		super.setContentView(R.layout.activity_unlock_screen);
	}

	void showPage(int page) {
		pages.setAutoScrollReturning(true);
		pages.smoothScrollTo(page * pageWidth, 0);
	}

	@Override
	public void verifyPassword() {
		if (input.toString().equals(password)) {
			SharedPreferences.Editor editor = getSharedPreferences(MAIN_PREFS_NAME, mode).edit();
			// commit writes synchronously, so current_state is stored before the lock screen
			// closes.
			editor.putString("current_state", "unlock");
			editor.commit();
			finish();
		} else {
			// With no new_password extra this only shakes and clears a full wrong entry.
			super.verifyPassword();
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns to the home page instead of leaving the lock screen.
		showPage(0);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(listReceiver);
		super.onDestroy();
	}
}
