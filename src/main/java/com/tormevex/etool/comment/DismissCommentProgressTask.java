/*
 * Closes CommentActivity's progress dialog only if it exists and is showing; as a Runnable it can
 * be posted to the UI thread from background work.
 */
package com.tormevex.etool.comment;

/**
 * 结束等待动画任务
 *
 *
 */
class DismissCommentProgressTask implements Runnable {

  final CommentActivity activity;

  DismissCommentProgressTask(CommentActivity commentActivity) {
    this.activity = commentActivity;
  }

  @Override
  public void run() {
    if (activity.progressDialog != null
        && activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    }
  }

}
