/*
 * Parses and formats dates and epoch-millisecond timestamps with SimpleDateFormat. Each call
 * builds a fresh formatter and pins it to the fixed GMT+9 zone through applyGmt9Zone, so results
 * do not follow the device's time zone. Errors are printed and turned into a null result, except
 * in normalizeTimestamp, which falls back to its input.
 */
package com.welbebex.mocha.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Returns null when source does not match fromFormat; the pattern uses the device's default
	 * locale, so any month or weekday names must be in that locale.
	 */
	public static Date parseDate(String source, String fromFormat) {
		SimpleDateFormat fs = new SimpleDateFormat(fromFormat);
		applyGmt9Zone(fs);
		Date date = null;
		try {
			date = fs.parse(source);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Round-trips the timestamp through the pattern to drop any precision the pattern lacks: with
	 * "yyyy-MM-dd HH:mm:ss", a time of 12:34:56.789 comes back as 12:34:56.000.
	 */
	public static long normalizeTimestamp(long source, String fromFormat) {
		String dateStr = formatTimestamp(source, fromFormat);
		Date date = parseDate(dateStr, fromFormat);
		return date != null ? date.getTime() : source;
	}

	public static long currentTimestamp() {
		return normalizeTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The formatter is built outside the try, so an invalid pattern throws to the caller here,
	 * while a null date is caught and yields null.
	 */
	public static String formatDate(Date d, String toFormat) {
		String date = null;
		SimpleDateFormat format = new SimpleDateFormat(toFormat);
		applyGmt9Zone(format);
		try {
			date = format.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	public static String formatTimestamp(long source, String toFormat) {
		String date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(toFormat);
			applyGmt9Zone(format);
			date = format.format(source);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	public static String formatTimestampJapan(long source, String toFormat) {
		String date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(toFormat, Locale.JAPAN);
			applyGmt9Zone(format);
			date = format.format(source);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return date;
	}

	public static String formatEnglishDateTime(long t) {
		SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.ENGLISH);
		applyGmt9Zone(sdf);
		return sdf.format(new Date(t));
	}

	public static String formatJapaneseDateTime(long t) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);
		applyGmt9Zone(sdf);
		return sdf.format(new Date(t));
	}

	private static void applyGmt9Zone(SimpleDateFormat format) {
		if (format != null) {
			format.setTimeZone(TimeZone.getTimeZone("GMT+9:00"));
		}
	}
}
