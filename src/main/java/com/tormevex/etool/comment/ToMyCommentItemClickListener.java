/*
 * Opens the target of the tapped comment in ToMyCommentActivity, using the comment's target id and
 * the activity's source.
 */
package com.tormevex.etool.comment;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.IntentLauncher;
import com.tormevex.etool.listen.Comment;

/**
 * 我的评论列表，跳转到其他指定界面，列表监听器
 *
 */
class ToMyCommentItemClickListener implements AdapterView.OnItemClickListener {

  final ToMyCommentActivity activity;

  ToMyCommentItemClickListener(ToMyCommentActivity toMyCommentActivity) {
    this.activity = toMyCommentActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // The row position is used directly as the index into comments.
    Comment comment = activity.comments.get(i);
    if (comment != null) {
      try {
        // A NumberFormatException from openTarget is caught and ignored, so the tap then does
        // nothing.
        IntentLauncher.openTarget(comment.getTargetId(),
            activity.source);
      } catch (NumberFormatException error) {
      }
    }
  }

}
