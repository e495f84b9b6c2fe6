package com.tormevex.etool.comment;

import com.tormevex.etool.common.dta.IHttpJsonConvert;

/**
 * The reply body as it is: the stats JSON (a script argument for the reader), or the result of a
 * write, which callers ignore.
 */
class CommentStatHandler implements IHttpJsonConvert {

  final CommentDataMan dataMan;

  CommentStatHandler(CommentDataMan commentDataMan) {
    this.dataMan = commentDataMan;
  }

  @Override
  public Object convert(String json) {
    // Any body, empty included, is passed on unchanged.
    return json;
  }
}
