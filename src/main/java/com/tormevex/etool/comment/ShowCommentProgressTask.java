/*
 * Shows CommentActivity's progress dialog with the given message. If the dialog is already
 * showing, its message is left unchanged, and a null dialog is skipped.
 */
package com.tormevex.etool.comment;

/**
 * 显示等待进度条任务
 *
 */
class ShowCommentProgressTask implements Runnable {

  final CommentActivity activity;
  private final String msg;

  ShowCommentProgressTask(CommentActivity commentActivity, String msg) {
    this.activity = commentActivity;
    this.msg = msg;
  }

  @Override
  public void run() {
    if (activity.progressDialog != null
        && !activity.progressDialog.isShowing()) {
      activity.progressDialog.setMessage(msg);
      activity.progressDialog.show();
    }
  }

}
