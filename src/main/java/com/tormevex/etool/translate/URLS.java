/*
 * Holds the service base host and project name used to build the API url, plus the file-upload url
 * that updateTranslate posts audio files to.
 */
package com.tormevex.etool.translate;

public class URLS {
	public static final String HOST = "http://ecomment.service.example/";
	public static final String projectName = "serviceapi";

	public static final String TATAERAAPI_URL = HOST + projectName + "/api.s?";
	
	public static final String FILESYSTEM_URL = "http://filesystem.service.example/";
	public static final String FILEUPLOAD_URL = FILESYSTEM_URL + "filesystem/file.s";
}
