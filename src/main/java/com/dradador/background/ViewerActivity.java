/*
 * Shows the items of the static wallpapers list as pages of a ViewPager, starting at the
 * "ITEM_POS" extra. The button stores the path of the page on screen under "imagebackground" in
 * the "MY_PREFS" file and writes an empty "deviceimagebackground" to the default preferences. It
 * then returns to MainActivity.
 */
package com.dradador.background;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.dradador.os8.keypad.R;
import com.dradador.photokeypad.main.MainActivity;

import java.util.List;

import unnamed.ViewerPagerAdapter;
import unnamed.WallpaperItem;

public class ViewerActivity extends Activity {

	ViewPager pager;
	/**
	 * The button's listener reads this field and takes the chosen item from adapter.items.
	 */
	public ViewerPagerAdapter adapter = null;
	/**
	 * Set by the caller before launch; if the process is recreated while this screen is shown, it
	 * is null here and the screen closes, back to the grid.
	 */
	public static List<WallpaperItem> wallpapers;
	Button setButton;
	int mode = Activity.MODE_PRIVATE;
	public static String PREFS_NAME = "MY_PREFS";
	private SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_background_viewer);
		if (wallpapers == null) {
			finish();
			return;
		}

		this.pager = (ViewPager) this.findViewById(R.id.viewPager);

		this.adapter = new ViewerPagerAdapter(this, wallpapers);

		this.pager.setAdapter(this.adapter);
		// Without the extra, the pager opens at index 1, which is the second page.
		this.pager.setCurrentItem(this.getIntent().getIntExtra("ITEM_POS", 1));
		
		
		
		setButton = (Button) findViewById(R.id.btn_viewer);
		setButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// pager.getCurrentItem() is the index of the page on screen, and it is used
				// directly as an index into adapter.items.
				String backgroundPath = adapter.items
						.get(pager.getCurrentItem()).getPath();
				prefs = getSharedPreferences(PREFS_NAME, mode);
				SharedPreferences.Editor e = prefs.edit();
				e.putString("imagebackground", backgroundPath);
				e.commit();
				// The default preference file is a separate store from MY_PREFS, and commit writes
				// each one synchronously before this screen closes.
				SharedPreferences.Editor e1 = PreferenceManager.getDefaultSharedPreferences(ViewerActivity.this).edit();
				e1.putString("deviceimagebackground", "");
				e1.commit();
				Toast.makeText(getApplication(), getResources().getString(R.string.set_wallpaper),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ViewerActivity.this,
						MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in
				// the task, such as the wallpaper grid, and finish() removes this one too.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			
		});
		
		
	}

}
