/*
 * Callback of a like request: on success the comment id is marked as liked in the shared comment
 * manager; failures are ignored.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * 点赞监听器
 *
 */
class ZanListener implements HttpModuleHandleListener {

  final CommentDataMan dataMan;
  private final String id;

  ZanListener(CommentDataMan commentDataMan, String id) {
    this.dataMan = commentDataMan;
    this.id = id;
  }

  @Override
  public void onComplete(Object context, Object bean) {
    CommentDataMan.getInstance().markZan(id);
  }

  @Override
  public void onFail(Object context, String error) {
  }

}
