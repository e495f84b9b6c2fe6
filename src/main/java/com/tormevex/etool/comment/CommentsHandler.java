package com.tormevex.etool.comment;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.HashMap;

/**
 * The comments of a list reply ("datas"); null when the reply cannot be read.
 */
class CommentsHandler implements IHttpJsonConvert {

  final CommentDataMan dataMan;

  CommentsHandler(CommentDataMan commentDataMan) {
    this.dataMan = commentDataMan;
  }

  @Override
  public Object convert(String json) {
    try {
      // Any failure, unreadable JSON or a mismatched shape, gives null, which list listeners treat
      // as "no page".
      return MapBeanConverter.toBeanList(Comment.class, GsonProvider.getInstance().getGson().fromJson(json, HashMap.class));
    } catch (Exception e) {
      return null;
    }
  }
}
