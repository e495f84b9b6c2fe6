/*
 * Callback for zan count changes by comment id and for picking a comment.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.listen.Comment;

public abstract interface CommentCallback {
	public abstract void onZanChanged(String cid, Long counts);

	public abstract void onCommentSelected(Comment paramComment);
}
