/*
 * Converts a comment summary reply into its count as a string for display.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.IHttpJsonConvert;

import java.util.HashMap;

/**
 * The comment count of a target as text, e.g. "12".
 */
class CommentSummaryHandler implements IHttpJsonConvert {

  final CommentDataMan dataMan;

  CommentSummaryHandler(CommentDataMan commentDataMan) {
    this.dataMan = commentDataMan;
  }

  @Override
  public Object convert(String json) {
    // Gson reads JSON numbers in an untyped map as Double, so the value is taken as a Number.
    Number count = (Number) GsonProvider.getInstance().getGson().fromJson(json, HashMap.class).get("count");
    // A missing count gives "0"; 12.0 becomes "12" through intValue.
    return String.valueOf(count == null ? 0 : count.intValue());
  }
}
