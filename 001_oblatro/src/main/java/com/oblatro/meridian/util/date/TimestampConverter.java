package com.oblatro.meridian.util.date;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts a timestamp value read from the database (a java.util.Date or java.sql value, or
 * null) to the forms the pages need.
 */
public class TimestampConverter {

	private final Date date;
	private final DateFormat format;

	public TimestampConverter(Object value) {
		this(value, null);
	}

	public TimestampConverter(Object value, DateFormat format) {
		this.date = value instanceof Date ? (Date) value : null;
		if (value != null && !(value instanceof Date)) {
			throw new IllegalArgumentException("Not a timestamp: " + value.getClass().getName());
		}
		this.format = format;
	}

	/** The value as a date, or null. */
	public Date dateValue() {
		return date == null ? null : new Date(date.getTime());
	}

	/** The time of day of the value (on 1 January 1970, as JDBC times are), or null. */
	public Time timeValue() throws ParseException {
		if (date == null) {
			return null;
		}
		DateFormat timeOfDay = new SimpleDateFormat("HH:mm:ss");
		return new Time(timeOfDay.parse(timeOfDay.format(date)).getTime());
	}

	/** The value as a JDBC timestamp, or null. */
	public Timestamp convert() {
		return date == null ? null : new Timestamp(date.getTime());
	}

	/** The value formatted with the converter's format, or "" when there is none. */
	public String format() {
		return date == null ? "" : format.format(date);
	}
}
