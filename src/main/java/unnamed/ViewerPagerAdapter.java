/*
 * Feeds a ViewPager with one centre-cropped ImageView per WallpaperItem. The view is made when the
 * pager asks for a position and removed when the pager lets it go. The view itself is the key
 * object, so isViewFromObject is a plain identity check.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One full page per wallpaper of assets/wallpaper, shown through the image loader.
 */
public class ViewerPagerAdapter extends PagerAdapter {
	private final Context context;
	public List<WallpaperItem> items;

	public ViewerPagerAdapter(Context context, List<WallpaperItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(page);
		// There is no hook for another URI form here, so each item's path must be a file name
		// under assets/wallpaper.
		ImageLoader.getInstance().displayImage("assets://wallpaper/" + items.get(position).getPath(), page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object page) {
		container.removeView((View) page);
	}

	@Override
	public boolean isViewFromObject(View view, Object page) {
		return view == page;
	}
}
