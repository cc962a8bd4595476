/*
 * Drives the keypad screens under Robolectric: creating a passcode and confirming it, a mismatch
 * together with the back key, and changing the passcode through three text fields. The helpers
 * press keys by id and advance the main looper's clock after each press so the check it posts
 * runs. Filled dots are counted by the drawable resource each dot was created from. Results are
 * read from the preference files, the next started activity or service, and the latest toast.
 */
package com.dradador.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradador.AppHost;
import com.dradador.os8.keypad.R;
import com.dradador.photokeypad.main.MainActivity;
import com.dradador.photokeypad.main.MainService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeypadTest extends AppHost {
	/**
	 * Indexed by digit value, so KEYS[d] is the button for digit d.
	 */
	static final int[] KEYS = {R.id.zero_btn, R.id.one_btn, R.id.two_btn, R.id.three_btn, R.id.four_btn,
			R.id.five_btn, R.id.six_btn, R.id.seven_btn, R.id.eight_btn, R.id.nine_btn};

	/** Taps the digits one by one, at a person's pace. */
	static void type(Activity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			// Any character other than 0–9 gives an out-of-range index; '#' - '0' is -13, for
			// example.
			activity.findViewById(KEYS[digit - '0']).performClick();
			// Advancing 400 ms lets the check each press posts, and any delayed step it schedules,
			// run before the next press.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		}
	}

	static int filledDots(Activity activity) {
		int filled = 0;
		for (int id : new int[]{R.id.imgpass1, R.id.imgpass2, R.id.imgpass3, R.id.imgpass4}) {
			// A dot counts as filled only when its drawable came from R.drawable.feelpass; any
			// other drawable counts as empty.
			if (shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.feelpass) {
				filled++;
			}
		}
		return filled;
	}

	@Test
	public void createThenConfirmSavesThePasscodeAndTurnsTheServiceOn() {
		ActivityCreateKeypad create = Robolectric.buildActivity(ActivityCreateKeypad.class).setup().get();
		type(create, "2580");
		assertTrue(create.isFinishing());
		Intent next = shadowApp.getNextStartedActivity();
		assertEquals(ActivityConfirmKeypad.class.getName(), next.getComponent().getClassName());
		assertEquals("2580", next.getStringExtra("new_password"));
		// A second started activity would mean the create step ran twice for one entry.
		assertNull(shadowApp.getNextStartedActivity());

		// The confirm screen is built from that very intent, so it carries new_password.
		ActivityConfirmKeypad confirm = Robolectric.buildActivity(ActivityConfirmKeypad.class, next).setup().get();
		type(confirm, "2580");
		assertEquals("2580", myPrefs.getString("password", ""));
		// A match saves the passcode, sets service_enabled in the settings file, starts
		// MainService and opens MainActivity with the created_pwd extra.
		assertTrue(app.getSharedPreferences("hpv.photokeypad.preferences", Context.MODE_PRIVATE).getBoolean("service_enabled", false));
		assertEquals(MainService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		Intent settingsScreen = shadowApp.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), settingsScreen.getComponent().getClassName());
		assertEquals("created_pwd", settingsScreen.getStringExtra("created_pwd"));
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void aMismatchShakesAndClearsAndBackDeletesOneDigit() {
		Intent intent = new Intent(app, ActivityConfirmKeypad.class).putExtra("new_password", "2580");
		ActivityConfirmKeypad confirm = Robolectric.buildActivity(ActivityConfirmKeypad.class, intent).setup().get();
		type(confirm, "25");
		// Two digits give two filled dots and show the back key.
		assertEquals(2, filledDots(confirm));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.back_btn).getVisibility());
		confirm.findViewById(R.id.back_btn).performClick();
		assertEquals(1, filledDots(confirm));

		// After back the entry is "2"; three quick presses of 1 make "2111", a full entry that
		// differs from 2580, so the mismatch path runs.
		confirm.findViewById(KEYS[1]).performClick();
		confirm.findViewById(KEYS[1]).performClick();
		confirm.findViewById(KEYS[1]).performClick();
		// 100 ms in, the dot row is animating and the error toast is up; 300 ms later the dots are
		// empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(shadowOf((View) confirm.findViewById(R.id.lout_dot)).getAnimations().isEmpty());
		assertEquals(app.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, filledDots(confirm));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.cancel_btn).getVisibility());
		// Nothing is saved and the screen stays open.
		assertEquals("", myPrefs.getString("password", ""));
		assertFalse(confirm.isFinishing());

		// A correct entry after the clear still saves, so the cleared screen remains usable.
		type(confirm, "2580");
		assertEquals("2580", myPrefs.getString("password", ""));
	}

	/**
	 * Fills the old, new and repeated fields, then presses OK.
	 */
	void change(ActivityChangeKeypad activity, String old, String entered, String confirmed) {
		((EditText) activity.findViewById(R.id.passwordold)).setText(old);
		((EditText) activity.findViewById(R.id.passwordnew)).setText(entered);
		((EditText) activity.findViewById(R.id.passwordnewconfirm)).setText(confirmed);
		activity.findViewById(R.id.ok).performClick();
	}

	@Test
	public void changeRefusesWrongOldMismatchAndEmptyThenSaves() {
		myPrefs.edit().putString("password", "1111").commit();
		ActivityChangeKeypad activity = Robolectric.buildActivity(ActivityChangeKeypad.class).setup().get();
		String tryAgain = app.getString(R.string.password_try_again);

		// A wrong old passcode is refused and the old field keeps what was typed.
		change(activity, "9999", "2222", "2222");
		assertEquals(tryAgain, ShadowToast.getTextOfLatestToast());
		assertEquals("9999", ((EditText) activity.findViewById(R.id.passwordold)).getText().toString());

		ShadowToast.reset();
		// New entries that do not match are refused and the old field is emptied.
		change(activity, "1111", "2222", "3333");
		assertEquals(tryAgain, ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.passwordold)).getText().toString());

		ShadowToast.reset();
		// Empty new entries are refused even though they match each other.
		change(activity, "1111", "", "");
		assertEquals(tryAgain, ShadowToast.getTextOfLatestToast());
		assertEquals("1111", myPrefs.getString("password", ""));
		assertFalse(activity.isFinishing());

		// Only when all three fields are right is the passcode saved and the screen closed.
		change(activity, "1111", "2222", "2222");
		assertEquals("2222", myPrefs.getString("password", ""));
		assertTrue(activity.isFinishing());
	}
}
