package com.tormevex.etool.utils;

import android.widget.TextView;

import com.tormevex.etool.AppGlobals;

/**
 * Gives a text the app's own font.
 */
public class TextViewUtils {
	public static void applyTypeface(TextView textView) {
		// A null view is ignored. The typeface is the shared one from AppGlobals.
		if (textView != null)
			textView.setTypeface(AppGlobals.getSegoeUi());
	}
}
