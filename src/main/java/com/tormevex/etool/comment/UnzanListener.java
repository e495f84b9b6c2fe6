/*
 * Clears the local liked flag for one comment id once the server confirms the unlike. On failure
 * the flag stays set, so the comment still shows as liked.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;

/**
 * 取消点赞监听器
 *
 */
class UnzanListener implements HttpModuleHandleListener {

  final CommentDataMan dataMan;
  private final String id;

  UnzanListener(CommentDataMan commentDataMan, String id) {
    this.dataMan = commentDataMan;
    this.id = id;
  }

  @Override
  public void onComplete(Object context, Object bean) {
    CommentDataMan.getInstance().clearZan(id);
  }

  @Override
  public void onFail(Object context, String error) {
  }

}
