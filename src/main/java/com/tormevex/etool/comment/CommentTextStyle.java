/*
 * Colours reply texts, meaning texts that start with "回复" and contain a colon. setHeadAndBodyColor
 * gives the part up to and including the colon the head colour and the rest the body colour.
 * setBodyColor gives everything from the colon onward the head colour. Both leave the TextView as
 * it is when the text is null, is not a reply, or ends with its colon.
 */
package com.tormevex.etool.comment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tormevex.etool.R;

public class CommentTextStyle {

	public static void setHeadAndBodyColor(TextView textView, String text) {

		if (text != null) {
			int colonIndex = findColonIndex(text);
			// For "回复Li:hi" (length 7, colon at 4), the head span covers 0–5, which is "回复Li:",
			// and the body span covers 5–7, which is "hi". A text such as "回复Li:", where the colon
			// is the last character, is skipped.
			if (colonIndex >= 0 && colonIndex < text.length() - 1) {
				int textLength = text.length();

				Spannable span = new SpannableString(text);
				int headTextColor = textView.getContext().getResources()
						.getColor(R.color.comment_text_head);
				int bodyTextColor = textView.getContext().getResources()
						.getColor(R.color.comment_text_body);
				span.setSpan(new ForegroundColorSpan(headTextColor), 0,
						colonIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(bodyTextColor),
						colonIndex + 1, textLength,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				textView.setText(span);
			}
		}
	}

	public static void setBodyColor(TextView textView, String text) {

		if (text != null) {
			int colonIndex = findColonIndex(text);
			if (colonIndex >= 0 && colonIndex < text.length() - 1) {
				int textLength = text.length();

				Spannable span = new SpannableString(text);
				int headTextColor = textView.getContext().getResources()
						.getColor(R.color.comment_text_head);
				// This span starts at the colon itself, not after it.
				span.setSpan(new ForegroundColorSpan(headTextColor),
						colonIndex, textLength,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(span);
			}
		}
	}

	// Index of the colon in a reply text, or -1 if the text is no reply
	public static int findColonIndex(String text) {
		// The first ASCII colon counts, so a name that contains a colon splits there; a full-width
		// colon is not found and gives -1.
		int index = text.indexOf(":");
		if (text.startsWith("回复")) {
			if (index >= 0) {
				return index;
			}
		}
		return -1;
	}
}
