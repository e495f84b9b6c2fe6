/*
 * Uploads a comment's image and audio files for CommentActivity, then saves the comment. The files
 * go with params to the file server. On a "200" code the comment's image and audio paths are
 * replaced by the returned file0/file1 addresses and submitComment is called; otherwise the
 * failure toast is shown. Every outcome resets pendingUploads and refreshes the comment list.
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
class CommentUploadTask implements Runnable {

  final CommentActivity activity;
  private final Map params;
  private final File[] files;
  private final Comment comment;

  CommentUploadTask(CommentActivity commentActivity, Map param,
      File[] files, Comment comment) {
    this.activity = commentActivity;
    this.params = param;
    this.files = files;
    this.comment = comment;
  }

  @Override
  public void run() {
    activity.showMessage("正在发送，请稍等");
    try {
      String retStr = HttpUtils.upload(ApiUrls.uploadUrl, params, files);
      JSONObject retObj = new JSONObject(retStr);
      String code = retObj.optString("code");
      // Any code but "200" counts as failure, including a missing code, for which optString gives
      // an empty string.
      if (!"200".equals(code)) {
        activity.pendingUploads = 0;
        showFailureMessage();
        activity.refreshCommentList();
      } else {
        activity.pendingUploads = 0;
        if (!TextUtils.isEmpty(comment.getImgUrl())) {
          // The image address comes back as file0.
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

        // Saved once the file addresses have replaced the local paths.
        activity.submitComment(comment);
        activity.refreshCommentList();
      }

    } catch (Exception e) {
      // Also reached when the reply is not valid JSON.
      e.printStackTrace();
      activity.pendingUploads = 0;
      showFailureMessage();
      activity.refreshCommentList();
    }

  }

  /** The failure toast goes through the handler, since this task runs off the main thread. */
  private void showFailureMessage() {
    activity.messageHandler.post(new Runnable() {
      @Override
      public void run() {
        ToastUtil.show(activity.failureMessage);
      }
    });
  }

}
