package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.dradador.os8.keypad.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of wallpapers: one cell of the given layout per item, its picture shown through the image
 * loader.
 */
public class ThemeGridAdapter extends ArrayAdapter<WallpaperItem> {
	/**
	 * The layout must hold an ImageView with id theme_image, or the cast or the loader call in
	 * getView fails.
	 */
	private final int layoutId;

	public ThemeGridAdapter(Context context, int layoutId, List<WallpaperItem> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	/** The image loader's URI of an item: a file of assets/wallpaper. */
	protected String imageUri(WallpaperItem item) {
		return "assets://wallpaper/" + item.getPath();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is and only its picture is replaced, so every cell must
		// come from the same layout.
		View cell = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		ImageView image = (ImageView) cell.findViewById(R.id.theme_image);
		ImageLoader.getInstance().displayImage(imageUri(getItem(position)), image);
		return cell;
	}
}
