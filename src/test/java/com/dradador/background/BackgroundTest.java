/*
 * Covers four ways the lock screen's look is set: a bundled theme chosen in a grid and applied
 * from a full-page viewer, a device picture picked from the gallery, the slide text preference,
 * and a photo turned into a key image for one digit. Each test drives real activities under
 * Robolectric and then checks the preference files and started intents that the lock screen and
 * keypad read afterwards.
 */
package com.dradador.background;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.dradador.AppHost;
import com.dradador.keypad.ActivityConfirmKeypad;
import com.dradador.os8.keypad.R;
import com.dradador.photokeypad.main.CropImageUI;
import com.dradador.photokeypad.main.MainActivity;
import com.dradador.photokeypad.main.SetTextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import unnamed.Storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppHost {

	@Test
	public void aThemeIsPickedInTheGridAndSetFromTheViewer() throws Exception {
		// A device picture is stored beforehand so the test can show that applying a theme empties
		// it.
		defaults.edit().putString("deviceimagebackground", "content://media/external/images/media/3").commit();
		ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
		GridView grid = (GridView) theme.findViewById(R.id.gridview_theme);
		// The grid must have exactly one cell per file in assets/wallpaper.
		String[] files = app.getAssets().list("wallpaper");
		assertEquals(files.length, grid.getAdapter().getCount());
		// Position 2 is the third file of the list, and it is clicked with no cell view.
		grid.performItemClick(null, 2, 2);
		Intent open = shadowApp.getNextStartedActivity();
		// The grid opens the viewer with the tapped position as ITEM_POS, and the viewer's pager
		// must start on that page.
		assertEquals(2, open.getIntExtra("ITEM_POS", -1));

		ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, open).setup().get();
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPager)).getCurrentItem());
		viewer.findViewById(R.id.btn_viewer).performClick();
		// The viewer stores the bare asset file name, not a URI, and clears the device picture so
		// the theme is used.
		assertEquals(files[2], myPrefs.getString("imagebackground", ""));
		assertEquals("", defaults.getString("deviceimagebackground", "x"));
		assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

		// Restored in a new process, the viewer has no list and closes, back to the grid.
		ViewerActivity.wallpapers = null;
		assertTrue(Robolectric.buildActivity(ViewerActivity.class, open).setup().get().isFinishing());
	}

	/** The media store's images, as the device holds them. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Rows come back in the order they are added and the query's sort order is ignored, so
			// id 12 is cell 0 and id 7 is cell 1.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
			cursor.addRow(new Object[]{12L});
			cursor.addRow(new Object[]{7L});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not served; the gallery only reads.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theGalleryShowsTheDevicePicturesAndATapSetsOne() {
		// Registering under the media store's authority routes the gallery's query on
		// EXTERNAL_CONTENT_URI to Pictures.
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		// A theme wallpaper is set first so the test can see the tap clear it.
		myPrefs.edit().putString("imagebackground", "blue.png").commit();
		Robolectric.buildActivity(com.dradador.wallpaper.MainActivity.class).setup();
		// The wallpaper MainActivity starts the gallery activity during setup, and that same
		// intent is used to build it.
		Intent gallery = shadowApp.getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(com.dradador.wallpaper.SimpleImageActivity.class, gallery).setup().get();
		// The looper is drained so work posted during setup has finished before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.gridview_theme);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		// Position 1 is row id 7, so the stored URI ends in "/7".
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", defaults.getString("deviceimagebackground", ""));
		assertEquals("", myPrefs.getString("imagebackground", "x"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSlideTextIsStoredAndShownAsTheTitle() {
		SetTextActivity activity = Robolectric.buildActivity(SetTextActivity.class).setup().get();
		EditTextPreference text = (EditTextPreference) activity.findPreference("key_slide_text");
		text.setText("swipe me");
		// EditTextPreference.setText persists the value under the preference's key in the default
		// file.
		assertEquals("swipe me", defaults.getString("key_slide_text", ""));
		assertEquals("swipe me", text.getTitle().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoKeyIsRotatedSavedRoundAndShownOnItsKey() throws Exception {
		// A picture of our own: red above, blue below.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.RED);
		canvas.clipRect(0, 150, 300, 300);
		canvas.drawColor(Color.BLUE);
		// The picture goes through the cache directory as a file URI string in img_direction;
		// button_num 3 chooses the key for digit 3.
		File source = new File(app.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(source)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(app, CropImageUI.class).putExtra("img_direction", Uri.fromFile(source).toString())
				.putExtra("button_num", 3);
		CropImageUI crop = Robolectric.buildActivity(CropImageUI.class, intent).setup().get();
		crop.findViewById(R.id.rotate_90).performClick();
		crop.findViewById(R.id.save).performClick();
		// Saving has not finished when the click returns, so the test waits up to 100 × 20 ms = 2
		// s for the crop screen to close.
		for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
			Thread.sleep(20);
		}
		// The saved file name carries the button number.
		File saved = new File(Storage.rootPath + "/hpv_keypad_photo/lockscreen_3.png");
		Bitmap key = BitmapFactory.decodeFile(saved.getPath());
		int size = key.getWidth();
		// The key image must be square.
		assertEquals(size, key.getHeight());
		// The corner pixel must be fully transparent and the pixel 4 px down at the top centre
		// must be white.
		assertEquals(0, Color.alpha(key.getPixel(1, 1)));
		assertEquals(Color.WHITE, key.getPixel(size / 2, 4));
		// Turned a quarter, the red half lies on the right and the blue on the left.
		assertEquals(Color.BLUE, key.getPixel(size / 4, size / 2));
		assertEquals(Color.RED, key.getPixel(size * 3 / 4, size / 2));

		Intent next = shadowApp.getNextStartedActivity();
		assertEquals(SetTextActivity.class.getName(), next.getComponent().getClassName());
		// The list of key images is read only after SetTextActivity has been set up from the crop
		// screen's intent.
		Robolectric.buildActivity(SetTextActivity.class, next).setup();
		String[] images = myPrefs.getString("list_image_btns", "").split(":");
		// Entries are joined with ':' and "None" marks a key with no photo; button 3 sits at index
		// 2, and only the first four entries are compared.
		assertEquals(Arrays.asList("None", "None", saved.getPath(), "None"), Arrays.asList(images).subList(0, 4));

		ActivityConfirmKeypad keypad = Robolectric.buildActivity(ActivityConfirmKeypad.class).setup().get();
		// Key 3 must no longer show its stock btn3_bg, while key 4 keeps btn4_bg.
		assertNotEquals(R.drawable.btn3_bg, shadowOf(keypad.findViewById(R.id.three_btn).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn4_bg, shadowOf(keypad.findViewById(R.id.four_btn).getBackground()).getCreatedFromResId());
	}
}
