package com.tormevex.etool.utils;

import com.tormevex.etool.common.dta.SuperDataMan;

/**
 * The sources content and comments come from ("audio", "radio", "baike", ...): their display
 * names, and a count of the items opened from each.
 */
public class SourceStatUtil {
	/** Counts one more item opened from the source, in the preference "source_stat_<source>". */
	public static void stat(String source) {
		String key = "source_stat_" + source;
		// A source's first item stores 1, since a missing count reads as 0.
		SuperDataMan.savePref(key, SuperDataMan.getPref(key, 0) + 1);
	}

	/** The name shown for a source; "" for one the app does not name. */
	public static String getSourceName(String source) {
		// Matched case-insensitively, and "audio" and "listen" share one name. A null source gives
		// "".
		if ("audio".equalsIgnoreCase(source) || "listen".equalsIgnoreCase(source))
			return "听力";
		if ("radio".equalsIgnoreCase(source))
			return "电台";
		if ("baike".equalsIgnoreCase(source))
			return "百科";
		if ("book".equalsIgnoreCase(source))
			return "图书";
		if ("read".equalsIgnoreCase(source))
			return "阅读";
		if ("followread".equalsIgnoreCase(source))
			return "跟读";
		if ("person".equalsIgnoreCase(source))
			return "留言";
		return "";
	}
}
