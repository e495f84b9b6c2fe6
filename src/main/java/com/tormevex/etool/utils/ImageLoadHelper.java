package com.tormevex.etool.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows a remote image in a view through the image loader, with rounded corners when a radius
 * in pixels is given.
 */
public class ImageLoadHelper {
	public static void loadImage(ImageView view, String url) {
		loadImage(view, url, 0);
	}

	public static void loadImage(ImageView view, String url, int radius) {
		// A missing view is ignored, so callers need no check.
		if (view == null)
			return;
		if (radius <= 0) {
			ImageLoader.getInstance().displayImage(url, view); // the app's default options
			return;
		}
		// Rounded images get their own options, cached in memory and on disk. The radius is in
		// pixels.
		ImageLoader.getInstance().displayImage(url, view, new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(radius)).build());
	}
}
