/*
 * Handles a tap on a comment's zan icon. It reads CommentDataMan's zanned state and flips the icon
 * and colour, adjusts the adapter's local count and label, then tells CommentDataMan to add or
 * remove an up.
 */
package com.tormevex.etool.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.listen.Comment;

class ZanClickListener implements View.OnClickListener {
	private final Comment comment;
	private final ImageView zanImage;
	private final TextView zanText;

	final CommentAdapter adapter;

	ZanClickListener(CommentAdapter adapter, Comment comment,
			ImageView zanImage, TextView zanText) {
		this.adapter = adapter;
		this.comment = comment;
		this.zanImage = zanImage;
		this.zanText = zanText;
	}

	@Override
	public void onClick(View v) {
		// Toggles the zan state of the comment
		if (CommentDataMan.getInstance().isZanned(String.valueOf(comment.getId()))) {
			zanImage.setImageResource(R.drawable.zan_blur);
			zanText.setTextColor(0xffaaaaaa);

			// The count changes before the label is read, so the label shows the new value, for
			// example 5 becomes 4.
			adapter.decrementZan(comment.getId());
			zanText.setText(adapter.getZanCountText(comment.getId()));
			// Later binds read the adapter's map, not the comment's ups, so the changed count
			// stays on screen.
			CommentDataMan.getInstance().minusUps(String.valueOf(comment.getId()));
		} else {
			zanImage.setImageResource(R.drawable.zan);
			zanText.setTextColor(0xffbe1029);

			// For an id never seeded, the count goes from 0 to 1.
			adapter.incrementZan(comment.getId());
			zanText.setText(adapter.getZanCountText(comment.getId()));
			CommentDataMan.getInstance().addUps(String.valueOf(comment.getId()));
		}

	}
}
