/*
 * Both Load methods go through loader, which initialises the shared Universal Image Loader
 * singleton with its default configuration on first call, so callers need no separate setup.
 */
package com.ixtalix.common;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows pictures from URLs in ImageViews through Universal Image Loader, which it starts on first
 * use.
 */
public class ImageManager {

	/**
	 * These shared options cache each picture in memory and on disk; the listener form of Load
	 * always uses them, while the other form takes its own.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static void Load(String url, ImageView view, DisplayImageOptions options) {
		loader(view).displayImage(url, view, options);
	}

	public static void Load(String url, ImageView view, ImageLoadingListener listener) {
		loader(view).displayImage(url, view, options, listener);
	}

	private static ImageLoader loader(ImageView view) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The configuration gets the application context rather than the view's.
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		return loader;
	}
}
