/*
 * Holds the comment service and file server addresses; apiUrl ends in "?", so callers append query
 * parameters straight after it.
 */
package com.tormevex.etool.comment;

public class ApiUrls {

  public final static String ecommentHost = "http://comment.example/";
  public final static String apiPath = "api";
  public final static String apiUrl = ecommentHost + apiPath + "/api.s?";
  public final static String fileHost = "http://files.example/";
  public final static String uploadUrl = fileHost + "filesystem/file.s";

}
