/*
 * Configures the shared image loader once when the application process starts, and keeps a static
 * reference to the application for global access.
 */
package com.dradador.wallpaper;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class UILApplication extends Application {

	private static UILApplication instance;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		// Stays null until this runs, so getInstance returns null before the application is
		// created.
		instance = this;
		super.onCreate();

		initImageLoader(getApplicationContext());
	}

	/**
	 * Disk cache files are named by an MD5 hash of the image URI, and each image is kept in memory
	 * in only one size.
	 */
	public static void initImageLoader(Context context) {
		// Builds the image loader configuration (50 MB cache size, LIFO task
		// order) and initializes the shared loader with it.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(3)
						.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(
								new Md5FileNameGenerator()).diskCacheSize(
										50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public static UILApplication getInstance() {
		return instance;
	}

}
