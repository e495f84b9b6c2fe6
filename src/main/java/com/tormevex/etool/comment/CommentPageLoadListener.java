/*
 * Ends one page load for CommentActivity. The page is appended and the adapter refreshed, and
 * then, on success and failure alike, the refresh and load-more indicators stop and the loading
 * flag is cleared.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.utils.ToastUtil;

import java.util.List;

/**
 * 加载评论列表的监听器
 *
 * Appends each page of CommentActivity's comments and moves its page index on.
 */
class CommentPageLoadListener implements HttpModuleHandleListener {

  final CommentActivity activity;

  CommentPageLoadListener(CommentActivity commentActivity) {
    this.activity = commentActivity;
  }

  @Override
  public void onComplete(Object context, Object bean) {
    List<Comment> page = (List<Comment>) bean;
    if (page != null) {
      activity.comments.addAll(page);
      activity.commentAdapter.notifyDataSetChanged();

      // An empty page, but not a null one, turns off pull-to-load and leaves pageIndex as is. A
      // null result only resets the indicators.
      if (page.size() < 1) {
        activity.commentList.setPullLoadEnable(false);
        ToastUtil.show("没有更多评论");
      } else {
        // 下一页
        activity.pageIndex += 1;
      }
    }
    activity.swipeRefresh.setRefreshing(false);
    activity.commentList.stopLoadMore();
    activity.loading = false;
  }

  @Override
  public void onFail(Object context, String error) {
    // An exception from setRefreshing is swallowed here, unlike in onComplete.
    try {
      activity.swipeRefresh.setRefreshing(false);
    } catch (Exception error2) {
    }
    activity.commentList.stopLoadMore();
    activity.loading = false;
  }
}
