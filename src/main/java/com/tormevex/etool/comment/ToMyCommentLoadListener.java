/*
 * Handles the result of a ToMyCommentActivity load. Success replaces the shown list; both success
 * and failure stop the refresh spinner and hide the refresh drawable.
 */
package com.tormevex.etool.comment;

import android.view.View;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;

import java.util.List;

/**
 * 我的评论加载监听器
 *
 * Fills ToMyCommentActivity's list with the comments others made to the user.
 */
class ToMyCommentLoadListener implements HttpModuleHandleListener {

  final ToMyCommentActivity activity;

  ToMyCommentLoadListener(ToMyCommentActivity toMyCommentActivity) {
    this.activity = toMyCommentActivity;
  }

  @Override
  public void onComplete(Object context, Object bean) {
    List<Comment> commentList = (List<Comment>) bean;
    // A null result keeps the list already shown.
    if (commentList != null) {
      activity.comments.clear();
      // Copied in reverse, so the last item returned is shown first; for example, the order A, B,
      // C displays as C, B, A.
      for (int i = commentList.size() - 1; i >= 0; i--) {
        activity.comments.add(commentList.get(i));
      }
      activity.adapter.notifyDataSetChanged();
    }
    activity.refreshLayout.setRefreshing(false);
    activity.refreshDrawableView.setVisibility(View.GONE);
  }

  @Override
  public void onFail(Object context, String error) {
    // Exceptions from updating the refresh views are swallowed, unlike in onComplete.
    try {
      activity.refreshLayout.setRefreshing(false);
      activity.refreshDrawableView.setVisibility(View.GONE);
    } catch (Exception error2) {
    }
  }

}
