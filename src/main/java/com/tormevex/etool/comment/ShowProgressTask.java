/*
 * Shows SuperCommentActivity's progress dialog with the given message. If the dialog is already
 * showing, its message is left unchanged, and a null dialog is skipped.
 */
package com.tormevex.etool.comment;

/**
 * 显示进度条任务
 *
 */
class ShowProgressTask implements Runnable {

  final SuperCommentActivity activity;
  private final String msg;

  ShowProgressTask(SuperCommentActivity superCommentActivity, String msg) {
    this.activity = superCommentActivity;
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
