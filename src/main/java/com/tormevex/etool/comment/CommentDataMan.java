/*
 * Single shared gateway for comment requests. Each query method builds a URL on ApiUrls.apiUrl
 * from a handler name and parameters. It passes that URL to the inherited handle together with an
 * empty header map, the caller's listener and a parser: CommentsHandler for lists,
 * CommentSummaryHandler for the summary, CommentStatHandler for the rest. Like state is kept
 * locally in preferences under "comment_ups_" plus the id, with 1 meaning liked. addUps and
 * minusUps pair the server call with ZanListener or UnzanListener. Callbacks can be parked in an
 * in-memory map by key for later lookup.
 */
package com.tormevex.etool.comment;

import android.text.TextUtils;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.Comment;

import java.util.HashMap;
import java.util.Map;

public class CommentDataMan extends SuperDataMan {

  private static CommentDataMan instance = null;

  private CommentDataMan() {
  }

  /**
   * Not synchronized; an entry stays until the same key is put again, since no method here removes
   * entries.
   */
  private Map<String, CommentCallback> cachedCallbacks = new HashMap<String, CommentCallback>();

  /**
   * Lazily creates the one instance; synchronized so two threads calling at once cannot each build
   * their own.
   */
  public synchronized static CommentDataMan getInstance() {
    if (instance == null) {
      instance = new CommentDataMan();
    }
    return instance;
  }

  /**
   * 缓存回调对象
   */
  public void putCache(String key, CommentCallback value) {
    cachedCallbacks.put(key, value);
  }

  /**
   * 获取缓存的回调对象
   */
  public CommentCallback getCache(String key) {
    return cachedCallbacks.get(key);
  }

  /**
   * 是否赞过
   */
  public boolean isZanned(String id) {
    // Reads 0 when nothing was ever saved for the id, so a comment never liked counts as not
    // liked.
    return 1 == getPref("comment_ups_" + id, 0);
  }

  /**
   * 清除点赞标记
   */
  public void clearZan(String id) {
    savePref("comment_ups_" + id, 0);
  }

  /**
   * 标记已点赞
   */
  public void markZan(String id) {
    savePref("comment_ups_" + id, 1);
  }

  /**
   * 取消点赞
   */
  public void minusUps(String id) {
    Map<String, String> headers = new HashMap<String, String>();
    // The local flag is cleared only by UnzanListener when the server reports success, so a failed
    // request leaves the comment marked as liked.
    String url = ApiUrls.apiUrl + "h=UpsCommentHandler&id=" + id + "&type=minus";
    HttpModuleHandleListener listener = new UnzanListener(this, id);

    handle(url, headers, listener, new CommentStatHandler(this));
  }

  /**
   * 点赞
   */
  public void addUps(String id) {
    Map<String, String> headers = new HashMap<String, String>();
    String url = ApiUrls.apiUrl + "h=UpsCommentHandler&id=" + id + "&type=add";
    // ZanListener gets the id so it can act on this comment once the server answers.
    HttpModuleHandleListener listener = new ZanListener(this, id);

    handle(url, headers, listener, new CommentStatHandler(this));
  }

  /**
   * 删除评论
   */
  public void deleteComment(String id, HttpModuleHandleListener listener) {
    Map<String, String> headers = new HashMap<String, String>();
    String url = ApiUrls.apiUrl + "h=DeleteCommentHandler&id=" + id;

    handle(url, headers, listener, new CommentStatHandler(this));
  }

  /**
   * 查询我的评论
   */
  public void queryMyComments(String openId, String loginType, String source, HttpModuleHandleListener listener, String id) {
    Map<String, String> headers = new HashMap<String, String>();
    String urlStr = ApiUrls.apiUrl + "h=QueryMyCommentHandler&openId=" + openId + "&source=" + source + "&loginType=" + loginType + "&from=0&size=100";

    // An id that is non-empty and not the literal text "null" switches to QueryHisCommentHandler
    // keyed by userId, and openId and loginType are then not sent. For example, id "42" queries
    // user 42's comments, while id null or "null" queries the caller's own.
    if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
      urlStr = ApiUrls.apiUrl + "h=QueryHisCommentHandler&userId=" + id + "&source=" + source + "&from=0&size=100";
    }

    handle(urlStr, headers, listener, new CommentsHandler(this));
  }

  /**
   * 查询其它评论
   */
  public void queryToMyComments(String openId, String loginType, String source, HttpModuleHandleListener listener) {
    Map<String, String> headers = new HashMap<String, String>();
    // Fixed window of the first 100 comments others made to this user.
    String url = ApiUrls.apiUrl + "h=QueryToMyCommentHandler&openId="
        + openId + "&source=" + source + "&loginType=" + loginType
        + "&from=0&size=100";

    handle(url, headers, listener, new CommentsHandler(this));
  }

  /**
   * 查询评论列表
   */
  public void queryComments(Long targetId, String source, HttpModuleHandleListener listener) {
    Map<String, String> headers = new HashMap<String, String>();
    // Fixed window of the first 200 comments; queryCommentsPage is the paged form.
    String url = ApiUrls.apiUrl + "h=QueryCommentHandler&targetId="
        + targetId + "&source=" + source
        + "&from=0&size=200";

    handle(url, headers, listener, new CommentsHandler(this));
  }

  /**
   * 查询某目标的评论列表
   *
   */
  public void queryCommentsPage(Long targetId, String source, int from,
      int pageSize, HttpModuleHandleListener listener) {
    Map<String, String> headers = new HashMap<String, String>();
    // from and pageSize go into the URL unchanged, so how from is counted is settled between the
    // caller and the server.
    String url = ApiUrls.apiUrl + "h=QueryCommentHandler&targetId="
        + targetId + "&source=" + source
        + "&from=" + from + "&size=" + pageSize;

    handle(url, headers, listener, new CommentsHandler(this));
  }

  /**
   * 查询最新几个评论
   */
  public void queryLatestComments(Long targetId, String source, HttpModuleHandleListener listener) {
    Map<String, String> headers = new HashMap<String, String>();
    // Only the first 5 returned by the server.
    String url = ApiUrls.apiUrl + "h=QueryLastestCommentHandler&targetId="
        + targetId + "&source=" + source
        + "&from=0&size=5";

    handle(url, headers, listener, new CommentsHandler(this));
  }

  /**
   * 评论汇总
   *
   */
  public void queryCommentSummary(Long targetId, String source, HttpModuleHandleListener listener) {
    Map<String, String> headers = new HashMap<String, String>();
    String url = ApiUrls.apiUrl
        + "h=QueryCommentSummaryHandler&targetId="
        + targetId + "&source=" + source;

    handle(url, headers, listener, new CommentSummaryHandler(this));
  }

  /**
   * 评论数量统计
   */
  public void queryCommentStats(String ids, HttpModuleHandleListener listener) {
    Map<String, String> headers = new HashMap<String, String>();
    // ids is sent as one string, so several ids must already be joined by the caller in the form
    // the server expects.
    String url = ApiUrls.apiUrl + "h=QueryCommentStatHandler&ids=" + ids;

    handle(url, headers, listener, new CommentStatHandler(this));
  }

  /**
   * 插入评论
   */
  public void insertComment(Comment bean, HttpModuleHandleListener listener) {
    String url = ApiUrls.apiUrl + "h=InsertCommentHandler";

    // No header map here; the Comment bean itself goes to handle in the place where the other
    // methods pass headers.
    handle(url, bean, listener, new CommentStatHandler(this));
  }

}
