/*
 * Wraps CommentDataMan.insertComment in a Runnable, so saving a comment can be posted to a handler
 * or thread, with the result delivered to the given listener.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;

/**
 * 插入评论任务
 *
 */
class InsertCommentTask implements Runnable {

  final CommentActivity activity;
  private final Comment comment;
  private final HttpModuleHandleListener listener;

  InsertCommentTask(CommentActivity commentActivity, Comment comment,
      HttpModuleHandleListener listener) {
    this.activity = commentActivity;
    this.comment = comment;
    this.listener = listener;
  }

  @Override
  public void run() {
    CommentDataMan.getInstance().insertComment(comment, listener);
  }

}
