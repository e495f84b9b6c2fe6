package com.tormevex.etool.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tormevex.etool.R;

/**
 * Shows a text with one stretch of it (start inclusive, end exclusive) set apart.
 */
public class SpanTextHelper {
	/** The stretch in the given size, in sp. */
	public static void setSizeSpan(TextView textView, String text, int start, int end, int size) {
		// The true flag reads the size as sp rather than pixels.
		apply(textView, text, new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** The stretch in the app's main colour, with the given span flags. */
	public static void setSpan(TextView textView, String text, int start, int end, int flags) {
		// The flags decide whether text typed at either end of the stretch takes the colour.
		int color = textView.getResources().getColor(R.color.main_color);
		apply(textView, text, new ForegroundColorSpan(color), start, end, flags);
	}

	private static void apply(TextView textView, String text, Object span, int start, int end, int flags) {
		SpannableString spannable = new SpannableString(text);
		// Needs 0 <= start <= end <= the text's length, or setSpan throws
		// IndexOutOfBoundsException.
		spannable.setSpan(span, start, end, flags);
		textView.setText(spannable);
	}
}
