/*
 * Sets up the Universal Image Loader singleton for the app. Images are cached in memory and on
 * disk, the space drawable is shown while an image loads and for empty URIs, and debug logging is
 * on.
 */
package com.tormevex.kouyu;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderSetup {

	public static void initImageLoader(Context context) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)  
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.space)
		.showStubImage(R.drawable.space)
		.build();
		
		// The options built above become the default for every display call that does not pass its
		// own; init must run before any image is displayed.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.defaultDisplayImageOptions(options)
		.writeDebugLogs()
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}

}
