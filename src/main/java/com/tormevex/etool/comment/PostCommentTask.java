/*
 * Calls postBean with the uploaded comment on the activity of the owning UploadCommentTask,
 * letting that task run the call through commentHandler.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.listen.Comment;

/**
 * 发评论任务
 *
 */
class PostCommentTask implements Runnable {

  final UploadCommentTask task;
  private final Comment comment;

  PostCommentTask(UploadCommentTask uploadCommentTask, Comment comment) {
    this.task = uploadCommentTask;
    this.comment = comment;
  }

  @Override
  public void run() {
    task.activity.postBean(comment);
  }
}
