package com.drataro.sdk.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time strings of the SDK: dates "yyyyMMdd", times "HHmmss", stamps "yyyyMMddHHmmss".
 */
public class DateUtil {
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * A new SimpleDateFormat on each call, since instances are not thread-safe. Locale.US keeps
	 * the digits ASCII, and the default time zone applies.
	 */
	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	private static Date parse(String pattern, String text) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			// Strict parsing: month 13 or day 32 throws IllegalArgumentException instead of
			// rolling over.
			f.setLenient(false);
			return f.parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date " + text + " for " + pattern);
		}
	}

	public static String getNowDate() {
		return format("yyyyMMddHHmmss", new Date());
	}

	public static String getNowDateMo() {
		return format("yyyyMMdd", new Date());
	}

	public static String getNowTime() {
		return format("HHmmss", new Date());
	}

	/** Whole days from fromYmd to toYmd (negative when toYmd is earlier). */
	public static long diffOfDate(String fromYmd, String toYmd) {
		long from = parse("yyyyMMdd", fromYmd).getTime();
		long to = parse("yyyyMMdd", toYmd).getTime();
		// rounded so a daylight-saving day still counts as one
		return Math.round((to - from) / (double) DAY);
	}

	/**
	 * Calendar carries over month and year ends.
	 */
	public static String getTomorrowDate(String ymd) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse("yyyyMMdd", ymd));
		c.add(Calendar.DATE, 1);
		return format("yyyyMMdd", c.getTime());
	}

	/** Milliseconds from fromHms to toHms, both on the day ymd. */
	public static long diffOfTime(String fromHms, String toHms, String ymd) {
		// Example: 090000 to 093000 gives 1,800,000. An earlier toHms gives a negative result.
		long from = parse("yyyyMMddHHmmss", ymd + fromHms).getTime();
		long to = parse("yyyyMMddHHmmss", ymd + toHms).getTime();
		return to - from;
	}

	/** True when ymd2 is a later day than ymd1. */
	public static boolean isDateAfter(String ymd1, String ymd2) {
		// The same day gives false.
		return parse("yyyyMMdd", ymd2).after(parse("yyyyMMdd", ymd1));
	}

	public static String getMillisecondsToDate(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", new Date(millis));
	}
}
