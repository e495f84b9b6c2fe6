/*
 * On a long press in MyCommentActivity, shows a confirmation dialog. On confirmation,
 * DeleteConfirmListener calls the activity's deleteComment for the pressed comment.
 */
package com.tormevex.etool.comment;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.view.ConfirmDialog;

class MyCommentItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MyCommentActivity activity;

	MyCommentItemLongClickListener(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final Comment comment = activity.comments.get(position);
		if (comment != null) {
			// Deleting is only offered for the own comment list
			if (activity.userId == null) {
				ConfirmDialog c = new ConfirmDialog(activity, "删除操作",
						"你确定要删除此评论吗?");
				c.setConfirmListener(new DeleteConfirmListener(this, comment));
				c.show();
			}
		}
		// Returns false even when the dialog is shown, so the long press is not marked as handled.
		return false;
	}
}
