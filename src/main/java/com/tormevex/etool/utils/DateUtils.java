package com.tormevex.etool.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the lists show them.
 */
public class DateUtils {
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** Hour and minute, e.g. "08:30". */
	public static String formatTime(Long time) {
		return format("HH:mm", time);
	}

	/** The day, e.g. "2016-05-01". */
	public static String formatDate(Long time) {
		return format("yyyy-MM-dd", time);
	}

	/** A key that is equal for two times of the same day. */
	public static String toDayKey(long time) {
		return format("yyyyMMdd", time);
	}
}
