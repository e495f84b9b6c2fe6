/*
 * Closes SuperCommentActivity's progress dialog only if it exists and is showing; as a Runnable it
 * can be posted to the UI thread from background work.
 */
package com.tormevex.etool.comment;

/**
 * 关闭等待动画任务
 *
 */
class DismissProgressTask implements Runnable {

  final SuperCommentActivity activity;

  DismissProgressTask(SuperCommentActivity superCommentActivity) {
    this.activity = superCommentActivity;
  }

  @Override
  public void run() {
    if (activity.progressDialog != null
            && activity.progressDialog.isShowing()) {
      activity.progressDialog.dismiss();
    }
  }

}
