/*
 * Holds base addresses; the API endpoint is HOST plus projectName plus a path ending in '?', ready
 * for query parameters.
 */
package com.tormevex.etool.baike;

public class URLS {

	public static final String HOST = "http://service.example/";

	public final static String projectName = "appapi";

	public static final String TATAERAAPI_URL = HOST + projectName
			+ "/api.s?";

	public static final String IMG_HOST_URL = "http://images.example/is/image.s?imageId=";
}
