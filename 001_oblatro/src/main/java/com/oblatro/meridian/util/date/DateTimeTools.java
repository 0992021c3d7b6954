package com.oblatro.meridian.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Helpers for release and value dates ("yyyyMMdd").
 */
public class DateTimeTools {

	private static final String YYYYMMDD = "yyyyMMdd";

	private DateTimeTools() {
	}

	/**
	 * Whether the date "yyyyMMdd" is before today in the time zone.
	 */
	public static boolean isBeforeToday(String date, String timeZone) throws ParseException {
		TimeZone zone = TimeZone.getTimeZone(timeZone);
		SimpleDateFormat format = new SimpleDateFormat(YYYYMMDD);
		format.setLenient(false);
		format.setTimeZone(zone);
		String today = format.format(Calendar.getInstance(zone).getTime());
		return format.parse(date).before(format.parse(today));
	}

	/**
	 * The date as "yyyyMMdd": an ISO date "yyyy-MM-dd" loses its dashes, "yyyyMMdd" is kept.
	 *
	 * @throws ParseException if the text is neither form
	 */
	public static String convertToYYYYMMDD(String date) throws ParseException {
		String text = date.trim();
		if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return text.replace("-", "");
		}
		if (text.matches("\\d{8}")) {
			return text;
		}
		throw new ParseException("Not a date: '" + date + "'", 0);
	}
}
