/*
 * Fetches the signed-in user's messages and unread count from the server and keeps the last unread
 * count in the preference msg_unread_count. The me tab reads it back through getUnreadCount
 * without a network call.
 */
package com.tormevex.etool.msg;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's messages; the unread count is kept for the me tab.
 */
public class MsgDataMan extends SuperDataMan {
	private static MsgDataMan instance;

	/**
	 * Lazily creates the single instance; it is synchronized so two threads can't each build one.
	 */
	public static synchronized MsgDataMan getDataMan() {
		if (instance == null)
			instance = new MsgDataMan();
		return instance;
	}

	/** The messages, newest first; the server marks them read. */
	public void queryMsgs(HttpModuleHandleListener listener) {
		handle("http://service.example/api/api.s?h=QueryMsgHandler", new HashMap<String, Object>(), listener,
				new IHttpJsonConvert() {
					@Override
					public Object convert(String body) {
						// The count is zeroed before the body is parsed, since fetching the list
						// counts as reading it.
						savePref("msg_unread_count", 0);
						return MapBeanConverter.toBeanList(Msg.class, GsonProvider.getInstance().getGson().fromJson(body, HashMap.class));
					}
				});
	}

	public void queryUnreadCount(HttpModuleHandleListener listener) {
		handle("http://service.example/api/api.s?h=QueryUnreadMsgHandler", new HashMap<String, Object>(), listener,
				new IHttpJsonConvert() {
					@Override
					public Object convert(String body) {
						Map map = GsonProvider.getInstance().getGson().fromJson(body, HashMap.class);
						// Gson reads a JSON number in a raw map as a Double, so it is taken as a
						// Number and truncated, e.g. 3.0 gives 3.
						int count = ((Number) map.get("count")).intValue();
						savePref("msg_unread_count", count);
						return count;
					}
				});
	}

	public int getUnreadCount() {
		// Zero until a count has been saved.
		return getPref("msg_unread_count", 0);
	}
}
