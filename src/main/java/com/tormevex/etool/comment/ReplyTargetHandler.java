/*
 * Puts CommentActivity into reply mode when message 10 arrives. It stores the replied-to list
 * position, fills the input with "回复<name> : " and opens it.
 */
package com.tormevex.etool.comment;

import android.os.Handler;
import android.os.Message;

class ReplyTargetHandler extends Handler {

	final CommentActivity activity;

	ReplyTargetHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 10 carries the position of the comment being replied to
		if (msg.what == 10) {
			activity.isReply = true;
			// obj must be an Integer within the bounds of activity.comments; otherwise the cast or
			// the get call below throws.
			activity.replyPosition = (Integer) msg.obj;
			String fromLabel = activity.comments.get(activity.replyPosition)
					.getFromLabel();
			// This prefix is the form CommentTextStyle.findColonIndex recognises: it starts with
			// "回复" and has an ASCII colon.
			activity.replyView.setText("回复" + fromLabel + " : ");
			activity.replyView.showInput();
		}
	}
}
