/*
 * When the bound view is tapped, opens the target being commented on, identified by
 * CommentActivity's targetId as text together with its source.
 */
package com.tormevex.etool.comment;

import android.view.View;

import com.tormevex.etool.IntentLauncher;

/**
 * 打开评论目标的监听器
 *
 */
class ShareClickListener implements View.OnClickListener {

  final CommentActivity activity;

  ShareClickListener(CommentActivity commentActivity) {
    this.activity = commentActivity;
  }

  @Override
  public void onClick(View view) {
    IntentLauncher.openTarget(String.valueOf(activity.targetId),
        activity.source);
  }
}
