/*
 * Long-click handler for comment rows that does nothing and returns false, so the long press is
 * not reported as handled.
 */
package com.tormevex.etool.comment;

import android.view.View;

class CommentLongClickListener implements View.OnLongClickListener {

	final CommentAdapter adapter;

	CommentLongClickListener(CommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(final View v) {
		return false;
	}
}
