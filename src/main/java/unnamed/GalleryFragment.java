/*
 * Lists the media store's external images newest first and builds one WallpaperItem per row
 * holding that picture's content URI. They are shown in a grid through ThemeGridAdapter, with
 * imageUri overridden so the URI is passed on as it is rather than joined to the asset folder. A
 * tap stores the chosen URI as deviceimagebackground in the default preferences and empties
 * imagebackground in MY_PREFS. The lock screen uses a non-empty imagebackground before
 * deviceimagebackground, so this step is what lets the picture show. The hosting activity is then
 * closed.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dradador.os8.keypad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own pictures in a grid; a tap makes one the lock screen background, as the
 * settings screen's picture chooser does, and closes the gallery.
 */
public class GalleryFragment extends Fragment {
	List<WallpaperItem> pictures = new ArrayList<WallpaperItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.theme_background_layout, container, false);
		// Only the _ID column is fetched; sorting by DATE_ADDED descending puts the newest picture
		// at grid position 0.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and the grid then has no cells.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				WallpaperItem picture = new WallpaperItem();
				// Row id 7, for example, becomes EXTERNAL_CONTENT_URI + "/7", the value the tap
				// later stores.
				picture.setPath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString());
				pictures.add(picture);
			}
			cursor.close();
		}
		GridView grid = (GridView) view.findViewById(R.id.gridview_theme);
		grid.setAdapter(new ThemeGridAdapter(getActivity(), R.layout.theme_background_item, pictures) {
			@Override
			protected String imageUri(WallpaperItem item) {
				return item.getPath();
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				Activity activity = getActivity();
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				editor.putString("deviceimagebackground", pictures.get(position).getPath());
				editor.commit();
				SharedPreferences.Editor passwordPrefsEditor = activity.getSharedPreferences("MY_PREFS", Activity.MODE_PRIVATE).edit();
				passwordPrefsEditor.putString("imagebackground", "");
				passwordPrefsEditor.commit();
				Toast.makeText(activity, activity.getString(R.string.set_wallpaper), Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		});
		return view;
	}
}
