/*
 * Lazily created singleton on SuperDataMan. Its sendFeedback posts the content to the feedback
 * handler and hands the raw response body to the listener unconverted.
 */
package com.tormevex.etool.settings;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own settings and timestamps, kept with the other preferences, and the feedback sent
 * from the settings.
 */
public class SystemSettingDataMan extends SuperDataMan {
	private static SystemSettingDataMan instance;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized SystemSettingDataMan getDataMan() {
		if (instance == null)
			instance = new SystemSettingDataMan();
		return instance;
	}

	public void sendFeedback(String content, HttpModuleHandleListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		handle("http://service.example/api/api.s?h=FeedbackHandler", params, listener, new IHttpJsonConvert() {
			@Override
			public Object convert(String body) {
				// No parsing, so the listener's result is the response text as received.
				return body;
			}
		});
	}
}
