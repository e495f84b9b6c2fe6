package com.tormevex.etool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the lists show them.
 */
public class DateUtils {
	/**
	 * A new format for each call, since SimpleDateFormat keeps state while it works. Times are
	 * shown in the device's default time zone.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** Hour and minute, e.g. "08:30". */
	public static String formatTime(Long time) {
		// time must not be null, because it is unboxed.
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

	/** A duration in seconds as minutes and seconds, e.g. 95 gives "01:35". */
	public static String formatDuration(long seconds) {
		// Minutes are not wrapped into hours: 6000 seconds gives "100:00".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static boolean isSameDay(Date a, Date b) {
		return toDayKey(a.getTime()).equals(toDayKey(b.getTime()));
	}

	/** The start of a day given as "yyyy-MM-dd", in ms. */
	public static long parseDate(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day).getTime();
		} catch (ParseException e) {
			// Unchecked, with the unparsed text as the message.
			throw new IllegalArgumentException(day, e);
		}
	}

	/** A time in a recording, "[hh:]mm:ss[.ff]", in whole seconds, e.g. "01:02.50" gives 62. */
	public static int toSeconds(String time) {
		// Each field multiplies the total by 60 first: "1:02:03" gives 3723. Fractions are cut
		// off, and a part that is not a number throws NumberFormatException.
		double seconds = 0;
		for (String part : time.trim().split(":")) {
			seconds = seconds * 60 + Double.parseDouble(part);
		}
		return (int) seconds;
	}
}
