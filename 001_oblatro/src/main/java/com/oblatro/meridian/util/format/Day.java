package com.oblatro.meridian.util.format;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * A calendar day (in the default time zone), for day-count date fields.
 */
public class Day {

	private LocalDate date;

	public Day(Date date) {
		this.date = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** Moves the day by the number of days (back when negative). */
	public void advance(int days) {
		date = date.plusDays(days);
	}

	/** The number of days from the other day to this one (negative when this one is earlier). */
	public int daysBetween(Day other) {
		return (int) ChronoUnit.DAYS.between(other.date, date);
	}

	/** Midnight at the start of the day. */
	public Date toDate() {
		return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
