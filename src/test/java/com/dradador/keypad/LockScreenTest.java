/*
 * Tests UnlockScreenActivity as MainService opens it. Every test stores passcode 1397 and sets
 * service_enabled, then creates the service; each screen is made by sending a screen-off broadcast
 * and building the activity from the intent the service starts. The tests cover unlocking and
 * refusal, the slide text, background and status bar setting, page snapping after drags and
 * flicks, when a fling's end is reported, closing on a call, and the notification list filled by
 * broadcast. Touch is made of hand-built MotionEvents, and a smooth scroll is stepped by calling
 * computeScroll between clock advances.
 */
package com.dradador.keypad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.AppHost;
import com.dradador.os8.keypad.R;
import com.dradador.photokeypad.main.MainService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.NotificationItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends AppHost {

	@Before
	public void setUp() {
		myPrefs.edit().putString("password", "1397").commit();
		settings.edit().putBoolean("service_enabled", true).commit();
		// The service is created before any screen-off broadcast so that it can open the lock
		// screen.
		Robolectric.setupService(MainService.class);
	}

	/** The lock screen as the service opens it when the screen goes off. */
	ActivityController<UnlockScreenActivity> opened() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Draining the looper delivers the broadcast before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(UnlockScreenActivity.class, shadowApp.getNextStartedActivity()).setup();
	}

	UnlockScreenActivity lock() {
		return opened().get();
	}

	@Test
	public void theRightPasscodeUnlocksAndAWrongOneShakesAndClears() {
		// The state is set to "lock" first so the test can show that a refused entry leaves it
		// unchanged.
		settings.edit().putString("current_state", "lock").commit();
		UnlockScreenActivity lock = lock();
		// 1234 is wrong: the screen stays open, the dots clear, the error toast shows and the
		// state is untouched.
		KeypadTest.type(lock, "1234");
		assertFalse(lock.isFinishing());
		assertEquals(0, KeypadTest.filledDots(lock));
		assertEquals(app.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		assertEquals("lock", settings.getString("current_state", ""));
		// Back only returns to the home page; it never closes the lock screen.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());

		KeypadTest.type(lock, "1397");
		assertTrue(lock.isFinishing());
		assertEquals("unlock", settings.getString("current_state", ""));
	}

	@Test
	public void itShowsTheSlideTextThemeBackgroundAndObeysTheStatusBarSetting() throws InterruptedException {
		// The slide text goes in the default file; the theme file name goes in MY_PREFS.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_slide_text", "hello there").commit();
		myPrefs.edit().putString("imagebackground", "green.png").commit();
		UnlockScreenActivity lock = lock();
		assertEquals("hello there", ((TextView) lock.findViewById(R.id.slide_text)).getText().toString());
		// With statusbar_show unset, the window must be fullscreen.
		assertTrue((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ImageView background = (ImageView) lock.findViewById(R.id.lock_background);
		// The image loader works off the main thread, so the test polls up to 100 × 20 ms and
		// drains the looper each time so the image's display step runs.
		for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(background.getDrawable());

		myPrefs.edit().putBoolean("statusbar_show", true).commit();
		// A new lock screen reads the updated setting and must not add the fullscreen flag.
		lock = lock();
		assertFalse((lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	/** Runs the frames of a smooth scroll, as drawing does. */
	static void settle(LockHomeHorizontalScrollView pages) {
		// Forty steps of 20 ms cover 800 ms; each computeScroll moves the scroller on by the time
		// that has passed, and the idle also runs posted snap checks.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pages.computeScroll();
		}
	}

	/** A finger drags the pages by dx in ten moves, stepMillis apart, then holds for holdMillis and lifts. */
	static void drag(LockHomeHorizontalScrollView pages, int dx, long stepMillis, long holdMillis) {
		// The finger starts at x 200 and each move adds a tenth of dx; for dx 300 the moves reach
		// 170, 140 and so on down to -100.
		long down = SystemClock.uptimeMillis();
		int x = 200;
		pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
			pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - dx * i / 10, 100, 0));
		}
		// Holding before the lift lets the velocity drop so a slow drag does not fling; 3 ms steps
		// with no hold give a fling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		pages.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - dx, 100, 0));
		settle(pages);
	}

	@Test
	public void aSlowDragEndsOnTheNearerPageAndAFlickGoesOn() {
		UnlockScreenActivity lock = lock();
		LockHomeHorizontalScrollView pages = (LockHomeHorizontalScrollView) lock.findViewById(R.id.lock_pages);
		int width = lock.getResources().getDisplayMetrics().widthPixels;
		// A quarter page is less than half, so the snap returns to page 0.
		drag(pages, width / 4, 100, 100);
		assertEquals(0, pages.getScrollX());
		// Three fifths of a page is past half, so the snap lands on the keypad page at scrollX
		// equal to the screen width.
		drag(pages, width * 3 / 5, 100, 100);
		assertEquals(width, pages.getScrollX());
		// A quick flick of a third of a page back carries on home.
		drag(pages, -width / 3, 3, 0);
		assertEquals(0, pages.getScrollX());
		drag(pages, width * 3 / 5, 100, 100);
		// The cancel key brings the pages back from the keypad to the home page.
		lock.findViewById(R.id.cancel_btn).performClick();
		settle(pages);
		assertEquals(0, pages.getScrollX());
	}

	@Test
	public void theEndOfAFlickIsHeardOnlyOnceThePagesComeToRest() {
		final LockHomeHorizontalScrollView pages = (LockHomeHorizontalScrollView) lock().findViewById(R.id.lock_pages);
		final List<Integer> heard = new ArrayList<>();
		// This listener records -1 for a fling start and the scroll position at each reported end,
		// in order.
		pages.setScrollViewListener(new LockHomeHorizontalScrollView.ScrollViewListener() {
			public void onScrollEnd() {
				heard.add(pages.getScrollX());
			}

			public void onScroll(LockHomeHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
			}

			public void onFlingStart() {
				heard.add(-1);
			}
		});
		// A third of a page in 3 ms steps with no hold makes a fling.
		drag(pages, pages.getWidth() / 3, 3, 0);
		int rest = pages.getScrollX();
		// The fling start must come first and at least one end must follow it.
		assertEquals(-1, (int) heard.get(0));
		assertTrue(heard.size() > 1);
		for (int end : heard.subList(1, heard.size())) {
			// No reported end may be 2 px or more short of where the pages finally stop.
			assertTrue(rest - end < 2);
		}
	}

	@Test
	public void aCallClosesTheLockScreenQuietlyBeforeAndAfterAnUnlock() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		ActivityController<UnlockScreenActivity> open = opened();
		// A ringing call closes an open lock screen.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(open.get().isFinishing());
		// Each screen is driven to destroy before the next one is opened.
		open.pause().stop().destroy();
		// A screen that opens while the phone rings closes at once.
		open = opened();
		assertTrue(open.get().isFinishing());
		open.pause().stop().destroy();

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// With the phone idle, the lock screen opens normally and the passcode closes it.
		ActivityController<UnlockScreenActivity> unlocked = opened();
		KeypadTest.type(unlocked.get(), "1397");
		assertTrue(unlocked.get().isFinishing());
		unlocked.pause().stop().destroy();
		// A screen that is gone hears no more calls.
		ActivityController<UnlockScreenActivity> gone = opened();
		gone.pause().stop().destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(gone.get().isFinishing());
	}

	@Test
	public void theNotificationListFillsFromTheBroadcastAndATapOpensOne() {
		UnlockScreenActivity lock = lock();
		// Opening the lock screen asks the notification service for the current list.
		Intent getList = shadowApp.getNextStartedService();
		assertEquals(NotificationLisenerIOSService.class.getName(), getList.getComponent().getClassName());
		assertTrue(getList.getBooleanExtra("com.dradador.os8.getlist", false));

		Bundle bundle = new Bundle();
		// Each key joins tag, id and package name: a null tag, id 1 and package com.a give
		// "null1com.a".
		bundle.putSerializable("com.dradador.os8.keypad.object", new ArrayList<NotificationItem>(Arrays.asList(
				new NotificationItem("null1com.a", "com.a", "Mail", "two new", 1L),
				new NotificationItem("null2com.b", "com.b", "Chat", "hi", 2L))));
		// setPackage keeps the broadcast inside the app; draining the looper delivers it to the
		// receiver, which replaces the list's contents.
		app.sendBroadcast(new Intent("com.dradador.os8.updatelist").setPackage(app.getPackageName())
				.putExtra("com.dradador.os8.keypad.bunder", bundle));
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) lock.findViewById(R.id.notification_list);
		assertEquals(2, list.getAdapter().getCount());
		// A row shows the item's title in text1.
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
		assertEquals("Chat", title.getText().toString());

		// A tap sends the item's key to the service under the opennotification extra.
		list.performItemClick(null, 1, 1);
		assertEquals("null2com.b", shadowApp.getNextStartedService().getStringExtra("com.dradador.os8.opennotification"));
	}
}
