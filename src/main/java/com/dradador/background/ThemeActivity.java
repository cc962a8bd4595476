/*
 * Lists the entries of the "wallpaper" asset folder, wraps each name in a WallpaperItem and shows
 * them in a GridView through ThemeGridAdapter. A tap passes the same list to ViewerActivity
 * through its static wallpapers field and starts that screen with the tapped index as the
 * "ITEM_POS" extra.
 */
package com.dradador.background;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradador.os8.keypad.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ThemeGridAdapter;
import unnamed.WallpaperItem;

import com.dradador.wallpaper.UILApplication;

public class ThemeActivity extends Activity {

GridView gridView;
List<WallpaperItem> wallpapers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_background_layout);

		AssetManager assetManager = this.getAssets();
		wallpapers = new ArrayList<WallpaperItem>();
		
		// If listing fails, the exception is only logged and the grid shows an empty list.
		try {
			List<String> list = Arrays.asList(assetManager
					.list("wallpaper"));
			for (int i = 0; i < list.size(); i++) {

				WallpaperItem wallpaper = new WallpaperItem();
				// AssetManager.list returns names relative to the folder, so the stored path has
				// no "wallpaper/" prefix.
				wallpaper.setPath(list.get(i));
				wallpapers.add(wallpaper);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("assets", "IO EXception");
		}

		UILApplication.initImageLoader(this);

		this.gridView = (GridView) this
				.findViewById(R.id.gridview_theme);
		ThemeGridAdapter adapter = new ThemeGridAdapter(this,
				R.layout.theme_background_item, wallpapers);
		this.gridView.setAdapter(adapter);
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// This must be set before startActivity, because ViewerActivity.onCreate finishes
				// at once when the field is null.
				ViewerActivity.wallpapers = wallpapers;

				Intent i = new Intent(ThemeActivity.this,
						ViewerActivity.class);
				// The position is the zero-based grid index, which matches the list index because
				// the adapter was built from this list.
				i.putExtra("ITEM_POS", position);
				ThemeActivity.this.startActivity(i);

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here and does nothing else.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
