/*
 * Formats a fixed "today", set when the object is built and replaceable through setToday, as a
 * two-digit year plus three-digit day of year, either as is or shifted by a number of days.
 */
package com.oblatro.mpm.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

	/**
	 * Pattern "yyDDD" turns 5 Feb 2024 into "24036".
	 */
	private static SimpleDateFormat sdfDayOfYear = new SimpleDateFormat("yyDDD");
	
	private Date today = new Date();

	public String getCurrentDayOfYear() {
		String currentayOfYear = sdfDayOfYear.format(today);
		return currentayOfYear;
	}

	public String getFutureDayOfYear(int daysInFuture) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(today);
		// Calendar rolls across year ends: 30 Dec 2023 plus 5 days gives "24004", and a negative
		// count moves backwards.
		cal.add(Calendar.DAY_OF_YEAR, daysInFuture);
		Date futureDate = cal.getTime();
		String futureDayOfYear = sdfDayOfYear.format(futureDate);
		return futureDayOfYear;
	}

	/*
	 * Overrides the date used as "today" by the day-of-year calculations.
	 */
	protected void setToday(Date newDate) {
		this.today = newDate;
	}

}
