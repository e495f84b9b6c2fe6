package com.tormevex.kouyu.dta;

/**
 * The newest version of the app, as the update check gives it.
 */
public class AppUpdate {
	private String title;
	/**
	 * Compared with the installed versionCode; only a larger value offers an update.
	 */
	private int verCode;
	private String url;
	private String description;

	public String getTitle() {
		return title;
	}

	public int getVerCode() {
		return verCode;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
