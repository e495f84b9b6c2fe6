/*
 * Opens the target of a tapped comment in MyCommentActivity, using the activity's source instead
 * of the comment's own source.
 */
package com.tormevex.etool.comment;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.listen.Comment;

class MyCommentItemClickListener implements AdapterView.OnItemClickListener {
	final MyCommentActivity activity;

	MyCommentItemClickListener(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		Comment comment = activity.comments.get(index);
		if (comment != null) {
			try {
				// A NumberFormatException is swallowed here, so the tap then does nothing.
				IntentLauncher.openTarget(comment.getTargetId(),
						activity.source);
			} catch (NumberFormatException localNumberFormatException) {
			}
		}

	}
}
