/*
 * Ends a comment publish from SuperCommentActivity. Success resets the publish view and shows the
 * activity's tips text; failure shows failTips and leaves the entered content in place.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.utils.ToastUtil;

/**
 * 发布评论监听器
 *
 */
class PublishCommentListener implements HttpModuleHandleListener {

  final SuperCommentActivity activity;

  PublishCommentListener(SuperCommentActivity superCommentActivity) {
    this.activity = superCommentActivity;
  }

  @Override
  public void onComplete(Object context, Object bean) {
    activity.publishView.reset();
    ToastUtil.show(activity.tips);
  }

  @Override
  public void onFail(Object context, String error) {
    ToastUtil.show(activity.failTips);
  }

}
