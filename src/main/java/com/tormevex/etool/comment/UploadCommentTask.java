/*
 * Uploads a comment's files for SuperCommentActivity and then passes the comment on. It shows the
 * loading view and sends params and files to the file server. On a "200" reply it replaces the
 * comment's image and audio paths with the returned addresses and posts a PostCommentTask to
 * commentHandler. Failures reset uploadCount and show failTips, and every path dismisses the
 * loading view.
 */
package com.tormevex.etool.comment;

import android.text.TextUtils;

import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.utils.HttpUtils;
import com.tormevex.etool.utils.ToastUtil;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传评论任务
 *
 */
class UploadCommentTask implements Runnable {

  final SuperCommentActivity activity;
  private final Map params;
  private final File[] files;
  private final Comment comment;

  UploadCommentTask(SuperCommentActivity superCommentActivity,
                    Map param, File[] files, Comment comment) {
    this.activity = superCommentActivity;
    this.params = param;
    this.files = files;
    this.comment = comment;
  }

  @Override
  public void run() {
    activity.showLoadingView("正在发送，请稍等");
    try {
      String retStr = HttpUtils.upload(ApiUrls.uploadUrl, params, files);
      JSONObject retObj = new JSONObject(retStr);
      String code = retObj.optString("code");
      // Any code but "200" counts as failure, including a missing code, which optString returns as
      // an empty string.
      if (!"200".equals(code)) {
        activity.uploadCount = 0;
        showFailTips();
        activity.dismissLoadingView();
      } else {
        if (!TextUtils.isEmpty(comment.getImgUrl())) {
          String url = retObj.optString("file0");
          comment.setImgUrl(url);
        }

        if (!TextUtils.isEmpty(comment.getSpeakUrl())) {
          // Audio is read from file1 first and falls back to file0 when file1 is empty.
          String url = retObj.optString("file1");
          if (TextUtils.isEmpty(url)) {
            url = retObj.optString("file0");
          }
          comment.setSpeakUrl(url);
        }

        activity.uploadCount = 0;
        // Posted rather than called, so postBean runs through commentHandler instead of on this
        // worker.
        activity.commentHandler.post(new PostCommentTask(this, comment));
        activity.dismissLoadingView();
      }

    } catch (Exception e) {
      // Also reached when the reply is not valid JSON.
      e.printStackTrace();
      activity.uploadCount = 0;
      showFailTips();
      activity.dismissLoadingView();
    }

  }

  /** The failure toast goes through the handler, since this task runs off the main thread. */
  private void showFailTips() {
    activity.commentHandler.post(new Runnable() {
      @Override
      public void run() {
        ToastUtil.show(activity.failTips);
      }
    });
  }

}
