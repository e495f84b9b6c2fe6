/*
 * Row click handler that CommentAdapter creates on each bind. It opens the item the comment was
 * made on, using the comment's own target id and source.
 */
package com.tormevex.etool.comment;

import android.view.View;

import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.listen.Comment;

class CommentTargetClickListener implements View.OnClickListener {
	private final Comment comment;

	final CommentAdapter adapter;

	CommentTargetClickListener(CommentAdapter adapter, Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		IntentLauncher.openTarget(comment.getTargetId(), comment.getSource());
	}
}
