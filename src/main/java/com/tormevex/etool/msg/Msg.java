package com.tormevex.etool.msg;

/**
 * A message to the user from the server.
 */
public class Msg {
	private String title;
	private String content;
	/**
	 * Passed as is to DateUtils.formatDate in the message list.
	 */
	private long createTime;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}
}
