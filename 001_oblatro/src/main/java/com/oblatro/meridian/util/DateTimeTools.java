package com.oblatro.meridian.util;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers.
 */
public class DateTimeTools {

	private DateTimeTools() {
	}

	/**
	 * The day of the date at the time of day of the time (both in the default time zone); null
	 * when the date is null. A null time gives midnight.
	 */
	public static Date addDateAndTime(Date date, Time time) {
		if (date == null) {
			return null;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		if (time != null) {
			Calendar t = Calendar.getInstance();
			t.setTime(time);
			day.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
			day.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
			day.set(Calendar.SECOND, t.get(Calendar.SECOND));
		}
		return day.getTime();
	}
}
