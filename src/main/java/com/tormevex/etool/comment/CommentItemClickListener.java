package com.tormevex.etool.comment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 评论列表listview监听器
 *
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {

  final CommentActivity activity;


  CommentItemClickListener(CommentActivity commentActivity) {
    this.activity = commentActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // Position 0 is the list header, so the comment index is one less; the header and the
    // load-more footer are no comment.
    int index = i - 1;
    if (index < 0 || index >= activity.comments.size()) {
      return;
    }
    activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(
        10, index));
  }
}
