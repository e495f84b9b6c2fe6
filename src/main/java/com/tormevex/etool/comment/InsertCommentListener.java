/*
 * Handles the server's answer to saving a comment in CommentActivity. On success the comment is
 * appended and shown, the reply box is reset and the success toast appears; on failure only the
 * failure toast appears. Both paths reset pendingUploads.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.utils.ToastUtil;

/**
 * 插入评论的监听器
 *
 */
class InsertCommentListener implements HttpModuleHandleListener {

  final CommentActivity activity;
  private final Comment comment;

  InsertCommentListener(CommentActivity commentActivity, Comment comment) {
    this.activity = commentActivity;
    this.comment = comment;
  }

  @Override
  public void onComplete(Object context, Object bean) {
    // Added to the local list rather than reloaded, so the new comment shows without another
    // query.
    activity.comments.add(comment);
    activity.commentAdapter.notifyDataSetChanged();
    // Scrolls to the end of the list, where the new comment was added.
    activity.commentList.setSelection(activity.commentList.getCount() - 1);
    activity.replyView.reset();
    activity.pendingUploads = 0;
    ToastUtil.show(activity.successMessage);
  }

  @Override
  public void onFail(Object context, String error) {
    activity.pendingUploads = 0;
    ToastUtil.show(activity.failureMessage);
  }
}
