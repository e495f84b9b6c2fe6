/*
 * Reloads MyCommentActivity's list after a request succeeds; a failed request triggers no reload.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

class CommentRefreshListener implements HttpModuleHandleListener {
	final MyCommentActivity activity;

	CommentRefreshListener(MyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object request, Object result) {
		activity.loadComments();
	}

	@Override
	public void onFail(Object request, String error) {

	}
}
