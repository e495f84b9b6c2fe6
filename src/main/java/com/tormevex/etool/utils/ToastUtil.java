package com.tormevex.etool.utils;

import android.content.Context;
import android.widget.Toast;

import com.tormevex.etool.AppGlobals;

/**
 * Short toasts, from any context or from the application's.
 */
public class ToastUtil {
	/**
	 * Uses the application context, so no screen has to be passed. As with any toast, call from a
	 * thread with a Looper.
	 */
	public static void show(String msg) {
		show(AppGlobals.getApplication(), msg);
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
