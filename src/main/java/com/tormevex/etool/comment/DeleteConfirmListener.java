/*
 * Runs when the user confirms the delete dialog, and asks the activity behind the long-click
 * listener to delete the comment captured when the dialog was built.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.view.ConfirmDialog;

class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {

	private final Comment comment;

	final MyCommentItemLongClickListener outer;

	DeleteConfirmListener(MyCommentItemLongClickListener outer, Comment comment) {
		this.outer = outer;
		this.comment = comment;
	}

	@Override
	public void handle() {
		outer.activity.deleteComment(comment);
	}
}
