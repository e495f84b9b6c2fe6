package com.tormevex.etool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the bitmaps the screens show; null when there is nothing to decode.
 */
public class BitmapHelper {
	/**
	 * Null when the resource cannot be decoded as a bitmap.
	 */
	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Null when the path holds no decodable image.
	 */
	public static Bitmap decodeFile(Context context, String path) {
		return BitmapFactory.decodeFile(path);
	}
}
