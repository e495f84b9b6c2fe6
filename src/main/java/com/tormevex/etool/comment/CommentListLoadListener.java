/*
 * Handles the reply to a comment-list request for MyCommentActivity: it replaces the activity's
 * list with the results in reverse order, redraws the adapter and stops both refresh indicators.
 */
package com.tormevex.etool.comment;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;

import java.util.List;

class CommentListLoadListener implements HttpModuleHandleListener {
	final MyCommentActivity activity;

	CommentListLoadListener(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object request, Object result) {
		// A null result keeps the current list untouched.
		List<Comment> comments = (List<Comment>) result;
		if (comments != null) {
			activity.comments.clear();
			// Results are shown in reverse order
			for (int i = comments.size() - 1; i >= 0; i--) {
				// For example, results [a, b, c] end up in the list as [c, b, a].
				activity.comments.add(comments.get(i));
			}
			activity.adapter.notifyDataSetChanged();
		}
		// Runs whether or not the result was null, so the pull-to-refresh spinner stops.
		activity.swipeRefresh.setRefreshing(false);
		activity.refreshImage.setVisibility(View.GONE);
	}

	@Override
	public void onFail(Object o, String data) {
		try {
			activity.swipeRefresh.setRefreshing(false);
			activity.refreshImage.setVisibility(View.GONE);
		} catch (Exception localException) {

		}
	}
}
